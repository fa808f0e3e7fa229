/*
 * Checks where the LoadingActivity splash goes next. It goes to the account list when default
 * shared preferences hold no account, and to home when they do, with the saved fields copied into
 * PubData.
 */
package com.pa.g65;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import cn.com.calnovan.PubData;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Sleeping 200 ms of real time before idling two seconds of the main looper lets the splash's
	 * delayed start run; the result is null if it started nothing.
	 */
	private Intent splashToNext() throws Exception {
		LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);
		Thread.sleep(200);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensAccountListWithoutSavedAccount() throws Exception {
		assertEquals(LoginActivity.class.getName(), splashToNext().getComponent().getClassName());
	}

	@Test
	public void splashOpensHomeWithSavedAccount() throws Exception {
		// commit writes synchronously, so the values are there before the splash reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("id", "3").putString("userid", "ann").putString("hostid", "5550100")
				.putString("pwd", "1234").commit();
		assertEquals(HomeActivity.class.getName(), splashToNext().getComponent().getClassName());
		assertEquals("3", PubData.getId());
		assertEquals("ann", PubData.userid);
		assertEquals("5550100", PubData.getHostid());
		assertEquals("1234", PubData.getPwd());
	}
}
