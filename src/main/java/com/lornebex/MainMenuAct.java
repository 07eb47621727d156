/*
 * Shows the passenger home screen: a header, a small display-only map centered on the user's
 * position, and a set of buttons that each open another screen or log out. Initialize finds the
 * views, wires every button to this activity's onClick, and sets up the map. onClick routes each
 * button id to a method that starts the matching activity. The instance is published in the static
 * mMainMenu and in TaxiUtil.mActivitylist, and onDestroy undoes both. TaxiUtil.curPosition caches
 * the first location fix across instances. Leaving the screen with back takes two presses within
 * two seconds.
 */
package com.lornebex;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lornebex.service.GpsLocationTracker;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;

public class MainMenuAct extends MainActivity implements View.OnClickListener
{
	/**
	 * Set to the latest instance in Initialize and cleared in onDestroy.
	 */
	public static MainMenuAct mMainMenu;
	private TaxiUtil mUtil;
	private GpsLocationTracker mGpsLocationTracker;
	private LinearLayout leftActionBarBtn;
	private TextView leftActionBarBtnTxt, HeadTitle, DoneBtn;
    private Button profileBtn, payOptBtn, getRideBtn, myTripsBtn, upComingTripsBtn, cancelledTripsBtn, referFriendBtn, helpBtn, myDriversBtn,infoBtn,logOutBtn,historyBtn,feedbackBtn;
	private static double Latitude, Longitude;
	private final Handler  mRunOnUi = new Handler();
	
	@Override
	public int setLayout() {
		return R.layout.main_menu_lay;
	}
	
	@Override
	public void Initialize()
	{
		// Publishes this instance and registers it in the shared activity list; onDestroy removes
		// both, so the two steps must stay paired.
		mMainMenu = this;
    	TaxiUtil.mActivitylist.add(this);
		mUtil = new TaxiUtil(this);
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		// Clears the left header icon's background and text so that slot shows nothing on this
		// screen.
		leftActionBarBtnTxt.setBackgroundResource(0);
		leftActionBarBtnTxt.setText(" ");                                                              
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		// The right header button has no use on the home screen, so it is hidden.
		DoneBtn.setVisibility(View.GONE);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.m_home_screen));
		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// Map setup runs before the buttons are wired, but an early return inside mapInit only
		// skips map work, so the buttons are still set up.
		mapInit();
		
		
		profileBtn = (Button) findViewById(R.id.profileBtn);
		profileBtn.setOnClickListener(this);
		payOptBtn = (Button) findViewById(R.id.payOptBtn);
		payOptBtn.setOnClickListener(this);
		getRideBtn = (Button) findViewById(R.id.getRideBtn);
		getRideBtn.setOnClickListener(this);
		myTripsBtn = (Button) findViewById(R.id.myTripsBtn);
		myTripsBtn.setOnClickListener(this);
		upComingTripsBtn = (Button) findViewById(R.id.upComingTripsBtn);
		upComingTripsBtn.setOnClickListener(this);
		cancelledTripsBtn = (Button) findViewById(R.id.cancelledTripsBtn);
		cancelledTripsBtn.setOnClickListener(this);
		referFriendBtn = (Button) findViewById(R.id.referFriendBtn);
		referFriendBtn.setOnClickListener(this);
		helpBtn = (Button) findViewById(R.id.helpBtn);
		helpBtn.setOnClickListener(this);
		myDriversBtn = (Button) findViewById(R.id.myDriversBtn);
		myDriversBtn.setOnClickListener(this);
		infoBtn = (Button) findViewById(R.id.infoBtn);
		infoBtn.setOnClickListener(this);
		logOutBtn = (Button) findViewById(R.id.logOutBtn);
		logOutBtn.setOnClickListener(this);
		historyBtn = (Button) findViewById(R.id.historyBtn);
		historyBtn.setOnClickListener(this);
		feedbackBtn = (Button) findViewById(R.id.feedbackBtn);
		feedbackBtn.setOnClickListener(this);
	}
	
	private GoogleMap map;
	private void mapInit() {

		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		 SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		
		
		// getMap can return null when the map is not ready; the screen then goes on without it.
		map = mapFrag.getMap();
		if (map == null) return;
		// Shows the user's location dot while zoom controls and all gestures are off, so the map
		// only displays and never takes touch input.
		map.setMyLocationEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setAllGesturesEnabled(false);
		// A position cached by an earlier instance is used at once; otherwise the camera waits for
		// the first fix. For example, on the first opening curPosition is null, the listener
		// stores the first fix and centers on it, and a later opening jumps straight to that
		// stored position.
		if (TaxiUtil.curPosition == null)
		{
			// Center on the first known location, then stop listening
			map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

				@Override
				public void onMyLocationChange(Location location)
				{
					LatLng curPosition = new LatLng(location.getLatitude(), location.getLongitude());
					TaxiUtil.curPosition = curPosition;
					moveCamera(curPosition);
					// Removing the listener after the first fix keeps later location changes from
					// re-centering the camera or overwriting the cached position.
					clearLocationChangeListener();
				}
			});
		}
		else
		{
			moveCamera(TaxiUtil.curPosition);
		}

	}
	private void moveCamera(LatLng curPosition) 
	{
		// Centers on the position at zoom level 16 without animation.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(curPosition, 16));		
	}
	private void clearLocationChangeListener() {
		// The map is null when mapInit returned early, so the check avoids calling into a missing
		// map.
		if (map != null) {
			map.setOnMyLocationChangeListener(null);
		}
	}
	@Override
	public void onClick(View view) 
	{
		// Ids with no case here fall through the switch and do nothing.
		switch (view.getId())
		{
		case R.id.profileBtn:
			showProfile();
			break;
		case R.id.payOptBtn:
			showPaymentOptions();
			break;
		case R.id.getRideBtn:
			showGetRide();
			break;
		case R.id.myTripsBtn:
			showMyTrips();
			break;
		case R.id.upComingTripsBtn:
			showUpcomingTrips();
			break;
		case R.id.cancelledTripsBtn:
			showTripsThatICancelled();
			break;
		case R.id.referFriendBtn:
			showReferFriends();
			break;
		case R.id.feedbackBtn:
			showFeedback();
			break;
		case R.id.helpBtn:
			showHelp();
			break;
		case R.id.myDriversBtn:
			showMyDrivers();
			break;
		case R.id.infoBtn:
			showInfo();
			break;
		case R.id.historyBtn:
			showHistory();
			break;
		case R.id.logOutBtn:
			doLogout();
			break;
		}
	}

    private void showHistory()
    {
        closeMenuIfNeed();
        Intent i = new Intent(MainMenuAct.this, TripHistoryAct.class);
        startActivity(i);
    }

    private void showFeedback()
    {
        closeMenuIfNeed();
        Intent i = new Intent(MainMenuAct.this, FeedbackAct.class);
        startActivity(i);
    }

    private void showHelp()
    {
        closeMenuIfNeed();
        Intent i = new Intent(MainMenuAct.this, HelpAct.class);
        startActivity(i);
    }

	private void showInfo()
	{
		closeMenuIfNeed();
		Intent i = new Intent(MainMenuAct.this, AboutAct.class);
		startActivity(i);
	}

	private void showMyDrivers()
	{
		closeMenuIfNeed();
		Intent i = new Intent(MainMenuAct.this, FavouritesDriversAct.class);
		startActivity(i);
	}

	private void doLogout()
	{
		closeMenuIfNeed();
		// Logout proceeds only when the stored "Logout" session value is empty; any other value
		// shows the bookedtaxi message and leaves the session as it is.
		if(SessionSave.getSession("Logout", MainMenuAct.this).equals(""))
		{
			// The parameters are built as type=passenger_logout&id= followed by the stored Id
			// session value, and creating the TaxiUtil.Logout object with this activity is the
			// entire logout step here.
			new TaxiUtil.Logout("type=passenger_logout&id="+SessionSave.getSession("Id", MainMenuAct.this),this);
		}
		else{
			ShowToast(MainMenuAct.this, getResources().getString(R.string.bookedtaxi));
		}
	}
	private void showMyTrips()
	{
		closeMenuIfNeed();
		Intent i = new Intent(MainMenuAct.this, FavouritesAct.class);
		startActivity(i);
	}
	private void showTripsThatICancelled()
	{
		closeMenuIfNeed();
		Intent i = new Intent(MainMenuAct.this, CancelTripAct.class);
		startActivity(i);
	}

	private void showUpcomingTrips() 
	{
		closeMenuIfNeed();
		Intent i = new Intent(MainMenuAct.this, UpComingTripAct.class);
		startActivity(i);
	}

	private void showGetRide()
	{
		closeMenuIfNeed();
		// Unlike the other menu actions, this screen is opened through the static
		// TagmyTaxiAct.showActivity helper rather than an Intent built here.
		TagmyTaxiAct.showActivity(MainMenuAct.this);
		
	}

	private void showReferFriends() 
	{
		closeMenuIfNeed();
		Intent i = new Intent(MainMenuAct.this, TellfriendAct.class);
		startActivity(i);
	}

	private void showPaymentOptions()
	{
		closeMenuIfNeed();
		Intent i = new Intent(MainMenuAct.this, PaymentOptionsAct.class);
		startActivity(i);
	}
	
	private void showProfile() 
	{
		closeMenuIfNeed();
		Intent i = new Intent(MainMenuAct.this, ProfileAct.class);
		startActivity(i);
	}
	
	private void closeMenuIfNeed()
	{
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		return super.onKeyDown(keyCode, event);
}
	/**
	 * True for about 2000 ms after the first back press; a second press in that window exits.
	 */
	private boolean doubleBackToExitPressedOnce=false;
	  @Override
	    public void onBackPressed() {
	        // On the second press within the window, the home screen is started as a new task and
	        // this activity then finishes through the default back handling.
	        if (doubleBackToExitPressedOnce) {
	            
	        	Intent intent = new Intent(Intent.ACTION_MAIN);
			    intent.addCategory(Intent.CATEGORY_HOME);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
			    super.onBackPressed();
	        	return;
	        }
	        this.doubleBackToExitPressedOnce = true;
	        Toast.makeText(this, "Please click BACK again to exit",
	                Toast.LENGTH_SHORT).show();

	        // Resets the flag after 2000 ms. For example, a press at 0 ms sets it and a press at
	        // 1500 ms exits, but a press at 2500 ms finds it reset and only shows the toast again.
	        new Handler().postDelayed(new Runnable() {

	            @Override
	            public void run() {
	                doubleBackToExitPressedOnce=false;   
	            }
	        }, 2000);
	    }
	  @Override
		protected void onDestroy() {
			TaxiUtil.mActivitylist.remove(this);
			// Clears the static reference only if it still points here, so a newer instance that
			// has already replaced it keeps its reference.
			if (mMainMenu == this) mMainMenu = null;

			super.onDestroy();
		}  
	//twitter
		 static String PREFERENCE_NAME = "twitter_oauth";
		 /**
		  * Keys for the OAuth token, secret and login flag kept in the preference store named
		  * above.
		  */
		 static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
		 static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
		 static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
		 static final String TWITTER_CALLBACK_URL = "callback://tweeter";
		 static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
		
	private ImageView fbImg;
}
