// Stand-in for the Facebook SDK (not served by any registry): a request listener that only logs errors.
package com.facebook;

import android.util.Log;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
	@Override
	public void onFacebookError(FacebookError e) {
		Log.e("Facebook", "Request failed: " + e.getMessage(), e);
	}
}
