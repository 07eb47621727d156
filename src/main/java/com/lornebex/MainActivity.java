package com.lornebex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of every screen: sets the layout from setLayout() and then calls Initialize().
 */
public abstract class MainActivity extends FragmentActivity {

	public abstract int setLayout();

	public abstract void Initialize();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before Initialize(), because subclasses look up their views
		// there.
		setContentView(setLayout());
		Initialize();
	}

	public void ShowToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
