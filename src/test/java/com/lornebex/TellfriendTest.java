/*
 * Opens TellfriendAct with a signed-in passenger, a share message and a mail subject, then taps
 * each share icon and checks the intent or toast it produces. The SMS and Twitter paths carry the
 * mail subject as their text, mail is wrapped in a chooser, and Facebook is checked only by its
 * final toast. Missing apps come from Robolectric's package manager: checkActivities makes starts
 * that nothing resolves fail, and an added ResolveInfo makes Twitter look installed.
 */
package com.lornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Refer a friend by SMS, e-mail, Twitter and a Facebook wall post. */
public class TellfriendTest extends AppTestBase {

	private TellfriendAct tell;

	@Before
	public void openTellfriend() {
		// The session values are set before open so that the screen reads them while it is
		// created.
		session("Id", "1");
		session("Tellfrdmsg", "Ride with us, it is quick.");
		session("MailSubject", "Try City Cab");
		tell = open(TellfriendAct.class);
	}

	@Test
	public void smsAndEmailCarryTheTexts() {
		assertEquals("Ride with us, it is quick.", ((TextView) tell.findViewById(R.id.shareTxt)).getText().toString());
		tell.findViewById(R.id.msgImg).performClick();
		Intent sms = next(tell);
		assertEquals("sms:", sms.getDataString());
		// The SMS body is the MailSubject value, not the Tellfrdmsg text shown on the screen.
		assertEquals("Try City Cab", sms.getStringExtra("sms_body"));

		tell.findViewById(R.id.emailImg).performClick();
		Intent[] chooser = new Intent[1];
		// The chooser starts after the click has returned, so it is polled rather than read at
		// once.
		await(() -> (chooser[0] = next(tell)) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try City Cab", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The body joins the signed-in passenger's invite line with the config's
		// telltofriend_message.
		assertTrue(body, body.contains("John Smith invites you to City Cab."));
		assertTrue(body, body.contains(server.config().optString("telltofriend_message")));

		// From here on, starting an intent that no activity resolves fails, so the same SMS tap
		// must end in the no-app toast.
		shadowOf(tell.getApplication()).checkActivities(true);
		tell.findViewById(R.id.msgImg).performClick();
		assertEquals("There is no SMS app installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterSharesWhenInstalledElseOpensStore() {
		tell.findViewById(R.id.twitterImg).performClick();
		assertEquals("Twitter app isn't found", ShadowToast.getTextOfLatestToast());
		// With no app resolving a text/plain send, the tap toasts and opens Twitter's store page
		// instead.
		assertEquals("https://play.google.com/store/apps/details?id=com.twitter.android", next(tell).getDataString());

		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.android.PostActivity";
		// Registers Twitter's post activity for text/plain sends, so the same tap now targets that
		// activity directly.
		shadowOf(tell.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
		tell.findViewById(R.id.twitterImg).performClick();
		Intent tweet = next(tell);
		assertEquals("com.twitter.android.PostActivity", tweet.getComponent().getClassName());
		assertEquals("Try City Cab", tweet.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookSignsInAndPostsToTheWall() {
		tell.findViewById(R.id.fbImg).performClick();
		awaitToast("Posted on your Facebook wall");
	}
}
