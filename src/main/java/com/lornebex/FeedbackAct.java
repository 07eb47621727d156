/*
 * Lets the user send feedback from a form whose recipient comes from the saved session and cannot
 * be edited. Initialize wires the views and the two header buttons. Tapping send checks that the
 * subject and message are filled, packs the fields and the saved passenger id into name-value
 * pairs, and hands them to SendMessage, which posts them through APIService. The reply decides
 * whether the screen closes. Each instance adds itself to TaxiUtil.mActivitylist in Initialize and
 * removes itself in onDestroy.
 */
package com.lornebex;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedbackAct extends MainActivity{
	public static FeedbackAct mFeedback = null;
	private TextView DoneBtn;
	private LinearLayout leftActionBarBtn;
	private TextView leftActionBarBtnTxt;
	private TextView HeadTitle;
	private TextView toTxt,ToaddressTxt,ccTxt,subTxt;
	private EditText SubjectTxt,CCaddressTxt,messageEdt;
	private String TO,CC,SUBJECT,MESSAGE;

	@Override
	public int setLayout() {
		return R.layout.feedbacklay;
	}

	@Override
	public void Initialize() {
		
		// Registers this instance in the shared activity list; onDestroy removes it, so the two
		// calls must stay paired.
		mFeedback=FeedbackAct.this;
		TaxiUtil.mActivitylist.add(this);
		
		leftActionBarBtn=(LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt=(TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		DoneBtn=(TextView)findViewById(R.id.rightIconTxt);
		HeadTitle=(TextView)findViewById(R.id.header_titleTxt);

		/*Initializing Textview*/
		HeadTitle.setText(getResources().getString(R.string.m_feedback));
		DoneBtn.setText(getResources().getString(R.string.send));

		toTxt=(TextView)findViewById(R.id.toTxt);
		ToaddressTxt=(TextView)findViewById(R.id.toaddressTxt);
		ccTxt=(TextView)findViewById(R.id.ccTxt);
		CCaddressTxt=(EditText) findViewById(R.id.ccaddressTxt);
		subTxt=(TextView)findViewById(R.id.subTxt);
		SubjectTxt=(EditText) findViewById(R.id.subjectTxt);
		messageEdt=(EditText) findViewById(R.id.messageEdt);

		// The recipient is read from the session key "AdminMail" and the view is disabled, so the
		// "to" value sent is this saved address rather than anything the user types.
		ToaddressTxt.setText(SessionSave.getSession("AdminMail",FeedbackAct.this));
		ToaddressTxt.setEnabled(false);

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		DoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TO=ToaddressTxt.getText().toString();
				CC=CCaddressTxt.getText().toString();
				SUBJECT=SubjectTxt.getText().toString();
				MESSAGE=messageEdt.getText().toString();
				// Subject is checked before message, so with both empty only the subject prompt
				// shows. Only a zero length fails, so a whitespace-only entry passes, and CC may
				// be left empty.
				if(SUBJECT.length()==0)
					ShowToast(FeedbackAct.this,getResources().getString(R.string.enterthe)+" "+getResources().getString(R.string.sub));
				else if(MESSAGE.length()==0)
					ShowToast(FeedbackAct.this,getResources().getString(R.string.enterthe)+" "+getResources().getString(R.string.message));
				else{
					ArrayList<NameValuePair> data=new ArrayList<NameValuePair>();
					data.add(new BasicNameValuePair("to",TO));
					data.add(new BasicNameValuePair("cc_bcc",CC));
					data.add(new BasicNameValuePair("subject",SUBJECT));
					data.add(new BasicNameValuePair("message",MESSAGE));
					// The passenger id comes from the session key "Id", not from the form.
					data.add(new BasicNameValuePair("passenger_id",SessionSave.getSession("Id", FeedbackAct.this)));
					new SendMessage("type=send_feedback",data);
					}
				
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	private class SendMessage implements APIResult{

		/**
		 * Constructing the object starts the request: APIService runs with this object as its
		 * callback and the query string as its URL argument.
		 */
		public SendMessage(String url, ArrayList<NameValuePair> urlParameters) {
			new APIService(FeedbackAct.this, this, urlParameters, false).execute(url);
			
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			// The screen closes only when the reply parses and its "status" is 1; any other status
			// or a failed call leaves the form open and says why.
			if(isSuccess){
				try{
				JSONObject jot=new JSONObject(result);
				ShowToast(FeedbackAct.this,jot.getString("message"));
				if(jot.getInt("status")==1){
					finish();
				} }
				catch (Exception e) {
					// A reply that isn't JSON, or that lacks "message" or "status", lands here and
					// asks the user to retry.
					Log.e("Exception @feedback send message",""+e.getMessage());
					ShowToast(FeedbackAct.this, getResources().getString(R.string.tryagain));
				}
						
			} else
				ShowToast(FeedbackAct.this, result);
		}
		
	}
	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
	
		super.onDestroy();
	}

}
