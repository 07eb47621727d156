/*
 * Signs in passenger 1 through LoginActTest's helpers, then opens the main menu to check logging
 * out and editing the profile against the test server and the session. menu asserts that sign-in
 * reached the taxi screen before opening the menu, so a failed sign-in stops the test there.
 */
package com.lornebex;

import static com.lornebex.LoginActTest.awaitNext;
import static com.lornebex.LoginActTest.click;
import static com.lornebex.LoginActTest.target;
import static com.lornebex.LoginActTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log out and profile, from MainMenuAct, signed in as passenger 1. */
public class MainMenuAccountTest extends AppTestBase {

	private MainMenuAct menu() {
		assertEquals(TagmyTaxiAct.class.getName(), target(LoginActTest.signIn("9876543210", "secret12")));
		return open(MainMenuAct.class);
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		MainMenuAct menu = menu();
		click(menu, R.id.logOutBtn);
		assertEquals(UserHomeAct.class.getName(), target(awaitNext(menu)));
		assertTrue(menu.isFinishing());
		JSONObject p = server.passenger("1");
		// Log out sets login to "0" and clears the device token on the server, then empties each
		// listed session key; the key is the assert message.
		assertEquals("0", p.getString("login"));
		assertEquals("", p.getString("device_token"));
		for (String key : new String[] { "Id", "Email", "Phone", "Tellfrdmsg" })
			assertEquals(key, "", session(key));
	}

	private static String text(ProfileAct a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheServersValuesAndSavesAnEdit() throws Exception {
		// A non-ASCII last name on the server must show unchanged in the form.
		server.passenger("1").put("lastname", "Müller");
		MainMenuAct menu = menu();
		click(menu, R.id.profileBtn);
		ProfileAct prof = open(awaitNext(menu), ProfileAct.class);
		// The profile fields are filled after an asynchronous load, so the test waits for the
		// name.
		await(() -> text(prof, R.id.nameEdt).length() > 0);
		assertEquals("John", text(prof, R.id.nameEdt));
		assertEquals("Müller", text(prof, R.id.lastnameEdt));
		assertEquals("john@example.com", text(prof, R.id.emailEdt));
		assertEquals("9876543210", text(prof, R.id.phoneEdt));

		// A blank name is refused locally with the empty-name toast.
		type(prof, R.id.nameEdt, " ");
		click(prof, R.id.rightIconTxt);
		assertEquals(prof.getString(R.string.enterthe) + " " + prof.getString(R.string.name),
				ShadowToast.getTextOfLatestToast());
		type(prof, R.id.nameEdt, "Johnny");
		// A phone held by another passenger is refused by the server, and the name change is not
		// stored either.
		type(prof, R.id.phoneEdt, "9123456780");
		click(prof, R.id.rightIconTxt);
		awaitToast("This mobile number is already registered");
		assertEquals("John", server.passenger("1").getString("name"));

		// The form still holds Johnny, so this save sends it with the other changes.
		type(prof, R.id.lastnameEdt, "Smythe");
		type(prof, R.id.emailEdt, "johnny@example.com");
		type(prof, R.id.phoneEdt, "9876500000");
		click(prof, R.id.rightIconTxt);
		awaitToast("Profile updated");
		JSONObject p = server.passenger("1");
		assertEquals("Johnny", p.getString("name"));
		assertEquals("Smythe", p.getString("lastname"));
		assertEquals("johnny@example.com", p.getString("email"));
		assertEquals("9876500000", p.getString("phone"));
		// A successful save also updates the session Email and Phone, and the screen stays open.
		assertEquals("johnny@example.com", session("Email"));
		assertEquals("9876500000", session("Phone"));
		assertFalse(prof.isFinishing());
	}
}
