/*
 * Base class for Robolectric tests. It points TaxiUtil.APIBase_Path and Route.DIRECTIONS_URL at
 * the PassengerApiServer started for each test and stops that server afterwards. Its helpers poll
 * the main looper until a condition holds, read and write the app's own session preferences, bring
 * activities fully up to resume, and return the intents an activity has started.
 */
package com.lornebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lornebex.route.Route;
import com.lornebex.stubserver.PassengerApiServer;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in server on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected PassengerApiServer server;

	@Before
	public void startServer() throws Exception {
		server = PassengerApiServer.start(0);
		TaxiUtil.APIBase_Path = server.apiBase();
		Route.DIRECTIONS_URL = server.directionsUrl();
		// The activity list is static and outlives a single test, so without this an activity from
		// an earlier test could be finished or seen by this one.
		TaxiUtil.mActivitylist.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (requests finish on real threads). */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs whatever background work has posted to the main thread and then
			// checks the condition. Passes are 20 ms apart, and the wait fails after 10 s.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void awaitToast(String text) {
		// Only the most recent toast counts, so any later toast with different text keeps this
		// waiting.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void session(String key, String value) {
		SessionSave.saveSession(key, value, RuntimeEnvironment.getApplication());
	}

	protected static String session(String key) {
		return SessionSave.getSession(key, RuntimeEnvironment.getApplication());
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls), cls);
	}

	protected static <T extends Activity> T open(Intent intent, Class<T> cls) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		// setup() takes the activity through create, start and resume before returning it.
		return c.setup().get();
	}

	/** The next activity the given one started, or null. */
	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
