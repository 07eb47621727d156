/*
 * Drives registration through the screens: the sign-up row on UserHomeAct opens RegisterAct, and
 * each field check is tried alone before any account exists. The server then refuses a phone and
 * an email that are already registered, and a valid form creates the passenger, fills the session
 * and moves on to TagmyTaxiAct. The new account is then signed in through LoginActTest's helpers.
 * The steps depend on each other because the server's passengers and the session persist through
 * the whole test.
 */
package com.lornebex;

import static com.lornebex.LoginActTest.awaitNext;
import static com.lornebex.LoginActTest.click;
import static com.lornebex.LoginActTest.target;
import static com.lornebex.LoginActTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register from UserHomeAct, then sign in with the new account. */
public class RegisterActTest extends AppTestBase {

	/**
	 * Every call sets all four fields before the header's right icon submits the form, so each
	 * case depends only on its own values.
	 */
	private static void fill(RegisterAct reg, String name, String email, String phone, String password) {
		type(reg, R.id.nameEdt, name);
		type(reg, R.id.emailEdt, email);
		type(reg, R.id.mobileEdt, phone);
		type(reg, R.id.passwordEdt, password);
		click(reg, R.id.rightIconTxt);
	}

	@Test
	public void checksThenSignUpThenSignIn() throws Exception {
		UserHomeAct home = LoginActTest.home();
		click(home, R.id.signuplay);
		RegisterAct reg = open(awaitNext(home), RegisterAct.class);
		assertEquals("", ((EditText) reg.findViewById(R.id.emailEdt)).getText().toString());
		String enter = reg.getString(R.string.enterthe) + " ";
		// Each row holds name, email, phone, password and the toast expected, and each breaks one
		// rule. A name of one space must count as empty, "ann@example" has no domain ending,
		// "955500033" has nine digits, "ann1" is below pswmin and the 33-character password is
		// above pswmax.
		String[][] cases = { { " ", "ann@example.com", "9555000333", "annpass", enter + reg.getString(R.string.name) },
				{ "Ann", "", "9555000333", "annpass", enter + reg.getString(R.string.email) },
				{ "Ann", "ann@example", "9555000333", "annpass", reg.getString(R.string.entervalidemail) },
				{ "Ann", "ann@example.com", "", "annpass", enter + reg.getString(R.string.mobileno) },
				{ "Ann", "ann@example.com", "955500033", "annpass", reg.getString(R.string.entervalidph) },
				{ "Ann", "ann@example.com", "9555000333", "", enter + reg.getString(R.string.password) },
				{ "Ann", "ann@example.com", "9555000333", "ann1", reg.getString(R.string.pswmin) },
				{ "Ann", "ann@example.com", "9555000333", "a23456789012345678901234567890123", reg.getString(R.string.pswmax) } };
		for (String[] c : cases) {
			fill(reg, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused forms may have reached the server, so the phone is still unknown
		// there.
		assertNull(server.passengerByPhone("9555000333"));
		// The server itself refuses a known phone and then a known email, and neither refusal may
		// start another screen.
		fill(reg, "Ann", "ann@example.com", "9876543210", "annpass");
		awaitToast("This mobile number is already registered");
		fill(reg, "Ann", "john@example.com", "9555000333", "annpass");
		awaitToast("This email is already registered");
		assertNull(next(reg));

		// A non-ASCII name checks that the text reaches the server and is stored unchanged.
		fill(reg, "Inès Müller", "ann@example.com", "9555000333", "annpass");
		assertEquals(TagmyTaxiAct.class.getName(), target(awaitNext(reg)));
		awaitToast("Registration successful");
		// Both screens must finish so that going back cannot return to the sign-up flow.
		assertTrue(home.isFinishing() && reg.isFinishing());
		JSONObject p = server.passengerByPhone("9555000333");
		assertEquals("Inès Müller", p.getString("name"));
		assertEquals("ann@example.com", p.getString("email"));
		assertEquals(p.getString("id"), session("Id"));
		assertEquals("ann@example.com", session("Email"));
		assertEquals("9555000333", session("Phone"));

		// Clearing the stored Id means the matching Id after signing in must come from the login
		// answer and not from the registration.
		session("Id", "");
		assertEquals(TagmyTaxiAct.class.getName(), target(LoginActTest.signIn("9555000333", "annpass")));
		assertEquals(p.getString("id"), session("Id"));
	}
}
