/*
 * Lists the passenger's favourite drivers, fetched again in every onResume, for example after
 * returning from the EditFavouriteAct screen opened by the add button. GetFavDriverslist parses
 * the response into mList and switches between the list and the no-data text. When mList has
 * entries it sends message 0 to mHandler, which builds a FavouriteDriversAdapter from mList and
 * attaches it. The edit button only sets the Edit flag when TaxiUtil.mFavouritelist has entries
 * and otherwise shows the empty message.
 */
package com.lornebex;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornebex.adapter.FavouriteDriversAdapter;
import com.lornebex.data.FavouritesDriversData;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesDriversAct extends MainActivity{
	private TextView leftActionBarBtnTxt,HeadTitle,nodataTxt;
	private LinearLayout leftActionBarBtn,rightlay,favlay;
	private ImageView  AddFavImg,EditFavImg;
	private ListView List;
	private String FavId = "",fLat="" ,fLong="" ,fPlace="" ,dplace="" ,dlat="" ,dlong="",fav_comments="";
	private boolean Edit;
	ArrayList<FavouritesDriversData> mList ;
	public static FavouritesDriversAct mFavourite;


	@Override
	public int setLayout() {
		return R.layout.favourite_driver_lay;
	}

	@Override
	public void Initialize() {
		// Static reference to the most recent instance, so other code can reach it; onDestroy
		// clears it.
		mFavourite = this;
		TaxiUtil.mActivitylist.add(this);
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		
		rightlay = (LinearLayout) findViewById(R.id.rightlay);
		// The right-side header group is hidden; the add and edit icons below are shown instead.
		rightlay.setVisibility(View.GONE);
		
		favlay = (LinearLayout) findViewById(R.id.editfavlay);
		
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.m_favourites_drivers));
		AddFavImg = (ImageView) findViewById(R.id.addIconTxt);
		EditFavImg = (ImageView) findViewById(R.id.editIconTxt);
		
		List = (ListView) findViewById(R.id.list);
		List.setDivider(null);

		AddFavImg.setVisibility(View.VISIBLE);
		EditFavImg.setVisibility(View.VISIBLE);
		
		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

				AddFavImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(FavouritesDriversAct.this,EditFavouriteAct.class);
						// ADD true makes EditFavouriteAct start from the current GPS position
						// instead of reading favourite extras.
						i.putExtra("ADD", true);
						startActivity(i);	
						
					}
				});
				
				EditFavImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Emptiness is judged from the shared TaxiUtil.mFavouritelist, a list
						// separate from the mList filled by this screen.
						if(TaxiUtil.mFavouritelist.size() != 0)
						{
							Edit =true;
						}
						else
							ShowToast(FavouritesDriversAct.this,getResources().getString(R.string.favempty));
					}
				});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String url = "type=get_favourite_driver_list&passenger_id=" + SessionSave.getSession("Id", this);
		new GetFavDriverslist(url);
	}
	    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		if (mFavourite == this) mFavourite = null;
		super.onDestroy();
	}
	
	/**
	 * Only message 0 is handled: it wraps the current mList in a new adapter. Since it is posted
	 * through the Handler, created on the main thread, the adapter is set in a later pass of the
	 * main looper rather than inside getResult.
	 */
	Handler mHandler = new Handler() {
		private FavouriteDriversAdapter adapter;
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:  
            	if(mList != null){
            		adapter =  new FavouriteDriversAdapter(FavouritesDriversAct.this,mList);
            		List.setAdapter(adapter);
            	}
            	break;

            }
            }
	};
	private class GetFavDriverslist implements
			APIResult {
		private String Message;
		public GetFavDriverslist(String url) {
			new APIService(FavouritesDriversAct.this, this, null, true).execute(url);
		}

		public void getResult(boolean pIsSuccess, String pResult) {
			// Cleared first, so a failed, non-1 or broken response leaves mList null and nothing
			// is posted.
			mList =null;
			try {
				if (pIsSuccess) {
				
					JSONObject json = new JSONObject(pResult);
					if (json.getInt("status") == 1) {
						JSONArray jArry = json.getJSONArray("detail");
						int length = jArry.length();
						// Sized to the array length; each element needs all thirteen string
						// fields, or getString throws and the catch shows the retry toast without
						// posting the partial list.
						mList = new ArrayList<FavouritesDriversData>(length);
						for (int i = 0; i < length; i++) {
							JSONObject  curElement = jArry.getJSONObject(i);
							String id = curElement.getString("id");
							String passenger_id = curElement.getString("passenger_id");
							String driver_id = curElement.getString("driver_id");
							String name = curElement.getString("name");
							String lastname = curElement.getString("lastname");
							String photo = curElement.getString("photo");
							String profile_picture = curElement.getString("profile_picture");
							String status = curElement.getString("status");
							String shift_status = curElement.getString("shift_status");
							String is_free = curElement.getString("is_free");
							String rating = curElement.getString("rating");
							String taxi_no = curElement.getString("taxi_no");
							String taxi_id = curElement.getString("taxi_id");
							FavouritesDriversData data = new FavouritesDriversData(id,passenger_id,driver_id,name,lastname,photo,profile_picture,status,shift_status,is_free,rating,taxi_no,taxi_id);
							mList.add(data);
						}
						// A status of 1 with an empty array hides the list and shows the empty text.
						if (length > 0) {
							nodataTxt.setVisibility(View.GONE);
							List.setVisibility(View.VISIBLE);
						} else {
							nodataTxt.setVisibility(View.VISIBLE);
							List.setVisibility(View.GONE);
							nodataTxt.setText(getResources().getString(R.string.favempty));
						}

					}else{
						// Any status other than 1 shows the server's message text in place of the
						// list.
						Message = json.getString("message");
						nodataTxt.setVisibility(View.VISIBLE);
						List.setVisibility(View.GONE);
						nodataTxt.setText(Message);
					}
					// An empty result never posts to the handler; the list is hidden instead.
					if(mList != null && mList.size() != 0)
						mHandler.sendEmptyMessage(0);
				} else
					ShowToast(FavouritesDriversAct.this, pResult);
				}catch (JSONException e) {
				Log.e("Exception @ favourite list", e.toString());
				e.printStackTrace();
				ShowToast(FavouritesDriversAct.this, getResources().getString(R.string.tryagain));
			}

		}
	}

}
