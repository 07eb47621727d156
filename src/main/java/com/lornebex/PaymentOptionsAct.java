/*
 * Lets a passenger view saved credit cards, edit one, or add a new one, with every server call
 * made through APIService. Initialize wires up the form and requests the card list. GetCardlist
 * refills the shared TaxiUtil.mCreditcardlist, appends an "Add New Card" entry and posts message 0
 * to mHandler, which attaches the adapter and the item-click handling. Picking an entry hides the
 * list, fills or clears the form and sets Add. The header button then validates the fields and
 * sends an add or edit request through CreditCard, whose success posts message 1 to reload and
 * show the list again. The expiry month and year live in mMonth (zero-based) and mYear, set either
 * by the date dialog or by the selected card.
 */
package com.lornebex;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lornebex.adapter.CreditCardAdapter;
import com.lornebex.data.CreditCardData;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionsAct extends MainActivity {
	
	private TextView HeadTitle,DoneBtn;
	private LinearLayout leftActionBarBtn,CarddetailLay,ListLay;
	private TextView leftActionBarBtnTxt;
	private ListView List;
	private TaxiUtil mUtil;
	private CreditCardAdapter adapter;
	/**
	 * Static reference set to the current instance in Initialize.
	 */
	public static PaymentOptionsAct mPayment;
	private String cardId;
	/**
	 * mMonth is zero-based, as Calendar and DatePicker use it, and is sent as mMonth+1; for
	 * example, a stored 11 is sent and shown as 12.
	 */
	private int mYear,mMonth;
	/**
	 * Type holds the spinner label "Personal" or "Business" until a submit maps it to "P" or "B";
	 * an empty string means no type is chosen. OriginalCard and OriginalCvv hold the unmasked
	 * values of the selected card and are sent when the masked fields are left untouched.
	 */
	private static String Type="",OriginalCard,OriginalCvv;
	/**
	 * Used only to seed the date picker; starts at 1 and is replaced by today's day when the add
	 * form opens.
	 */
	private int mDay = 1;
	protected static final int DATE_DIALOG_ID = 0;
	private EditText CardnoEdt,ExpiryEdt,CvvEdt;
	private Spinner CardtypeSpn;
	private ArrayAdapter<String> card_adapter;
	/**
	 * True when the form describes a new card and false when it edits a listed one; it decides
	 * which request the header button sends.
	 */
	public static boolean Add; 
	private CheckBox Defaultcheck;
	/**
	 * Mirrors the checkbox as 1 or 0 and is sent as the default parameter.
	 */
	private static int DefaultCheck;
	private DatePicker datePicker;
	/**
	 * Masked card number and cvv of the selected card, put back into an emptied field on focus
	 * loss; both are empty strings in add mode.
	 */
	private String xCardno,xCvv;
	
	
	@Override
	public int setLayout(){
		return R.layout.paymentoptionlay;
	}
	
	@Override
	public void	Initialize(){
		mPayment =this;
		// Registers this screen in the shared activity list; onDestroy removes it again.
		TaxiUtil.mActivitylist.add(PaymentOptionsAct.this);	
		mUtil = new TaxiUtil(PaymentOptionsAct.this);
		adapter = new CreditCardAdapter(PaymentOptionsAct.this);
		
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		DoneBtn = (TextView)findViewById(R.id.rightIconTxt);
		HeadTitle = (TextView)findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.m_payment));
		DoneBtn.setText(getResources().getString(R.string.edit));
		// The header button stays hidden while the list is shown and becomes visible only when the
		// form opens.
		DoneBtn.setVisibility(View.GONE);
		CarddetailLay = (LinearLayout)findViewById(R.id.carddetail);
		ListLay = (LinearLayout)findViewById(R.id.cardlist);
		CarddetailLay.setVisibility(View.GONE);
		ListLay.setVisibility(View.VISIBLE);
		CardtypeSpn = (Spinner) findViewById(R.id.cardtypeSpn);
		CardnoEdt = (EditText)findViewById(R.id.cardnoEdt);
		ExpiryEdt = (EditText)findViewById(R.id.expiryEdt);
		CvvEdt = (EditText)findViewById(R.id.cvvEdt);	
		Defaultcheck = (CheckBox)findViewById(R.id.pay_checkBox1);
		
		List = (ListView)findViewById(R.id.list);
		List.setDivider(null);
		// A masked value (one containing "X") is cleared on focus so the user types a fresh
		// number. If the field is left empty, the masked value returns, which lets submit detect
		// "X" and substitute the original.
		CardnoEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if(hasFocus){
	            	if(CardnoEdt.getText().toString().contains("X"))
	            	CardnoEdt.setText("");
	            }else{
	            	// restore the masked number when the field is left empty
	            	if(CardnoEdt.getText().length()<=0){
	            		CardnoEdt.setText(xCardno);
	            	}
	            }
	        }
			});
		
		CvvEdt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if(hasFocus){
	            	if(CvvEdt.getText().toString().contains("X"))
	            	CvvEdt.setText("");
	            }else{
	            	// restore the masked cvv when the field is left empty
	            	if(CvvEdt.getText().length()<=0){
	            		CvvEdt.setText(xCvv);
	            	}
	            }
	        }
			
			
			
			});
		
		
		// Also runs for the programmatic setChecked calls made when an entry is picked, so
		// DefaultCheck tracks those too.
		Defaultcheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					DefaultCheck=1;	
					}else{
						DefaultCheck=0;	
					}			
				
			}
		});
		
		
		
		leftActionBarBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Both branches map Type, then run their checks in order; the first failing check shows a
		// toast and nothing is sent. The card number must be 9 to 16 characters and the cvv 3 or
		// 4, so "12345678" is rejected and "123456789" passes.
		DoneBtn.setOnClickListener(new OnClickListener() {
			
			private String cardno;
			private String cvv;
			
			@Override
			public void onClick(View arg0) {
				if(Add){
					cardno = CardnoEdt.getText().toString().trim();
					cvv = CvvEdt.getText().toString().trim();	
					
					// Because Type is static, a second tap after a failed check sees "P" or "B",
					// skips the mapping, and still passes the empty-type check.
					if(Type.equals("Personal")){
						Type = "P";
					}else if(Type.equals("Business")){
						Type = "B";
					}
					
					Log.d("tag","type : "+Type );
					if(Type.equals("")){
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.selectcardtype));
					}
					else if(cardno.length() == 0){
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.enterthe)+" "+ getResources().getString(R.string.cardnumber));
					}
					else if(cardno.length()<9 || cardno.length()>16 )
					{
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.enterthe)+" "+ getResources().getString(R.string.cardnumbervalid));
					}
					else if(ExpiryEdt.length() == 0){
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.enterthe)+" "+ getResources().getString(R.string.expiry));
					}
					else if(cvv.length() == 0){
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.enterthe)+" "+ getResources().getString(R.string.cvv));
					}
					else if(cvv.length()<3 || cvv.length()>4)
					{
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.enterthe)+" valid "+ getResources().getString(R.string.cvv));
					}
					
					else
					{
						// The request is a query string handed to APIService; the card number, cvv
						// and email are URI-encoded, and the month is sent one-based.
						String url = 
								"type=add_card_details&" +
								"passenger_id="+SessionSave.getSession("Id", PaymentOptionsAct.this)+"&" +
								"email="+Uri.encode(SessionSave.getSession("Email", PaymentOptionsAct.this))+"&" +
								"creditcard_no="+Uri.encode(cardno)+"&" +
								"expdatemonth="+(mMonth+1)+"&" +
								"expdateyear="+mYear+"&" +
								"creditcard_cvv="+Uri.encode(cvv)+"&" +
								"card_type="+Type+"&" +
								"default="+DefaultCheck;
						Log.d("tag","url : add_card_details");
						// Creating CreditCard fires the request; its getResult handles the reply.
						new CreditCard(url);
					}
				}
				else{
					cardno = CardnoEdt.getText().toString().trim();
					cvv = CvvEdt.getText().toString().trim();
					Log.d("tag","Type : "+Type );
					
					if(Type.trim().equals("Personal")){
						Type = "P";
					}
					else if(Type.trim().equals("Business")){
						Type = "B";
					}
					
					if(Type.equals("")){
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.selectcardtype));
					}
					else if(cardno.length() == 0){
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.enterthe)+" "+ getResources().getString(R.string.cardnumber));
					}
					else if(cardno.length()<9 || cardno.length()>16 )
					{
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.enterthe)+" "+ getResources().getString(R.string.cardnumbervalid));
					}
					else if(cvv.length() == 0){
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.enterthe)+" "+ getResources().getString(R.string.cvv));
					}
					else if(cvv.length()<3 || cvv.length()>4)
					{
						ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.enterthe)+" valid "+ getResources().getString(R.string.cvv));
					}
				 
					else if(ExpiryEdt.length() == 0){
						ShowToast(PaymentOptionsAct.this, "Enter the Expiry Date");
					}

					else
					{ 
						
						// An untouched masked field still contains "X", so the unmasked value from
						// the selected entry is sent instead; a newly typed number has no "X" and
						// is sent as typed.
						if(cardno.contains("X")){
							cardno = OriginalCard;
						}
						if(cvv.contains("X")){
							cvv = OriginalCvv;
						}
						// The edit request names the card by cardId from the selected entry and,
						// unlike the add request, carries no email.
						String url = "type=edit_card_details&" +
								"passenger_cardid="+cardId+"&" +
								"passenger_id="+SessionSave.getSession("Id", PaymentOptionsAct.this)+"&" +
								"creditcard_no="+Uri.encode(cardno)+"&" +
								"expdatemonth="+(mMonth+1)+"&" +
								"expdateyear="+mYear+"&" +
								"creditcard_cvv="+Uri.encode(cvv)+"&" +
								"card_type="+Type+"&" +
								"default="+DefaultCheck;
						Log.d("tag","Type 3: edit_card_details" );
						new CreditCard(url);
					}

				}
			}
		});


		// split drops the trailing empty piece, giving two options, "Personal" at position 0 and
		// "Business" at position 1. The list click handler depends on this order when it maps "P"
		// to 0.
		c = "Personal~Business~";

		cardtype = c.split("~");
		card_adapter = new ArrayAdapter<String>(PaymentOptionsAct.this,
				R.layout.spinneritem_lay, cardtype);
		card_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		CardtypeSpn.setAdapter(card_adapter);

		// Stores the selected label in Type, including when the list click handler calls
		// setSelection.
		CardtypeSpn.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Type = parent.getItemAtPosition(position).toString();
				Log.d("tag","type: "+Type +" touched:"+touched);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Opens the expiry picker through showDialog, which builds it in onCreateDialog.
		ExpiryEdt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Initial load with empty card_type and default filters; the reply arrives in
		// GetCardlist.getResult.
		String cardlist_url = "type=get_credit_card_details&" +
				"passenger_id="+SessionSave.getSession("Id", PaymentOptionsAct.this)+"&" +
				"card_type=&default=";
		
		new GetCardlist(cardlist_url);
	}
	
	String[] cardtype;
	String c="";
	private boolean touched = false;
	


	/**
	 * Message 0 means the shared card list is ready to display. Message 1 means the form should
	 * close and the list should be reloaded; it comes from a successful save or from Back while
	 * the form is shown.
	 */
	Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				List.setAdapter(adapter);
				List.setOnItemClickListener(new OnItemClickListener() {
					private int position;
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int pos,long id) {
						
						// Entries are told apart only by their card text: the "Add New Card"
						// sentinel appended by GetCardlist opens an empty form, and any other
						// entry opens the edit form.
						if(!TaxiUtil.mCreditcardlist.get(pos).getCard().equals("Add New Card")){
							
							ListLay.setVisibility(View.GONE);
							DoneBtn.setVisibility(View.VISIBLE);
							CarddetailLay.setVisibility(View.VISIBLE);
							Add = false;
							DoneBtn.setText(getResources().getString(R.string.save));
							//Setting value to corresponding text fields on select of items in list
							cardId = TaxiUtil.mCreditcardlist.get(pos).getId();
							// Year and month arrive as strings. The month is one-based from the
							// server and stored minus one, so "7" becomes 6 and is shown again as
							// 7.
							mYear = Integer.parseInt(TaxiUtil.mCreditcardlist.get(pos).getYear());
							mMonth = Integer.parseInt(TaxiUtil.mCreditcardlist.get(pos).getMonth()) - 1;
							xCardno = TaxiUtil.mCreditcardlist.get(pos).getCard();
							CardnoEdt.setText(xCardno);
							ExpiryEdt.setText((mMonth+1)+"/"+mYear);
							xCvv = TaxiUtil.mCreditcardlist.get(pos).getCvv();
							CvvEdt.setText(xCvv); 
							
							OriginalCard = TaxiUtil.mCreditcardlist.get(pos).getOriginal_cardno();
							OriginalCvv = TaxiUtil.mCreditcardlist.get(pos).getOriginal_cvv();
							Log.d("tagH","card type : "+ TaxiUtil.mCreditcardlist.get(pos).getType());
							touched = true;
							Log.d("tsfdsfsdf", "Credt card type:"+TaxiUtil.mCreditcardlist.get(pos).getType());
							// Card type "P" selects spinner position 0 and any other value selects
							// 1; setSelection then updates Type through the spinner listener.
							if(TaxiUtil.mCreditcardlist.get(pos).getType().equals("P"))
							{
								position=0;
							}else{
								position=1;
							}
							// Unchecking first means DefaultCheck ends as 1 only when the entry's
							// default_card is "1".
							Defaultcheck.setChecked(false);
							if(TaxiUtil.mCreditcardlist.get(pos).getDefault_card().equals("1"))
							{
								Defaultcheck.setChecked(true);
							}
							CardtypeSpn.setSelection(position);

						}else if(TaxiUtil.mCreditcardlist.get(pos).getCard().equals("Add New Card")){
							// Resetting the adapter and clearing Type returns the spinner and the
							// type to a fresh state for a new card.
							CardtypeSpn.setAdapter(card_adapter);
							touched = false;
							Type = "";
							Add = true;
							xCardno = xCvv = "";
							CardnoEdt.setText("");
							ExpiryEdt.setText("");
							CvvEdt.setText("");
							ListLay.setVisibility(View.GONE);
							DoneBtn.setVisibility(View.VISIBLE);
							Defaultcheck.setChecked(false);
							 CarddetailLay.setVisibility(View.VISIBLE);
							// Add mode seeds the expiry picker with today's year, month and day.
							Calendar cal = Calendar.getInstance();
							mYear=cal.get(Calendar.YEAR);
							mMonth=cal.get(Calendar.MONTH); 
							mDay=cal.get(Calendar.DATE);
							DoneBtn.setText(getResources().getString(R.string.save));
						}
					}
				});
			}
			
			// Hides the header button, leaves add mode, requests a fresh list, and swaps the form
			// for the list.
			if(msg.what == 1){
				DoneBtn.setVisibility(View.GONE);
				Add = false;
				String cardlist_url = "type=get_credit_card_details&" +
						"passenger_id="+SessionSave.getSession("Id", PaymentOptionsAct.this)+"&" +
						"card_type=&default=";
				new GetCardlist(cardlist_url);
				CarddetailLay.setVisibility(View.GONE);
				ListLay.setVisibility(View.VISIBLE);
				
			}
			
		}
	};
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		final Calendar calendar;
		
		SimpleDateFormat sdf;
		DatePickerDialog datepick = null;
		switch (id) {
		case DATE_DIALOG_ID:
			calendar = Calendar.getInstance();
			datepick=new DatePickerDialog(PaymentOptionsAct.this,
					mDateSetListener ,mYear, mMonth, mDay);
			
			// The title shows today's date as weekday, day, short month name and four-digit year.
			sdf = new SimpleDateFormat("EE dd MMM yyyy");
			datepick.setTitle(sdf.format(calendar.getTime()));
			
			datePicker = datepick.getDatePicker();
			// hide the day column so only month and year can be picked
			try {
				Field field = datepick.getClass().getDeclaredField("mDatePicker");
			            field.setAccessible(true);
			            try {
							datePicker = (DatePicker) field.get(datepick);
							 Field f2[] = field.getType().getDeclaredFields();
						        
							for (Field field2 : f2) {
						            if ("mDayPicker".equals(field2.getName()) || "mDaySpinner".equals(field2.getName())){ 
						                field2.setAccessible(true);
						                Object dayPicker = field2.get(datePicker);
						                ((View) dayPicker).setVisibility(View.GONE);
						            }
						        }
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}
			
			 // The listener pushes any date before today forward. An earlier year becomes the
			 // current year with mMonth and mDay, an earlier month in the current year becomes the
			 // current month, and an earlier day in the current month becomes today.
			 datePicker.init(mYear, mMonth, mDay,
				        new DatePicker.OnDateChangedListener() {
				          @Override
				          public void onDateChanged(DatePicker view, int year,
				          					int monthOfYear, int dayOfMonth) {
				        	  
				           if (year< calendar.get(Calendar.YEAR)) {
				        	   view.updateDate(calendar.get(Calendar.YEAR),mMonth, mDay);
				           }
				            if (monthOfYear < calendar.get(Calendar.MONTH)&& year == calendar.get(Calendar.YEAR)){
				            	view.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), mDay);
				            }
				            if(dayOfMonth < calendar.get(Calendar.DAY_OF_MONTH) && year == calendar.get(Calendar.YEAR) && monthOfYear == calendar.get(Calendar.MONTH)){
				            	view.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
				            }
				            
				         }	
				        });

			break;
		default:
			datepick = null;
			break;
		}
		// Returns null for any id other than DATE_DIALOG_ID.
		return datepick;
	}
	
	/**
	 * With mMonth 2 and mYear 2031, the field reads "3/2031".
	 */
	private void updateDisplay() {
		ExpiryEdt.setText(new StringBuilder().append(mMonth + 1)
				.append("/").append(mYear));
	}

	/**
	 * Keeps only the year and month; the picked day is ignored.
	 */
	private final OnDateSetListener mDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			updateDisplay();
		}
	};

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back while the form is shown returns to a reloaded list through message 1 instead of
		// closing the screen.
		if (keyCode== KeyEvent.KEYCODE_BACK && CarddetailLay.isShown()) {
			mHandler.sendEmptyMessage(1);
			handled = true;
		} 
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy(){
		TaxiUtil.mActivitylist.remove(PaymentOptionsAct.this);
		super.onDestroy();
	}

	/**
	 * Async to get creditcard from server
	 * 
	 */
	private class GetCardlist implements APIResult{


		public GetCardlist(String url)
		{
			APIService api = new APIService(PaymentOptionsAct.this, this, null, true);
			api.execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if(isSuccess){

				if(TaxiUtil.mCreditcardlist.size()!=0)
					TaxiUtil.mCreditcardlist.clear();
				Log.d("sdfsfd", "result received");
				try {

					JSONObject json = new JSONObject(result);

					int status = json.getInt("status");
					if(status == 1)	
					{
						JSONArray jarry = json.getJSONArray("detail");						
						for(int i = 0;i<jarry.length();i++){
							String id = jarry.getJSONObject(i).getString("passenger_cardid");
							String type = jarry.getJSONObject(i).getString("card_type");
							String month = jarry.getJSONObject(i).getString("expdatemonth");
							String year = jarry.getJSONObject(i).getString("expdateyear");							
							String card = jarry.getJSONObject(i).getString("masked_creditcard_no");
							String cvv = jarry.getJSONObject(i).getString("masked_creditcard_cvv");
							
							String original_cardno = jarry.getJSONObject(i).getString("creditcard_no");
							String original_cvv = jarry.getJSONObject(i).getString("creditcard_cvv");
							
							String default_card= jarry.getJSONObject(i).getString("default_card");
							
							
							// Argument order is id, type, month, year, masked card, masked cvv,
							// default flag, original card, original cvv.
							CreditCardData data = new CreditCardData(id,type,month,year,card,cvv ,default_card,original_cardno,original_cvv );
							TaxiUtil.mCreditcardlist.add(data);
						}
						CreditCardData data = new CreditCardData("","","","","Add New Card","","","","");
						TaxiUtil.mCreditcardlist.add(data);
					}
					else if(status == 2){
						ShowToast(PaymentOptionsAct.this, json.getString("message"));
						CreditCardData data = new CreditCardData("","","","","Add New Card","","","","");
						TaxiUtil.mCreditcardlist.add(data);
					}
				} catch (JSONException e) {
					Log.e("Exception @ payment option card list", ""+e.getMessage());
					e.printStackTrace();
					ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.tryagain));
				}
				if(TaxiUtil.mCreditcardlist.size() != 0 )
					mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * Async to add newcard or edit existing card data to server
	 */
	private class CreditCard implements APIResult{
		

		public CreditCard(String url)
		{
			APIService api = new APIService(PaymentOptionsAct.this, this, null, true);
			api.execute(url);
		}
		
		@Override
		public void getResult(boolean isSuccess, String result) {
			if(isSuccess){
				try {           
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					if(status == 1)	
					{
						ShowToast(PaymentOptionsAct.this, json.getString("message"));
						mHandler.sendEmptyMessage(1);
					}else{
						ShowToast(PaymentOptionsAct.this, json.getString("message"));
					}
				} catch (Exception e) {
					Log.e("Exception", ""+e.getMessage());
					ShowToast(PaymentOptionsAct.this, getResources().getString(R.string.tryagain));
				}
			}
		}
		
	}
	
}
