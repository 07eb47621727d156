/*
 * Shows the help menu, whose three entries open the feedback, tutorial and FAQ screens, and offers
 * dynamic to show any title and text in a dialog. Initialize registers the instance in
 * TaxiUtil.mActivitylist and sets the static mHelp; onDestroy undoes both.
 */
package com.lornebex;

import android.app.Dialog;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

public class HelpAct extends MainActivity{
	LinearLayout leftActionBarBtn;
	public static HelpAct mHelp = null;
	TextView title_text,feedback,tutorial,faq,submit;
	private TextView leftActionBarBtnTxt;
	

	@Override
	public int setLayout() {
		return R.layout.helplay;
	}

	@Override
	public void Initialize() {
		
		mHelp=HelpAct.this;
		TaxiUtil.mActivitylist.add(this);
		leftActionBarBtn=(LinearLayout)findViewById(R.id.leftIconTxt);
		submit=(TextView)findViewById(R.id.rightIconTxt);
		leftActionBarBtnTxt=(TextView)findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		// The right header button isn't used here; INVISIBLE rather than GONE keeps its space, so
		// the header layout keeps its shape.
		submit.setVisibility(View.INVISIBLE);

		title_text=(TextView)findViewById(R.id.header_titleTxt);
		title_text.setText(getResources().getString(R.string.m_help));

		feedback=(TextView)findViewById(R.id.textview1);
		tutorial=(TextView)findViewById(R.id.textview2);
		faq=(TextView)findViewById(R.id.textview3);
		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});

		feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i =new Intent(HelpAct.this,FeedbackAct.class);
				startActivity(i);
				
			}
		});
		tutorial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpAct.this, TutorialAct.class);
				startActivity(intent);
				
			}
		});
		faq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpAct.this, FAQ.class);
				startActivity(intent);
				
			}
		});

	}
	private Dialog mDialog;
	/**
	 * Builds a new cancelable dialog on each call and keeps only the latest in mDialog.
	 * Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
	 * content into tappable links.
	 */
	public void dynamic(String mTitle, String mContent) {
		View v = View.inflate(HelpAct.this, R.layout.dynamiclay, null);
		mDialog = new Dialog(this, R.style.NewDialog);
		mDialog.setContentView(v);
		mDialog.setCancelable(true);
		TextView title = (TextView) mDialog.findViewById(R.id.dynamic_title);

		TextView contentTxt = (TextView) mDialog.findViewById(R.id.webView1);
		title.setText(mTitle);

		contentTxt.setText(mContent);
		Linkify.addLinks(contentTxt, Linkify.ALL);
		mDialog.show();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		// mHelp is cleared only if it still points to this instance, so a newer help screen's
		// reference survives the destruction of an older one.
		if (mHelp == this) mHelp = null;
	
		super.onDestroy();
	}

}
