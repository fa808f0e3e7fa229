/*
 * Exercises support code that no single screen owns: the code-table lookup in DatabaseHelper, and
 * the alert queue, exit-result handling and font getters of an activity, tested on AboutActivity.
 * It also covers the Utility file and executor helpers. Each test builds its own data: rows
 * inserted into t_code of paian.db, or files under the external files directory after storage is
 * marked mounted.
 */
package com.pa.g65;

import static com.pa.g65.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.com.calnovan.Utility;
import cn.com.db.DatabaseHelper;
import cn.com.lanneren.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	/**
	 * Inserts one t_code row; the database stays open and the caller keeps the helper.
	 */
	private void code(SQLiteDatabase db, String id, String type, String name, String pid, int order) {
		ContentValues cv = new ContentValues();
		cv.put("c_id", id);
		cv.put("c_codetype", type);
		cv.put("c_name", name);
		cv.put("c_pid", pid);
		cv.put("c_order", order);
		db.insert("t_code", null, cv);
	}

	@Test
	public void codeLookupListsCodesOfATypeUnderAParentInOrder() {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "paian.db");
		SQLiteDatabase db = helper.getWritableDatabase();
		// The rows are mixed so the lookup must filter: c3 has another parent, c4 another type and
		// c5 an empty parent, while c1 and c2 are inserted against c_order to show the result is
		// sorted by order, not by insertion.
		code(db, "c2", "zone", "Hall", "p1", 2);
		code(db, "c1", "zone", "Door", "p1", 1);
		code(db, "c3", "zone", "Yard", "p2", 0);
		code(db, "c4", "room", "Kitchen", "p1", 0);
		code(db, "c5", "zone", "House", "", 0);

		List<String[]> codes = helper.getCodeByParentId("zone", "p1");
		assertEquals(2, codes.size());
		assertArrayEquals(new String[] { "c1", "Door" }, codes.get(0));
		assertArrayEquals(new String[] { "c2", "Hall" }, codes.get(1));
		// A null parent matches the row stored with an empty c_pid, so c5 comes back first.
		assertEquals("c5", helper.getCodeByParentId("zone", null).get(0)[0]);
	}

	@Test
	public void alertsShowOneAtATimeAndRunTheTaskAfterTheLast() throws Exception {
		AboutActivity screen = open(AboutActivity.class);
		final List<String> ran = new ArrayList<String>();
		screen.runAfterAlert(new Runnable() {
			public void run() {
				ran.add("done");
			}
		});
		// The repeated "first" is not shown twice: after OK on the first dialog the next one is
		// "second", and only one dialog is up at a time.
		screen.showAlert("Title", "first");
		screen.showAlert("Title", "first");
		Thread other = new Thread(new Runnable() {
			public void run() {
				screen.showAlertInHandler("Title", "second");
			}
		});
		other.start();
		other.join();
		// The alert from the other thread reaches the UI through the main looper, so idle is
		// needed before its dialog can exist.
		idle();

		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("first", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("second", shadowOf(alert).getMessage().toString());
		assertTrue(ran.isEmpty());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// OK on the last alert opens no new dialog, and the runAfterAlert task has run exactly
		// once.
		assertSame(alert, ShadowAlertDialog.getLatestDialog());
		assertEquals(Arrays.asList("done"), ran);
	}

	@Test
	public void alertsFromExceptionsWithoutMessageAreQueuedWithoutCrashing() {
		AboutActivity screen = open(AboutActivity.class);
		// An exception with no message must still produce an alert; the second call only queues
		// behind the first.
		screen.showAlertInHandler(new Exception());
		screen.showAlertInHandler(new Exception());
		assertNotNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void exitResultClosesTheScreenWithTheSameResult() {
		AboutActivity screen = open(AboutActivity.class);
		Intent about = new Intent(screen, AboutActivity.class);
		screen.startActivityForResult(about, 0);
		// Feeding CODE_EXIT_RESTART back as the child's result makes the screen finish and hand
		// the same code to its own caller.
		shadowOf(screen).receiveResult(about, Constants.CODE_EXIT_RESTART, null);
		assertTrue(screen.isFinishing());
		assertEquals(Constants.CODE_EXIT_RESTART, shadowOf(screen).getResultCode());
	}

	@Test
	public void fontsLoadFromAssets() {
		AboutActivity screen = open(AboutActivity.class);
		assertNotNull(screen.getMSYHFontTypeface());
		assertNotNull(screen.getMSYHBoldFontTypeface());
		assertNotSame(screen.getMSYHFontTypeface(), screen.getMSYHBoldFontTypeface());
		// The regular font is cached across activities: a second screen returns the same Typeface
		// instance.
		assertSame(screen.getMSYHFontTypeface(), open(AboutActivity.class).getMSYHFontTypeface());
	}

	private void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void fileHelpers() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Utility.getFilesDir();
		// getFilesDir creates the directory along with a .nomedia file and an offline subfolder.
		assertTrue(new File(dir, ".nomedia").isFile());
		assertTrue(new File(dir, "offline").isDirectory());

		write(new File(dir, "offline/p1/sub/page.html"), "Grüße");
		// spreadsheetGlobal and the zip file exist so the listing is seen to skip them and return
		// only the page folder p1.
		write(new File(dir, "offline/spreadsheetGlobal/x"), "x");
		write(new File(dir, "offline_p1.zip"), "zip");
		assertArrayEquals(new String[] { "p1" }, Utility.getOfflineList());

		File copy = new File(dir, "copy");
		copy.mkdir();
		Utility.copyDir(new File(dir, "offline/p1"), copy);
		assertEquals("Grüße", Utility.getFileContent(copy, "sub/page.html"));
		// The non-ASCII text round-trips through copyDir and getFileContent, which reads relative
		// to the given directory and gives null for a missing file.
		assertNull(Utility.getFileContent(copy, "missing.html"));

		assertTrue(Utility.removePage("p1"));
		assertFalse(new File(dir, "offline/p1").exists());
		assertFalse(new File(dir, "offline_p1.zip").exists());
		// removePage deletes both the page folder and its zip, and still returns true for a page
		// that never existed.
		assertTrue(Utility.removePage("p9"));

		final List<Integer> order = new ArrayList<Integer>();
		Future<?> last = null;
		for (int i = 0; i < 3; i++) {
			final int n = i;
			last = Utility.queueExecute(new Callable<Object>() {
				public Object call() {
					order.add(n);
					return null;
				}
			});
		}
		// Waiting only on the last future suffices if queueExecute runs tasks one after another in
		// submission order, which the list 0, 1, 2 then confirms.
		last.get();
		assertEquals(Arrays.asList(0, 1, 2), order);
		assertEquals("ok", Utility.parallelExecute(new Callable<String>() {
			public String call() {
				return "ok";
			}
		}).get());
	}
}
