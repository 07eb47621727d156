/*
 * Two shadows stand in for platform parts. The geocoder is replaced by a fixed list of Chennai
 * places, and Filter work is deferred onto the main looper. Helpers set a GPS position and run a
 * pickup or drop choice through SearchLocationAct. The tests cover MainMenuAct navigation and back
 * handling, a full booking checked against what the server recorded, and location search with and
 * without matches. They use await wherever results arrive later.
 */
package com.lornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lornebex.util.TaxiUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFilter;
import org.robolectric.shadows.ShadowToast;

/** The main menu, getting a ride, choosing a location. */
@Config(shadows = { BookingTest.Gazetteer.class, BookingTest.TextFilter.class })
public class BookingTest extends AppTestBase {

	/** The device's geocoder: a few known places; names match by any address line, a point names the nearest place. */
	@Implements(Geocoder.class)
	public static class Gazetteer {
		/**
		 * Static, so places persist across tests until places() clears them. The last test also
		 * appends to it.
		 */
		static final List<Address> PLACES = new ArrayList<>();

		static void place(String line0, String line1, double lat, double lng) {
			Address a = new Address(Locale.US);
			a.setAddressLine(0, line0);
			if (line1 != null) a.setAddressLine(1, line1);
			a.setLatitude(lat);
			a.setLongitude(lng);
			PLACES.add(a);
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			List<Address> l = new ArrayList<>(PLACES);
			// Sorts a copy by straight distance in degrees, so the first result is the nearest
			// place. For example, (13.0826, 80.2751) is about 0.00014 from Central Station and
			// much farther from the other places.
			l.sort((a, b) -> Double.compare(d(a, lat, lng), d(b, lat, lng)));
			return l.subList(0, Math.min(max, l.size()));
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max, double a, double b, double c, double d) {
			// The four bounding-box arguments are ignored.
			List<Address> l = new ArrayList<>();
			for (Address p : PLACES)
				if (l.size() < max && (p.getAddressLine(0) + " " + p.getAddressLine(1)).toLowerCase().contains(name.toLowerCase().replace(",", "")))
					l.add(p);
			return l;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return getFromLocationName(name, max, 0, 0, 0, 0);
		}

		private static double d(Address p, double lat, double lng) {
			return Math.hypot(p.getLatitude() - lat, p.getLongitude() - lng);
		}
	}

	/** As on a device, a filter works later, on a String copy of the typed text. */
	@Implements(Filter.class)
	public static class TextFilter extends ShadowFilter {
		@Implementation
		@Override
		protected void filter(CharSequence constraint, Filter.FilterListener listener) {
			// Copying to a String first means later edits to the field cannot change the text
			// being filtered. Posting makes results arrive only when the main looper runs, which
			// is why the tests await adapter counts.
			String text = constraint == null ? null : constraint.toString();
			new Handler(Looper.getMainLooper()).post(() -> super.filter(text, listener));
		}
	}

	private static void places() {
		// Clearing first gives each test the same three places even though PLACES is static.
		Gazetteer.PLACES.clear();
		Gazetteer.place("#12 Harbour Road", "Chennai", 13.0569, 80.2425);
		Gazetteer.place("Central Station", "Chennai", 13.0827, 80.2750);
		Gazetteer.place("4 Lake View Road", "Chennai", 13.0400, 80.2330);
	}

	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// GpsLocationTracker asks the GPS provider first, so setting only that provider is enough
		// for it.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	static GoogleMap mapOf(FragmentActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String nextName(Activity a) {
		// Throws a NullPointerException when the activity started nothing, which fails the test at
		// that point.
		return next(a).getComponent().getClassName();
	}

	@Test
	public void mainMenuCentresOnTheDeviceAndOpensEachScreen() {
		session("Id", "1");
		// With no cached position, the menu can only centre on the GPS position set next.
		TaxiUtil.curPosition = null;
		fix(13.05, 80.25);
		TagmyTaxiAct tag = open(TagmyTaxiAct.class);
		tag.findViewById(R.id.leftIconTxt).performClick();
		MainMenuAct menu = open(next(tag), MainMenuAct.class);
		await(() -> mapOf(menu).getCameraPosition().target.equals(new LatLng(13.05, 80.25)));
		// ids and screens are parallel: clicking ids[k] must start screens[k], e.g. historyBtn
		// opens TripHistoryAct.
		int[] ids = { R.id.profileBtn, R.id.payOptBtn, R.id.getRideBtn, R.id.myTripsBtn, R.id.upComingTripsBtn,
				R.id.cancelledTripsBtn, R.id.referFriendBtn, R.id.helpBtn, R.id.myDriversBtn, R.id.infoBtn, R.id.historyBtn,
				R.id.feedbackBtn };
		Class<?>[] screens = { ProfileAct.class, PaymentOptionsAct.class, TagmyTaxiAct.class, FavouritesAct.class,
				UpComingTripAct.class, CancelTripAct.class, TellfriendAct.class, HelpAct.class, FavouritesDriversAct.class,
				AboutAct.class, TripHistoryAct.class, FeedbackAct.class };
		for (int k = 0; k < ids.length; k++) {
			menu.findViewById(ids[k]).performClick();
			assertEquals(screens[k].getName(), nextName(menu));
		}

		// the cached position centres a new menu at once; BACK twice within 2 s leaves
		fix(0, 0);
		MainMenuAct again = open(MainMenuAct.class);
		// The target is (13.05, 80.25) rather than (0, 0), which shows the new GPS position was
		// not read again.
		assertEquals(new LatLng(13.05, 80.25), mapOf(again).getCameraPosition().target);
		again.onBackPressed();
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		// Idling 3 s outlasts the 2 s window, so the next press only shows the toast again and the
		// one after it exits to the home screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		again.onBackPressed();
		assertFalse(again.isFinishing());
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertTrue(next(again).hasCategory(Intent.CATEGORY_HOME));
	}

	/** Opens the row's SearchLocationAct, types the address and confirms it; the row's screen then resumes. */
	private static void choose(ActivityController<TagmyTaxiAct> c, int row, String typed) {
		c.get().findViewById(row).performClick();
		Intent i = next(c.get());
		// Pausing mimics the search screen covering TagmyTaxiAct, so the resume below makes it
		// pick up the choice.
		c.pause();
		SearchLocationAct s = open(i, SearchLocationAct.class);
		AutoCompleteTextView e = s.findViewById(R.id.autoCompleteTextView1);
		// Typing only after the field has its first text means that first text cannot overwrite
		// what is typed.
		await(() -> e.getText().length() > 0);
		e.setText(typed);
		e.onEditorAction(EditorInfo.IME_ACTION_DONE);
		await(s::isFinishing);
		c.resume();
	}

	@Test
	public void getARideBooksTheChosenPlaces() throws Exception {
		session("Id", "1");
		// Logout starts empty. Booking sets it to "1" and the fare message clears it again, as the
		// asserts below check.
		session("Logout", "");
		places();
		fix(13.05, 80.25);
		ActivityController<TagmyTaxiAct> c = Robolectric.buildActivity(TagmyTaxiAct.class).setup();
		TagmyTaxiAct tag = c.get();
		tag.findViewById(R.id.bookBtn).performClick();
		assertEquals(tag.getString(R.string.enterpickup), ShadowToast.getTextOfLatestToast());
		// "harbour" matches case-insensitively, and the pickup shown joins the two address lines
		// with a space.
		choose(c, R.id.pickupLay, "harbour");
		choose(c, R.id.dropLay, "Central");
		assertEquals("#12 Harbour Road Chennai", text(tag, R.id.pickupTxt));
		assertEquals("Central Station Chennai", text(tag, R.id.dropTxt));
		tag.findViewById(R.id.bookBtn).performClick();
		Intent[] up = new Intent[1];
		// The booking reply arrives on another thread, so the test polls until an activity has
		// been started and keeps that intent for later.
		await(() -> (up[0] = next(tag)) != null);
		assertEquals(UpComingTripAct.class.getName(), up[0].getComponent().getClassName());
		assertEquals("Your taxi TN01 AB 1004 is booked", ShadowToast.getTextOfLatestToast());
		JSONObject trip = server.trip(111);
		assertEquals("#12 Harbour Road Chennai", trip.getString("pickup_location"));
		assertEquals("Central Station Chennai", trip.getString("drop_location"));
		// The pickup coordinates come from the Harbour Road place and the drop coordinates from
		// Central Station.
		assertEquals(13.0569, trip.getDouble("pickup_latitude"), 1e-9);
		assertEquals(80.2750, trip.getDouble("drop_longitude"), 1e-9);
		assertEquals("9", trip.getString("travel_status"));
		assertEquals("1", session("Logout"));

		MainMenuAct menu = open(MainMenuAct.class);
		menu.findViewById(R.id.logOutBtn).performClick();
		// While Logout is "1", the menu refuses to log out and shows bookedtaxi.
		assertEquals(menu.getString(R.string.bookedtaxi), ShadowToast.getTextOfLatestToast());

		open(up[0], UpComingTripAct.class);
		// The upcoming list must reach four trips, one of them the trip just booked, id 111.
		await(() -> TaxiUtil.mUpcomingdata.size() == 4);
		assertTrue(TaxiUtil.mUpcomingdata.stream().anyMatch(u -> u.getTripId().equals("111")));

		// A status 5 message carrying a fare, passed as the Message extra, is toasted and clears
		// the booked flag.
		open(new Intent(tag, TagmyTaxiAct.class).putExtra("Message", "{\"status\":5,\"message\":\"Trip fare: USD 20.00\"}"),
				TagmyTaxiAct.class);
		assertEquals("Trip fare: USD 20.00", ShadowToast.getTextOfLatestToast());
		assertEquals("", session("Logout"));
	}

	@Test
	public void chooseLocationWithoutAFix() {
		places();
		// This test sets no GPS position, and the alert must already be showing when the screen
		// opens.
		SearchLocationAct s = open(new Intent(RuntimeEnvironment.getApplication(), SearchLocationAct.class).putExtra("pickup", true),
				SearchLocationAct.class);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AutoCompleteTextView e = s.findViewById(R.id.autoCompleteTextView1);
		mapOf(s).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.0826, 80.2751), 17));
		// Moving the map next to Central Station fills the field with its address lines, each
		// followed by a space, hence the trailing space.
		await(() -> "Central Station Chennai ".equals(e.getText().toString()));
		// The saved latitude is the map centre, 13.0826, not the place's own 13.0827.
		assertEquals(13.0826, TaxiUtil.SearchLocationActLatitude, 1e-9);
		e.setText("Road");
		ListAdapter a = e.getAdapter();
		// "Road" matches #12 Harbour Road and 4 Lake View Road, so there are two rows.
		await(() -> a.getCount() == 2);
		Gazetteer.place("Marina Beach", null, 13.05, 80.28);
		for (String street : new String[] { "Beach Road", "Beach Road", "Beach Lane", "Beach Lane" })
			Gazetteer.place(street, "Chennai", 13.05, 80.28);
		e.setText("Beach");
		// Five places now contain "beach", yet three rows are expected with Beach Lane third. So
		// each repeated address shows once, in the order found.
		await(() -> a.getCount() == 3);
		assertEquals("Marina Beach", ((Address) a.getItem(0)).getAddressLine(0));
		assertEquals("Beach Lane", ((Address) a.getItem(2)).getAddressLine(0));
		e.setText("Atlantis");
		e.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// No place matches "Atlantis", so confirming shows address_not_converted and the screen
		// stays open.
		awaitToast(s.getString(R.string.address_not_converted));
		assertFalse(s.isFinishing());
		e.setText("Lake View");
		await(() -> a.getCount() == 1);
		// Picking the only row finishes the screen at once and stores its lines, again each
		// followed by a space.
		a.getView(0, null, null).performClick();
		assertTrue(s.isFinishing());
		assertEquals("4 Lake View Road Chennai ", TaxiUtil.SearchLocationActAddress);
	}
}
