/*
 * Robolectric tests of the account list (LoginActivity) and the registration form. They check that
 * registering adds a row, that each kind of bad input is refused with its own toast, that a tap
 * logs in and that a long press deletes. The screen helpers open, tap, rows, row, text, logIn,
 * dialog and idle come from Screens.
 */
package com.pa.g65;

import static com.pa.g65.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.calnovan.PubData;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Fills the four fields, taps the header's OK button and returns the latest toast, so each
	 * case can check its exact message.
	 */
	private String register(RegisterActivity form, String user, String host, String pwd1, String pwd2) {
		((TextView) form.findViewById(R.id.userid)).setText(user);
		((TextView) form.findViewById(R.id.hostid)).setText(host);
		((TextView) form.findViewById(R.id.pwd1)).setText(pwd1);
		((TextView) form.findViewById(R.id.pwd2)).setText(pwd2);
		tap(form.getWindow().getDecorView(), R.id.title_ok);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registeringAddsTheAccountToTheList() {
		LoginActivity list = open(LoginActivity.class);
		assertEquals(0, rows(list));
		tap(list.getWindow().getDecorView(), R.id.addbtn);
		Intent toForm = shadowOf(list).getNextStartedActivityForResult().intent;
		RegisterActivity form = open(RegisterActivity.class, toForm);

		// The surrounding spaces in " ann " are trimmed: the new row reads "ann".
		assertEquals("Account created", register(form, " ann ", "5550100", "1234", "1234"));
		assertTrue(form.isFinishing());
		// Robolectric does not pass results between activities by itself, so the form's result is
		// handed to the list by hand, and idle() lets the list refresh.
		shadowOf(list).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		idle();
		assertEquals(1, rows(list));
		assertEquals("ann", text(row(list, 0), R.id.userid));
	}

	@Test
	public void registerRefusesBadInput() {
		// An existing account gives the duplicate-name case something to collide with. After every
		// refusal the form stays open and the list still holds one row.
		logIn("ann", "5550100", "1234");
		RegisterActivity form = open(RegisterActivity.class);
		assertEquals("Please enter a user name", register(form, " ", "5550100", "1234", "1234"));
		assertEquals("Please enter the host number", register(form, "bob", "", "1234", "1234"));
		assertEquals("Please enter a password", register(form, "bob", "5550100", "", ""));
		assertEquals("The password needs at least 4 characters", register(form, "bob", "5550100", "123", "123"));
		assertEquals("The two passwords differ", register(form, "bob", "5550100", "1234", "1235"));
		assertEquals("This user already exists", register(form, "ann", "5550100", "1234", "1234"));
		assertFalse(form.isFinishing());
		assertEquals(1, rows(open(LoginActivity.class)));
	}

	@Test
	public void tapLogsInAndLongPressDeletes() {
		String annId = logIn("ann", "5550100", "1234");
		logIn("bob", "5550199", "9876");
		// logIn leaves an id in the static PubData; clearing it lets the final assertions show
		// that the tap set the id again.
		PubData.setId("");
		LoginActivity list = open(LoginActivity.class);
		assertEquals(2, rows(list));

		View bob = row(list, 1).findViewById(R.id.rlmyinfo);
		long down = SystemClock.uptimeMillis();
		// A down, a one-second idle of the main looper and an up at the same point make a long
		// press. The long-press timer fires during the idle, so no screen starts and a confirm
		// dialog appears instead.
		bob.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		bob.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		assertNull(shadowOf(list).getNextStartedActivity());
		assertFalse(list.isFinishing());
		tap(dialog().getWindow().getDecorView(), R.id.positiveButton);
		assertEquals("Account deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(list));

		// A plain tap on the remaining row (ann) opens HomeActivity, finishes the list and stores
		// the id, user, host and password in the default preferences; the id, host and password
		// also go into PubData.
		tap(row(list, 0), R.id.rlmyinfo);
		assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals(annId, prefs.getString("id", null));
		assertEquals("ann", prefs.getString("userid", null));
		assertEquals("5550100", prefs.getString("hostid", null));
		assertEquals("1234", prefs.getString("pwd", null));
		assertEquals(annId, PubData.getId());
		assertEquals("5550100", PubData.getHostid());
		assertEquals("1234", PubData.getPwd());
	}
}
