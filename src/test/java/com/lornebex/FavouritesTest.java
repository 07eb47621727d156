/*
 * Drives the favourite-trip and favourite-driver screens under Robolectric against the test server
 * from the base class, checking what the lists show and what the server stores after an add or an
 * edit. A shadow geocoder makes every address line a fixed format of the coordinates, so text
 * fields can be compared with exact strings. Each test sets the session passenger id before
 * opening a screen, then waits for the list to load before laying out and reading its rows. The
 * add test sets the last known GPS fix before tapping add, because the editor prefills pickup and
 * drop from it.
 */
package com.lornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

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

/** Favourite places (my trips) and favourite drivers. */
@Config(shadows = FavouritesTest.StreetGeocoder.class)
public class FavouritesTest extends AppTestBase {

	/** Names every spot by its coordinates; nothing is found at 0,0 (no position fix). */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		/**
		 * Runs in place of Geocoder.getFromLocation; max is ignored and the list has at most one
		 * address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			List<Address> l = new ArrayList<>();
			// Exactly 0,0 counts as no position fix and gives an empty list, so no address text
			// can be filled.
			if (lat != 0 || lng != 0) {
				Address a = new Address(Locale.US);
				// Four decimals in Locale.US, e.g. 13.05, 80.25 gives "Street 13.0500,80.2500";
				// the assertions show the screen then appends a space.
				a.setAddressLine(0, String.format(Locale.US, "Street %.4f,%.4f", lat, lng));
				l.add(a);
			}
			return l;
		}
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> rows(ListView list, int id) {
		// A ListView creates no child views until it is measured and laid out; the 2000-pixel
		// height lets every row here become a child. Only rows that fit are read.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			l.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return l;
	}

	private static GoogleMap map(EditFavouriteAct a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Searches passenger 1's favourites on the test server and returns null when no entry has the
	 * id, so a getString on the result would then throw.
	 */
	private JSONObject place(String id) throws Exception {
		for (JSONObject f : server.favouritesOf("1"))
			if (f.getString("p_favourite_id").equals(id)) return f;
		return null;
	}

	@Test
	public void myTripsAddAndEdit() throws Exception {
		session("Id", "1");
		ActivityController<FavouritesAct> c = Robolectric.buildActivity(FavouritesAct.class).setup();
		FavouritesAct fav = c.get();
		ListView list = fav.findViewById(R.id.list);
		// The adapter is only set once the load returns, so reading rows before this would see an
		// empty list.
		await(() -> list.getAdapter() != null);
		assertEquals(List.of("12 Harbour Road", "4 Lake View"), rows(list, R.id.placeTxt));

		// The fix must be set before add is tapped, because the editor reads it when it opens.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(13.05);
		here.setLongitude(80.25);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		fav.findViewById(R.id.addIconTxt).performClick();
		EditFavouriteAct add = open(next(fav), EditFavouriteAct.class);
		assertEquals("Street 13.0500,80.2500 ", text(add, R.id.pickuplocTxt));
		// The drop starts 0.0015 north and east of the fix: 13.05 + 0.0015 = 13.0515.
		assertEquals("Street 13.0515,80.2515 ", text(add, R.id.droplocTxt));
		// Marker 1 is the drop marker; dragging it changes only the drop text.
		map(add).dragMarker(map(add).getMarkers().get(1), new LatLng(13.08, 80.27));
		assertEquals("Street 13.0800,80.2700 ", text(add, R.id.droplocTxt));
		((TextView) add.findViewById(R.id.commentEdt)).setText("Gym & pool");
		add.findViewById(R.id.rightIconTxt).performClick();
		awaitToast("Favourite added");
		assertTrue(add.isFinishing());
		// The new entry gets id 3 after the two seeded ones; the place is stored without the
		// trailing space, and the drop latitude as 13.08.
		JSONObject p = place("3");
		assertEquals("Street 13.0500,80.2500", p.getString("p_favourite_place"));
		assertEquals("13.08", p.getString("d_fav_latitude"));
		assertEquals("Gym & pool", p.getString("fav_comments"));

		// Pausing and resuming the list screen; the wait for three rows checks that the new
		// favourite appears in the reloaded list.
		c.pause().resume();
		await(() -> list.getAdapter().getCount() == 3);
		// Called only to lay the list out, so getChildAt(1) exists for the click.
		rows(list, R.id.placeTxt);
		// Row 1 is favourite id 2, whose stored comment is "Flights".
		list.performItemClick(list.getChildAt(1), 1, 1);
		EditFavouriteAct ed = open(next(fav), EditFavouriteAct.class);
		assertEquals("Flights", text(ed, R.id.commentEdt));
		// Marker 0 is the pickup; the drop stays at its stored street, as the later check shows.
		map(ed).dragMarker(map(ed).getMarkers().get(0), new LatLng(13.045, 80.24));
		((TextView) ed.findViewById(R.id.commentEdt)).setText("Flights out");
		ed.findViewById(R.id.rightIconTxt).performClick();
		awaitToast("Favourite updated");
		p = place("2");
		assertEquals("Street 13.0450,80.2400", p.getString("p_favourite_place"));
		assertEquals("Street 12.9941,80.1709", p.getString("d_favourite_place"));
		assertEquals("Flights out", p.getString("fav_comments"));
	}

	@Test
	public void noFavouritesAndRefusedAddWithoutPositionFix() {
		// Passenger 2 has no favourites on the server.
		session("Id", "2");
		FavouritesAct fav = open(FavouritesAct.class);
		await(() -> fav.findViewById(R.id.nodataTxt).getVisibility() == View.VISIBLE);
		assertEquals("No favourite trips yet", text(fav, R.id.nodataTxt));
		fav.findViewById(R.id.addIconTxt).performClick();
		EditFavouriteAct add = open(next(fav), EditFavouriteAct.class);
		// With no fix an alert is shown at once and the pickup field stays blank.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("", text(add, R.id.pickuplocTxt));
		add.findViewById(R.id.rightIconTxt).performClick();
		// Saving without a pickup is refused with a toast, the editor stays open and nothing is
		// stored.
		awaitToast("Choose the pickup location");
		assertFalse(add.isFinishing());
		assertTrue(server.favouritesOf("2").isEmpty());
	}

	@Test
	public void favouriteDriversListedOrMessageAndAddOpensEditor() {
		session("Id", "1");
		FavouritesDriversAct drv = open(FavouritesDriversAct.class);
		ListView list = drv.findViewById(R.id.list);
		await(() -> list.getAdapter() != null);
		// Both columns come from the same rows, so names and taxi numbers pair by position.
		assertEquals(List.of("Ravi Kumar", "Tom Brown"), rows(list, R.id.drivernameTxt));
		assertEquals(List.of("TN01 AB 1001", "TN01 AB 1004"), rows(list, R.id.taxinoTxt));
		// The second row's rating image must be the star5 drawable.
		assertEquals(R.drawable.star5, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.ratingImg)).getDrawable()).getCreatedFromResId());
		drv.findViewById(R.id.addIconTxt).performClick();
		Intent add = next(drv);
		assertEquals(EditFavouriteAct.class.getName(), add.getComponent().getClassName());
		// Add starts the favourite editor with ADD set to true; only the intent is checked.
		assertTrue(add.getBooleanExtra("ADD", false));

		// Switching the session to passenger 2 and opening a fresh screen shows the empty message
		// with the list hidden.
		session("Id", "2");
		FavouritesDriversAct none = open(FavouritesDriversAct.class);
		await(() -> none.findViewById(R.id.nodataTxt).getVisibility() == View.VISIBLE);
		assertEquals("No favourite drivers yet", text(none, R.id.nodataTxt));
		assertEquals(View.GONE, none.findViewById(R.id.list).getVisibility());
	}
}
