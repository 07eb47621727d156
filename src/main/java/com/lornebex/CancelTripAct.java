/*
 * Loads the signed-in user's cancelled trips and lists them. Initialize sends a cancelled_journey
 * request with the session "Id" through APIService. getResult turns the response's "detail" array
 * into CanceltripData entries in the shared TaxiUtil.mCanceltrip list, then posts message 1 to
 * mHandler. The handler attaches a CanceltripAdapter and opens TripDetailsAct for a tapped row,
 * looking up the trip id in that same list by position. The screen sits in TaxiUtil.mActivitylist
 * from Initialize until onDestroy.
 */
package com.lornebex;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornebex.adapter.CanceltripAdapter;
import com.lornebex.data.CanceltripData;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelTripAct extends MainActivity {
	private ListView triplist;
	private TextView Title;
	private LinearLayout leftActionBarBtn;
	private TextView leftActionBarBtnTxt;
	private TextView DoneTxt, nodataTxt;
	/**
	 * Static handle to the current instance, assigned in Initialize.
	 */
	public static CancelTripAct mCancelact;

	@Override
	public int setLayout() {
		return R.layout.upcominglay;
	}

	@Override
	public void Initialize() {
		TaxiUtil.mActivitylist.add(this);
		mCancelact = this;
		DoneTxt = (TextView) findViewById(R.id.rightIconTxt);
		DoneTxt.setVisibility(View.GONE);

		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		Title = (TextView) findViewById(R.id.header_titleTxt);
		Title.setText(getResources().getString(R.string.m_canceled));
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		triplist = (ListView) findViewById(R.id.list);

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The paging values are fixed at start 0 and limit 100.
		new getCanceltrip("type=cancelled_journey&id="
				+ SessionSave.getSession("Id", CancelTripAct.this)
				+ "&start=0&limit=100&device_type=1");
	}

	/*
	 * Any key press closes this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

	private class getCanceltrip implements APIResult {
		private String msg;
		private String drivername = "", pickuploc = "", droploc = "", Tripid = "";

		public getCanceltrip(String params) {

			new APIService(CancelTripAct.this, this, null, true)
			.execute(params);
		}

		@Override
		public void getResult(boolean isSuccess, String result)
		{
			// The shared list is emptied on every response, successful or not, so trips from an
			// earlier load do not remain. The size check only skips clearing a list that is
			// already empty.
			if(TaxiUtil.mCanceltrip.size() != 0)
			{
				TaxiUtil.mCanceltrip.clear();
			}
			if (isSuccess)
			{
				try {
					JSONObject json = new JSONObject(result);
					
					// Only status 1 carries trips. Any other status shows the server's "message"
					// in the empty-state text instead of the list.
					if(json.getInt("status") == 1)
					{
						JSONArray jArry = json.getJSONArray("detail");
						int length = jArry.length();
						// getString throws if a field is missing, which jumps to the catch.
						// Entries added before the bad element then stay in the list, and no
						// message is posted.
						for(int i=0;i<length;i++)
						{
							drivername = jArry.getJSONObject(i).getString("driver_name");
							pickuploc = jArry.getJSONObject(i).getString("pickup_location");
							droploc = jArry.getJSONObject(i).getString("drop_location");
							Tripid = jArry.getJSONObject(i).getString("trip_id");
							
							CanceltripData data = new CanceltripData(drivername, pickuploc, droploc, Tripid);
							TaxiUtil.mCanceltrip.add(data);
						}
						
						// With zero trips nothing is posted; the empty-state text is shown instead.
						if (TaxiUtil.mCanceltrip.size() != 0)
						{
							mHandler.sendEmptyMessage(1);
						} else {
							nodataTxt.setVisibility(View.VISIBLE);
							triplist.setVisibility(View.GONE);
							nodataTxt.setText(getResources().getString(R.string.notrips));
						}
					}
					else
					{
						msg = json.getString("message");
						nodataTxt.setVisibility(View.VISIBLE);
						triplist.setVisibility(View.GONE);
						nodataTxt.setText(msg);
					}
				} catch (Exception e)
				{
					Log.e("Exception @ cancel trip", e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Message 1 is posted by getResult only after the list holds at least one trip. Other message
	 * codes are ignored.
	 */
	Handler mHandler = new Handler()
	{
		private CanceltripAdapter adapter;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter = new CanceltripAdapter(CancelTripAct.this);
				triplist.setAdapter(adapter);

				triplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent i = new Intent(CancelTripAct.this,
								TripDetailsAct.class);
						// The position indexes TaxiUtil.mCanceltrip directly, so a row must sit at
						// the same index as its list entry. The "status" extra is the string "0".
						i.putExtra("Tripid",
								TaxiUtil.mCanceltrip.get(position).getTripId());
						i.putExtra("status", "0");
						startActivity(i);
					}
				});
				break;

			default:
				break;
			}
		}
	};
}
