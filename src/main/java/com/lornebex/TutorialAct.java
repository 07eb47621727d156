/*
 * Shows a fixed help page: the header gets the tutorial title, the left header button becomes a
 * back arrow that closes the screen, and a WebView loads a dynamic page from the API base path.
 * The screen keeps no state beyond its view references and is filled once, when Initialize runs.
 */
package com.lornebex;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.util.TaxiUtil;

public class TutorialAct extends MainActivity {
	TextView HeadTitle;
	private WebView web;
	private LinearLayout CancelBtn;
	private TextView CancelTxt;
	private TextView DoneBtn;
	
	@Override
	public int setLayout() {
		return R.layout.tutorial_lay;
	}

	@Override
	public void Initialize() {
		HeadTitle=(TextView)findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.tutorial));
		CancelBtn=(LinearLayout)findViewById(R.id.leftIconTxt);
		CancelTxt=(TextView)findViewById(R.id.leftIcon);
		// Clearing the background leaves only the back text and the arrow drawable set just below.
		CancelTxt.setBackgroundResource(0);
		CancelTxt.setText(getResources().getString(R.string.back));
		CancelTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back, 0, 0, 0);
		DoneBtn=(TextView)findViewById(R.id.rightIconTxt);
		// INVISIBLE hides the right button but keeps its space in the header layout.
		DoneBtn.setVisibility(View.INVISIBLE);
		web=(WebView)findViewById(R.id.web);
		web.loadUrl(TaxiUtil.APIBase_Path+"type=dynamic_page&pagename=how-it-works&device_type=1");
		CancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
	}
}
