package com.lornebex;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;

import org.json.JSONObject;

/**
 * Launcher: reads the device id and token, saves the core config, then opens the signed-in or
 * signed-out start screen.
 */
public class SplashAct extends MainActivity {

	@Override
	public int setLayout() {
		return R.layout.splashlay;
	}

	@Override
	public void Initialize() {
		TaxiUtil.mActivitylist.add(this);
		// Read on every launch and sent as "deviceid" at sign-up.
		TaxiUtil.mDevice_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		TaxiUtil.mDevice_token = GCMReg(this);
		new CoreConfig("type=getcoreconfig");
	}

	/**
	 * Returns the stored GCM registration id, or "" after asking for one (it arrives later).
	 */
	public static String GCMReg(Context ctx) {
		String regId = "";
		try {
			// These throw when the device or manifest cannot use GCM. The catch turns that into an
			// empty token, so launch goes on.
			GCMRegistrar.checkDevice(ctx);
			GCMRegistrar.checkManifest(ctx);
			regId = GCMRegistrar.getRegistrationId(ctx);
			// Registration answers later, not here. Callers therefore retry while the token is "".
			if (regId.equals("")) {
				GCMRegistrar.register(ctx, TaxiUtil.PROJECT_NUMBER);
			}
		} catch (Exception e) {
			Log.e("Exception @ GCMReg", "" + e.getMessage());
		}
		return regId;
	}

	private void openNext() {
		Intent i;
		// A non-empty session "Id" means a signed-in passenger.
		if (!SessionSave.getSession("Id", SplashAct.this).equals(""))
			i = new Intent(SplashAct.this, TagmyTaxiAct.class);
		else
			i = new Intent(SplashAct.this, UserHomeAct.class);
		startActivity(i);
		// Finished so Back does not return to the splash screen.
		finish();
	}

	private class CoreConfig implements APIResult {
		public CoreConfig(String url) {
			new APIService(SplashAct.this, this, null, true).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			// A failed or refused config still moves on, so the user is never stuck here.
			try {
				if (isSuccess) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						JSONObject detail = json.getJSONObject("detail");
						SessionSave.saveSession("About", detail.getString("about"), SplashAct.this);
						SessionSave.saveSession("AdminMail", detail.getString("admin_email"), SplashAct.this);
						SessionSave.saveSession("MailSubject", detail.getString("mail_subject"), SplashAct.this);
					}
				}
			} catch (Exception e) {
				Log.e("Getcoreconfig @ SP", "" + e.getMessage());
			}
			openNext();
		}
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}
}
