/*
 * Screen for sharing an invite message about the app by SMS, Twitter, email or a Facebook wall
 * post. Initialize wires each icon to its own flow, and each flow reads its text from SessionSave
 * keys such as MailSubject, Tellfrdmsg and About. The email flow first fetches a template from the
 * server through APIService, and only then opens a mail chooser. The Facebook flow posts at once
 * when TaxiUtil.mFacebook already holds a valid session; otherwise it authorizes, saves the
 * session, fetches the profile name on a worker thread and posts from mFbHandler. The flows share
 * the static Facebook object in TaxiUtil and the progress dialog held by mUtil.
 */
package com.lornebex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AsyncFacebookRunner;
import com.facebook.BaseRequestListener;
import com.facebook.DialogError;
import com.facebook.Facebook;
import com.facebook.FacebookError;
import com.facebook.SessionStore;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TellfriendAct extends MainActivity {

	private LinearLayout leftActionBarBtn;
	private TextView leftActionBarBtnTxt;
	private TextView DoneBtn, HeadTitle, sharetxt;
	private ImageView fbImg, twImg, msgImg, mailImg;
	private TextView fbTxt, twTxt, msgTxt, mailTxt;

	/**
	 * Created when the activity is constructed, so it runs posted work on that thread's looper;
	 * WallPostListener uses it to reach the UI from the Facebook request callback.
	 */
	private final Handler mRunOnUi = new Handler();

	/**
	 * Owns the progress dialog that getFbName shows and that mFbHandler, postToFacebook and
	 * WallPostListener dismiss.
	 */
	private TaxiUtil mUtil;

	// context object
	public static TellfriendAct mTellfrd;

	@Override
	public int setLayout() {
		return R.layout.tellfriendlay;
	}

	@Override
	public void Initialize() {
		// Kept in a static field and in TaxiUtil's list so other screens can reach this instance;
		// onDestroy removes it from both.
		mTellfrd = this;
		TaxiUtil.mActivitylist.add(this);
		// Must be set before any click handler runs, since the Facebook flow reads
		// mUtil.mProgress.
		mUtil = new TaxiUtil(this);

		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		// Hidden because nothing on this screen uses the right action-bar button.
		DoneBtn.setVisibility(View.GONE);

		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.m_tellfrd));

		fbImg = (ImageView) findViewById(R.id.fbImg);
		twImg = (ImageView) findViewById(R.id.twitterImg);
		msgImg = (ImageView) findViewById(R.id.msgImg);
		mailImg = (ImageView) findViewById(R.id.emailImg);

		sharetxt = (TextView) findViewById(R.id.shareTxt);
		fbTxt = (TextView) findViewById(R.id.fbtxt);
		twTxt = (TextView) findViewById(R.id.twtxt);
		msgTxt = (TextView) findViewById(R.id.msgtxt);
		mailTxt = (TextView) findViewById(R.id.mailtxt);

		Log.i("tag tellfrdmsess",
				"" + SessionSave.getSession("Tellfrdmsg", TellfriendAct.this));
		// The on-screen text comes from the Tellfrdmsg key, while SMS, tweet and the Facebook post
		// name use MailSubject, so the shown and sent texts can differ.
		sharetxt.setText(SessionSave.getSession("Tellfrdmsg",
				TellfriendAct.this));

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fbImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFacebookClick();
			}
		});

		twImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the share screen of the matching installed app, or its store page when
				// none is found.
				initShareIntentTwi("com.twitter.android");
			}
		});

		msgImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSms();
			}
		});

		mailImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The constructor itself sends the request and the instance is its own result
				// callback, so no reference needs to be kept here.
				new EmailTemplate();
			}
		});
	}

	// to send message to friend
	public void sendSms() {
		// An sms: URI with no number lets the messaging app ask for the recipient, while the
		// sms_body extra prefills the text.
		Intent intentsms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
		intentsms.putExtra("sms_body",
				SessionSave.getSession("MailSubject", TellfriendAct.this));
		try {
			startActivity(intentsms);
		} catch (ActivityNotFoundException ex) {
			ShowToast(this, "There is no SMS app installed.");
		}
	}

	// send via email
	public void sendEmail() {
		String[] TO = { "" };
		String[] CC = { "" };
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:")); // only email apps should
													// handle this

		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_CC, CC);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.app_name));
		emailIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"&lt;!DOCTYPE html PUBLIC &quot;-//W3C//DTD XHTML 1.0 Strict//EN&quot; &quot;http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd&quot;&gt;&lt;html xmlns=&quot;http://www.w3.org/1999/xhtml&quot; xml:lang=&quot;en&quot; lang=&quot;en&quot;&gt;&lt;head&gt;&lt;meta http-equiv=&quot;Content-Type&quot; content=&quot;text/html; charset=utf-8&quot;/&gt;&lt;title&gt;Mobile Taxi Booking Solution&lt;/title&gt;&lt;/head&gt;&lt;body marginwidth=&quot;0&quot; marginheight=&quot;0&quot; leftmargin=&quot;0&quot; offset=&quot;0&quot; topmargin=&quot;0&quot; style=&quot;margin: 0px; padding: 0px; background-color: #454545;&quot;&gt;&lt;div style=&quot;background-color: #454545;&quot;&gt;&lt;center&gt;&lt;!-- Main wrapper --&gt;&lt;table width=&quot;600&quot; style=&quot;font-size: 12px; line-height: 21px; font-family: &#039;Lucida Grande&#039;,Arial,sans-serif; color: rgb(102, 102, 102); margin-top: 15px; margin-bottom: 25px;&quot; cellpadding=&quot;0&quot; cellspacing=&quot;0&quot; border=&quot;0&quot;&gt;&lt;tbody&gt;&lt;!-- Tuot;line-height: 0px;&quot;&gt;&lt;img src=&quot;http://mailer.example/public/images/email_temp_border_top.png&quot; alt=&quot;&quot; height=&quot;20px&quot; width=&quot;600px&quot; style=&quot;line-height: 0px&quot;/&gt;&lt;/td&gt;&lt;/tr&gt;&lt;!-- End Top rounded corners image --&gt;&lt;tr&gt;&lt;!-- Left shadow image --&gt;&lt;!-- End Left shadow image --&gt;&lt;td bgcolor=&quot;white&quot; align=&quot;center&quot; width=&quot;590px&quot; style=&quot;background-color: white; line-height:0px&quot;&gt;&lt;!-- Header image --&gt;&lt;div style=&quot;height:50px;padding-top:20px;&quot;&gt;&lt;a href=&quot;http://mailer.example/&quot;&gt;&lt;img height=&quot;30&quot; width=&quot;180&quot; alt=&quot;&quot; src=&quot;http://mailer.example/public/uploads/site_logo/email_site_logo.png&quot;/&gt;&lt;/a&gt;&lt;/div&gt;&lt;!-- Divider --&gt;&lt;img height=&quot;20&quot; width=&quot;520&quot; alt=&quot;&quot; src=&quot;http://mailer.example/public/images/email_temp_divider1.jpg&quot;/&gt;&lt;!-- Full width imge / text 1 --&gt;&lt;table align=&quot;center&quot; cellspacing=&quot;0&quot; cellpadding=&quot;0&quot; width=&quot;520&quot; style=&quot;font-size: 13px; line-height: 20px; font-family: &#039;Lucida Grande&#039;,Arial,sans-serif; color: rgb(102, 102, 102);&quot;&gt;&lt;tbody&gt;&lt;tr&gt;&lt;td width=&quot;520px&quot; valign=&quot;top&quot;&gt;&lt;!-- Post Heading !--&gt;&lt;h3 style=&quot;margin: 0px; padding: 0px; color: #161616; font-size: 15px; font-weight: bold&quot;&gt;Hi,&lt;/h3&gt;&lt;!-- End of heading !--&gt;&lt;!-- Image for post !--&gt;&lt;img src=&quot;http://mailer.example/public/images/email_temp_spacer-header.jpg&quot; width=&quot;520px&quot; height=&quot;20px&quot; alt=&quot;Mobile Taxi Booking Solution&quot;/&gt;&lt;/td&gt;&lt;/tr&gt;&lt;tr&gt;&lt;td width=&quot;520px&quot; valign=&quot;top&quot; align=&quot;left&quot;&gt;&lt;!-- Post text !--&gt;&lt;p style=&quot;color:#000;&quot;&gt;##MESSAGE##&lt;/p &gt;&lt;p style=&quot;color:#000;&quot;&gt;Get Mobile applications at &lt;a href=&quot;http://mailer.example/&quot; style=&quot;color: rgb(42, 132, 166); text-decoration: none&quot;&gt;Mobile Taxi Booking Solution&lt;/a&gt;&lt;/p&gt;&lt;!-- End of post text !--&gt;&lt;/td&gt;&lt;/tr&gt;&lt;tr&gt;&lt;td width=&quot;520px&quot; valign=&quot;top&quot; align=&quot;left&quot;&gt;&lt;!-- Post text !--&gt;&lt;!-- End of post text !--&gt;&lt;/td&gt;&lt;/tr&gt;&lt;/tbody&gt;&lt;/table&gt;&lt;!-- End Full width image / text 1 --&gt;&lt;/td&gt;&lt;!-- Shadow wrapper right !--&gt;&lt;!-- End shadow wrapper right !--&gt;&lt;/tr&gt;&lt;!-- Bottom rounded corners image --&gt;&lt;tr style=&quot;background:#fff;&quot;&gt;&lt;td width=&quot;520px&quot; valign=&quot;top&quot; align=&quot;left&quot;&gt;&lt;p style=&quot;color:#000;margin-left:165px;&quot;&gt;&amp;copy;2014 Mobile Taxi Booking Solution. All rights reserved.&lt;/p&gt;&lt;/td&gt;&lt;/tr&gt;&lt;tr&gt;&lt;td colspan=&quot;3&quot; height=&quot;20px&quot; style=&quot;line-height: 0px;&quot;&gt;&lt;img src=&quot;http://mailer.example/public/images/email_temp_border_bottom.png&quot; alt=&quot;&quot; height=&quot;20px&quot; width=&quot;600px&quot;/&gt;&lt;/td&gt;&lt;/tr&gt;&lt;!-- End Bottom rounded corners image --&gt;&lt;/tbody&gt;&lt;/table&gt;&lt;!-- Main wrapper --&gt;&lt;/center&gt;&lt;/div&gt;&lt;/body&gt;&lt;/html&gt;");
		try {
			startActivity(Intent.createChooser(emailIntent, getResources()
					.getString(R.string.sendmail)));
			// Only reached when the chooser started without an exception, so the screen closes
			// only after a successful hand-off.
			finish();
		} catch (ActivityNotFoundException ex) {
			ShowToast(this, "There is no email client installed.");
		}
	}

	/**
	 * Fetches the tell-a-friend template from the server and, on success, opens an email chooser
	 * with it as the body and MailSubject as the subject.
	 */
	public class EmailTemplate implements APIResult {
		public EmailTemplate() {
			APIService service = new APIService(TellfriendAct.this, this, null,
					true);
			// All parameters go in one query string; the user id is taken from the session key Id
			// when the template is requested.
			service.execute("type=tell_to_friend_message&id="
					+ SessionSave.getSession("Id", TellfriendAct.this)
					+ "&usertype=P&device_type=1");
		}

		@Override
		public void getResult(boolean isSuccess, String output) {
			if (isSuccess) {

				String template = output;
				System.out.println(Html.fromHtml(output));

				String[] TO = { "" };
				String[] CC = { "" };
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setData(Uri.parse("mailto:")); // only email apps
															// should handle
															// this
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(Intent.EXTRA_CC, CC);
				emailIntent.putExtra(
						Intent.EXTRA_SUBJECT,
						SessionSave.getSession("MailSubject",
								TellfriendAct.this));
				// Html.fromHtml turns the server markup into styled text, so the tags are rendered
				// rather than sent as raw text.
				emailIntent.putExtra(Intent.EXTRA_TEXT,
						Html.fromHtml(template));
				try {
					// Unlike sendEmail, this path does not finish the activity, so the user
					// returns to this screen after mailing.
					startActivity(Intent.createChooser(emailIntent,
							getResources().getString(R.string.sendmail)));
				} catch (ActivityNotFoundException ex) {
					ShowToast(TellfriendAct.this,
							"There is no email client installed.");
				}
			} else {
				// On any failed request the user only sees a toast; no email intent is built.
				ShowToast(TellfriendAct.this, "Please try agin later!");
			}
		}
	}

	// ********tweet************ //

	static final String TWITTER_CALLBACK_URL = "callback://tweeter";
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";

	static String PREFERENCE_NAME = "twitter_oauth";

	// Handler
	private final Handler mFbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so the dialog closes in both the success and failure branches.
			mUtil.mProgress.dismiss();
			if (msg.what == 0) {
				String fbName = (String) msg.obj;
				if (fbName.equals("")) {
					fbName = "No Name";
				}
				SessionStore.saveName(fbName, TellfriendAct.this);
				// Completes the login path: once the name is stored, the wall post goes out just
				// as it does for an already logged-in user.
				postToFacebook();
			} else {
				// A failed name lookup resets the Facebook login, so the next tap starts
				// authorization again.
				TaxiUtil.fbLogout();
			}
		}
	};
	
	/**
	 * Asks the package manager for every activity that accepts a text/plain SEND and pins the
	 * intent to the first one whose package starts with com.twitter.android. For example, with a
	 * mail app and that package both listed, the loop skips the mail app and setClassName targets
	 * the second, so no chooser appears.
	 */
	public void initShareIntentTwi(String type) {

		boolean found = false;
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		// Concatenating with an empty string always yields a String, so a null session value would
		// be sent as the text null.
		tweetIntent.putExtra(Intent.EXTRA_TEXT, ""
				+ SessionSave.getSession("MailSubject", this));
		tweetIntent.setType("text/plain");

		PackageManager packManager = getPackageManager();
		List<ResolveInfo> resolvedInfoList = packManager
				.queryIntentActivities(tweetIntent,
						PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo resolveInfo : resolvedInfoList) {
			if (resolveInfo.activityInfo.packageName
					.startsWith("com.twitter.android")) {
				tweetIntent.setClassName(
						resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
				found = true;
				break;
			}
		}
		// When no match is found, a toast is shown and the store page for that package is opened
		// instead of the share intent.
		if (!found) {
			Toast.makeText(this, "Twitter app isn't found", Toast.LENGTH_LONG)
					.show();

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri
					.parse("https://play.google.com/store/apps/details?id=com.twitter.android"));
			startActivity(i);
		} else {
			startActivity(tweetIntent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Removing the instance from the list and clearing the static pointer lets the destroyed
		// activity be garbage collected.
		TaxiUtil.mActivitylist.remove(this);
		// Cleared only if the static still points to this instance, so a newer instance that
		// registered itself later is left in place.
		if (mTellfrd == this) mTellfrd = null;
		super.onDestroy();
	}

	public void onFacebookClick() {
		// With a valid session, login is skipped and the flow goes straight to the post.
		if (TaxiUtil.mFacebook.isSessionValid()) { // as user already login to FB
			postToFacebook();
		} else { // user is not login to FB so we have to login first
			// Authorizes with the dialog, for the permissions held in TaxiUtil.
			TaxiUtil.mFacebook.authorize(this, TaxiUtil.PERMISSIONS, Facebook.FORCE_DIALOG_AUTH,
					new FbLoginDialogListener());
		}
	}

	/**
	 * Facebook.request blocks on the network, so it runs on a new thread while the progress dialog
	 * is shown; the outcome goes back through mFbHandler so that UI work happens on the main
	 * thread.
	 */
	private void getFbName() {
		mUtil.mProgress.setMessage("Finalizing..");
		mUtil.mProgress.show();
		new Thread() {
			@Override
			public void run() {
				String name = "";
				int what = 1;
				try {
					String me = TaxiUtil.mFacebook.request("me");
					JSONObject jsonObj = (JSONObject) new JSONTokener(me)
							.nextValue();
					name = jsonObj.getString("name");
					// what becomes 0 only after the name has been read, so any exception from the
					// request, the JSON parsing or a missing name field leaves what at 1 and the
					// name empty.
					what = 0;
				} catch (Exception e) {

				}
				mFbHandler.sendMessage(mFbHandler.obtainMessage(what, name));
			}
		}.start();
	}

	/**
	 * Clears the stored session, then logs out on a worker thread; an exception from logout is
	 * swallowed, so the stored session is cleared either way.
	 */
	protected void fbLogout() {
		new Thread() {
			@Override
			public void run() {
				SessionStore.clear(TellfriendAct.this);
				try {
					TaxiUtil.mFacebook.logout(TellfriendAct.this);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * A successful login saves the session and goes on to fetch the name, while error, Facebook
	 * error and cancel each show a toast and reset the login through TaxiUtil.fbLogout.
	 */
	private final class FbLoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// The session is saved before the name lookup, so it persists even when that lookup
			// fails.
			SessionStore.save(TaxiUtil.mFacebook, TellfriendAct.this);
			getFbName();
		}

		public void onFacebookError(FacebookError error) {
			Toast.makeText(TellfriendAct.this,
					getResources().getString(R.string.fbconnfailed), 1000)
					.show();

			TaxiUtil.fbLogout();
		}

		public void onError(DialogError error) {
			Toast.makeText(TellfriendAct.this,
					getResources().getString(R.string.fbconnfailed), 1000)
					.show();

			TaxiUtil.fbLogout();
		}

		public void onCancel() {
			Toast.makeText(TellfriendAct.this,
					getResources().getString(R.string.fbconcancel), 1000)
					.show();

			TaxiUtil.fbLogout();
		}
	}

	/**
	 * Builds the feed post from session values (MailSubject as the name, About as the
	 * description), the fixed caption and the TaxiUtil.f_Share link, then sends it asynchronously
	 * to me/feed. Dismissing first closes the dialog left by getFbName; when called straight from
	 * onFacebookClick, no dialog was shown.
	 */
	private void postToFacebook() {

		mUtil.mProgress.dismiss();

		AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(
				TaxiUtil.mFacebook);
		Bundle params = new Bundle();
		
		params.putString("name", SessionSave.getSession("MailSubject",
				TellfriendAct.this));
		params.putString("caption",
				"Build great social apps and get more installs.");
		params.putString("description",
				SessionSave.getSession("About", TellfriendAct.this));
		params.putString("link", TaxiUtil.f_Share);

		System.err.println("fbdata" + params);

		mAsyncFbRunner.request("me/feed", params, "POST", new WallPostListener());
	}

	// Wall post listener
	private final class WallPostListener extends BaseRequestListener {
		public void onComplete(String response) {
			// The request callback may arrive on a background thread, so dismissing the dialog and
			// showing the toast are posted to the thread that owns mRunOnUi.
			mRunOnUi.post(new Runnable() {
				public void run() {
					mUtil.mProgress.dismiss();
					Toast.makeText(
							TellfriendAct.this,
							getResources().getString(R.string.postfb),
							1000).show();
				}
			});
		}
	}
}
