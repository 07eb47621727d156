// Stand-in for the Facebook SDK (not served by any registry): an error of the sign-in dialog.
package com.facebook;

public class DialogError extends Exception {
	public DialogError(String message) { super(message); }
}
