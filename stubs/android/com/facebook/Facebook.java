// Stand-in for the Facebook SDK (not served by any registry): signs in at once with a stand-in access token
// and answers the graph requests the app makes ("me", a "me/feed" post) for a fixed stand-in user.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;
	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;
	private static final String USER_ID = "100000000000001";
	private static final String PROFILE = "{\"id\":\"" + USER_ID + "\",\"first_name\":\"Fb\",\"last_name\":\"Standin\","
			+ "\"email\":\"fb.user@example.com\",\"name\":\"Fb Standin\"}";

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private final String mAppId;
	private volatile String mAccessToken;
	private volatile long mAccessExpires;
	private int mPosts;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/** Signs in at once, with no dialog: a fresh stand-in token, then listener.onComplete. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		// permissions and activityCode are ignored here, unlike the SDK, which asks the user to
		// grant those permissions.
		mAccessToken = "standin-" + mAppId + "-" + UUID.randomUUID();
		mAccessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		listener.onComplete(new Bundle());
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken() { return mAccessToken; }

	public long getAccessExpires() { return mAccessExpires; }

	public String request(String graphPath) {
		return request(graphPath, new Bundle(), "GET");
	}

	/** "me" gives the stand-in profile JSON; a POST to "me/feed" gives the new post's id. Needs a valid session. */
	public synchronized String request(String graphPath, Bundle parameters, String httpMethod) {
		if (!isSessionValid()) throw new FacebookError("No valid session");
		if ("me".equals(graphPath) && "GET".equals(httpMethod)) return PROFILE;
		if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) return "{\"id\":\"" + USER_ID + "_" + (++mPosts) + "\"}";
		throw new FacebookError("Unsupported request: " + httpMethod + " " + graphPath);
	}

	public void logout(Context context) {
		mAccessToken = null;
		mAccessExpires = 0;
	}
}
