/*
 * Checks the help hub, the FAQ list and its answer dialog, the tutorial page, the feedback form
 * and the about screen. Navigation goes through opened, which clicks a view, waits for the next
 * started intent and reports its class name, or its data string for an intent without a component,
 * such as a link. The feedback test puts the passenger id and admin mail in the session before
 * opening the form, which shows the admin mail as soon as it opens. The about test opens each
 * legal page from the intent it started and reads the HTML its web view loaded.
 */
package com.lornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help, FAQ, tutorial, feedback and about. */
public class HelpPagesTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String opened(Activity from, int id) {
		// A one-element array carries the intent out of the lambda, which can only capture
		// effectively final locals; await polls until the click has started something.
		from.findViewById(id).performClick();
		Intent[] i = new Intent[1];
		await(() -> (i[0] = next(from)) != null);
		return i[0].getComponent() != null ? i[0].getComponent().getClassName() : i[0].getDataString();
	}

	@Test
	public void helpOpensFeedbackTutorialAndFaq() {
		HelpAct help = open(HelpAct.class);
		assertEquals(FeedbackAct.class.getName(), opened(help, R.id.textview1));
		assertEquals(TutorialAct.class.getName(), opened(help, R.id.textview2));
		assertEquals(FAQ.class.getName(), opened(help, R.id.textview3));
	}

	@Test
	public void faqListsQuestionsAndRowOpensAnswer() {
		FAQ faq = open(FAQ.class);
		ListView list = faq.findViewById(R.id.list);
		await(() -> list.getAdapter() != null);
		// Layout is needed before the list has child rows to read.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.placeTxt)).getText().toString());
		assertEquals(List.of("How do I book a taxi?", "Can I cancel a trip?", "How do I pay?", "How do I contact support?"), rows);
		// Tapping the third row shows a dialog with the question as title and the answer in the
		// view with id webView1, read here as text.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("How do I pay?", ((TextView) d.findViewById(R.id.dynamic_title)).getText().toString());
		assertEquals("Pay the driver in cash or add a card under Payment Options.",
				((TextView) d.findViewById(R.id.webView1)).getText().toString());
	}

	@Test
	public void tutorialLoadsHowItWorksPage() {
		TutorialAct tut = open(TutorialAct.class);
		String url = shadowOf((WebView) tut.findViewById(R.id.web)).getLastLoadedUrl();
		// The page URL is the API base plus a dynamic_page query naming how-it-works.
		assertEquals(server.apiBase() + "type=dynamic_page&pagename=how-it-works&device_type=1", url);
	}

	@Test
	public void feedbackRefusesEmptyFieldsThenSendsToAdmin() throws Exception {
		session("Id", "1");
		session("AdminMail", "help@citycab.example");
		FeedbackAct fb = open(FeedbackAct.class);
		assertEquals("help@citycab.example", text(fb, R.id.toaddressTxt));
		// The subject is checked before the message, so the toasts come in this order; refused
		// sends reach no server, as the null lastFeedback confirms.
		fb.findViewById(R.id.rightIconTxt).performClick();
		assertEquals("Enter the Subject", ShadowToast.getTextOfLatestToast());
		((TextView) fb.findViewById(R.id.subjectTxt)).setText("Late taxi");
		fb.findViewById(R.id.rightIconTxt).performClick();
		assertEquals("Enter the Message", ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.lastFeedback());
		((TextView) fb.findViewById(R.id.messageEdt)).setText("The taxi came 20 minutes late & the driver was rude.");
		fb.findViewById(R.id.rightIconTxt).performClick();
		// The ampersand in the message must reach the server intact, as the later equality shows.
		awaitToast("Thank you for your feedback");
		assertTrue(fb.isFinishing());
		JSONObject f = server.lastFeedback();
		assertEquals("help@citycab.example", f.getString("to"));
		assertEquals("Late taxi", f.getString("subject"));
		assertEquals("The taxi came 20 minutes late & the driver was rude.", f.getString("message"));
		// The passenger id sent comes from the session Id set at the start.
		assertEquals("1", f.getString("passenger_id"));
	}

	@Test
	public void aboutShowsTextLinksAndServerPages() {
		// The about text is taken from the session entry About.
		session("About", "We drive you home.");
		AboutAct about = open(AboutAct.class);
		assertEquals("We drive you home.", text(about, R.id.bold_title_below));
		assertEquals("https://facebook.example/samplecompany", text(about, R.id.fblink));
		assertEquals("https://twitter.example/samplecompany", text(about, R.id.twlink));
		// The rate and follow rows start link intents, so opened returns their data strings.
		assertEquals("https://play.google.com/store/apps/details?id=com.lornebex", opened(about, R.id.rateapplay));
		assertEquals("https://twitter.example/samplecompany", opened(about, R.id.fllwtwlay));
		// Each entry holds a row id as a string, the expected page header and a phrase the page
		// HTML must contain; ids are parsed back before the click.
		String[][] pages = { { "" + R.id.termslay, "Terms and Conditions", "taxi availability" },
				{ "" + R.id.privacypolicylay, "Privacy Policy", "never sell them" } };
		for (String[] p : pages) {
			about.findViewById(Integer.parseInt(p[0])).performClick();
			Intent[] i = new Intent[1];
			await(() -> (i[0] = next(about)) != null);
			TermsAndConditions page = open(i[0], TermsAndConditions.class);
			assertEquals(p[1], text(page, R.id.header_titleTxt));
			// The page fills its web view with loadDataWithBaseURL, whose data the shadow keeps.
			String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
			assertTrue(html, html.contains(p[2]));
		}
		// The legal pages open on top, so the about screen is not finished.
		assertFalse(about.isFinishing());
	}
}
