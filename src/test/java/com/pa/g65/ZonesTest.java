/*
 * Tests the 99-row zone screens and the 20-row RFID screen, logged in as ann (host 5550100,
 * password 1234), some after switching to a second account. Rows open dialogs whose input is
 * checked, sent by SMS to the host and stored, so a reopened screen shows it. Zone type is picked
 * on a WheelViewB in a nested dialog, which dragWheel drives with raw touch events; TimingTest
 * reuses that helper.
 */
package com.pa.g65;

import static com.pa.g65.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import cn.com.taldetia.WheelViewB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZonesTest {

	@Before
	public void logInAnn() {
		logIn("ann", "5550100", "1234");
	}

	/** Drags the wheel of the latest dialog up by rows rows. */
	static WheelViewB dragWheel(int id, int rows) {
		// Lays the wheel out at a fixed 300 by 150, so a row is 150 divided by the child count;
		// with 5 children a row is 30 px, and a 2-row drag moves the finger from y 140 to 80.
		WheelViewB wheel = (WheelViewB) dialog().findViewById(id);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 300, 150);
		int rowHeight = 150 / wheel.getChildCount();
		long now = SystemClock.uptimeMillis();
		// Starting near the bottom at y 140 leaves room to drag upward by several rows; a longer
		// drag goes to negative y.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 140, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 140 - rows * rowHeight, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 140 - rows * rowHeight, 0));
		return wheel;
	}

	@Test
	public void zoneAttributesPickTypeOnTheWheel() {
		AreaAttributeActivity list = open(AreaAttributeActivity.class);
		assertEquals(99, rows(list));
		assertEquals("ordinary  zone", text(row(list, 4), R.id.fqlx));

		tap(row(list, 4), R.id.loayout_bt);
		Dialog zone = dialog();
		// Confirming before any type is picked only toasts, and zone stays the dialog used below.
		tap(zone.getWindow().getDecorView(), R.id.positiveButton);
		assertEquals("Please input zone type", ShadowToast.getTextOfLatestToast());

		tap(zone.getWindow().getDecorView(), R.id.editText1);
		// A 2-row drag selects item 2, whose label the zone dialog then shows as urgent.
		assertEquals(2, dragWheel(R.id.wheelcity_country, 2).getCurrentItem());
		tap(dialog().getWindow().getDecorView(), R.id.btn_pos);
		assertEquals("urgent", text(zone.getWindow().getDecorView(), R.id.editText1));
		((CheckBox) zone.findViewById(R.id.checkBox1)).setChecked(true);
		tap(zone.getWindow().getDecorView(), R.id.positiveButton);
		assertEquals("5550100:1234230521#", lastSms());
		assertEquals("urgent  zone", text(row(list, 4), R.id.fqlx));
		// The checkbox choice is stored too: the reopened screen shows Siren in the same row.
		assertEquals("Siren", text(row(open(AreaAttributeActivity.class), 4), R.id.sfmj));

		tap(row(list, 4), R.id.loayout_bt);
		tap(dialog().getWindow().getDecorView(), R.id.cxbtn);
		assertEquals("5550100:12341505#", lastSms());

		tap(row(list, 0), R.id.loayout_bt);
		tap(dialog().getWindow().getDecorView(), R.id.editText1);
		// A 20-row drag ends on item 8 rather than 20.
		assertEquals(8, dragWheel(R.id.wheelcity_country, 20).getCurrentItem());
		tap(row(list, 95), R.id.loayout_bt);
		tap(dialog().getWindow().getDecorView(), R.id.editText1);
		assertEquals(2, dragWheel(R.id.wheelcity_country, 5).getCurrentItem());

		tap(row(list, 98), R.id.loayout_bt);
		zone = dialog();
		// The last row opens already showing urgent, and tapping its input leaves the same dialog
		// on top, so no wheel opens for that row.
		assertEquals("urgent", text(zone.getWindow().getDecorView(), R.id.editText1));
		tap(zone.getWindow().getDecorView(), R.id.editText1);
		assertSame(zone, dialog());
	}

	@Test
	public void zoneFeatureCodes() {
		// After the switch to bob, rows still show their default texts, such as Burglary for zone
		// 7.
		AreaFeaturesActivity list = openAsSecondAccount(AreaFeaturesActivity.class);
		assertEquals(99, rows(list));
		assertEquals("7", text(row(list, 6), R.id.itemnum));
		assertEquals("Burglary", text(row(list, 6), R.id.tzm));
		tap(row(list, 6), R.id.loayout_bt);
		enter(" ");
		assertEquals("Please input feature code", ShadowToast.getTextOfLatestToast());
		enter("1A");
		assertEquals("5550100:1234xx071A#", lastSms());
		assertEquals("1A", text(row(open(AreaFeaturesActivity.class), 6), R.id.tzm));
	}

	@Test
	public void zoneMessages() {
		AreaMessageActivity list = openAsSecondAccount(AreaMessageActivity.class);
		assertEquals(99, rows(list));
		assertEquals("7", text(row(list, 6), R.id.itemnum));
		assertEquals("7", text(row(list, 6), R.id.messtx));
		tap(row(list, 6), R.id.loayout_bt);
		enter("");
		assertEquals("Please input zone message", ShadowToast.getTextOfLatestToast());
		enter("Hall");
		assertEquals("5550100:12342207Hall#", lastSms());
		assertEquals("Hall", text(row(list, 6), R.id.messtx));
		assertEquals("Hall", text(row(open(AreaMessageActivity.class), 6), R.id.messtx));
	}

	@Test
	public void zoneRfidLabels() {
		AreaRfidActivity list = openAsSecondAccount(AreaRfidActivity.class);
		assertEquals(20, rows(list));
		assertEquals("5", text(row(list, 4), R.id.itemnum));
		assertEquals("5 RFID", text(row(list, 4), R.id.messtx));
		tap(row(list, 4), R.id.loayout_bt);
		enter("");
		assertEquals("RFID label", ShadowToast.getTextOfLatestToast());
		// The empty RFID label was refused with the toast, and the dialog's cxbtn still sends its
		// query after that.
		tap(dialog().getWindow().getDecorView(), R.id.cxbtn);
		assertEquals("5550100:12341705#", lastSms());
		tap(row(list, 4), R.id.loayout_bt);
		enter("Gate");
		assertEquals("5550100:12342505Gate#", lastSms());
		assertEquals("Gate", text(row(open(AreaRfidActivity.class), 4), R.id.messtx));
	}
}
