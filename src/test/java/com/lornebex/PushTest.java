/*
 * Feeds push intents to GCMIntentService and the app's receivers, and runs NotificationUpdate
 * polling against the test server, checking the text of notification 1 and the activities and
 * services started. handle builds the service with an intent, starts it once and waits until it
 * stops itself. The shadow application queues started activities and services, and each getNext
 * call removes one, so checks read them in start order.
 */
package com.lornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lornebex.service.NotificationUpdate;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push (through the manifest's receivers and GCMIntentService) and the trip status polling. */
public class PushTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final NotificationManager mgr = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager nm = shadowOf(mgr);

	private static Intent push(String message) {
		// Matches the push receive action with the app's category; the message extra holds the
		// payload, JSON or plain text.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.lornebex").putExtra("message", message);
	}

	private String shown() {
		// Only notification id 1 is read; null when none is posted, and "" + turns the
		// CharSequence into a String.
		Notification n = nm.getNotification(1);
		return n == null ? null : "" + shadowOf(n).getContentText();
	}

	private void handle(Intent intent) {
		ServiceController<GCMIntentService> c = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		await(() -> shadowOf(c.get()).isStoppedBySelf());
	}

	@Test
	public void pushMessageNotifiesAndStatus11OpensOngoingTrip() {
		// Status 1 only posts a notification titled with the app name, and starts no activity or
		// service.
		handle(push("{\"status\":1,\"message\":\"Your booking is saved\"}"));
		assertEquals("Your booking is saved", shown());
		assertEquals("Lornebex", "" + shadowOf(nm.getNotification(1)).getContentTitle());
		assertNull(shadowApp.getNextStartedActivity());
		assertNull(shadowApp.getNextStartedService());

		// Status 11 also starts NotificationUpdate and opens OngoingTrip with the string trip_id
		// and travel_status given as int extras.
		handle(push("{\"status\":11,\"message\":\"Your trip has started\",\"trip_id\":\"103\",\"travel_status\":\"2\"}"));
		assertEquals("Your trip has started", shown());
		assertEquals(NotificationUpdate.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		Intent trip = shadowApp.getNextStartedActivity();
		assertEquals(OngoingTrip.class.getName(), trip.getComponent().getClassName());
		assertEquals(103, trip.getIntExtra("tripid", 0));
		assertEquals(2, trip.getIntExtra("travelstatus", 0));

		// Clearing first means any notification now comes from the next push; a plain-text payload
		// posts nothing and opens nothing.
		mgr.cancelAll();
		handle(push("Your trip has started"));
		assertTrue(nm.getAllNotifications().isEmpty());
		assertNull(shadowApp.getNextStartedActivity());
	}

	@Test
	public void receiveBroadcastStartsNotificationUpdateAndGcmIntentService() {
		String msg = "{\"status\":1,\"message\":\"Hello\"}";
		// Sent through the manifest's receivers; idling the main looper delivers it.
		app.sendBroadcast(push(msg));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Map<String, Intent> started = new HashMap<>();
		// Drains the started-service queue into a map by class name.
		for (Intent i; (i = shadowApp.getNextStartedService()) != null;)
			started.put(i.getComponent().getClassName(), i);
		assertEquals(2, started.size());
		for (Class<?> c : new Class<?>[] { NotificationUpdate.class, GCMIntentService.class })
			assertEquals(msg, started.get(c.getName()).getStringExtra("message"));
		handle(started.get(GCMIntentService.class.getName()));
		assertEquals("Hello", shown());
	}

	private Intent expect(String message, Class<?> screen) {
		Intent[] i = new Intent[1];
		// Waits for each started activity, then checks its screen and the current notification
		// text.
		await(() -> (i[0] = shadowApp.getNextStartedActivity()) != null);
		assertEquals(screen.getName(), i[0].getComponent().getClassName());
		assertEquals(message, shown());
		return i[0];
	}

	@Test
	public void pollingReportsEachDriverChangeOnceAndStopsWhenDestroyed() throws Exception {
		session("Id", "1");
		String booked;
		// Books a trip over HTTP directly to get a trip id to reject.
		try (InputStream in = new URL(server.apiBase() + "type=save_booking&passenger_id=1&current_location=Museum%20Square"
				+ "&pickup_latitude=13.0732&pickup_longitude=80.2609").openStream()) {
			booked = new JSONObject(new String(in.readAllBytes())).getJSONObject("detail").getString("trip_id");
		}
		// The currency symbol set here appears before the fare.
		server.config().put("site_currency", "€");
		// Every change is applied before polling starts and each call returns true when it
		// applied: trip 101 runs from accept to completion at 12.5, trip 102 is cancelled by the
		// driver, and the booked trip is rejected.
		assertTrue(server.acceptTrip(101) && server.driverArrived(101) && server.startTrip(101) && server.completeTrip(101, 12.5)
				&& server.cancelByDriver(102) && server.rejectTrip(Integer.parseInt(booked)));
		// Creating the service starts polling; the changes are reported in this order, each with
		// one activity and one notification.
		ServiceController<NotificationUpdate> c = Robolectric.buildService(NotificationUpdate.class).create();
		expect("Ravi Kumar accepted your booking, taxi TN01 AB 1001 is on the way", UpComingTripAct.class);
		expect("Your taxi TN01 AB 1001 has arrived", UpComingTripAct.class);
		assertEquals(101, expect("Your trip has started", OngoingTrip.class).getIntExtra("tripid", 0));
		expect("Your trip is completed", TagmyTaxiAct.class);
		// 12.5 is shown with two decimals after the currency symbol.
		expect("Trip fare: € 12.50", UpComingTripAct.class);
		// The cancellation screen gets the raw status JSON in the Message extra, with status "7".
		assertEquals("7", new JSONObject(expect("Sam Lee cancelled your trip", TagmyTaxiAct.class).getStringExtra("Message")).getString("status"));
		expect("Tom Brown could not take your booking, please book another taxi", TagmyTaxiAct.class);
		// After 5.5 seconds with no new changes nothing is started or posted, so each change is
		// reported only once.
		mgr.cancelAll();
		Thread.sleep(5500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowApp.getNextStartedActivity());
		assertNull(shown());

		// After destroy a new completion for trip 103 starts nothing and posts nothing, so polling
		// has stopped.
		c.destroy();
		assertTrue(server.completeTrip(103, 9));
		Thread.sleep(5500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowApp.getNextStartedActivity());
		assertNull(shown());
	}
}
