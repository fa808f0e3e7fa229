/*
 * Drives the three phone-number list screens: each row opens an input dialog, and a valid entry is
 * sent by SMS to the account's host and shown in the row. Each test starts from the @Before login
 * of ann with host 5550100 and password 1234. Each expected SMS therefore reads 5550100: followed
 * by text that starts with 1234, and reopening a screen checks what was stored.
 */
package com.pa.g65;

import static com.pa.g65.Screens.*;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NumberListsTest {

	@Before
	public void logInAnn() {
		logIn("ann", "5550100", "1234");
	}

	@Test
	public void alarmPhoneNumbers() {
		AlarmTelSetListActivity list = open(AlarmTelSetListActivity.class);
		assertEquals(9, rows(list));
		assertEquals("9", text(row(list, 8), R.id.itemnum));

		tap(row(list, 2), R.id.telRL);
		// Whitespace-only input is refused like empty input: the toast shows and lastSms stays
		// null.
		enter(" ");
		assertEquals("Please enter the alarm number!", ShadowToast.getTextOfLatestToast());
		assertNull(lastSms());
		enter("5550103");
		assertEquals("5550100:1234203" + "5550103#", lastSms());
		assertEquals("5550103", text(row(list, 2), R.id.telnumber));

		tap(row(list, 3), R.id.setbtn);
		enter("5550104");
		assertEquals("5550100:1234204" + "5550104#", lastSms());
		// Building a fresh activity shows the number was stored, not only put into the existing
		// list's row.
		assertEquals("5550104", text(row(open(AlarmTelSetListActivity.class), 3), R.id.telnumber));

		// cxbtn and delbtn send their command without a dialog; delete also blanks the stored
		// number, while the row count stays 9.
		tap(row(list, 2), R.id.cxbtn);
		assertEquals("5550100:1234113#", lastSms());
		tap(row(list, 2), R.id.delbtn);
		assertEquals("5550100:1234403#", lastSms());
		assertEquals("", text(row(open(AlarmTelSetListActivity.class), 2), R.id.telnumber));
		assertEquals(9, rows(list));
	}

	@Test
	public void alarmSmsNumbers() {
		// Opens once as ann, then logs in bob with ann's host and password, so the SMS prefix
		// stays 5550100:1234 while the list is built for a second users row.
		AlarmMessSetListActivity list = openAsSecondAccount(AlarmMessSetListActivity.class);
		assertEquals(6, rows(list));
		assertEquals("1", text(row(list, 0), R.id.itemnum));

		tap(row(list, 0), R.id.loayout_bt);
		enter("");
		assertEquals("Please enter the SMS number", ShadowToast.getTextOfLatestToast());
		enter("5550201");
		assertEquals("5550100:1234211" + "5550201#", lastSms());
		assertEquals("5550201", text(row(list, 0), R.id.telnumber));

		tap(row(list, 1), R.id.setbtn);
		enter("5550202");
		assertEquals("5550100:1234212" + "5550202#", lastSms());
		tap(row(list, 1), R.id.cxbtn);
		assertEquals("5550100:1234122#", lastSms());
		tap(row(list, 0), R.id.delbtn);
		assertEquals("5550100:1234411#", lastSms());

		AlarmMessSetListActivity reopened = open(AlarmMessSetListActivity.class);
		assertEquals("", text(row(reopened, 0), R.id.telnumber));
		assertEquals("5550202", text(row(reopened, 1), R.id.telnumber));
	}

	@Test
	public void networkCentreNumbers() {
		SetNetCenterTelActivity list = open(SetNetCenterTelActivity.class);
		assertEquals(2, rows(list));

		tap(row(list, 0), R.id.telRL);
		enter("");
		assertEquals("Network centre number", ShadowToast.getTextOfLatestToast());
		enter("5550301");
		// No action on this screen sends an SMS: the query tap only toasts "Sending SMS", and
		// lastSms is still null after the delete.
		tap(row(list, 1), R.id.setbtn);
		enter("5550302");
		assertEquals("5550301", text(row(list, 0), R.id.telnumber));
		tap(row(list, 0), R.id.cxbtn);
		assertEquals("Sending SMS", ShadowToast.getTextOfLatestToast());
		tap(row(list, 1), R.id.delbtn);
		assertNull(lastSms());

		// Reopening shows row 0 kept 5550301, while row 1, set to 5550302 and then deleted, is
		// blank.
		View first = row(open(SetNetCenterTelActivity.class), 0);
		assertEquals("5550301", text(first, R.id.telnumber));
		assertEquals("", text(row(open(SetNetCenterTelActivity.class), 1), R.id.telnumber));
	}
}
