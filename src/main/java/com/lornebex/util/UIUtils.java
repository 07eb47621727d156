package com.lornebex.util;

import android.app.Activity;
import android.widget.TextView;

import com.lornebex.MainMenuAct;
import com.lornebex.R;

public class UIUtils {

	/**
	 * The left header button reads "Main Menu" when an open MainMenuAct is what finishing the
	 * screen returns to, else "Back".
	 */
	public static void initLeftActionBarBtnTextAsBackOrMainMenu(TextView btn) {
		boolean mainMenuOpen = false;
		for (Activity act : TaxiUtil.mActivitylist) {
			// A finishing MainMenuAct does not count. Any one open instance is enough.
			if (act instanceof MainMenuAct && !act.isFinishing())
				mainMenuOpen = true;
		}
		btn.setText(mainMenuOpen ? R.string.main_menu : R.string.back);
	}
}
