/*
 * Shows a passenger's booked or ongoing trip on a map, with either a driver panel or an in-transit
 * panel, using trip data fetched from the taxi API. Initialize reads the trip id and travel status
 * from the launching intent; when both are non-zero, TripDetail fetches the details and, depending
 * on the status, goes through mHandler to show a panel and draw the map with transit or
 * driverlocation. Both drawing methods start lrunnable, which re-posts itself every 10 seconds and
 * starts a DriverPosition fetch that refreshes the driver coordinates used to move the driver
 * marker. Pickup and drop coordinates pass between these steps through static string fields.
 * Cancel_afterTrip sends a cancellation and navigates according to the returned status. The
 * location client connects in onStart and disconnects in onStop, and onDestroy stops the polling.
 */
package com.lornebex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lornebex.interfaces.APIResult;
import com.lornebex.route.Route;
import com.lornebex.service.APIService;
import com.lornebex.service.NotificationUpdate;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;
import com.lornebex.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Overrides setLayout and Initialize from MainActivity, and registers itself as the map-click,
 * location and Play services connection listener.
 */
public class OngoingTrip extends MainActivity implements GoogleMap.OnMapClickListener,LocationListener,GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener{
	public static OngoingTrip mOngoing = null;
	private LocationClient mLocationClient;
	private LocationRequest mLocationRequest;
	private GoogleMap map;
	private ImageView Driver_img,Rating,Phoneimg;
	private TextView Cancel,Driver_name,Taxino_txt;
	private LinearLayout Transitlay,Driverlay;
	private LinearLayout leftActionBarBtn;
	private TextView leftActionBarBtnTxt,DoneTxt,Title;
	private DisplayImageOptions options;
	private double Latitude,Longitude;
	private Route mRoute;
	private LatLng dropLocation,pickLocation;
	private Marker dmarker;
	private LatLng myLocation;
	private Bundle mMessage;
	private String NotifyMessage;
	/**
	 * Integer "status" parsed from the notification message in Initialize. It is saved to the
	 * session as TaxiStatus, but it does not choose which panel is shown.
	 */
	private int STATUS;
	private TextView T_Drivername,T_Pickuploc,T_Pickuptime,T_Droploc;
	private int mTripid,mTravelstatus;
	/**
	 * Static, so every instance shares them. TripDetail writes them before it posts handler
	 * message 2, and transit and driverlocation read them.
	 */
	private static String pLatitude,pLongitude,dLatitude,dLongitude;
	
	
	@Override
	public int setLayout() {
		return R.layout.ongoinglay;
	}

	@Override
	public void Initialize() {
	
		// Requests high-accuracy updates every 5 s, and no faster than every 1 s. They start in
		// onConnected, but onLocationChanged ignores them; transit reads getLastLocation instead.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setFastestInterval(1000); 
		// The activity serves as context, connection callback and failure listener. The connection
		// is made in onStart, so location calls before that point find no location.
		mLocationClient = new LocationClient(this, this, this);
		
		Intent i = getIntent();
		mMessage = i.getExtras();
		
		// Both extras default to 0 when absent, and a 0 in either one skips the trip detail
		// request below.
		mTripid = i.getIntExtra("tripid", 0);
		mTravelstatus = i.getIntExtra("travelstatus", 0);
		
		if (mMessage != null) {
			// NotifyMessage is saved before it is parsed, so the raw string is stored even when it
			// is not JSON. A parse failure is only logged, and STATUS then stays 0.
			NotifyMessage = mMessage.getString("Message");
			
			try {
				SessionSave.saveSession("NotifyMessage", NotifyMessage, OngoingTrip.this);
				JSONObject jobj = new JSONObject(NotifyMessage);
				STATUS = jobj.getInt("status");
				SessionSave.saveSession("TaxiStatus", STATUS+"", OngoingTrip.this);
			} catch (Exception e) {
				Log.e("ongoingtrip", "Initializet" + e.getMessage());
			}
		}
		
		
		// The static reference and the shared activity list let other screens reach or close this
		// one; onDestroy removes it from the list and clears mOngoing.
		mOngoing = this;
		TaxiUtil.mActivitylist.add(this);
		mRoute = new Route();
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		DoneTxt = (TextView) findViewById(R.id.rightIconTxt);
		DoneTxt.setVisibility(View.GONE);

		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		
		Title = (TextView) findViewById(R.id.header_titleTxt);
		Title.setText(getResources().getString(R.string.ongoing));
		
		// Null placeholders mean nothing is shown while loading or after a failure. Images load
		// after a 1000 ms delay, are cached in memory and on disk, and are decoded as RGB_565 to
		// save memory.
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
		.handler(new Handler()).build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
		
		Transitlay = (LinearLayout)findViewById(R.id.intransitlay); 
		Driverlay = (LinearLayout)findViewById(R.id.driverdetailslay);
		// Both panels stay hidden until a TripDetail result picks one through mHandler. If the
		// request never succeeds, the screen shows only the map and header.
		Driverlay.setVisibility(View.GONE);
		Transitlay.setVisibility(View.GONE);
		Cancel = (TextView)findViewById(R.id.cancelImg);
		Phoneimg = (ImageView)findViewById(R.id.phoneImg);
		Driver_name = (TextView)findViewById(R.id.drivername);
		Driver_img = (ImageView)findViewById(R.id.driverImg);
		Taxino_txt = (TextView)findViewById(R.id.taxinoTxt);
		Rating = (ImageView)findViewById(R.id.rating);
		
		//transit
		T_Drivername = (TextView)findViewById(R.id.t_drivername);
		T_Pickuploc = (TextView)findViewById(R.id.t_pickup_value);
		T_Pickuptime = (TextView)findViewById(R.id.t_pickup_time_value);
		T_Droploc = (TextView)findViewById(R.id.t_dropoff_text_value);
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		
				
		
		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// Constructing TripDetail is the whole call: its constructor starts APIService with this
		// query and itself as the result callback.
		if (mTripid != 0 && mTravelstatus != 0 )  
		{
			System.out.println("TRIP ONGOING TRIP INITIAL");
			new TripDetail("type=get_trip_detail&trip_id=" + mTripid);
			
		}
	
		
	}
	
	
	/**
	 * Fetches the trip detail and chooses the layout from mTravelstatus, the value from the
	 * intent, not from the response.
	 */
	private class TripDetail implements APIResult
    {
    	private String pickuploc,pickuplat,pickuplong,droploc,droplat,droplong,pickuptime,drivername,driverphone,taxino,driverimage,driverrating,driverlat,driverlong;
    	
		public TripDetail(String string)
		{
			new APIService(OngoingTrip.this, this, null, true).execute(string);
		}

		@Override
		public void getResult(boolean isSuccess, String result)
		{
			if(isSuccess)
			{
				try
				{
					JSONObject json = new JSONObject(result);
					// Only status 1 is handled; any other status leaves the screen as it is. All
					// fields are read before any UI change, so one missing key throws into the
					// catch below and nothing is shown.
					if(json.getInt("status") == 1)
					{
						driverimage =  json.getJSONObject("detail").getString("driver_image");
						drivername = json.getJSONObject("detail").getString("driver_name");
						taxino =  json.getJSONObject("detail").getString("taxi_number");
						pickuploc =  json.getJSONObject("detail").getString("current_location");
						pickuplat =  json.getJSONObject("detail").getString("pickup_latitude");
						pickuplong =  json.getJSONObject("detail").getString("pickup_longitude");
						droploc =  json.getJSONObject("detail").getString("drop_location");
						droplat =  json.getJSONObject("detail").getString("drop_latitude");
						droplong =  json.getJSONObject("detail").getString("drop_longitude");
						pickuptime =  json.getJSONObject("detail").getString("pickup_time");
						driverphone = json.getJSONObject("detail").getString("driver_phone");
						driverlat = json.getJSONObject("detail").getString("driver_latitute");
						driverlong = json.getJSONObject("detail").getString("driver_longtitute");
						driverrating = json.getJSONObject("detail").getString("driver_rating");
						
						// Copied to the statics so that handler message 2 and driverlocation can
						// read them.
						pLatitude = pickuplat;
						pLongitude = pickuplong;
						dLatitude = droplat;
						dLongitude = droplong;
						
						// Status 2 means in transit. Messages 0 and 2 go to mHandler, which was
						// created on the activity's thread, so they run there after this queueing.
						// The coordinates are already set by the time message 2 is handled.
						if (mTravelstatus == 2)  
						{
							//TAXI IS ON THE WAY
							mHandler.sendEmptyMessage(0);
							Title.setText(getResources().getString(R.string.intransit));
							
							Log.d("tag","lat:"+pLatitude+", "+pLongitude+" , "+dLatitude+" , "+dLongitude);
							
							mHandler.sendEmptyMessage(2);

							T_Drivername.setText(drivername);
							T_Droploc.setText(droploc);
							T_Pickuploc.setText(pickuploc);
							T_Pickuptime.setText(pickuptime);
						}             
						// Statuses 9 and 3 show the driver panel. Any other status leaves both
						// panels hidden under the "ongoing" title.
						if (mTravelstatus == 9 || mTravelstatus == 3 )
						{
							Title.setText(getResources().getString(R.string.upcoming));
							mHandler.sendEmptyMessage(1);
							Driver_name.setText(drivername);
						    ImageLoader.getInstance().displayImage(driverimage, Driver_img, options);
						    // An empty rating counts as 0. A non-integer such as "4.5" throws, and
						    // the catch below then skips the listeners and the map drawing.
						    int rating1=0;
						  if(driverrating.length()>0)
						   {
							   rating1=Integer.parseInt(driverrating);
						   }
						    Taxino_txt.setText(taxino);
						    // Maps the rating to a star image: 0 uses star6, 1 through 5 use star1
						    // through star5, and any value above 5 leaves the image unchanged.
						    if(rating1==0){
						    	Rating.setImageResource(R.drawable.star6);
						    }if(rating1==1){
						    	Rating.setImageResource(R.drawable.star1);
						    }if(rating1==2){
						    	Rating.setImageResource(R.drawable.star2);
						    }if(rating1==3){
						    	Rating.setImageResource(R.drawable.star3);
						    }if(rating1==4){
						    	Rating.setImageResource(R.drawable.star4);
						    }if(rating1==5){
						    	Rating.setImageResource(R.drawable.star5);
						    }
						    Cancel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
								 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OngoingTrip.this);
								 alertDialogBuilder.setMessage("If you cancel the trip, cancellation fee will be detected from your card !")
								 .setCancelable(false)
								 .setPositiveButton("OK",new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog,int id) {
									  dialog.cancel();
									  // Confirming sends cancel_trip for mTripid with
									  // travel_status 4, empty remarks and pay_mod_id 2.
									  new Cancel_afterTrip("type=cancel_trip&passenger_log_id=" + mTripid + "&travel_status=4&remarks=&pay_mod_id=2");
									  
								  }
								  })
								 .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog,int id) {
								  dialog.cancel();
								  }
								  });
								
								 // create alert dialog
								 AlertDialog alertDialog = alertDialogBuilder.create();
								 
								 // show it
								 alertDialog.show();
								}
							});
					   Phoneimg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Uses driverphone as stored in this TripDetail when the button is
							// clicked.
							call(driverphone);
						}
					});
					   // Draws the markers and route and starts the 10-second driver polling, as
					   // long as the coordinate strings parse.
					   driverlocation(pLatitude,pLongitude,dLatitude,dLongitude,driverlat,driverlong);
						}                                      
					}

				}
				catch(Exception e)
				{
					Log.e("ongoingtrip","Error in Trip details" + e.getMessage());
					
				}
			}
		}
    	
    }
	
	/**
	 * Runs on the activity's thread. Message 0 shows the transit panel, 1 shows the driver panel,
	 * and 2 draws the transit map; any other value is ignored.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
				{
					case 0:
							Driverlay.setVisibility(View.GONE);
							Transitlay.setVisibility(View.VISIBLE);
							break;
					case 1:
							Driverlay.setVisibility(View.VISIBLE);
							Transitlay.setVisibility(View.GONE);
							break;
					case 2: //TAXI ON THE WAY
							
							transit(pLatitude,pLongitude,dLatitude,dLongitude);
							break;
				}
			
		};
	};

	  
	/**
	 * Sends the cancellation and handles the reply by status. Statuses 2, 3 and 0 only show the
	 * server message. Status -1 stops polling, clears TaxiStatus and opens TagmyTaxiAct. Status 1
	 * stops polling and opens CancelTripAct but keeps TaxiStatus.
	 */
	private class Cancel_afterTrip implements APIResult
	{

		public Cancel_afterTrip(String string)
		{
			new APIService(OngoingTrip.this, this, null, true).execute(string);
		}

		@Override
		public void getResult(boolean isSuccess, String result)
		{
			if(isSuccess)
			{
				try 
				{		
				JSONObject json = new JSONObject(result);
					    if(json.getInt("status")==2){
					    	ShowToast(OngoingTrip.this, json.getString("message"));
					    }
					    if(json.getInt("status")==-1){
					    	// Removing the pending poll before finish keeps lrunnable from firing
					    	// against this closing screen.
					    	lHandler.removeCallbacks(lrunnable);
					    	ShowToast(OngoingTrip.this, json.getString("message"));
					    	// The notification service is stopped and the booked mark cleared only
					    	// when at most one upcoming trip is listed, so other bookings still get updates.
					    	if(TaxiUtil.mUpcomingdata.size() <= 1){
					    		stopService(new Intent(OngoingTrip.this,NotificationUpdate.class));
					    		SessionSave.saveSession("Logout", "", OngoingTrip.this);
					    	}
					    	SessionSave.saveSession("TaxiStatus", "", OngoingTrip.this);
					    	Intent i_gettaxi = new Intent(OngoingTrip.this, TagmyTaxiAct.class);
							startActivity(i_gettaxi);
							finish();
					    }
					    
					    if(json.getInt("status")==1){
					    	lHandler.removeCallbacks(lrunnable);
					    	ShowToast(OngoingTrip.this, json.getString("message"));
					    	if(TaxiUtil.mUpcomingdata.size() <= 1){
					    		stopService(new Intent(OngoingTrip.this,NotificationUpdate.class));
					    		SessionSave.saveSession("Logout", "", OngoingTrip.this);
					    	}
					    	Intent i_gettaxi = new Intent(OngoingTrip.this, CancelTripAct.class);
							startActivity(i_gettaxi);
							finish();
					    }
					    else if(json.getInt("status")==3){
					    	ShowToast(OngoingTrip.this, json.getString("message"));
					    }
					    else if(json.getInt("status")==0){
					    	ShowToast(OngoingTrip.this, json.getString("message"));
					    }
					    
				} 
				catch (Exception e)
				{
					Log.e("tag:", "cancel after trip url : " + e.getMessage());
					
				}
			}
		}
		
	}
	
	
	/**
	 * Failures are ignored, so the map is neither centred nor given the my-location layer.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) 
	{
		
	}
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
		try
		{
		    map.setMyLocationEnabled(true);
			map.setOnMapClickListener(this);
			 // If no last location is available this line throws; the exception is only logged,
			 // and the camera stays put. The my-location layer and click listener are already set
			 // by then.
			 LatLng mycurrentLocation = new LatLng(mLocationClient.getLastLocation().getLatitude(), mLocationClient.getLastLocation().getLongitude());
			
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(mycurrentLocation, 12));
				
		}
	    catch(Exception e)
	    {
	   	 Log.d("ongoingtrip", "location client connected Error:"+e.toString());
	   }
	}
	
	@Override
	public void onDisconnected() { }
	
	
	
	@Override
	public void onLocationChanged(Location location)
	{
		
		
	}
	/**
	 * Driver coordinates as strings. driverlocation seeds them, DriverPosition overwrites them
	 * from a background thread, and lrunnable reads them.
	 */
	private String ondriverlat;
	private String ondriverlng;
		private final Handler lHandler = new Handler();
	/**
	 * Re-posts itself first, so the 10-second cycle continues. The marker is moved to coordinates
	 * from an earlier fetch, because the fetch started here has not finished yet: a fetch begun at
	 * 10 s is drawn by the run at 20 s.
	 */
	Runnable lrunnable = new Runnable() {
		
		@Override
		public void run() {
			lHandler.postDelayed(lrunnable, 10000);
			System.out.println("TRIP ONGOING TRIP ");
			new DriverPosition(TaxiUtil.APIBase_Path + "type=get_trip_detail&trip_id=" + mTripid).execute();
			if(ondriverlat != null && !"".equals(ondriverlat))
			{
				myLocation = new LatLng(Double.parseDouble(ondriverlat), Double.parseDouble(ondriverlng));
				// The marker is replaced only when one already exists, which is after
				// driverlocation or transit has drawn one.
				if(dmarker != null)
				{
					dmarker.remove();
					dmarker = map.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon)).title("Driver Location"));
				}
			}
		}
	};
	
	/**
	 * Performs a plain HTTP GET of the trip detail in the background. On status 1 it overwrites
	 * the driver coordinate strings. It has no onPostExecute, so the map changes only on the next
	 * lrunnable run.
	 */
	private class DriverPosition extends AsyncTask<Void, Void, Void>
	{
		String tripdetail_url;
		public DriverPosition(String Url)
		{
			tripdetail_url = Url;
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(tripdetail_url);
				HttpResponse response = httpclient.execute(httpget);
				String jsonResult = Utility.inputStreamToString(response.getEntity().getContent()).toString();
				// Shuts the connection manager down once the body is read. Errors from the request
				// or the JSON are only logged, and the coordinates then keep their previous
				// values.
				httpclient.getConnectionManager().shutdown();
				Log.d("RESULT Getcoreconfig  @ SP", "" + jsonResult);
				
				JSONObject json = new JSONObject(jsonResult);
				Log.i("Drive details",  "" + jsonResult);
				if(json.getInt("status") == 1)
				{
					ondriverlat = json.getJSONObject("detail").getString("driver_latitute");
					ondriverlng = json.getJSONObject("detail").getString("driver_longtitute");
				}
				
			} 
			catch (Exception Ex)			
			{
				Log.i("Driver position ASY",""+Ex.toString());
			}
			return null;
		}
	}
	/**
	 * Redraws the map for the driver panel: drop marker, pickup marker, driver marker, route,
	 * camera on the driver at zoom 12, then starts polling.
	 */
	public void driverlocation(String locLat,String locLng,String dropLat,String dropLong,String driverloclat,String driverloclng)
	{
		double lat = 0 ;
		double lng = 0 ;
		// These parses sit outside the try, so invalid pickup strings throw back into TripDetail's
		// catch before the map is cleared.
		double pickLat = Double.parseDouble(locLat);
		double pickLng = Double.parseDouble(locLng);
		
		try 
		{
			map.clear();
			Log.e("droplat"+dropLat, "droplng"+dropLong);
			// A drop latitude of 0 means no drop point, so no drop marker and no route are drawn.
			if(Double.parseDouble(dropLat)!=0)
			{
				lat = Double.parseDouble(dropLat);
				lng = Double.parseDouble(dropLong);
				map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_drop)).title("Drop Location"+dropLat+"\n"+dropLong));
			}
			Log.e("pLat"+pickLat, "pLong"+pickLng);
			map.addMarker(new MarkerOptions().position(new LatLng(pickLat, pickLng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pick)).title("Pickup Location"+pickLat + "plng" + pickLng));
		    // The driver marker is kept in dmarker so that lrunnable can replace it.
		    myLocation = new LatLng(Double.parseDouble(driverloclat), Double.parseDouble(driverloclng));
			dmarker = map.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon)).title("Driver Location"));
					
			pickLocation = new LatLng(pickLat, pickLng);
			// With no drop point this is (0,0), and the route below is skipped.
			dropLocation = new LatLng(lat, lng);
			
			// Seeds the polling fields so that the first run redraws the driver at this position
			// until a fetch returns.
			ondriverlat = driverloclat;
			ondriverlng = driverloclng;
			if(lat!=0) mRoute.drawRoute(map, OngoingTrip.this, pickLocation, dropLocation, "en");
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 12));
					
			 // start polling the driver position
			 lHandler.postDelayed(lrunnable, 10000);
		} 
		catch (Exception e)
		{
			Log.e("Exception @ ongoing driver location", ""+e.getMessage());
		}
		 
	}
		
	
	/**
	 * Redraws the map for the transit panel. A null pickup string counts as 0. The driver marker
	 * is placed at the device's last known location, and the camera is not moved.
	 */
	public void transit(String pickuplat,String pickuplong,String droplat,String droplong)
	{
      double lat = 0 ;
	  double lng = 0 ;
	  double pickLat = 0 ;
	  double pickLng = 0 ;
	  try 
	    {
		  		if(pickuplat != null)
		  		{
		  			pickLat = Double.parseDouble(pickuplat);
		  		}
		  		
		  		if(pickuplong != null)
		  		{
		  			pickLng = Double.parseDouble(pickuplong);
		  		}
				map.clear();
				// A drop latitude of 0 skips the drop marker and the route; a null one
				// throws and nothing after map.clear is drawn.
				if(Double.parseDouble(droplat)!=0)
				{
					lat = Double.parseDouble(droplat);
					lng = Double.parseDouble(droplong);
					map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_drop )).title("Drop Location"));
				}
				map.addMarker(new MarkerOptions().position(new LatLng(pickLat, pickLng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pick )).title("Pickup Location"));
			    // If the location client is not connected or has no last location, this throws.
			    // The pickup and drop markers stay, but no driver marker or route is drawn and
			    // polling does not start.
			    Latitude = mLocationClient.getLastLocation().getLatitude();
			    Longitude = mLocationClient.getLastLocation().getLongitude();
				myLocation = new LatLng(Latitude,Longitude);
				dmarker = map.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon)).title("Driver Location"));
			    pickLocation = new LatLng(pickLat, pickLng);
			    dropLocation = new LatLng(lat, lng);
				if(lat!=0) mRoute.drawRoute(map, OngoingTrip.this, pickLocation, dropLocation, "en");
				//call the runnable method
				 lHandler.postDelayed(lrunnable, 10000);
		} catch (Exception e)
	    {
		Log.e("ongoingtrip", "Error in on intransist" + e.getMessage());
		}
	    
	    		
			
	    }

	@Override
	public void onMapClick(LatLng arg0) 
	{
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStart()
	{
	    super.onStart();
	    // Connecting here leads to onConnected, which starts location updates and centres the map.
	    mLocationClient.connect();
	}
	
	@Override
	public void onStop()
	{
	    // Updates are removed only while connected; disconnect is then called in every case.
	    if (mLocationClient.isConnected())
	    {
	        mLocationClient.removeLocationUpdates(this);
	    }
	    mLocationClient.disconnect();
	    super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
	    // Removes any pending poll, so lrunnable no longer runs after this screen is gone.
	    lHandler.removeCallbacks(lrunnable);
	    TaxiUtil.mActivitylist.remove(this);
	    if (mOngoing == this) mOngoing = null;
	    super.onDestroy();
	}
	private void call(String phone)
	{
		  // ACTION_CALL places the call directly instead of opening the dialer, which needs the
		  // CALL_PHONE permission.
		  Intent callIntent = new Intent(Intent.ACTION_CALL);
		 callIntent.setData(Uri.parse("tel:" + phone));
		 startActivity(callIntent);
	}
	
	
	
}
