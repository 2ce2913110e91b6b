/*
 * Launches the app's PagerActivity under Robolectric and then follows each activity the current
 * one starts until one starts nothing more. It prints that last activity's class name and the text
 * of every visible TextView in its window. start drives the loop and print walks the view tree
 * depth-first.
 */
package com.android.quliuliu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.quliuliu.ui.main.PagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The README's start command: launches the app's launcher activity under Robolectric against the
 * backend stand-in, lets it run until no further screen opens, and prints the screen it reached.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		// setup() takes the activity through its whole start-up (create, start, resume and so on)
		// before the loop looks for what it launched.
		Activity activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
		while (true) {
			// Advances the main looper's clock by five seconds, so that delayed work posted during
			// start-up runs before the check for a started activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			// getNextStartedActivity removes the intent it returns, so each launch is followed
			// only once. A null result means the current screen stayed put and the loop ends.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			// The target class is resolved from the intent's component name and built with that
			// same intent, so its extras reach the new activity.
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		System.out.println("Screen reached: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible view is skipped together with its whole subtree, even if its children are
		// visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
