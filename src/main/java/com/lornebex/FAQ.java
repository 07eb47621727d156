/*
 * Shows the list of FAQs fetched from the server and opens a dialog with an entry's full text when
 * it is tapped. getFAQ starts the request from Initialize, refills the shared TaxiUtil.mFaqdata
 * list from the response and sets a FaqAdapter on the list view. The item click reads mFaqdata at
 * the tapped position and passes its title and detail to dynamic.
 */
package com.lornebex;

import android.app.Dialog;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornebex.adapter.FaqAdapter;
import com.lornebex.data.FaqData;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FAQ extends MainActivity {

	TextView HeadTitle;
	private LinearLayout CancelBtn;
	private TextView CancelTxt,DoneBtn;
	private Dialog mDialog;
	private ListView list;

	
	@Override
	public int setLayout() {
		return R.layout.faqlay;
	}

	@Override
	public void Initialize() {
		TaxiUtil.mActivitylist.add(this);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.faq));
		
		CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		CancelTxt = (TextView) findViewById(R.id.leftIcon);
		CancelTxt.setBackgroundResource(0);
		CancelTxt.setText(getResources().getString(R.string.back));
		CancelTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back, 0, 0, 0);
		
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		// INVISIBLE hides the right header button but keeps its layout space.
		DoneBtn.setVisibility(View.INVISIBLE);
		
		list = (ListView) findViewById(R.id.list);
		
		new getFAQ("type=get_faqs");

		CancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	/**
	 * Builds a fresh dialog on each call and keeps it in mDialog so onDestroy can dismiss it;
	 * Linkify.ALL turns web links, emails, phone numbers and map addresses in the content into
	 * links.
	 */
	public void dynamic(String mTitle,String mContent){
		View view = View.inflate(FAQ.this, R.layout.dynamiclay, null);
		mDialog = new Dialog(FAQ.this, R.style.NewDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		TextView title = (TextView) mDialog.findViewById(R.id.dynamic_title);
		TextView contentTxt = (TextView) mDialog.findViewById(R.id.webView1);
		title.setText(mTitle);
		contentTxt.setText(mContent);
		Linkify.addLinks(contentTxt, Linkify.ALL);
		mDialog.show();
			
		
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		if (mDialog != null) mDialog.dismiss();
		super.onDestroy();
	}
	
	private class getFAQ implements APIResult {
		private FaqAdapter adapter;

		public getFAQ(String string) {
			new APIService(FAQ.this, this, null, true).execute(string);
		}

		@Override
		public void getResult(boolean pIsSuccess, String pResult) {
			if (pIsSuccess) {
				// The shared list is emptied before parsing so a repeated load does not duplicate
				// entries.
				if(TaxiUtil.mFaqdata.size() != 0)
					TaxiUtil.mFaqdata.clear();
				
				try {
					JSONObject json = new JSONObject(pResult);
					if (json.getInt("status") == 1) {
						JSONArray jarray = json.getJSONObject("detail")
								.getJSONArray("list");

						int l = jarray.length();
						for (int k = 0; k < l; k++) {
							String id = jarray.getJSONObject(k).getString(
									"faq_id");

							String title = jarray.getJSONObject(k).getString(
									"faq_title");

							String detail = jarray.getJSONObject(k).getString(
									"faq_details");

							FaqData data = new FaqData(id,title,detail);
							TaxiUtil.mFaqdata.add(data);
						}
					}

				} catch (Exception e) {
					// On a parse error, entries added before it stay in mFaqdata and the adapter
					// below is still attached.
					Log.e("Exception @ faq", ""+e.getMessage());
					ShowToast(FAQ.this, "Please try again later!");

				}
				adapter = new FaqAdapter(FAQ.this);
				list.setAdapter(adapter);
				
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View v,
							int pos, long id) {
						// The tapped position is used directly as the index into mFaqdata.
						dynamic(TaxiUtil.mFaqdata.get(pos).getTitle(), 
								TaxiUtil.mFaqdata.get(pos).getDetail());
					}
				});


			} else {
				ShowToast(FAQ.this,pResult);
			}
		}
	}
}
