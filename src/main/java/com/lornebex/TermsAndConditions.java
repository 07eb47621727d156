/*
 * Shows a title and an HTML page passed in the intent's "name" and "content" extras, with a back
 * button that only finishes the screen. The HTML is loaded directly as a string in UTF-8 with no
 * base URL.
 */
package com.lornebex;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

/**
 * Shows a server page (AboutAct's terms or privacy policy): title from "name", HTML from
 * "content".
 */
public class TermsAndConditions extends MainActivity {
	private TextView leftActionBarBtnTxt, HeadTitle, DoneBtn;
	private LinearLayout leftActionBarBtn;
	private WebView Webview;

	@Override
	public int setLayout() {
		return R.layout.termslay_act;
	}

	@Override
	public void Initialize() {
		TaxiUtil.mActivitylist.add(this);
		Intent i = getIntent();
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		DoneBtn.setVisibility(View.GONE);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(i.getStringExtra("name"));
		Webview = (WebView) findViewById(R.id.webview);
		// A null base URL means relative links in the content have no site to resolve against.
		Webview.loadDataWithBaseURL(null, i.getStringExtra("content"), "text/html", "utf-8", null);

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}
}
