// Stand-in for the Facebook SDK (not served by any registry): runs Facebook requests on a background thread.
package com.facebook;

import android.os.Bundle;

public class AsyncFacebookRunner {
	public interface RequestListener {
		void onComplete(String response);
		void onFacebookError(FacebookError e);
	}

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener) {
		new Thread(() -> {
			String response;
			try {
				response = mFacebook.request(graphPath, parameters, httpMethod);
			} catch (FacebookError e) {
				listener.onFacebookError(e);
				return;
			}
			listener.onComplete(response);
		}).start();
	}
}
