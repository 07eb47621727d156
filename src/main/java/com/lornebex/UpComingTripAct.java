/*
 * Lists the signed-in passenger's upcoming trips and opens a trip when tapped. Initialize first
 * handles an optional payload from the launching intent, possibly handing off to another screen,
 * then wires the header. Each onResume sends a request through APIService. Its getResult callback
 * refills the shared TaxiUtil.mUpcomingdata list and, when that list holds trips, posts message 1
 * to mHandler, which attaches an UpcomingAdapter over that same list. While alive, the activity
 * registers itself in TaxiUtil.mActivitylist and in the static mUpcoming.
 */
package com.lornebex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornebex.adapter.UpcomingAdapter;
import com.lornebex.data.UpcomingData;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpComingTripAct extends MainActivity {
	private ListView triplist;
	private LinearLayout leftActionBarBtn;
	private TextView leftActionBarBtnTxt;
	private TextView Title;
	private TextView DoneTxt;
	private TextView nodataTxt;

	public static UpComingTripAct mUpcoming;

	@Override
	public int setLayout() {
		return R.layout.upcominglay;
	}

	private Bundle mMessage;
	private String NotifyMessage;
	private int STATUS;

	@Override
	public void Initialize() {
		Intent i = getIntent();
		mMessage = i.getExtras();
		// When the launching intent carries extras, every other activity except the main menu is
		// closed and the JSON string under "Message" is processed.
		if (mMessage != null) {

			TaxiUtil.closeAllActivityExcludeMainMenu();

			NotifyMessage = mMessage.getString("Message");

			Log.d("tasg", "Notification message:" + NotifyMessage);
			// Any parse failure or missing status field is caught silently, so a bad payload only
			// skips the steps after the failing one and the screen keeps loading.
			try {

				// The raw payload and its status are both saved to the session before any
				// branching, so they are stored even when the status triggers a hand-off.
				SessionSave.saveSession("NotifyMessage", NotifyMessage,
						UpComingTripAct.this);
				JSONObject msg = new JSONObject(NotifyMessage);
				STATUS = msg.getInt("status");
				SessionSave.saveSession("TaxiStatus", "" + STATUS,
						UpComingTripAct.this);
				// Statuses 5, 6 and 7 forward the same payload to TagmyTaxiAct and finish this
				// screen; Initialize still runs to its end afterwards.
				if (STATUS == 5 || STATUS == 6 || STATUS == 7) {
					Intent i_gettaxi = new Intent(UpComingTripAct.this,
							TagmyTaxiAct.class);
					i_gettaxi.putExtra("Message", NotifyMessage);
					startActivity(i_gettaxi);
					finish();
				}

			} catch (Exception e) {
			}

		}
		TaxiUtil.mActivitylist.add(UpComingTripAct.this);
		
		mUpcoming=UpComingTripAct.this;
		
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		DoneTxt = (TextView) findViewById(R.id.rightIconTxt);
		DoneTxt.setVisibility(View.GONE);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);

		Title = (TextView) findViewById(R.id.header_titleTxt);
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		Title.setText(getResources().getString(R.string.upcoming));
		triplist = (ListView) findViewById(R.id.list);

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});
	}

	@Override
	protected void onResume() {
		// The trip list is fetched again on every resume. The query asks for up to 100 trips from
		// offset 0 for the id stored in the session.
		String upcomingUrl = "type=coming_trips&id="
				+ SessionSave.getSession("Id", UpComingTripAct.this)
				+ "&start=0&limit=100&device_type=1";
		new getUpcomingTrip(upcomingUrl);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(UpComingTripAct.this);
		// The static reference is cleared only if no newer instance has replaced it.
		if (mUpcoming == this) mUpcoming = null;
		super.onDestroy();
	}

	/**
	 * Each instance starts one request from its constructor and receives the reply in getResult;
	 * the string fields are scratch storage reused for every array element.
	 */
	private class getUpcomingTrip implements APIResult {
		private String tripid = "", travelstatus = "", pickloc = "",
				droploc = "", drivername = "", driverid = "", driverimg = "",
				taxino = "", rating = "", pickuplat = "", droplat = "",
				pickuplong = "", droplong = "", driverphone = "",
				pickuptime = "", timetoreach = "";
		private String msg;

		public getUpcomingTrip(String upcomingUrl) {

			new APIService(UpComingTripAct.this, this, null, true)
					.execute(upcomingUrl);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {

			if (isSuccess) {

				// The shared list is emptied only on a successful response, so a failed request
				// leaves the previous trips in place for the adapter.
				if (TaxiUtil.mUpcomingdata.size() != 0) {
					TaxiUtil.mUpcomingdata.clear();
				}

				try {

					JSONObject json = new JSONObject(result);

					// check for success message
					if (json.getInt("status") == 1) {

						JSONArray jArry = json.getJSONArray("detail");
						int length = jArry.length();

						// Every element must carry all sixteen keys, because getString throws on a
						// missing one; that ends the loop, keeps the trips already added and skips
						// the handler step below.
						for (int i = 0; i < length; i++) {

							tripid = jArry.getJSONObject(i).getString("passengers_log_id");
							travelstatus = jArry.getJSONObject(i).getString("travel_status");
							pickloc = jArry.getJSONObject(i).getString("pickup_location");
							droploc = jArry.getJSONObject(i).getString("drop_location");
							drivername = jArry.getJSONObject(i).getString("driver_name");
							driverid = jArry.getJSONObject(i).getString("driver_id");
							driverimg = jArry.getJSONObject(i).getString("driver_image");
							taxino = jArry.getJSONObject(i).getString("taxi_no");
							rating = jArry.getJSONObject(i).getString("rating");
							pickuplat = jArry.getJSONObject(i).getString("pickup_latitude");
							pickuplong = jArry.getJSONObject(i).getString("pickup_longitude");
							droplat = jArry.getJSONObject(i).getString("drop_latitude");
							droplong = jArry.getJSONObject(i).getString("drop_longitude");
							driverphone = jArry.getJSONObject(i).getString("driver_phone");
							pickuptime = jArry.getJSONObject(i).getString("pickup_time");
							timetoreach = jArry.getJSONObject(i).getString("time_to_reach_passen");

							UpcomingData data = new UpcomingData(tripid,travelstatus, pickloc,
									droploc, drivername, driverid, driverimg, taxino,rating, pickuplat, 
									pickuplong, droplat, droplong, driverphone,pickuptime, timetoreach);

							TaxiUtil.mUpcomingdata.add(data);
							nodataTxt.setVisibility(View.GONE);
							triplist.setVisibility(View.VISIBLE);
						}
						
						// An empty "detail" array with status 1 hides the list and shows the
						// no-data text.
						if (TaxiUtil.mUpcomingdata.size() != 0) {

							mHandler.sendEmptyMessage(1);
						} else {
							nodataTxt.setVisibility(View.VISIBLE);
							triplist.setVisibility(View.GONE);
							nodataTxt.setText(getResources().getString(R.string.notrips));
						}

					}else {
						// error response
						msg = json.getString("message");
						// Any status other than 1 shows the server's message field in place of the
						// list.
						nodataTxt.setVisibility(View.VISIBLE);
						triplist.setVisibility(View.GONE);
						nodataTxt.setText(msg);
					}

				} catch (Exception e) {

				}
			}
		}

	}

	/**
	 * Created while the activity is constructed, so it uses that thread's Looper; message 1 is the
	 * only one handled.
	 */
	Handler mHandler = new Handler() {
		private UpcomingAdapter adapter;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// A fresh adapter is built on every message, so each reload replaces the previous
				// one; it reads TaxiUtil.mUpcomingdata directly.
				adapter = new UpcomingAdapter(UpComingTripAct.this);
				triplist.setAdapter(adapter);

				triplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int pos, long arg3) {

						Intent i = new Intent(UpComingTripAct.this,OngoingTrip.class);
						// Trip id and travel status are sent as ints, so both strings must be
						// numeric or Integer.parseInt throws inside the click handler.
						i.putExtra("tripid",Integer.parseInt(TaxiUtil.mUpcomingdata.get(pos).getTripId()));
						i.putExtra("travelstatus",Integer.parseInt(TaxiUtil.mUpcomingdata.get(pos).getTravelStatus()));
						startActivity(i);

					}
				});

				break;

			}
		}
	};

}
