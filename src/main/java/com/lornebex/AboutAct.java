/*
 * Shows the app's About screen and sends each tap on one of its rows to a web address or an in-app
 * page. Initialize fills the header, the subtitle from the session value "About" and the share
 * link labels from TaxiUtil. It also registers the screen in TaxiUtil.mActivitylist, and onDestroy
 * removes it again. clickMethod picks an action by view id: it either starts an ACTION_VIEW intent
 * for a fixed URL or creates a ShowWebpage, which fetches page content through APIService and
 * opens TermsAndConditions with the response.
 */
package com.lornebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

import java.util.List;

public class AboutAct extends MainActivity {
	private TextView TitleTxt, SubTitleTxt, RateApp, LikefbTxt, FollowTxt,
			TermsCondTxt, PolicyTxt, fblinkTxt, twlinkTxt, HeadTitle,
			DoneBtn;
	private LinearLayout leftActionBarBtn;
	private TextView leftActionBarBtnTxt;
	/**
	 * Static handle to the current instance, assigned in Initialize.
	 */
	public static Activity mAbout;
	private Dialog mDialog;
	/**
	 * Always false; it is the value sent as the "status" extra when the terms page opens.
	 */
	private final boolean t_status = false;

	@Override
	public int setLayout() {
		return R.layout.aboutactlay;
	}

	@Override
	public void Initialize() {
		mAbout = this;
		// Added here and removed in onDestroy, so the shared list holds this screen only while it
		// exists.
		TaxiUtil.mActivitylist.add(this);
		
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		DoneBtn.setVisibility(View.GONE);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.m_about));
		TitleTxt = (TextView) findViewById(R.id.bold_title);
		SubTitleTxt = (TextView) findViewById(R.id.bold_title_below);
		RateApp = (TextView) findViewById(R.id.rateapp);
		LikefbTxt = (TextView) findViewById(R.id.likfb);
		FollowTxt = (TextView) findViewById(R.id.fllwtw);
		TermsCondTxt = (TextView) findViewById(R.id.terms);
		PolicyTxt = (TextView) findViewById(R.id.privacypolicy);
		fblinkTxt = (TextView) findViewById(R.id.fblink);
		twlinkTxt = (TextView) findViewById(R.id.twlink);
		// The link labels come from TaxiUtil share strings, while clickMethod opens its own fixed
		// URLs for these rows.
		fblinkTxt.setText(TaxiUtil.f_Share);
		twlinkTxt.setText(TaxiUtil.t_Share);
		SubTitleTxt.setText(SessionSave.getSession("About", AboutAct.this));

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * On click method
	 */
	public void clickMethod(View v) {
		// The ids matched here are the row containers (the "...lay" ids), not the TextViews found
		// in Initialize. An id with no case reaches default and does nothing.
		switch (v.getId()) {
		case R.id.rateapplay:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.lornebex"));
			startActivity(browserIntent);
			break;
		case R.id.likfblay:
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://facebook.example/samplecompany"));
			startActivity(intent);
			break;
		case R.id.fllwtwlay:
			Intent intent_t = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.example/samplecompany"));
			startActivity(intent_t);
			break;

		case R.id.termslay:

			// The object is not kept because its constructor starts the request and its callback
			// does the rest. The number picks the title: 1 gives the terms title and also the
			// status flag, and 2 gives the privacy policy title.
			new ShowWebpage(
					"type=dynamic_page&pagename=terms-conditions&device_type=1",
					1);
			break;
		case R.id.privacypolicylay:
			new ShowWebpage(
					"type=dynamic_page&pagename=privacy-policy&device_type=1",
					2);
			break;
		case R.id.fblinklay:
			Intent intent_fb = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://facebook.example/samplecompany"));
			startActivity(intent_fb);
			break;
		case R.id.twlinklay:
			Intent intent_tw = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.example/samplecompany"));
			startActivity(intent_tw);
			break;
		default:
			break;
		}
	}

	/**
	 * Find Twitter application
	 */
	public Intent findTwitterClient() {
		final String[] twitterApps = { "com.twitter.android",
				"com.twidroid", "com.handmark.tweetcaster",
				"com.thedeck.android" };
		// The query intent has a MIME type but no action, and only activities matching
		// MATCH_DEFAULT_ONLY are listed.
		Intent tweetIntent = new Intent();
		tweetIntent.setType("text/plain");
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		// The outer loop walks the preferred package list, so an earlier entry wins even if a
		// later one comes first in the query result. A package matches by prefix, and null is
		// returned when none match.
		for (int i = 0; i < twitterApps.length; i++) {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}
		return null;
	}

	
	public void dynamic(String mTitle, String mContent)
	{
		// Each call builds a new cancelable dialog and replaces mDialog. Linkify.ALL turns web
		// addresses, email addresses, phone numbers and map addresses in the content into links.
		View view = View.inflate(AboutAct.this, R.layout.dynamiclay, null); 
		mDialog = new Dialog(AboutAct.this,R.style.NewDialog);	
	    mDialog.setContentView(view);
	    mDialog.setCancelable(true);
		
	    TextView title = (TextView)mDialog.findViewById(R.id.dynamic_title);
	    TextView contentTxt = (TextView)mDialog.findViewById(R.id.webView1);
	    title.setText(mTitle);
	    contentTxt.setText(mContent);
	    Linkify.addLinks(contentTxt, Linkify.ALL);
	    mDialog.show();
	}
	
	

	/***
	 * Find Facebook application
	 */

	public Intent findFacebookClient() {
		// Works like findTwitterClient but with a one-entry list, so the first listed activity
		// whose package starts with that name is used.
		final String[] facebookApps = { "com.facebook.katana" };
		Intent facebookIntent = new Intent();
		facebookIntent.setType("text/plain");
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				facebookIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < facebookApps.length; i++) {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(facebookApps[i])) {
					facebookIntent.setPackage(p);
					return facebookIntent;
				}
			}
		}
		return null;
	}

	/**
	 * Loads a dynamic page and shows it in TermsAndConditions
	 */
	private class ShowWebpage implements APIResult
	{
		/**
		 * 1 or 2, as passed from clickMethod; it decides which title getResult puts in the bundle.
		 */
		int type;
		private String mTitle,mContent;
		public ShowWebpage(String params, int i)
		{
			type = i;
			// The params string is the whole query, and the response arrives in getResult on this
			// object.
			new APIService(AboutAct.this, this, null, true)
					.execute(params);
		}
		@Override
		public void getResult(boolean isSuccess, String result)
		{
			// On failure the result string is shown as a toast.
			if(isSuccess)
			{
				Intent intent = new Intent(AboutAct.this, TermsAndConditions.class);
				Bundle bundle = new Bundle();
				// The "content" extra is set on the intent directly, and putExtras later merges
				// the bundle keys in. TermsAndConditions then gets content, name and, for type 1,
				// status. Any other type value sends content only.
				intent.putExtra("content", result);
				if(type == 1)
				{
					bundle.putString("name", getString(R.string.termcond));
					bundle.putBoolean("status", t_status);
				}
				else if(type == 2)
				{
					bundle.putString("name", getString(R.string.policy));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else
			{
				ShowToast(AboutAct.this, result);
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key finishes the screen and still passes on to super. Other keys go straight to
		// super.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy()
	{
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

}
