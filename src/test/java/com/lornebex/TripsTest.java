/*
 * Covers the passenger's trip screens against the PassengerApiServer's seeded trips: the upcoming
 * list, OngoingTrip's map, driver card and cancel answers, the cancelled list, trip details with a
 * single rating, and the history calendar with its month summary. Trips are edited on the server
 * before a screen opens, so the screen's first load already sees the change. Most screens load
 * asynchronously, so checks wait through await, loaded and started instead of reading views at
 * once. The session Id switches between passenger 1, who has trips, and passenger 2, who has none,
 * to reach each empty-list text.
 */
package com.lornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lornebex.adapter.CalendarAdapter;
import com.lornebex.util.TaxiUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Upcoming, ongoing, cancelled trips, trip history, trip details. */
public class TripsTest extends AppTestBase {

	/**
	 * Reads a TextView's text under any view, which is how list rows built by an adapter are
	 * checked.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * For a whole screen the search starts at the window's decor view.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Polls for the next started activity, for starts that follow a server answer.
	 */
	private static Intent started(Activity a) {
		Intent[] i = new Intent[1];
		await(() -> (i[0] = next(a)) != null);
		return i[0];
	}

	/**
	 * Waits until the list has an adapter with exactly rows entries, so a half-loaded or stale
	 * list never passes.
	 */
	private static ListView loaded(Activity a, int id, int rows) {
		ListView l = a.findViewById(id);
		await(() -> l.getAdapter() != null && l.getAdapter().getCount() == rows);
		return l;
	}

	/**
	 * Opens OngoingTrip the way the upcoming list does, with the trip id and travel status as int
	 * extras.
	 */
	private static OngoingTrip ongoing(int trip, int status) {
		return open(new Intent(RuntimeEnvironment.getApplication(), OngoingTrip.class).putExtra("tripid", trip)
				.putExtra("travelstatus", status), OngoingTrip.class);
	}

	private static List<String> titles(GoogleMap map) {
		List<String> t = new ArrayList<>();
		// Splitting at the first digit keeps only the text before any number, so a title like
		// "Pickup Location12" becomes "Pickup Location".
		for (Marker m : map.getMarkers()) t.add(m.getTitle().split("[0-9]")[0]);
		return t;
	}

	@Test
	public void upcomingListsTheTripsAndOpensOne() throws Exception {
		session("Id", "1");
		// Trip 101's pickup time is changed on the server; the row check below rebuilds the
		// expected text from whatever the server holds.
		server.trip(101).put("pickup_time", server.trip(101).getString("pickup_time").replace("09:30", "15:40"));
		UpComingTripAct up = open(UpComingTripAct.class);
		ListView l = loaded(up, R.id.list, 3);
		// The expected order is trips 103, 102 and 101, and each row holds the status text,
		// driver, pickup place and trip id.
		String[][] rows = { { "Ongoing Trip", "Ali Khan", "9 Park Street", "103" }, { "Arrived Trip", "Sam Lee", "4 Lake View", "102" },
				{ "Upcoming Trip", "Ravi Kumar", "12 Harbour Road", "101" } };
		for (int k = 0; k < 3; k++) {
			View row = l.getAdapter().getView(k, null, l);
			String p = server.trip(Integer.parseInt(rows[k][3])).getString("pickup_time");
			assertEquals(rows[k][0], text(row, R.id.status));
			assertEquals(rows[k][1], text(row, R.id.drivernameTxt));
			assertEquals(rows[k][2], text(row, R.id.pickuploc));
			// The pickup time "YYYY-MM-DD hh:mm:ss" must show as "DD-MM-YYYY hh:mm:ss": the day, a
			// dash, "MM-" from substring(5, 8), the year, then the time part from index 10.
			assertEquals(p.substring(8, 10) + "-" + p.substring(5, 8) + p.substring(0, 4) + p.substring(10), text(row, R.id.pickuptime));
		}
		// Position 2 is trip 101, and its travel status 9 must reach OngoingTrip.
		l.performItemClick(null, 2, 2);
		Intent i = next(up);
		assertEquals(OngoingTrip.class.getName(), i.getComponent().getClassName());
		assertEquals(101, i.getIntExtra("tripid", 0));
		assertEquals(9, i.getIntExtra("travelstatus", 0));

		// A pushed Message with status 6 closes the list and forwards the same message to
		// TagmyTaxiAct, while status 3 leaves the list open.
		UpComingTripAct fw = open(new Intent(up, UpComingTripAct.class).putExtra("Message", "{\"status\":6,\"message\":\"Fare\"}"),
				UpComingTripAct.class);
		assertTrue(fw.isFinishing());
		Intent t = next(fw);
		assertEquals(TagmyTaxiAct.class.getName(), t.getComponent().getClassName());
		assertEquals("{\"status\":6,\"message\":\"Fare\"}", t.getStringExtra("Message"));
		UpComingTripAct stay = open(new Intent(up, UpComingTripAct.class).putExtra("Message", "{\"status\":3,\"message\":\"Arrived\"}"),
				UpComingTripAct.class);
		assertFalse(stay.isFinishing());

		session("Id", "2");
		UpComingTripAct none = open(UpComingTripAct.class);
		// Passenger 2 has no upcoming trips, so the empty text appears instead of rows.
		await(() -> text(none, R.id.nodataTxt).equals("No upcoming trips"));
	}

	@Test
	public void inTransitDrawsTheRouteAndFollowsTheDriver() throws Exception {
		// Fixes the device location before OngoingTrip starts, so the map sees a known position.
		BookingTest.fix(13.01, 80.22);
		// Status 2 shows the in-transit layout, and the driver card is hidden.
		OngoingTrip o = ongoing(103, 2);
		await(() -> text(o, R.id.t_drivername).equals("Ali Khan"));
		assertEquals(View.VISIBLE, o.findViewById(R.id.intransitlay).getVisibility());
		assertEquals(View.GONE, o.findViewById(R.id.driverdetailslay).getVisibility());
		assertEquals("9 Park Street", text(o, R.id.t_pickup_value));
		assertEquals("Marina Beach", text(o, R.id.t_dropoff_text_value));
		assertEquals(server.trip(103).optString("pickup_time"), text(o, R.id.t_pickup_time_value));
		assertEquals(o.getString(R.string.intransit), text(o, R.id.header_titleTxt));
		GoogleMap map = BookingTest.mapOf(o);
		await(() -> map.getPolylines().size() == 1);
		// Markers are added as drop, pickup, driver, so index 2 is the driver.
		assertEquals(List.of("Drop Location", "Pickup Location", "Driver Location"), titles(map));
		assertEquals(new LatLng(13.01, 80.22), map.getMarkers().get(2).getPosition());
		server.moveDriver("3", 13.03, 80.26);
		LatLng moved = new LatLng(13.03, 80.26);
		// Each wait step moves the looper 10 seconds ahead so the repeating driver poll runs. The
		// wait ends only when the driver marker reaches the new point and the count is still
		// three.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			return map.getMarkers().size() == 3 && moved.equals(map.getMarkers().get(2).getPosition());
		});

		// no drop (stored as 0,0): no drop marker, no route; the details may come before onConnected
		server.trip(103).put("drop_latitude", "0").put("drop_longitude", "0");
		// Each status is rebuilt with create only, and both must leave out the drop marker and the
		// route.
		for (int s : new int[] { 2, 9 }) {
			GoogleMap m = BookingTest.mapOf(Robolectric.buildActivity(OngoingTrip.class, o.getIntent().putExtra("travelstatus", s)).create().get());
			await(() -> !m.getMarkers().isEmpty());
			assertEquals(List.of("Pickup Location", "Driver Location"), titles(m));
			// s / 100.0 gives 13.02 for status 2 and 13.09 for status 9, so each pass waits for a
			// position the driver has not had before.
			LatLng p = new LatLng(13.0 + s / 100.0, 80.3);
			server.moveDriver("3", p.latitude, p.longitude);
			await(() -> { // the poll's task runs after the route's, so a route would be drawn by now
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
				return p.equals(m.getMarkers().get(1).getPosition());
			});
			assertEquals(0, m.getPolylines().size());
		}
	}

	/**
	 * Taps cancel and confirms the dialog. What happens next depends on the server's answer.
	 */
	private static void cancel(OngoingTrip o) {
		o.findViewById(R.id.cancelImg).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void driverCardCallAndEachCancelAnswer() throws Exception {
		BookingTest.fix(13.05, 80.25);
		// The upcoming data is static, so entries from other tests would otherwise remain.
		TaxiUtil.mUpcomingdata.clear();
		// Logout is set to "1" before each cancel so each path can show that it clears the flag.
		session("Logout", "1");
		OngoingTrip a = ongoing(101, 9);
		await(() -> text(a, R.id.drivername).equals("Ravi Kumar"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.driverdetailslay).getVisibility());
		assertEquals("TN01 AB 1001", text(a, R.id.taxinoTxt));
		assertEquals(R.drawable.star6, shadowOf(((ImageView) a.findViewById(R.id.rating)).getDrawable()).getCreatedFromResId());
		GoogleMap map = BookingTest.mapOf(a);
		await(() -> map.getPolylines().size() == 1);
		assertEquals(new LatLng(13.0604, 80.2496), map.getMarkers().get(2).getPosition());
		a.findViewById(R.id.phoneImg).performClick();
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9811111111", call.getDataString());
		// The driver cancels trip 101 first, so the passenger's cancel is answered by a move to
		// TagmyTaxiAct and the driver-cancelled toast.
		server.cancelByDriver(101);
		cancel(a);
		assertEquals(TagmyTaxiAct.class.getName(), started(a).getComponent().getClassName());
		assertEquals("The driver has already cancelled this trip, please book another taxi", ShadowToast.getTextOfLatestToast());
		assertEquals("", session("Logout"));
		session("Logout", "1");

		OngoingTrip b = ongoing(102, 3);
		await(() -> text(b, R.id.drivername).equals("Sam Lee"));
		assertEquals(R.drawable.star4, shadowOf(((ImageView) b.findViewById(R.id.rating)).getDrawable()).getCreatedFromResId());
		cancel(b);
		// A successful cancel opens CancelTripAct and stores travel status 4, and a second cancel
		// of the same trip is refused.
		assertEquals(CancelTripAct.class.getName(), started(b).getComponent().getClassName());
		assertEquals("4", server.trip(102).getString("travel_status"));
		assertEquals("", session("Logout"));
		cancel(b);
		awaitToast("This trip is already cancelled");

		OngoingTrip c = ongoing(103, 9);
		await(() -> text(c, R.id.drivername).equals("Ali Khan"));
		cancel(c);
		// Trip 103 has started, so cancelling is refused. After the server completes it a
		// different refusal comes, and neither refusal starts a screen.
		awaitToast("Your trip has already started and cannot be cancelled");
		server.completeTrip(103, 12.5);
		cancel(c);
		awaitToast("This trip is already completed");
		assertEquals(null, next(c));
	}

	@Test
	public void cancelledTripsOpenTheirDetailsWithoutRating() {
		session("Id", "1");
		CancelTripAct c = open(CancelTripAct.class);
		// Passenger 1 has two cancelled trips, and row 0 is trip 108.
		ListView l = loaded(c, R.id.list, 2);
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("Ana Silva", text(row, R.id.drivernameTxt));
		assertEquals("Marina Beach", text(row, R.id.pickuploc));
		assertEquals("Central Station", text(row, R.id.droploc));
		assertEquals("Tom Brown", text(l.getAdapter().getView(1, null, l), R.id.drivernameTxt));
		l.performItemClick(row, 0, 0);
		Intent i = next(c);
		assertEquals("108", i.getStringExtra("Tripid"));
		// The details screen receives status "0" from this list and shows no rating bar for it.
		assertEquals("0", i.getStringExtra("status"));
		TripDetailsAct d = open(i, TripDetailsAct.class);
		await(() -> text(d, R.id.place).equals("Marina Beach"));
		assertEquals(View.INVISIBLE, d.findViewById(R.id.ratingBar1).getVisibility());

		session("Id", "2");
		CancelTripAct none = open(CancelTripAct.class);
		await(() -> text(none, R.id.nodataTxt).equals("No cancelled trips"));
	}

	@Test
	public void tripDetailsShowTheTripAndRateItOnce() throws Exception {
		// The pickup time is changed and the rating emptied, so the bar is open and the time check
		// has a known value.
		server.trip(104).put("pickup_time", server.trip(104).getString("pickup_time").replace("06:10", "12:10")).put("rating", "");
		TripDetailsAct d = open(new Intent(RuntimeEnvironment.getApplication(), TripDetailsAct.class).putExtra("Tripid", "104")
				.putExtra("status", "1"), TripDetailsAct.class);
		await(() -> text(d, R.id.amount).equals("USD 18.50"));
		String p = server.trip(104).getString("pickup_time");
		// The expected texts follow the order of ids. The date comes from the date part of
		// pickup_time and the time is in 12-hour form.
		String[] f = { "Ravi Kumar", "TN01 AB 1001", "12 Harbour Road", "Cash", "JOB104",
				fmt("d MMM yyyy, EEE", LocalDate.parse(p.substring(0, 10))), "12:10:00 PM" };
		int[] ids = { R.id.drivernameTxt, R.id.taxinoTxt, R.id.place, R.id.payment, R.id.jobref, R.id.dateTxt, R.id.time };
		for (int k = 0; k < f.length; k++) assertEquals(f[k], text(d, ids[k]));
		RatingBar bar = d.findViewById(R.id.ratingBar1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Setting a rating must reach the server, and the bar is disabled only after that.
		bar.setRating(4);
		await(() -> "4".equals(server.trip(104).optString("rating")));
		await(() -> !bar.isEnabled());

		// Trip 105 already holds rating 4, so its bar shows 4 disabled and a later setRating
		// leaves the server value unchanged.
		TripDetailsAct rated = open(new Intent(d, TripDetailsAct.class).putExtra("Tripid", "105").putExtra("status", "1"),
				TripDetailsAct.class);
		RatingBar bar2 = rated.findViewById(R.id.ratingBar1);
		await(() -> bar2.getRating() == 4f);
		assertFalse(bar2.isEnabled());
		bar2.setRating(1);
		assertEquals("4", server.trip(105).getString("rating"));
	}

	/**
	 * Locale.US fixes the month and day names, so the texts match whatever the machine's default
	 * locale is.
	 */
	private static String fmt(String pattern, java.time.temporal.TemporalAccessor t) {
		return DateTimeFormatter.ofPattern(pattern, Locale.US).format(t);
	}

	/**
	 * Finds the cell whose date string equals day, in LocalDate's yyyy-MM-dd form, and clicks that
	 * cell as a user would.
	 */
	private static void tap(GridView g, String day) {
		int pos = CalendarAdapter.dayString.indexOf(day);
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
	}

	@Test
	public void historyGridDaysAndMonthSummary() throws Exception {
		session("Id", "1");
		server.trip(105).put("pickup_time", server.trip(105).getString("pickup_time").replace("00:20", "12:20"));
		TripHistoryAct h = open(TripHistoryAct.class);
		LocalDate today = LocalDate.now();
		GridView g = h.findViewById(R.id.gridview);
		assertEquals(fmt("MMMM-yyyy", today), text(h, R.id.title_month));
		// The grid always holds 42 cells, six weeks of seven days.
		assertEquals(42, g.getAdapter().getCount());
		// The first of the month sits at its weekday with Sunday as 0: getValue runs Monday 1 to
		// Sunday 7, and % 7 turns Sunday into 0, so a month starting on a Wednesday puts it at
		// index 3.
		assertEquals(today.withDayOfMonth(1).toString(), CalendarAdapter.dayString.get(today.withDayOfMonth(1).getDayOfWeek().getValue() % 7));

		session("Id", "2");
		// For passenger 2 the today button finds nothing and only toasts.
		h.findViewById(R.id.todayBtn).performClick();
		awaitToast("No trips found");
		session("Id", "1");
		tap(g, today.toString());
		// The seeded trips give a different row count for today when today is the first of the
		// month.
		ListView l = loaded(h, R.id.summarylist, today.getDayOfMonth() == 1 ? 3 : 2);
		for (int k = 0; k < l.getAdapter().getCount(); k++) {
			View row = l.getAdapter().getView(k, null, l);
			JSONObject t = server.trip(Integer.parseInt(TaxiUtil.mTripHistorylist.get(k).getTripid()));
			assertEquals(fmt("d MMM yyyy, EEE", today), text(row, R.id.dateTxt));
			// Only the first row shows the date as a header, and later rows on the same day hide
			// it.
			assertEquals(k == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.dateTxt).getVisibility());
			assertEquals(t.getString("pickup_location"), text(row, R.id.placeTxt));
			assertEquals("USD " + t.getString("fare"), text(row, R.id.fareTxt));
			// The time part after index 11 of pickup_time is shown in 12-hour form with seconds.
			assertEquals(fmt("hh:mm:ss a", LocalTime.parse(t.getString("pickup_time").substring(11))), text(row, R.id.timeTxt));
		}
		l.performItemClick(null, 0, 0);
		Intent d = next(h);
		assertEquals(TripDetailsAct.class.getName(), d.getComponent().getClassName());
		assertEquals(TaxiUtil.mTripHistorylist.get(0).getTripid(), d.getStringExtra("Tripid"));
		assertEquals("1", d.getStringExtra("status"));
		// leftIconTxt returns from the summary to the calendar. One month back, the summary holds
		// only trip 107.
		h.findViewById(R.id.leftIconTxt).performClick();
		h.findViewById(R.id.previous).performClick();
		h.findViewById(R.id.summaryBtn).performClick();
		await(() -> TaxiUtil.mTripHistorylist.size() == 1 && TaxiUtil.mTripHistorylist.get(0).getTripid().equals("107"));
		h.findViewById(R.id.leftIconTxt).performClick();
		h.findViewById(R.id.next).performClick();
		h.findViewById(R.id.summaryBtn).performClick();
		// Stepping forward again reaches the current month, whose summary has three rows and shows
		// the month header.
		loaded(h, R.id.summarylist, 3);
		assertEquals(View.VISIBLE, h.findViewById(R.id.headerMonth).getVisibility());
		// previous1 and next1 step months inside the summary view itself. Two steps back from here
		// find no trips.
		h.findViewById(R.id.previous1).performClick();
		await(() -> TaxiUtil.mTripHistorylist.size() == 1 && TaxiUtil.mTripHistorylist.get(0).getTripid().equals("107"));
		assertEquals(fmt("MMMM-yyyy", today.minusMonths(1)), text(h, R.id.title_month1));
		h.findViewById(R.id.previous1).performClick();
		await(() -> text(h, R.id.nodataTxt).equals("No trips found"));
		// Three steps forward from two months back reach the month after the current one, and its
		// summary is refused.
		for (int k = 0; k < 3; k++) h.findViewById(R.id.next1).performClick();
		h.findViewById(R.id.summaryBtn).performClick();
		awaitToast("Date is greater than Current Date");
		h.findViewById(R.id.leftIconTxt).performClick();
		assertEquals(View.VISIBLE, h.findViewById(R.id.calendarlay).getVisibility());
		h.findViewById(R.id.previous).performClick();
		assertEquals(fmt("MMMM-yyyy", today), text(h, R.id.title_month));
		// Tapping tomorrow's cell is refused with a toast.
		tap(g, today.plusDays(1).toString());
		assertEquals("You are selected greater than Current Date", ShadowToast.getTextOfLatestToast());

		// a month is a month from its last day too
		h.month.set(2026, Calendar.MARCH, 31);
		// February has no 31st, yet one step back from the month's last day must still title
		// February, and one step forward returns to March.
		h.findViewById(R.id.previous).performClick();
		assertEquals("February-2026", text(h, R.id.title_month));
		h.findViewById(R.id.next).performClick();
		assertEquals("March-2026", text(h, R.id.title_month));
	}
}
