/*
 * Runs the app from its splash screen against StubServer loaded with stubs/seed.json. For each
 * screen it prints the class and the text of every non-empty text view. The splash screen runs
 * until it starts another activity. That activity is then built from the same intent and printed
 * once background work has had time to fill it.
 */
package com.lanrarel.truck;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrarel.truck.ui.UiSplash;

import server.StubServer;

/**
 * The start command (see README): the stand-in server with stubs/seed.json, then the app from its
 * launcher, printing what each screen shows on the way to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void start() throws Exception {
		// The path is resolved against the working directory of the test run.
		StubServer.start(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), "UTF-8"));
		System.out.println("== " + Host.app().getClass().getName() + " started");
		final Activity splash = show(Robolectric.buildActivity(UiSplash.class).setup().get());
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Building the next screen from the splash's own intent gives it exactly the extras a real
		// start would carry.
		final Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// A fixed wait rather than a condition, since the run only prints whatever the login
		// screen shows by then.
		Host.settle(1500);
		show(login);
	}

	private static Activity show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView());
		return a;
	}

	/**
	 * Recurses depth first, so texts print in view-tree order.
	 */
	private static void print(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
