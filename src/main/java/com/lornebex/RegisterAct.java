/*
 * Collects a new passenger's name, email, mobile and password, checks them on the device, and
 * posts them with the device id, push token and device type to passenger_signup. Initialize asks
 * for a push token if none is held yet and prefills the email when the Register session flag is
 * "1" or "2". On success the callback saves the returned account details in the session, clears
 * Register, opens TagmyTaxiAct, and closes this screen and UserHomeAct if that one is open.
 */
package com.lornebex;

import android.content.Intent;
import android.util.Log;
import android.util.Patterns;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form. After a Facebook or unfinished sign-in (Register "1" or "2") the stored email is
 * filled in.
 */
public class RegisterAct extends MainActivity {
	private TextView DoneBtn, HeadTitle, leftActionBarBtnTxt;
	private LinearLayout leftActionBarBtn;
	private EditText NameEdt, EmailEdt, MobileEdt, PasswordEdt;
	private String name, email, phone, password;

	@Override
	public int setLayout() {
		return R.layout.registerlay;
	}

	@Override
	public void Initialize() {
		TaxiUtil.mActivitylist.add(this);
		// The token is empty when SplashAct's request had not yet produced one; GCMReg returns the
		// stored id if it has arrived by now, otherwise "" again.
		if (TaxiUtil.mDevice_token.equals(""))
			TaxiUtil.mDevice_token = SplashAct.GCMReg(RegisterAct.this);

		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		DoneBtn.setText(getResources().getString(R.string.done));
		HeadTitle.setText(getResources().getString(R.string.m_register));
		NameEdt = (EditText) findViewById(R.id.nameEdt);
		EmailEdt = (EditText) findViewById(R.id.emailEdt);
		MobileEdt = (EditText) findViewById(R.id.mobileEdt);
		PasswordEdt = (EditText) findViewById(R.id.passwordEdt);

		String reg = SessionSave.getSession("Register", RegisterAct.this);
		if (reg.equals("1") || reg.equals("2"))
			EmailEdt.setText(SessionSave.getSession("Email", RegisterAct.this));

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		DoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retried on submit because the registration id may arrive after Initialize; if it
				// is still empty the signup goes out with an empty devicetoken.
				if (TaxiUtil.mDevice_token.equals(""))
					TaxiUtil.mDevice_token = SplashAct.GCMReg(RegisterAct.this);
				name = NameEdt.getText().toString().trim();
				email = EmailEdt.getText().toString().trim();
				phone = MobileEdt.getText().toString().trim();
				password = PasswordEdt.getText().toString().trim();
				// The checks run top to bottom and only the first failure is toasted.
				String enter = getResources().getString(R.string.enterthe) + " ";
				if (name.length() == 0) {
					ShowToast(RegisterAct.this, enter + getResources().getString(R.string.name));
				} else if (email.length() == 0) {
					ShowToast(RegisterAct.this, enter + getResources().getString(R.string.email));
				} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					ShowToast(RegisterAct.this, getResources().getString(R.string.entervalidemail));
				} else if (phone.length() == 0) {
					ShowToast(RegisterAct.this, enter + getResources().getString(R.string.mobileno));
				} else if (phone.length() < 10) {
					ShowToast(RegisterAct.this, getResources().getString(R.string.entervalidph));
				} else if (password.length() == 0) {
					ShowToast(RegisterAct.this, enter + getResources().getString(R.string.password));
				} else if (password.length() < 5) {
					ShowToast(RegisterAct.this, getResources().getString(R.string.pswmin));
				} else if (password.length() > 32) {
					ShowToast(RegisterAct.this, getResources().getString(R.string.pswmax));
				} else {
					// Sent as name/value pairs rather than in the query string, so the password
					// does not appear in the url string passed to execute.
					ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
					data.add(new BasicNameValuePair("name", name));
					data.add(new BasicNameValuePair("email", email));
					data.add(new BasicNameValuePair("phone", phone));
					data.add(new BasicNameValuePair("password", password));
					data.add(new BasicNameValuePair("deviceid", TaxiUtil.mDevice_id));
					data.add(new BasicNameValuePair("devicetoken", TaxiUtil.mDevice_token));
					// devicetype is fixed at "1" for this client.
					data.add(new BasicNameValuePair("devicetype", "1"));
					new SignUp("type=passenger_signup", data);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

	private class SignUp implements APIResult {
		public SignUp(String url, ArrayList<NameValuePair> data) {
			// Passes the form pairs and false, where the other requests in this code pass null and
			// true.
			new APIService(RegisterAct.this, this, data, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (isSuccess) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						ShowToast(RegisterAct.this, json.getString("message"));
						JSONObject detail = json.getJSONObject("detail");
						SessionSave.saveSession("Email", detail.getString("email"), RegisterAct.this);
						SessionSave.saveSession("Id", detail.getString("id"), RegisterAct.this);
						SessionSave.saveSession("Tellfrdmsg", detail.getString("telltofriend_message"), RegisterAct.this);
						SessionSave.saveSession("Phone", detail.getString("phone"), RegisterAct.this);
						SessionSave.saveSession("ProfileImage", detail.getString("profile_image"), RegisterAct.this);
						// Register is cleared so a later visit to this form no longer prefills the
						// email.
						SessionSave.saveSession("Register", "", RegisterAct.this);
						startActivity(new Intent(RegisterAct.this, TagmyTaxiAct.class));
						// Closes the signed-out home screen if it is still open, then this screen,
						// leaving TagmyTaxiAct on top.
						if (UserHomeAct.mAct != null)
							UserHomeAct.mAct.finish();
						finish();
					} else {
						ShowToast(RegisterAct.this, json.getString("message"));
					}
				} catch (JSONException e) {
					Log.e("Exception @ signup", "" + e.getMessage());
				}
			} else {
				ShowToast(RegisterAct.this, result);
			}
		}
	}
}
