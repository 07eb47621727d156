/*
 * Starts SplashAct against the server and checks which screen it opens: UserHomeAct when no
 * passenger is stored, TagmyTaxiAct when the session holds an Id. The admin email, mail subject
 * and about text from the core config must be copied into the session.
 */
package com.lornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

/** The start saves the core config and opens the first screen. */
public class SplashActTest extends AppTestBase {

	private Intent startSplash() {
		SplashAct splash = open(SplashAct.class);
		Intent[] next = new Intent[1];
		// SplashAct starts its next screen after an asynchronous answer, so the start is polled,
		// and the array lets the lambda keep the intent.
		await(() -> (next[0] = next(splash)) != null);
		assertTrue(splash.isFinishing());
		return next[0];
	}

	@Test
	public void signedOutOpensUserHomeWithConfigSaved() throws Exception {
		Intent next = startSplash();
		assertEquals(UserHomeAct.class.getName(), next.getComponent().getClassName());
		assertEquals(server.config().getString("admin_email"), session("AdminMail"));
		assertEquals(server.config().getString("mail_subject"), session("MailSubject"));
		assertEquals(server.config().getString("about"), session("About"));
	}

	@Test
	public void storedPassengerOpensGetARide() {
		session("Id", "1");
		assertEquals(TagmyTaxiAct.class.getName(), startSplash().getComponent().getClassName());
	}
}
