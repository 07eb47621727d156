/*
 * Entry screen offering sign-in and registration: each button starts LoginAct or RegisterAct on
 * top of this one. On setup it registers itself in the shared activity list and the static mAct,
 * and obtains a device token through SplashAct.GCMReg when none is held yet.
 */
package com.lornebex;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;

public class UserHomeAct extends MainActivity {
	private LinearLayout SigninLay;
	private LinearLayout RegisterLay;
	public static Activity mAct;
	
	@Override
	public int setLayout() {
			return R.layout.userhomelay;
	}

	@Override
	public void Initialize() {
		TaxiUtil.mActivitylist.add(UserHomeAct.this);
		mAct = this;
		SigninLay=(LinearLayout)findViewById(R.id.signinlay);
		RegisterLay=(LinearLayout)findViewById(R.id.signuplay);
		TextView text_view=(TextView)findViewById(R.id.text_view);
		TextView text_view2=(TextView)findViewById(R.id.text_view2);
		// The token is fetched only while the shared value is still empty, so a token already set
		// is reused.
		if(TaxiUtil.mDevice_token.equals(""))
		{
			TaxiUtil.mDevice_token=SplashAct.GCMReg(UserHomeAct.this);
		}
		
		SigninLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(UserHomeAct.this,LoginAct.class);
				startActivity(i);
				
			}
		});
		RegisterLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(UserHomeAct.this,RegisterAct.class);
				startActivity(i);
				
			}
		});
		
		
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press resets a "Register" session value of 1 or 2 to empty before the default
		// key handling runs.
		if(SessionSave.getSession("Register", UserHomeAct.this).equals("1")||SessionSave.getSession("Register", UserHomeAct.this).equals("2"))
		{
			SessionSave.saveSession("Register", "", UserHomeAct.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaxiUtil.mActivitylist.remove(UserHomeAct.this);
	}
}
