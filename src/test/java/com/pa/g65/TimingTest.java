/*
 * Covers the timing group list and its editor, logged in as ann with host 5550100 and password
 * 1234. The list shows four groups with two time fields (bfsj, cfsj) and an icon per day, and its
 * query and clear buttons send SMS commands. The editor picks times on wheels in a dialog, toggles
 * days and sends the whole setting. It then finishes with a result, which the test hands back to
 * the list so the list reloads.
 */
package com.pa.g65;

import static com.pa.g65.Screens.*;
import static com.pa.g65.ZonesTest.dragWheel;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimingTest {

	@Before
	public void logInAnn() {
		logIn("ann", "5550100", "1234");
	}

	/**
	 * Returns the drawable resource a day's ImageView was built from, so a day's state is checked
	 * by resource, for example r3 before clearing and r3n after.
	 */
	private int day(View row, int id) {
		return shadowOf(((android.widget.ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void groupListQueriesAndClears() {
		DDTimingActivity list = open(DDTimingActivity.class);
		assertEquals(4, rows(list));
		View second = row(list, 1);
		assertEquals("2. group", text(second, R.id.groupname));
		assertEquals("00:00", text(second, R.id.bfsj));
		assertEquals(R.drawable.r3, day(second, R.id.three));

		tap(second, R.id.cxbtn);
		assertEquals("5550100:1234142#", lastSms());
		tap(second, R.id.delbtn);
		assertEquals("5550100:1234412#", lastSms());
		// The row is fetched again after the clear, so the layout pass in row picks up the rebound
		// view.
		second = row(list, 1);
		assertEquals("", text(second, R.id.bfsj));
		assertEquals(R.drawable.r3n, day(second, R.id.three));
		assertEquals("", text(row(open(DDTimingActivity.class), 1), R.id.cfsj));
	}

	@Test
	public void editorSavesPickedTimesAndDays() {
		DDTimingActivity list = open(DDTimingActivity.class);
		tap(row(list, 0), R.id.ddrl);
		// The editor is built from the intent the list actually launched for a result, so it gets
		// whatever extras the row put in.
		Intent toEditor = shadowOf(list).getNextStartedActivityForResult().intent;
		DDTimingSetActivity editor = open(DDTimingSetActivity.class, toEditor);
		View screen = editor.getWindow().getDecorView();
		assertEquals("00:00", text(screen, R.id.bfsj));

		tap(screen, R.id.bfsj);
		ViewGroup hours = (ViewGroup) dialog().findViewById(R.id.hour);
		View picked = hours.getChildAt(2);
		// The selected wheel item must be shown at least as tall as it measures unconstrained, and
		// only it has a current background drawable, while its neighbour has none.
		int shownHeight = picked.getHeight();
		picked.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertTrue(shownHeight >= picked.getMeasuredHeight());
		assertNotNull(picked.getBackground().getCurrent());
		assertNull(hours.getChildAt(3).getBackground().getCurrent());
		// dragWheel moves by whole rows, so starting from 00:00, drags of 8 and 3 pick hour 08 and
		// minute 03.
		dragWheel(R.id.hour, 8);
		dragWheel(R.id.min, 3);
		tap(dialog().getWindow().getDecorView(), R.id.btn_pos);
		assertEquals("08:03", text(screen, R.id.bfsj));
		tap(screen, R.id.cfsj);
		dragWheel(R.id.hour, 18);
		tap(dialog().getWindow().getDecorView(), R.id.btn_pos);
		assertEquals("18:00", text(screen, R.id.cfsj));
		// Tapping day two toggles it, which shows up in the SMS and as r2n on the row, while
		// untouched day one keeps r1.
		tap(screen, R.id.two);

		tap(screen, R.id.title_ok);
		// The SMS carries the picked times as 0803 and 1800, without colons.
		assertEquals("5550100:12342410803180013" + "4567#", lastSms());
		assertTrue(editor.isFinishing());
		// Robolectric does not deliver the editor's result to the list by itself, so it is passed
		// in by hand before idling.
		shadowOf(list).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		idle();
		View first = row(list, 0);
		assertEquals("08:03", text(first, R.id.bfsj));
		assertEquals("18:00", text(first, R.id.cfsj));
		assertEquals(R.drawable.r2n, day(first, R.id.two));
		assertEquals(R.drawable.r1, day(first, R.id.one));
	}
}
