/*
 * Runs the launch path outside the test suite, and the port defaults to 8089 when lornebex.port is
 * unset. The screen that SplashAct starts is rebuilt from the same intent, laid out off-screen and
 * drawn into a bitmap, and a summary line prints the API base path, the screen's name and the
 * config values SplashAct saved. The server is stopped in finally so that the port is freed even
 * when a step throws.
 */
package com.lornebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lornebex.stubserver.PassengerApiServer;
import com.lornebex.util.SessionSave;
import com.lornebex.util.TaxiUtil;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the stand-in server on the lornebex.port setting, SplashAct
 * launched by the host against the API base path setting, then the screen it opens, whose
 * picture is written to target/start.png. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		PassengerApiServer server = PassengerApiServer.start(Integer.parseInt(System.getProperty("lornebex.port", "8089")));
		try {
			Activity splash = Robolectric.buildActivity(SplashAct.class).setup().get();
			Intent next = null;
			// Up to 500 rounds of 20 ms, about ten seconds, each running the main looper so
			// SplashAct's queued work can start the next screen. If nothing starts, next stays
			// null and the build below throws.
			for (int i = 0; i < 500 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(splash).getNextStartedActivity();
				Thread.sleep(20);
			}
			// The class name in the intent picks which activity to build, and passing next keeps
			// its extras for that screen.
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			View root = screen.getWindow().getDecorView();
			// Exact 480 by 800 specs give the view tree a real size before drawing, since it is
			// not shown in any window here.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("API " + TaxiUtil.APIBase_Path + " -> " + screen.getClass().getSimpleName()
					+ " (About: " + SessionSave.getSession("About", screen).length() + " chars, AdminMail: "
					+ SessionSave.getSession("AdminMail", screen) + ", MailSubject: " + SessionSave.getSession("MailSubject", screen)
					+ "); picture in target/start.png");
		} finally {
			server.stop();
		}
	}
}
