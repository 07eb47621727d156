/*
 * Shows the details of one trip and lets the passenger rate it once. Initialize reads the trip id
 * and status from the launching intent, binds the views and sets up the image loader. It then
 * sends a get_trip_detail request whose callback, TripDetail, fills the views and stores the
 * trip's rating in the Rating field. The rating bar's listener checks that field to decide between
 * sending an update_ratings_comments request through RatingTrip and locking the bar. RatingTrip
 * writes Rating back after a successful update.
 */
package com.lornebex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class TripDetailsAct extends MainActivity{


	private LinearLayout CancelBtn;
	private TextView DoneBtn,HeadTitle,CancelTxt;
	private ImageView driverImg;
	private TextView driverNameTxt,dateTxt,time,amount,place,paymenttype,taxiNumberTxt,jobref,timetxt,amounttxt, placetxt, paymenttxt,jobreftxt;
	private DisplayImageOptions options;
	private String Tripid ;
	/**
	 * Rating holds the trip's rating as text, with an empty string for a trip not yet rated. It is
	 * filled from the detail response and replaced after a successful rating update, so later bar
	 * changes take the locking branch.
	 */
	private String Rating = "", ischeck = "";
	private RatingBar P_ratingbar;

	@Override
	public int setLayout() {
		return R.layout.tripdetaillay;
	}

	/**
	 * Entry point for setup. The activity joins the shared list in TaxiUtil here and leaves it in
	 * onDestroy, so the two calls must stay paired.
	 */
	@Override
	public void Initialize() {
		TaxiUtil.mActivitylist.add(this);
		Intent i =getIntent();
		Tripid = i.getStringExtra("Tripid");
		ischeck = i.getStringExtra("status");
		CancelBtn = (LinearLayout)findViewById(R.id.leftIconTxt);

		DoneBtn = (TextView)findViewById(R.id.rightIconTxt);
		CancelTxt = (TextView)findViewById(R.id.leftIcon);
		CancelTxt.setBackgroundResource(0);
		CancelTxt.setText(getResources().getString(R.string.back));
		CancelTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back, 0, 0, 0);
		DoneBtn.setVisibility(View.GONE);
		HeadTitle = (TextView)findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.tripdetail));

		driverImg = (ImageView)findViewById(R.id.driverImg);
		driverNameTxt = (TextView)findViewById(R.id.drivernameTxt);
		taxiNumberTxt = (TextView)findViewById(R.id.taxinoTxt);
		dateTxt = (TextView)findViewById(R.id.dateTxt);
		time = (TextView)findViewById(R.id.time);
		timetxt = (TextView)findViewById(R.id.timeTxt);
		amount = (TextView)findViewById(R.id.amount);
		amounttxt = (TextView)findViewById(R.id.amountTxt);
		place = (TextView)findViewById(R.id.place);
		placetxt = (TextView)findViewById(R.id.placeTxt);
		paymenttype = (TextView)findViewById(R.id.payment);
		paymenttxt = (TextView)findViewById(R.id.paymentTxt);
		jobref = (TextView)findViewById(R.id.jobref);
		jobreftxt = (TextView)findViewById(R.id.jobrefTxt);
		P_ratingbar = (RatingBar)findViewById(R.id.ratingBar1);

		// Only the exact status "0", in any case, hides the bar. INVISIBLE keeps the bar's space
		// in the layout, and every other status shows it.
		if(ischeck.equalsIgnoreCase("0")){
			P_ratingbar.setVisibility(View.INVISIBLE);
		}else{
			P_ratingbar.setVisibility(View.VISIBLE);
		}



		// No placeholder is set for loading, empty or failed images. Images wait one second, are
		// cached in memory and on disc, and are decoded as RGB_565, which uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(null)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.resetViewBeforeLoading(false)
		.delayBeforeLoading(1000)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();

		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(options)
		.build();
		// Sets up the shared ImageLoader instance, and displayImage in TripDetail needs it to be
		// ready first. The same options object is also passed there directly.
		ImageLoader.getInstance().init(config);

		// Building the object sends the query through APIService, and the reply comes back to
		// TripDetail.getResult.
		new TripDetail("type=get_trip_detail&trip_id=" + Tripid);	
		System.out.println("TRIP @ TripDeatilAct");
		CancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		P_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar rBar, float arg1, boolean arg2) {
				float Rating_number = rBar.getRating();
				Log.d("tag","rating: "+Rating_number);
				// Only an unrated trip may be rated
				if(Rating.isEmpty() || Float.parseFloat(Rating) <= 0){
					P_ratingbar.setEnabled(true);
					// The float is added to the query as it stands, so a rating of 3.5 is sent as
					// ratings=3.5 with a fixed comment text.
					new RatingTrip("type=update_ratings_comments&pass_id=" + Tripid + "&ratings=" + Rating_number + "&comments=nice trip");
					
				}else{
					P_ratingbar.setEnabled(false); 
				}
			}
		});
	}

	/**
	 * Callback for the detail request. A failed request or a status other than 1 leaves the views
	 * blank, and no message is shown.
	 */
	private class TripDetail  implements APIResult{
		public TripDetail(String url)
		{	
			new APIService(TripDetailsAct.this, this,null,true).execute(url);
		}
		@Override
		public void getResult(boolean isSuccess, String result) {
			if(isSuccess){
				// Any missing key or parse error stops filling at that point. Fields set before it
				// keep their values and a toast says so.
				try {

					JSONObject object = new JSONObject(result);
					if(object.getInt("status")==1)
					{
						ImageLoader.getInstance().displayImage(object.getJSONObject("detail").getString("driver_image"), driverImg, options);
						// The currency is saved to the session first and read back for the amount.
						// For example, "$" and an amt of "12.50" show "$ 12.50".
						SessionSave.saveSession("Currency", object.getJSONObject("detail").getString("site_currency"), TripDetailsAct.this);
						driverNameTxt.setText(object.getJSONObject("detail").getString("driver_name"));
						taxiNumberTxt.setText(object.getJSONObject("detail").getString("taxi_number"));
						jobref.setText(object.getJSONObject("detail").getString("job_ref"));
						paymenttype.setText(object.getJSONObject("detail").getString("payment_type"));
						place.setText(object.getJSONObject("detail").getString("current_location"));
						amount.setText(SessionSave.getSession("Currency", TripDetailsAct.this)+" "+object.getJSONObject("detail").getString("amt"));
						// Rating is set before setRating, so the listener that setRating triggers
						// already sees the stored value. A positive value then locks the bar.
						Rating = object.getJSONObject("detail").getString("rating");
						if(Rating != null && !Rating.isEmpty()){
							P_ratingbar.setRating(Float.parseFloat(Rating));
						}
						// The pattern reads no seconds, so the displayed time always ends in :00.
						SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Calendar c1 = Calendar.getInstance();
						c1.setTime(df1.parse(object.getJSONObject("detail").getString("pickup_time")));
						dateTxt.setText(""+DateFormat.format("d MMM yyyy, EEE", c1.getTime()));
						// The 12-hour pattern turns a pickup at 18:05 into "06:05:00 PM".
						time.setText(""+DateFormat.format("hh:mm:ss a", c1.getTime()));
					}

				} catch (Exception e) {
					ShowToast(TripDetailsAct.this, getResources().getString(R.string.tryagain));
				}
			}
		}

	}
	private class RatingTrip  implements APIResult{
		public RatingTrip(String url)
		{	
			Log.d("tag:","cancel after trip url : "+url);
			new APIService(TripDetailsAct.this, this,null,true).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			Log.d("tag","cancel after trip :"+result);
			if(isSuccess){
				try {

					JSONObject object = new JSONObject(result);
					// A refusal is not acted on.
					if(object.getInt("status")==1){
						// The bar's current value is copied back as text, for example 4.0 becomes
						// "4.0". Any further change then disables the bar.
						Rating = ""+P_ratingbar.getRating();
						P_ratingbar.setEnabled(false);
					}

				} catch (Exception e) {
				}
			}
		}

	}
	@Override
	protected void onDestroy() {
		// Removes the entry that Initialize added, before the superclass finishes tearing down the
		// activity.
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

}
