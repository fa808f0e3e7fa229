/*
 * Finds the activity this package registers for the launcher intent, builds it under Robolectric
 * and keeps idling the main looper until that splash finishes. It then builds the activity the
 * splash started, using the intent the splash sent. It walks that screen's view tree and prints
 * each visible non-empty text, so the output shows which screen a cold start reaches and what it
 * displays.
 */
package com.pa.g65;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: starts the app as a launcher does, under Robolectric, lets the splash
 * finish and prints the screen it reached with the texts on it. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first matching activity; if the package registers none, this throws
		// IndexOutOfBoundsException.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> splash = Class.forName(launcher.activityInfo.name)
				.asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(splash, main).setup().get();
		System.out.println("started " + splash.getSimpleName());
		// Each pass sleeps 50 ms of real time so background work can post back, then runs
		// main-looper tasks due within the next second; nothing bounds the loop, so a splash that
		// never finishes hangs here.
		while (!screen.isFinishing()) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		// This is null if the splash finished without starting anything, and the next line then
		// throws NullPointerException.
		Intent next = shadowOf(screen).getNextStartedActivity();
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		System.out.println("reached " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());
	}

	/**
	 * Depth-first in child order; a view that is not VISIBLE is skipped with its whole subtree,
	 * even where its children are visible.
	 */
	private void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
