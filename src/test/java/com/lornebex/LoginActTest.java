/*
 * Covers sign-in, its input checks, forgotten password and Facebook sign-in against the test
 * server, checking both what the server records for the passenger and the values saved in the
 * session. Static helpers are shared with MainMenuAccountTest: home clears the device token and
 * opens the start screen, loginScreen taps its sign-in row, submit fills and sends the form, and
 * signIn chains them and returns the next started intent. Outcomes are read as started intents,
 * toasts and session entries; an empty Register value goes with a full sign-in, while accounts
 * sent to registration leave "1" or "2" in it.
 */
package com.lornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lornebex.util.TaxiUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, forgotten password and Facebook sign-in. */
public class LoginActTest extends AppTestBase {
	/**
	 * Facebook sign-in reports this e-mail in these tests; facebook also writes it onto a
	 * passenger so that account matches.
	 */
	static final String FB_MAIL = "fb.user@example.com";

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static Intent awaitNext(Activity a) {
		// A one-element array carries the intent out of the lambda; waits until an activity has
		// been started.
		Intent[] n = new Intent[1];
		await(() -> (n[0] = next(a)) != null);
		return n[0];
	}

	static UserHomeAct home() {
		// Clearing the token lets the sign-in test prove a new non-empty one was made and sent.
		TaxiUtil.mDevice_token = "";
		return open(UserHomeAct.class);
	}

	static LoginAct loginScreen(UserHomeAct home) {
		click(home, R.id.signinlay);
		return open(awaitNext(home), LoginAct.class);
	}

	static void submit(LoginAct login, String phone, String password) {
		type(login, R.id.emailEdt, phone);
		type(login, R.id.passwordEdt, password);
		click(login, R.id.rightIconTxt);
	}

	static Intent signIn(String phone, String password) {
		LoginAct login = loginScreen(home());
		submit(login, phone, password);
		return awaitNext(login);
	}

	static String target(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void signInSavesTheSessionAndOpensGetARide() throws Exception {
		UserHomeAct home = home();
		LoginAct login = loginScreen(home);
		// The padded phone is trimmed before sending, as the session Phone "9876543210" shows.
		submit(login, " 9876543210 ", "secret12");
		assertEquals(TagmyTaxiAct.class.getName(), target(awaitNext(login)));
		awaitToast("Login successful");
		// After success both the start screen and the login screen finish.
		assertTrue(home.isFinishing() && login.isFinishing());
		JSONObject p = server.passenger("1");
		assertEquals("1", p.getString("login"));
		// The token made at sign-in must be non-empty and equal to the one stored on the server.
		assertFalse(TaxiUtil.mDevice_token.isEmpty());
		assertEquals(TaxiUtil.mDevice_token, p.getString("device_token"));
		assertEquals("1", session("Id"));
		assertEquals("john@example.com", session("Email"));
		assertEquals("9876543210", session("Phone"));
		assertEquals(server.config().getString("telltofriend_message"), session("Tellfrdmsg"));
		assertEquals("", session("ProfileImage"));
		assertEquals("", session("Register"));
	}

	@Test
	public void badInputIsRefusedAndAWrongPasswordShowsTheServersMessage() {
		LoginAct login = loginScreen(home());
		TextView done = login.findViewById(R.id.rightIconTxt);
		// Prefix of the empty-field messages, joined to the field name with one space.
		String enter = login.getString(R.string.enterthe) + " ";
		// Each case gives phone, password and expected toast: two spaces count as an empty
		// password, 4 characters are below the minimum and 33 are above the maximum.
		String[][] cases = { { "", "secret12", enter + login.getString(R.string.mobileno) },
				{ "9876543210", "  ", enter + login.getString(R.string.password) },
				{ "9876543210", "abcd", login.getString(R.string.pswmin) },
				{ "9876543210", "abcdefghijklmnopqrstuvwxyz0123456", login.getString(R.string.pswmax) } };
		for (String[] c : cases) {
			submit(login, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// Local refusals leave the button enabled and show no dialog, so no request is made.
			assertTrue(done.isEnabled());
			assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		}
		submit(login, "9876543210", "secret13");
		// A request disables the button until its answer; the server's message is shown and the
		// button comes back.
		assertFalse(done.isEnabled());
		awaitToast("Invalid mobile number or password");
		assertTrue(done.isEnabled());
		assertNull(next(login));
		assertEquals("", session("Id"));
		// With the server stopped the request fails, giving the network error toast and
		// re-enabling the button.
		server.stop();
		submit(login, "9876543210", "secret12");
		awaitToast(login.getString(R.string.netconnerror));
		assertTrue(done.isEnabled());
	}

	@Test
	public void unfinishedAccountsOpenRegisterWithTheirEmail() {
		// Each case gives phone, password, expected Register value and the e-mail that must be
		// prefilled in registration.
		String[][] cases = { { "9000000003", "pending1", "1", "noname@example.com" },
				{ "9000000004", "whatever", "2", "fbonly@example.com" } };
		for (String[] c : cases) {
			Intent i = signIn(c[0], c[1]);
			assertEquals(RegisterAct.class.getName(), target(i));
			assertEquals(c[2], session("Register"));
			assertEquals(c[3], session("Email"));
			RegisterAct reg = open(i, RegisterAct.class);
			assertEquals(c[3], ((EditText) reg.findViewById(R.id.emailEdt)).getText().toString());
		}
		// Unfinished accounts never store a session Id.
		assertEquals("", session("Id"));
	}

	@Test
	public void forgottenPasswordShowsTheServersAnswer() throws Exception {
		LoginAct login = loginScreen(home());
		// A space-only number is refused locally; a registered number is told where the password
		// went; an unknown one gets the server's refusal.
		String[][] cases = { { " ", login.getString(R.string.enterthe) + " " + login.getString(R.string.mobileno) },
				{ "9876543210", "Your password has been sent to john@example.com" },
				{ "9111111111", "This mobile number is not registered" } };
		for (String[] c : cases) {
			click(login, R.id.forgotpswdTxt);
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.forgotmail)).setText(c[0]);
			d.findViewById(R.id.okbtn).performClick();
			awaitToast(c[1]);
			// Dismissing first makes getLatestDialog return the newly opened dialog in the next
			// round.
			d.dismiss();
		}
		// The server's mail record shows the password went to the account's e-mail.
		assertEquals("john@example.com", server.lastMail().getString("to"));
		assertTrue(server.lastMail().getString("message").contains("secret12"));
	}

	/** Clicks the Facebook row after giving the stand-in's e-mail and the Facebook id fbId to passenger id (if any). */
	LoginAct facebook(String id, String fbId) throws Exception {
		// With null id the server is left as is, so no passenger holds the Facebook e-mail.
		if (id != null) {
			server.passenger(id).put("email", FB_MAIL).put("fb_id", fbId);
		}
		LoginAct login = loginScreen(home());
		click(login, R.id.fbloginLay);
		return login;
	}

	@Test
	public void facebookNewcomerRegistersThenSignsInWithFacebook() throws Exception {
		// No passenger has the e-mail, so passenger 6 is created with the e-mail and token and
		// registration opens with Register "1".
		LoginAct login = facebook(null, null);
		Intent i = awaitNext(login);
		assertEquals(RegisterAct.class.getName(), target(i));
		assertEquals("1", session("Register"));
		JSONObject p = server.passenger("6");
		assertEquals(FB_MAIL, p.getString("email"));
		assertEquals(TaxiUtil.mFacebook.getAccessToken(), p.getString("fb_token"));
		String firstToken = p.getString("fb_token");

		RegisterAct reg = open(i, RegisterAct.class);
		assertEquals(FB_MAIL, ((EditText) reg.findViewById(R.id.emailEdt)).getText().toString());
		type(reg, R.id.nameEdt, "Fiona");
		type(reg, R.id.mobileEdt, "9555000111");
		type(reg, R.id.passwordEdt, "fbpass1");
		click(reg, R.id.rightIconTxt);
		assertEquals(TagmyTaxiAct.class.getName(), target(awaitNext(reg)));

		// A second Facebook sign-in after registering goes straight to the taxi screen, finishes
		// the start screen through UserHomeAct.mAct, saves the session and stores a new token.
		login = facebook(null, null);
		assertEquals(TagmyTaxiAct.class.getName(), target(awaitNext(login)));
		assertTrue(UserHomeAct.mAct.isFinishing());
		assertEquals(p.getString("id"), session("Id"));
		assertEquals(FB_MAIL, session("Email"));
		assertEquals("", session("Register"));
		assertNotEquals(firstToken, p.getString("fb_token"));
		assertEquals("1", p.getString("login"));
	}

	@Test
	public void facebookAccountWithoutMobileAsksForIt() throws Exception {
		// Passenger 5 with an empty Facebook id is asked for a mobile number in a dialog.
		LoginAct login = facebook("5", "");
		// A 5-digit number is refused locally, a number already taken by the server, and a new one
		// is saved.
		String[][] cases = { { "98765", login.getString(R.string.entervalidph) },
				{ "9876543210", "This mobile number is already registered, enter another" },
				{ "9555000222", "Mobile number saved, please complete your registration" } };
		for (String[] c : cases) {
			// Each round waits for a shown dialog that has the mobile field before typing and
			// submitting.
			await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.forgotmail) != null);
			Dialog shown = ShadowDialog.getLatestDialog();
			((EditText) shown.findViewById(R.id.forgotmail)).setText(c[0]);
			shown.findViewById(R.id.okbtn).performClick();
			awaitToast(c[1]);
		}
		// Once the number is saved, registration opens with Register "1" and passenger 5 holds the
		// new phone.
		assertEquals(RegisterAct.class.getName(), target(awaitNext(login)));
		assertEquals("1", session("Register"));
		assertEquals("9555000222", server.passenger("5").getString("phone"));
	}

	@Test
	public void facebookUnfinishedOrTakenEmail() throws Exception {
		// Passenger 4 with a Facebook id is sent to registration with Register "2" and the
		// Facebook e-mail in the session.
		LoginAct login = facebook("4", "100000000000001");
		assertEquals(RegisterAct.class.getName(), target(awaitNext(login)));
		assertEquals("2", session("Register"));
		assertEquals(FB_MAIL, session("Email"));
		// Gives passenger 4 another e-mail so only passenger 2 holds FB_MAIL in the next case.
		server.passenger("4").put("email", "fbonly@example.com");

		// An e-mail held by another account shows the emailexist toast, ends the Facebook session
		// and opens no screen.
		login = facebook("2", "100002");
		awaitToast(login.getString(R.string.emailexist));
		await(() -> !TaxiUtil.mFacebook.isSessionValid());
		assertNull(next(login));
	}
}
