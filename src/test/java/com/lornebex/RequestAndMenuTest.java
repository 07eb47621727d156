/*
 * Checks three parts against the PassengerApiServer: APIService1's request sent as GET and as
 * POST, APIService.requestAssignedtaxiList, and the side menu that MenuSlider attaches. Both
 * request paths report through collect into answers, and answer() removes one entry per call, so
 * each request here is followed by exactly one answer(). Answers arrive as "ok result" strings. A
 * delivered JSON body is parsed after substring(5) cuts off "true ", and a failed request comes
 * back with ok false and a message instead of JSON.
 */
package com.lornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornebex.data.MenuSlider;
import com.lornebex.interfaces.APIResult;
import com.lornebex.menu.SlidingMenu;
import com.lornebex.service.APIService;
import com.lornebex.service.APIService1;
import com.lornebex.util.TaxiUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Volley request, the assigned taxi list and the side menu. */
public class RequestAndMenuTest extends AppTestBase {
	/**
	 * The callback may run on another thread, so the list is only read through answer(), which
	 * waits first.
	 */
	private final List<String> answers = new ArrayList<>();
	private final APIResult collect = (ok, result) -> answers.add(ok + " " + result);

	/** The one answer the caller got (waits a little longer for a second one). */
	private String answer() throws InterruptedException {
		await(() -> !answers.isEmpty());
		// The sleep and the second await leave time for a late duplicate answer, so the size check
		// can catch a callback that fires twice.
		Thread.sleep(300);
		await(() -> true);
		assertEquals(answers.toString(), 1, answers.size());
		return answers.remove(0);
	}

	/**
	 * form holds names and values in turn, so "phone", "9876543210", "password", "secret12"
	 * becomes two pairs; an odd count throws at form[i + 1].
	 */
	private String volley(String url, boolean get, String... form) throws InterruptedException {
		List<NameValuePair> data = new ArrayList<>();
		for (int i = 0; i < form.length; i += 2)
			data.add(new BasicNameValuePair(form[i], form[i + 1]));
		// The boolean picks GET or POST, and this test sends the form pairs only with POST.
		new APIService1(RuntimeEnvironment.getApplication(), collect, data, get).execute(url);
		return answer();
	}

	@Test
	public void volleyGetAndPostReachTheServerAndAnswerOnce() throws Exception {
		// All the fields ride in the GET query, including the space in "Ann Marie", and the stored
		// name shows the server received them intact.
		assertEquals("true {\"status\":1,\"message\":\"Profile updated\"}", volley(TaxiUtil.APIBase_Path
				+ "type=edit_passenger_profile&userid=1&name=Ann Marie&lastname=Lee&email=ann@example.com&phone=9876543210", true));
		assertEquals("Ann Marie", server.passenger("1").getString("name"));

		String login = TaxiUtil.APIBase_Path + "type=passenger_login";
		JSONObject r = new JSONObject(volley(login, false, "phone", "9876543210", "password", "secret12", "devicetoken", "tok 7",
				"deviceid", "d1", "devicetype", "1").substring(5));
		assertEquals(1, r.getInt("status"));
		assertEquals("ann@example.com", r.getJSONObject("detail").getString("email"));
		assertEquals("tok 7", server.passenger("1").getString("device_token"));
		// A wrong password still counts as a delivered request: ok is true and the refusal sits in
		// the body with status 0.
		assertEquals("true {\"status\":0,\"message\":\"Invalid mobile number or password\"}",
				volley(login, false, "phone", "9876543210", "password", "secret13", "devicetoken", "t"));

		// Changing /api/ to /apx/ asks for a path the server answers with a client error, while
		// port 1 on the loopback refuses the connection and gives the network message.
		assertEquals("false Please Try Again, Client Error ", volley(server.apiBase().replace("/api/", "/apx/"), true));
		assertEquals("false Please Try Again, Net Connection Error ", volley("http://127.0.0.1:1/api/?type=getcoreconfig", true));
	}

	@Test
	public void assignedTaxiListReturnsTheDriversTaxi() throws Exception {
		Activity a = open(HelpAct.class);
		APIService.requestAssignedtaxiList(a, "2", collect);
		// detail is an array, and its first entry is the taxi assigned to driver 2.
		JSONObject taxi = new JSONObject(answer().substring(5)).getJSONArray("detail").getJSONObject(0);
		assertEquals("TN01 AB 1002", taxi.getString("taxi_no"));
		assertEquals("Sam Lee", taxi.getString("driver_name"));
		APIService.requestAssignedtaxiList(a, "99", collect);
		assertEquals("true {\"status\":0,\"message\":\"No taxi is assigned to this driver\"}", answer());
	}

	/**
	 * Every menu entry's text view. Each one sits in a row whose first child is the icon, which is
	 * the layout menuOn reads.
	 */
	private static final int[] ROWS = { R.id.menu_gettaxiTxt, R.id.menu_ongoingTxt, R.id.menu_upcomingTxt, R.id.menu_cancelledTxt,
			R.id.menu_historyTxt, R.id.menu_favouritesTxt, R.id.menu_meTxt, R.id.menu_paymentTxt, R.id.menu_tellFrdTxt,
			R.id.menu_feedbackTxt, R.id.menu_helpTxt, R.id.menu_aboutTxt };

	/**
	 * Turns a drawable back into the resource id it was made from, or 0 for none, so backgrounds
	 * and icons compare as ids.
	 */
	private static int resId(Drawable d) {
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** Attaches the menu to a and checks that only the row marked (0: none) is marked, with the given icon. */
	private static void menuOn(Activity a, int marked, int icon) {
		// Constructing MenuSlider attaches the menu to the activity, so the object itself is not
		// kept.
		new MenuSlider(a, null);
		ViewGroup content = a.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof SlidingMenu);
		assertTrue(a.findViewById(R.id.header_titleTxt).isShown());
		int white = a.getResources().getColor(R.color.white);
		for (int id : ROWS) {
			TextView t = a.findViewById(id);
			ViewGroup row = (ViewGroup) t.getParent();
			// The marked row needs white text and the menu_select_bg background, and every other
			// row needs neither, so a second marked row also fails.
			assertEquals(id == marked, t.getCurrentTextColor() == white);
			assertEquals(id == marked, resId(row.getBackground()) == R.drawable.menu_select_bg);
			if (id == marked)
				assertEquals(icon, resId(((ImageView) row.getChildAt(0)).getDrawable()));
		}
	}

	@Test
	public void sideMenuMarksOnlyTheCallingScreensEntry() {
		menuOn(open(HelpAct.class), R.id.menu_helpTxt, R.drawable.menu_help);
		// FAQ expects no row marked at all, and the icon is not checked.
		menuOn(open(FAQ.class), 0, 0);
	}
}
