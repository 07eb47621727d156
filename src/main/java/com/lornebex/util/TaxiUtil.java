/*
 * Keeps process-wide static state that the screens share: the API base address, share links, push
 * identifiers, the data lists the screens fill and read, and the last chosen position and address.
 * None of it is persisted. It also offers a connectivity check, a background social logout, and a
 * helper that finishes tracked activities. Logout sends the logout request; on status 1 it wipes
 * the session keys and restarts at UserHomeAct.
 */
package com.lornebex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Facebook;
import com.facebook.SessionStore;
import com.google.android.gms.maps.model.LatLng;
import com.lornebex.MainMenuAct;
import com.lornebex.UserHomeAct;
import com.lornebex.data.CanceltripData;
import com.lornebex.data.CreditCardData;
import com.lornebex.data.FaqData;
import com.lornebex.data.FavouriteData;
import com.lornebex.data.TripHistoryData;
import com.lornebex.data.UpcomingData;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.service.AppController;
import com.lornebex.service.NotificationUpdate;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * App-wide settings, shared lists and helpers.
 */
public class TaxiUtil {

	/**
	 * Read from a system property when the class loads. Tests overwrite it so requests reach their
	 * own server.
	 */
	public static String APIBase_Path = System.getProperty("lornebex.api", "http://127.0.0.1:8089/api/?");
	// GCM sender id (the push project's number).
	public static final String PROJECT_NUMBER = "418530964721";
	public static final String[] PERMISSIONS = { "email", "publish_actions" };
	public static String f_Share = "https://facebook.example/samplecompany";
	public static String t_Share = "https://twitter.example/samplecompany";
	public static String mDevice_id = "";
	public static String mDevice_token = "";

	public static ArrayList<Activity> mActivitylist = new ArrayList<Activity>();
	public static ArrayList<CanceltripData> mCanceltrip = new ArrayList<CanceltripData>();
	public static ArrayList<FaqData> mFaqdata = new ArrayList<FaqData>();
	public static ArrayList<FavouriteData> mFavouritelist = new ArrayList<FavouriteData>();
	public static ArrayList<CreditCardData> mCreditcardlist = new ArrayList<CreditCardData>();
	public static ArrayList<UpcomingData> mUpcomingdata = new ArrayList<UpcomingData>();
	public static ArrayList<TripHistoryData> mTripHistorylist = new ArrayList<TripHistoryData>();

	public static LatLng curPosition;
	/**
	 * SearchLocationAct writes the chosen point and address here, and BookingTest reads them after
	 * a choice.
	 */
	public static double SearchLocationActLatitude, SearchLocationActLongitude;
	public static String SearchLocationActAddress = "";

	public static Facebook mFacebook = new Facebook("271843059612406");

	public ProgressDialog mProgress;

	/**
	 * Each instance owns one progress dialog that the user cannot dismiss.
	 */
	public TaxiUtil(Activity act) {
		mProgress = new ProgressDialog(act);
		mProgress.setCancelable(false);
	}

	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// Facebook logout does network work, so it runs off the UI thread.
	public static void fbLogout() {
		// The application context outlives any screen, so the thread holds no activity. It is null
		// if this runs before AppController.onCreate.
		final Context ctx = AppController.getInstance();
		new Thread() {
			@Override
			public void run() {
				try {
					SessionStore.clear(ctx);
					mFacebook.logout(ctx);
				} catch (Exception e) {
					Log.e("Exception @ fbLogout", "" + e.getMessage());
				}
			}
		}.start();
	}

	public static void closeAllActivityExcludeMainMenu() {
		// Iterates over a copy, so the list changing while activities finish cannot break the
		// loop. Every tracked activity is finished except MainMenuAct instances.
		for (Activity act : new ArrayList<Activity>(mActivitylist)) {
			if (!(act instanceof MainMenuAct))
				act.finish();
		}
	}

	/**
	 * Sends passenger_logout; on success clears the passenger's session, stops the trip polling,
	 * closes the open screens and opens UserHomeAct.
	 */
	public static class Logout implements APIResult {
		private final Activity mAct;

		public Logout(String url, Activity act) {
			mAct = act;
			new APIService(act, this, null, true).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			// Starts as the raw response, so a body that is not JSON is toasted as it is.
			String message = result;
			try {
				if (isSuccess) {
					JSONObject json = new JSONObject(result);
					// optString gives "" when there is no message, and an empty message suppresses
					// the toast below.
					message = json.optString("message");
					// A missing status throws here; the catch logs it and the message read above
					// is still toasted. For example, {"status":0,"message":"Try again"} toasts
					// "Try again".
					if (json.getInt("status") == 1) {
						String[] keys = { "Id", "Email", "Phone", "ProfileImage", "Tellfrdmsg", "Register",
								"Logout", "TaxiStatus", "NotifyMessage" };
						// Saving "" has the same effect as never saving, because getSession
						// returns "" for absent keys.
						for (String key : keys)
							SessionSave.saveSession(key, "", mAct);
						mAct.stopService(new Intent(mAct, NotificationUpdate.class));
						// UserHomeAct is started before the tracked screens and mAct are finished.
						// The early return below skips the toast on success.
						mAct.startActivity(new Intent(mAct, UserHomeAct.class));
						for (Activity act : new ArrayList<Activity>(mActivitylist))
							act.finish();
						mAct.finish();
						return;
					}
				}
			} catch (Exception e) {
				Log.e("Exception @ Logout", "" + e.getMessage());
			}
			if (message != null && message.length() > 0)
				Toast.makeText(mAct, message, Toast.LENGTH_SHORT).show();
		}
	}
}
