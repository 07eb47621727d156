/*
 * Loads the passenger's name, last name, email and phone into editable fields and sends edits back
 * to the server. Initialize wires the views, then fires GetProfile once with the session Id, and
 * that callback fills the fields. The save button trims the four fields into the name, lastname,
 * email and phone members, checks them, and starts EditProfile. Its callback reads email and phone
 * from those same members to update the session, so the stored values are the ones that were sent.
 */
package com.lornebex;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;
import com.lornebex.util.UIUtils;

import org.json.JSONObject;

/**
 * Me: shows the passenger's details and saves the edits.
 */
public class ProfileAct extends MainActivity {
	public static ProfileAct mProfile;
	private TextView leftActionBarBtnTxt, HeadTitle, DoneBtn;
	private LinearLayout leftActionBarBtn;
	private EditText NameEdt, LastnameEdt, EmailEdt, PhoneEdt;
	/**
	 * Copies of the last submitted values, kept so EditProfile's callback saves what was sent
	 * rather than what the fields hold when the reply arrives.
	 */
	private String name, lastname, email, phone;

	@Override
	public int setLayout() {
		return R.layout.profilelay;
	}

	@Override
	public void Initialize() {
		mProfile = this;
		TaxiUtil.mActivitylist.add(this);
		leftActionBarBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		leftActionBarBtnTxt = (TextView) findViewById(R.id.leftIcon);
		UIUtils.initLeftActionBarBtnTextAsBackOrMainMenu(leftActionBarBtnTxt);
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		DoneBtn.setText(getResources().getString(R.string.save));
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.m_me));
		NameEdt = (EditText) findViewById(R.id.nameEdt);
		LastnameEdt = (EditText) findViewById(R.id.lastnameEdt);
		EmailEdt = (EditText) findViewById(R.id.emailEdt);
		PhoneEdt = (EditText) findViewById(R.id.phoneEdt);

		leftActionBarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		DoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = NameEdt.getText().toString().trim();
				lastname = LastnameEdt.getText().toString().trim();
				email = EmailEdt.getText().toString().trim();
				phone = PhoneEdt.getText().toString().trim();
				String enter = getResources().getString(R.string.enterthe) + " ";
				// Checks name, email and phone in that order and toasts only the first empty one;
				// last name may be blank. Values are Uri-encoded before going into the query, so a
				// name such as "Ann & Co" stays a single parameter.
				if (name.length() == 0)
					ShowToast(ProfileAct.this, enter + getResources().getString(R.string.name));
				else if (email.length() == 0)
					ShowToast(ProfileAct.this, enter + getResources().getString(R.string.email));
				else if (phone.length() == 0)
					ShowToast(ProfileAct.this, enter + getResources().getString(R.string.mobileno));
				else
					new EditProfile("type=edit_passenger_profile&userid=" + SessionSave.getSession("Id", ProfileAct.this)
							+ "&name=" + Uri.encode(name) + "&lastname=" + Uri.encode(lastname) + "&email=" + Uri.encode(email) + "&phone=" + Uri.encode(phone));
			}
		});
		// Runs once, when the screen is created, not on every resume.
		new GetProfile("type=passenger_profile&userid=" + SessionSave.getSession("Id", ProfileAct.this));
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

	private class GetProfile implements APIResult {
		public GetProfile(String url) {
			new APIService(ProfileAct.this, this, null, true).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (!isSuccess) {
				ShowToast(ProfileAct.this, result);
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// Status 1 fills all four fields; any other status shows the server's message and
				// leaves the fields as they were.
				if (json.getInt("status") == 1) {
					JSONObject detail = json.getJSONObject("detail");
					NameEdt.setText(detail.getString("name"));
					LastnameEdt.setText(detail.getString("lastname"));
					EmailEdt.setText(detail.getString("email"));
					PhoneEdt.setText(detail.getString("phone"));
				} else {
					ShowToast(ProfileAct.this, json.getString("message"));
				}
			} catch (Exception e) {
				Log.e("Exception @ profile", "" + e.getMessage());
			}
		}
	}

	private class EditProfile implements APIResult {
		public EditProfile(String url) {
			new APIService(ProfileAct.this, this, null, true).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (!isSuccess) {
				ShowToast(ProfileAct.this, result);
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// Only a successful edit updates the stored Email and Phone; the name is not kept
				// in the session. The server's message is toasted on every status.
				if (json.getInt("status") == 1) {
					SessionSave.saveSession("Email", email, ProfileAct.this);
					SessionSave.saveSession("Phone", phone, ProfileAct.this);
				}
				ShowToast(ProfileAct.this, json.getString("message"));
			} catch (Exception e) {
				Log.e("Exception @ edit profile", "" + e.getMessage());
			}
		}
	}
}
