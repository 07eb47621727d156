/*
 * Runs the passenger sign-in screen: phone and password login, Facebook login, a forgot-password
 * popup and a follow-up prompt for a mobile number. Each server call goes through an inner
 * APIResult class. Its constructor starts an APIService request, and its getResult callback reads
 * the JSON "status" and then either stores session values and opens another activity or shows a
 * message. Facebook login runs in stages: FbLoginDialogListener, then getFbName on a worker
 * thread, then mFbHandler, then FbLogin. Before a request needs the device token in TaxiUtil, an
 * empty token is fetched again through SplashAct.GCMReg.
 */
package com.lornebex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.DialogError;
import com.facebook.Facebook;
import com.facebook.FacebookError;
import com.facebook.SessionStore;
import com.lornebex.interfaces.APIResult;
import com.lornebex.service.APIService;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginAct extends MainActivity
{
	private TextView DoneBtn;
	private String phone;
	private EditText PhoneEdt, PasswordEdt;
	private TextView ForgotTxt, HeadTitle;
	private LinearLayout FbloginLay;
	/**
	 * getFbName's worker thread writes f_id, f_name, l_name and f_mail, and mFbHandler reads them
	 * on the main thread only after receiving message 0, so a request never sees them half filled
	 * from that run.
	 */
	private String password, f_id, l_name, f_name, f_mail;
	private TaxiUtil mUtil;
	private LinearLayout CancelBtn;
	
	@Override
	public int setLayout()
	{
		return R.layout.loginactlay;
	}
	@Override
	public void Initialize()
	{
		// Registers this screen in the shared activity list; onDestroy removes it again, so the
		// list holds it only while it is alive.
		TaxiUtil.mActivitylist.add(this);
		mUtil = new TaxiUtil(this);
		
		// The same empty-token check is repeated before password login and Facebook login, so a
		// token still empty here gets another attempt later.
		if(TaxiUtil.mDevice_token.equals(""))
		{
			TaxiUtil.mDevice_token = SplashAct.GCMReg(LoginAct.this);
		}
		
		CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		// INVISIBLE rather than GONE keeps the hidden cancel icon's space, so the header layout
		// does not shift.
		CancelBtn.setVisibility(View.INVISIBLE);
		DoneBtn = (TextView)findViewById(R.id.rightIconTxt);
		HeadTitle = (TextView)findViewById(R.id.header_titleTxt);
		DoneBtn.setText(getResources().getString(R.string.done));
		HeadTitle.setText(getResources().getString(R.string.signin));
		PhoneEdt = (EditText) findViewById(R.id.emailEdt);
		PasswordEdt = (EditText) findViewById(R.id.passwordEdt);
		ForgotTxt = (TextView) findViewById(R.id.forgotpswdTxt);
		FbloginLay = (LinearLayout) findViewById(R.id.fbloginLay);
		
		FbloginLay.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				TaxiUtil.mFacebook.authorize(LoginAct.this, TaxiUtil.PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new FbLoginDialogListener());
			}
		});
		
		ForgotTxt.setOnClickListener(new View.OnClickListener()
		{
			// The listener keeps one dialog field and replaces it on each tap, so OK and Cancel
			// always close the dialog from the latest tap.
			private Dialog mDialog;
			@Override
			public void onClick(View v)
			{
				View dialogView = View.inflate(LoginAct.this, R.layout.forgot_popup, null);
				mDialog = new Dialog(LoginAct.this, R.style.NewDialog);
				mDialog.setContentView(dialogView);
				mDialog.setCancelable(true);
				mDialog.show();
				final EditText phoneEdt = (EditText) mDialog.findViewById(R.id.forgotmail);
				TextView OK = (TextView)mDialog.findViewById(R.id.okbtn);
				TextView Cancel = (TextView)mDialog.findViewById(R.id.cancelbtn);
				
				OK.setOnClickListener(new View.OnClickListener()
				{
					private String Phone;
					@Override
					public void onClick(View v)
					{
						Phone = phoneEdt.getText().toString();
						// The emptiness test trims the text, but the query below uses Phone
						// exactly as typed.
						if(Phone.trim().length() == 0)
						{
							ShowToast(LoginAct.this, getResources().getString(R.string.enterthe) + " " + getResources().getString(R.string.mobileno));
						}else
						{
							String url = "type=forgot_password&phone_no=" + Phone + "&user_type=P";
							// The constructor sends the request at once, and
							// ForgotPassword.getResult reports the outcome. The dialog closes
							// without waiting for the reply.
							new ForgotPassword(url);
							phoneEdt.setText("");
							mDialog.dismiss();
						}
					}
				});
				
				Cancel.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						mDialog.dismiss();
					}
				});
			}
		});
		
	
		DoneBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(TaxiUtil.mDevice_token.equals(""))
				{
					TaxiUtil.mDevice_token = SplashAct.GCMReg(LoginAct.this);
				}
				
				// Both values are trimmed before any check, so surrounding spaces neither count
				// toward the length limits nor get sent.
				phone = PhoneEdt.getText().toString().trim();
				password = PasswordEdt.getText().toString().trim();
			
				// The checks run in order: phone empty, password empty, then length 5 to 32
				// inclusive. For example, "abcd" (4) gives pswmin, a 33-character password gives
				// pswmax, and 5 or 32 characters pass.
				if(phone.length()==0) {
					ShowToast(LoginAct.this,getResources().getString(R.string.enterthe) + " " + getResources().getString(R.string.mobileno));
				}else if(password.length()==0){
					ShowToast(LoginAct.this,getResources().getString(R.string.enterthe) + " " + getResources().getString(R.string.password));
				}else if(password.length()<5){
					ShowToast(LoginAct.this,getResources().getString(R.string.pswmin));
				}else if(password.length()>32){
					ShowToast(LoginAct.this,getResources().getString(R.string.pswmax));
				}else{
					// Blocks repeat taps while the request runs. SignIn.getResult re-enables it on
					// each path that stays on this screen; the paths that finish the activity
					// leave it disabled.
					DoneBtn.setEnabled(false);
					ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
					String url = "type=passenger_login&phone=" + phone + "&password=" + password + "&deviceid=" + TaxiUtil.mDevice_id
							+ "&devicetoken=" + TaxiUtil.mDevice_token + "&devicetype=1" ;
					// The query string is built only for this log line, with the password text
					// replaced by asterisks.
					Log.d("tag", "login ur l: " + url.replace(password, "***"));
					data.add(new BasicNameValuePair("phone", phone));
					data.add(new BasicNameValuePair("password", password));
					data.add(new BasicNameValuePair("deviceid", TaxiUtil.mDevice_id));
					data.add(new BasicNameValuePair("devicetoken", TaxiUtil.mDevice_token));
					data.add(new BasicNameValuePair("devicetype", "1"));
					// Only the request type goes in the url argument; the credentials and device
					// fields travel in the data list.
					new SignIn("type=passenger_login", data);
				}
			}
		});
	}
	
	
	
	 // what == 0: the Facebook profile was read; anything else: it failed
	 private final Handler mFbHandler = new Handler()
	 {  
	        // Runs on the main thread because the Handler is created in the activity's field
	        // initializer. The progress dialog that getFbName showed is closed first, whatever the
	        // outcome.
	        public void handleMessage(Message msg) 
	        {
	        	String name = "";
	        	
	        	mUtil.mProgress.dismiss();
	            switch (msg.what)
	            {
	            	case 0:
	            		name = (String) msg.obj;
	            		// An empty profile name is saved as "No Name", so SessionStore never holds
	            		// an empty name after a successful read.
	            		if(name.equals(""))
	            		{
	            			name = "No Name";
	            		}
	            		SessionStore.saveName(name, LoginAct.this);	            		
	            		// With no device token, this branch only requests one and shows a notice.
	            		// No FbLogin request is sent, so the user has to start Facebook login
	            		// again.
	            		if(TaxiUtil.mDevice_token.equals(""))
	            		{
	            			TaxiUtil.mDevice_token = SplashAct.GCMReg(LoginAct.this);
	            			ShowToast(LoginAct.this, getResources().getString(R.string.devicetokenempty));
	            		}else
	            		{
	            			// The query is built from the access token and the profile fields that
	            			// getFbName filled in before posting message 0.
	            			new FbLogin("type=passenger_fb_connect&accesstoken="
	  	            	            		+ TaxiUtil.mFacebook.getAccessToken() + "&userid=" + f_id + "&fname=" + f_name +
	  	            	            		"&lname=" + l_name + "&fbemail=" + f_mail 
	  	            	            		+ "&devicetoken=" + TaxiUtil.mDevice_token + "&deviceid=" + TaxiUtil.mDevice_id + "&devicetype=1");
	            		}   	
	                    break;
	            	default:
	            		ShowToast(LoginAct.this, getResources().getString(R.string.fbconnfailed));
	            		break;
	            }
	        }
	    };
	    
	    /**
	     * Shows the progress dialog, then reads the Facebook "me" profile off the main thread,
	     * because the request blocks on the network. The result always comes back through
	     * mFbHandler as message 0 with the name, or 1 with an empty name.
	     */
	    private void getFbName()
	    {
	    	mUtil.mProgress.setMessage("Finalizing..");
	    	mUtil.mProgress.show();
	        new Thread()
	        {
	            @Override
				public void run()
	            {
	                String name = "";
	                // The message code starts as the failure value 1. Only a run that reaches the
	                // end of the try block sets it to 0.
	                int what = 1;
	                try
	                {
	                    String me = TaxiUtil.mFacebook.request("me");                    
	                    JSONObject jsonObj = (JSONObject) new JSONTokener(me).nextValue();
	                    Log.d("tag", "jsonObj:" + jsonObj);
	                    
	                    // getString throws if a key is absent. A profile with no email, for
	                    // example, lands in the catch, logs out of Facebook and is reported.
	                    f_id = jsonObj.getString("id");
	                    f_name = jsonObj.getString("first_name");
	                    f_mail = jsonObj.getString("email");
	                    l_name = jsonObj.getString("last_name");
	                    name = jsonObj.getString("name");
	                    if(TaxiUtil.mDevice_token.equals(""))
	            		{
	            			TaxiUtil.mDevice_token = SplashAct.GCMReg(LoginAct.this);
	            		}
	                                        
	                    what = 0;
	                }
	                catch (Exception ex)
	                {
	                	TaxiUtil.fbLogout();
	                }	            
	                // obtainMessage puts the name in obj. The message is sent on both success and
	                // failure, so the handler always dismisses the progress dialog.
	                mFbHandler.sendMessage(mFbHandler.obtainMessage(what, name));
	            }
	        }.start();
	    }
	    
	    /**
	     * Clears the stored Facebook session first, then logs out of Facebook on a worker thread.
	     * A logout exception is only logged.
	     */
	    protected void fbLogout()
	    {
	        new Thread()
	        {
	            @Override
				public void run()
	            {
	            	SessionStore.clear(LoginAct.this);
		            try
		            {
		            	TaxiUtil.mFacebook.logout(LoginAct.this);
		            }
		            catch (Exception ex)
		            {
		            	Log.e("Exception @ login fb logout", ""+ex.getMessage());
		            }
	            }
	        }.start();
	    }
	    
	    @Override
		protected void onDestroy()
		{
	    	TaxiUtil.mActivitylist.remove(this);
	    	super.onDestroy();
		}

	    /**
	     * Reuses the forgot-password layout with a different label. It cannot be cancelled and has
	     * no Cancel button, so the dialog closes only after OK with an acceptable number.
	     */
	    public void GetPhoneNumber()
	    {
	    	View dialogView = View.inflate(LoginAct.this, R.layout.forgot_popup, null);
			final Dialog mDialog = new Dialog(LoginAct.this, R.style.NewDialog);
			mDialog.setContentView(dialogView);
			mDialog.setCancelable(false);
			mDialog.show();
			TextView t =(TextView)mDialog.findViewById(R.id.f_textview);
			t.setText(getResources().getString(R.string.userphno));
			final EditText phoneEdt = (EditText)mDialog.findViewById(R.id.forgotmail);
			TextView OK = (TextView)mDialog.findViewById(R.id.okbtn);
			TextView Cancel = (TextView)mDialog.findViewById(R.id.cancelbtn);
			Cancel.setVisibility(View.GONE);
			OK.setOnClickListener(new View.OnClickListener()
			{
				private String Phone;
				@Override
				public void onClick(View v)
				{
					Phone = phoneEdt.getText().toString();
					// An empty entry shows enterph. Fewer than 10 characters after trimming shows
					// entervalidph: "12345" is rejected, "9876543210" passes.
					if(Phone.trim().length() == 0)
					{
						ShowToast(LoginAct.this, getResources().getString(R.string.enterph));
					}else if(Phone.trim().length() < 10)
					{
						ShowToast(LoginAct.this, getResources().getString(R.string.entervalidph));
					}else
					{
						// The email comes from the session value that FbLogin stored for status 2.
						String url = "type=passenger_mobile_otp&fbemail=" + SessionSave.getSession("Email", LoginAct.this)
										+ "&mobile=" + Phone;
						
						new MobilenumberUpdate(url);
						phoneEdt.setText("");
						mDialog.dismiss();
					}
				}
			});
					
	    }
	    
	    private class MobilenumberUpdate implements APIResult
	    {

			public MobilenumberUpdate(String url)
			{
				new APIService(LoginAct.this, this, null, true).execute(url);
			}

			@Override
			public void getResult(boolean isSuccess, String result)
			{
				Log.d("Tag", "mobile number : " + result);
				try 
				{
					if(isSuccess)
					{
						JSONObject json = new JSONObject(result);
						// Status 1 marks Register as "1" and opens RegisterAct. Status 4 reopens
						// the phone prompt. For any status that parses, the server message is
						// shown afterwards, even after finish(). A failed request shows nothing.
						if(json.getInt("status") == 1)
						{
							SessionSave.saveSession("Register", "1", LoginAct.this);
							Intent i = new Intent(LoginAct.this,RegisterAct.class);
			                startActivity(i);
			                finish();
						}else  if(json.getInt("status") == 4)
						{
							GetPhoneNumber();
						}
						ShowToast(LoginAct.this, json.getString("message"));
					}
				}catch(Exception e)
				{
					Log.e("Exception @ login mobileno update", ""+e.getMessage());
				}
			}
	    }
	    
	    private class FbLogin implements APIResult
		{
			private String id;
			private String email;
			private String photo;
			/**
			 * Starts as an empty string; it is replaced only when a status-1 reply is parsed.
			 */
			private String tellfrdMsg = "";
			
			public FbLogin(String url)
			{
				// The log masks the access token value up to the next "&"; the other parameters
				// are logged as sent.
				Log.d("TAG", "fb login url :" + url.replaceAll("accesstoken=[^&]*", "accesstoken=***"));
				new APIService(LoginAct.this, this, null, true).execute(url);
			}

			@Override
			public void getResult(boolean isSuccess, String result)
			{
				Log.d("tag", "facebook result taxi: " + result);
				if(isSuccess)
				{
					try
					{
						JSONObject json = new  JSONObject(result);
						// The status is read again for each if, but a reply has one value, so at
						// most one branch runs. Statuses outside 1, 2, 3, 4 and -2 do nothing.
						if(json.getInt("status") == 1)
						{
							ShowToast(LoginAct.this, json.getString("message"));
							JSONObject detail = json.getJSONObject("detail");
							email = detail.getString("email");
							tellfrdMsg = detail.getString("telltofriend_message");
							Log.i("tag tellfriend", "" + tellfrdMsg);
							id = detail.getString("id");
							photo = detail.getString("profile_image");
							SessionSave.saveSession("Email", email, LoginAct.this);
							SessionSave.saveSession("Id", id, LoginAct.this);
							SessionSave.saveSession("ProfileImage", photo, LoginAct.this);
							// On full login Register is cleared to "". The registration branches
							// below set it to "1" or "2" before opening RegisterAct.
							SessionSave.saveSession("Register", "", LoginAct.this);
							SessionSave.saveSession("Tellfrdmsg", tellfrdMsg, LoginAct.this);
							
			    			Intent i1 = new Intent(LoginAct.this,TagmyTaxiAct.class);
			                startActivity(i1);
			                // Closes the earlier home screen held in UserHomeAct.mAct as well as
			                // this one, so back from TagmyTaxiAct does not return to either.
			                UserHomeAct.mAct.finish();
			                finish();
						}
						
						if(json.getInt("status") == 2)
						{
							ShowToast(LoginAct.this, json.getString("message"));
							email = json.getJSONObject("detail").getString("email");
							SessionSave.saveSession("Email", email, LoginAct.this);
							SessionSave.saveSession("Register", "", LoginAct.this);
							GetPhoneNumber();
						}
						
						if (json.getInt("status") == 3)
						{
							ShowToast(LoginAct.this, json.getString("message"));
							// Here "detail" is an array. Each entry's email overwrites the saved
							// Email, so with two entries the second one is kept.
							JSONArray jsonAry = json.getJSONArray("detail");
							int l = jsonAry.length();
							for (int k = 0; k < l; k++)
							{
								email = jsonAry.getJSONObject(k).getString("email");
								SessionSave.saveSession("Email", email, LoginAct.this);
							}
							SessionSave.saveSession("Register", "1", LoginAct.this);
							
							Intent i = new Intent(LoginAct.this,RegisterAct.class);
			                startActivity(i);
			                finish();
						}
						
						if(json.getInt("status") == 4)
						{
							ShowToast(LoginAct.this, json.getString("message"));
							email = json.getJSONObject("detail").getString("email");
							SessionSave.saveSession("Email", email, LoginAct.this);
							SessionSave.saveSession("Register", "2", LoginAct.this);

							Intent i = new Intent(LoginAct.this,RegisterAct.class);
			                startActivity(i);
			                finish();
						}
						
						// The email is reported as already taken, and the Facebook session is
						// logged out so the next attempt starts fresh.
						if(json.getInt("status") == -2)
						{
							ShowToast(LoginAct.this,getResources().getString(R.string.emailexist));
		            		TaxiUtil.fbLogout();
						}
						
					}catch(JSONException e)
					{
						Log.e("Exception @ login fb login", ""+e.getMessage());
						e.printStackTrace();
					}
				}
			}
			
		}
	    
	    private class SignIn implements APIResult
		{
			
			public SignIn(String url , ArrayList<NameValuePair> data)
			{
				new APIService(LoginAct.this, this, data, false).execute(url);
			}

			@Override
			public void getResult(boolean isSuccess, String result)
			{
				if(isSuccess)
				{
					try
					{
						JSONObject json = new JSONObject(result);
						// Status 1 stores the user's details and opens TagmyTaxiAct. Statuses -2
						// and -3 save the email, set Register to "1" or "2" and open RegisterAct.
						// All other statuses stay here and re-enable Done.
						if(json.getInt("status") == 1)
						{
							ShowToast(LoginAct.this,json.getString("message"));		
							SessionSave.saveSession("Email",json.getJSONObject("detail").getString("email"), LoginAct.this);
							SessionSave.saveSession("Id",json.getJSONObject("detail").getString("id"), LoginAct.this);
							SessionSave.saveSession("Tellfrdmsg",json.getJSONObject("detail").getString("telltofriend_message"), LoginAct.this);
							SessionSave.saveSession("Phone", json.getJSONObject("detail").getString("phone"), LoginAct.this);
							SessionSave.saveSession("ProfileImage", json.getJSONObject("detail").getString("profile_image"), LoginAct.this);
							SessionSave.saveSession("Register", "", LoginAct.this);
							Intent i = new Intent(LoginAct.this, TagmyTaxiAct.class);
							startActivity(i);
							UserHomeAct.mAct.finish();
							finish();
						}else if(json.getInt("status") == -2)
						{
							SessionSave.saveSession("Email",json.getJSONObject("detail").getString("email"), LoginAct.this);
							ShowToast(LoginAct.this, getResources().getString(R.string.profilecmp));
							SessionSave.saveSession("Register", "1", LoginAct.this);
							Intent i = new Intent(LoginAct.this,RegisterAct.class);
			                startActivity(i);
			                finish();
						}else if(json.getInt("status") == -3)
						{
							ShowToast(LoginAct.this,json.getString("message"));		
							SessionSave.saveSession("Email", json.getJSONObject("detail").getString("email"), LoginAct.this);
							SessionSave.saveSession("Register", "2", LoginAct.this);
							Intent i = new Intent(LoginAct.this,RegisterAct.class);
			                startActivity(i);
			                finish();
						}else if(json.getInt("status") == -5)
						{
							DoneBtn.setEnabled(true);
							// For this status "message" is an object, and its devicetoken field
							// supplies the text shown.
							ShowToast(LoginAct.this, json.getJSONObject("message").getString("devicetoken"));
						}else if(json.getInt("status") == 4)
						{
							DoneBtn.setEnabled(true);
							ShowToast(LoginAct.this, json.getString("message"));
						}
						else
						{
							DoneBtn.setEnabled(true);
							ShowToast(LoginAct.this, json.getString("message"));
						}
						
					}catch(JSONException e)
					{
						// A JSON failure in any branch, including partway through saving status-1
						// details, re-enables Done so the user can retry.
						Log.e("Exception @ signin", ""+e.getMessage());
						DoneBtn.setEnabled(true);
					}	
				}else
				{
					DoneBtn.setEnabled(true);
					// On a failed request the raw result string is shown to the user as given.
					ShowToast(LoginAct.this, result);
				}
			}
		}
	    
	    private final class FbLoginDialogListener implements Facebook.DialogListener
	    {
	        @Override
			public void onComplete(Bundle values)
	        {
	        	// The Facebook session is saved before the profile request, so the token that
	        	// getFbName and FbLogin use is already stored.
	        	SessionStore.save(TaxiUtil.mFacebook, LoginAct.this);
	        	getFbName();
	        }

			@Override
			public void onFacebookError(FacebookError e)
			{
				// A Facebook error only shows a notice. The dialog error and cancel paths below
				// also log out of Facebook.
				Toast.makeText(LoginAct.this, getResources().getString(R.string.fbconnfailed), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(DialogError e)
			{
				Toast.makeText(LoginAct.this, getResources().getString(R.string.fbconnfailed), Toast.LENGTH_SHORT).show();
            	TaxiUtil.fbLogout();
			}

			@Override
			public void onCancel()
			{
				 Toast.makeText(LoginAct.this,getResources().getString(R.string.fbconcancel), Toast.LENGTH_SHORT).show();
            	 TaxiUtil.fbLogout();
			}
	    }
	    
	    private class ForgotPassword implements APIResult
	    {
	    	public ForgotPassword(String url)
	    	{
	    		new APIService(LoginAct.this, this, null, true).execute(url);
	    	}

			@Override
			public void getResult(boolean isSuccess, String result)
			{
				if(isSuccess)
				{
					try
					{
						JSONObject json = new  JSONObject(result);
						// Statuses 1 and 2 both show the server message. Any other status, or a
						// failed request, shows nothing.
						if(json.getInt("status") == 1)
						{
							ShowToast(LoginAct.this, json.getString("message"));
						}
						if(json.getInt("status") == 2)
						{
							ShowToast(LoginAct.this, json.getString("message"));
						}
					
					}catch(JSONException e){
						Log.e("Exception @ login forgot password", ""+e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
}
