/*
 * Edits one row of the ddtimearea table, chosen by the "id" extra: a start time, an end time and
 * seven day check boxes. When the user confirms, the row is written back and an SMS built from it
 * goes to the host number. onCreate shows a progress dialog, opens the database, wires every
 * listener and then calls getData. getData queries the row and posts it to mHandler, which fills
 * the views, copies the flags into the one..seven strings and dismisses the dialog. The OK button
 * reads those strings, not the check boxes, for both the database update and the SMS.
 */
package com.pa.g65;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.db.DatabaseHelper;
import cn.com.taldetia.MyAlertDialog;
import cn.com.taldetia.ScreenInfo;
import cn.com.taldetia.WheelMain;
import cn.com.calnovan.CustomProgressDialog;
import cn.com.calnovan.PubData;
import cn.com.calnovan.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDTimingSetActivity extends BaseActivity {
	// 定时布防
	EditText bfsj, cfsj;
	DatabaseHelper dbHelper;
	SQLiteDatabase db = null;
	RelativeLayout bfRL;
	RelativeLayout cfRL;
	WheelMain wheelMain;
	Map<String, Object> map;
	CheckBox onev, twov, threev, fourv, fivev, sixv, sevenv;
	CustomProgressDialog dialog;
	int year, month, day;
	// 创建一个显示日期的格式
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Row key taken from the launching intent; it is used by the query, by the update, and is
	 * handed back to the caller in the result intent.
	 */
	String id = "";
	/**
	 * Stays empty until mHandler copies the row's anum column into it; it is placed in the SMS
	 * right after code "24", so confirming before the row loads would send it empty.
	 */
	String anum = "";
	private Handler mHandler;
	/**
	 * Each day string is "1" when its check box is checked and "" otherwise; these mirror the
	 * boxes and are the values saved and encoded on OK.
	 */
	String one = "";
	String two = "";
	String three = "";
	String four = "";
	String five = "";
	String six = "";
	String seven = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddtiming_set);

		// This field dialog stays visible until mHandler has filled the views from the loaded row;
		// OK dismisses it again before finishing.
		dialog = new CustomProgressDialog(DDTimingSetActivity.this, "",
				R.anim.loading);
		dialog.show();

		dbHelper = new DatabaseHelper(getApplicationContext(), "paian.db");
		// One writable connection serves both the query in getData and the update on OK; it is
		// kept for the activity's life and closed through dbHelper in onDestroy.
		db = dbHelper.getWritableDatabase();

		// getExtras() returns null when the intent carries no extras, so this activity must be
		// started with an "id" extra.
		id = this.getIntent().getExtras().getString("id");

		bfsj = (EditText) this.findViewById(R.id.bfsj);
		cfsj = (EditText) this.findViewById(R.id.cfsj);
		bfRL = (RelativeLayout) this.findViewById(R.id.bfRL);
		cfRL = (RelativeLayout) this.findViewById(R.id.cfRL);

		onev = (CheckBox) this.findViewById(R.id.one);
		twov = (CheckBox) this.findViewById(R.id.two);
		threev = (CheckBox) this.findViewById(R.id.three);
		fourv = (CheckBox) this.findViewById(R.id.four);
		fivev = (CheckBox) this.findViewById(R.id.five);
		sixv = (CheckBox) this.findViewById(R.id.six);
		sevenv = (CheckBox) this.findViewById(R.id.seven);

		TextView titletv = (TextView) this.findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.dsbfsj));

		ImageView backbtn = (ImageView) this.findViewById(R.id.title_back);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView okbtn = (ImageView) this.findViewById(R.id.title_ok);
		okbtn.setVisibility(View.VISIBLE);
		okbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both times are trimmed as they are stored; the day columns get "1" or ""
				// straight from the flag strings.
				ContentValues cv = new ContentValues();
				cv.put("sdate", bfsj.getText().toString().trim());
				cv.put("edate", cfsj.getText().toString().trim());
				cv.put("one", one);
				cv.put("two", two);
				cv.put("three", three);
				cv.put("four", four);
				cv.put("five", five);
				cv.put("six", six);
				cv.put("seven", seven);

				String whereClause = "id=?";
				String[] whereArgs = { id };
				// Updates only the row whose id matches; if none matches nothing changes, but the
				// SMS below is still sent.
				db.update("ddtimearea", cv, whereClause, whereArgs);

				// One digit is appended per checked day, in order one to seven; e.g. boxes one and
				// three checked give "13", and no boxes give "".
				String groups = "";
				if ("1".equals(one)) {
					groups += "1";
				}
				if ("1".equals(two)) {
					groups += "2";
				}
				if ("1".equals(three)) {
					groups += "3";
				}
				if ("1".equals(four)) {
					groups += "4";
				}
				if ("1".equals(five)) {
					groups += "5";
				}
				if ("1".equals(six)) {
					groups += "6";
				}
				if ("1".equals(seven)) {
					groups += "7";
				}

				// Colons are removed so the times become bare digits, e.g. "08:30" becomes "0830".
				String bfsjs = bfsj.getText().toString().trim().replace(":", "");
				String cfsjs = cfsj.getText().toString().trim().replace(":", "");

				// Layout is password, "24", anum, start, end, day digits, "#"; with anum "3",
				// times 08:30 and 18:00 and days "13", everything after the password reads
				// "2430830180013#".
				String msg = PubData.getPwd() + "24" + anum + bfsjs + cfsjs
						+ groups + "#";
				StringUtil.sendSMS(PubData.getHostid(), msg);
				showToastInHandler(getString(R.string.zzfsdx));
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("id", id);
				// Result code 2 together with the id lets the calling screen tell which row was
				// changed.
				setResult(2, intent);
				finish();
			}
		});
		bfsj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new picker view and WheelMain are built on every tap; the field wheelMain is
				// overwritten so the positive button reads the picker from this dialog.
				View timepickerview = LayoutInflater.from(
						DDTimingSetActivity.this).inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(
						DDTimingSetActivity.this);
				wheelMain = new WheelMain(timepickerview, "time");
				wheelMain.screenheight = screenInfo.getHeight();
				// year, month and day are passed exactly as the fields hold them.
				wheelMain.initDateTimePicker(year, month, day);

				MyAlertDialog dialog = new MyAlertDialog(
						DDTimingSetActivity.this)
						.builder()
						.setTitle(getString(R.string.seldate))
						.setView(timepickerview)
						.setNegativeButton(getString(R.string.cancel),
								new OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								});
				dialog.setPositiveButton(getString(R.string.ok),new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Keeps only the first two colon-separated parts of getTime(), so a value
						// such as "8:30:00" becomes "8:30"; a result with no colon would make
						// index 1 throw.
						bfsj.setText(wheelMain.getTime().split(":")[0] + ":"
								+ wheelMain.getTime().split(":")[1]);
					}
				});
				dialog.show();
			}
		});
		cfsj.setOnClickListener(new OnClickListener() {
			@Override
			
			public void onClick(View v) {
				View timepickerview = LayoutInflater.from(
						DDTimingSetActivity.this).inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(
						DDTimingSetActivity.this);
				wheelMain = new WheelMain(timepickerview, "time");
				wheelMain.screenheight = screenInfo.getHeight();

				wheelMain.initDateTimePicker(year, month, day);

				MyAlertDialog dialog = new MyAlertDialog(
						DDTimingSetActivity.this)
						.builder()
						.setTitle(getString(R.string.seldate))
						.setView(timepickerview)
						.setNegativeButton(getString(R.string.cancel),
								new OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								});
				dialog.setPositiveButton(getString(R.string.ok),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Same trimming as for the start time, applied to the end field.
								cfsj.setText(wheelMain.getTime().split(":")[0]
										+ ":"
										+ wheelMain.getTime().split(":")[1]);
							}
						});
				dialog.show();
			}
		});
		// Must be assigned before getData runs, because getData posts to it; created on the main
		// thread, it runs handleMessage there.
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 1) {
					// Only the first row is read; an empty result would make get(0) throw before
					// the progress dialog is dismissed.
					List<Map<String, Object>> data = (List<Map<String, Object>>) msg.obj;
					bfsj.setText(data.get(0).get("sdate").toString());
					cfsj.setText(data.get(0).get("edate").toString());
					anum = data.get(0).get("anum").toString();
					// A flag is set only for "1"; any other stored value leaves both the box and
					// the string at their initial unchecked, empty state.
					if ("1".equals(data.get(0).get("one"))) {
						onev.setChecked(true);
						one = "1";
					}
					if ("1".equals(data.get(0).get("two"))) {
						twov.setChecked(true);
						two = "1";
					}
					if ("1".equals(data.get(0).get("three"))) {
						threev.setChecked(true);
						three = "1";
					}
					if ("1".equals(data.get(0).get("four"))) {
						fourv.setChecked(true);
						four = "1";
					}
					if ("1".equals(data.get(0).get("five"))) {
						fivev.setChecked(true);
						five = "1";
					}
					if ("1".equals(data.get(0).get("six"))) {
						sixv.setChecked(true);
						six = "1";
					}
					if ("1".equals(data.get(0).get("seven"))) {
						sevenv.setChecked(true);
						seven = "1";
					}
					dialog.dismiss();
				}
			}
		};

		// Every check box listener rewrites its day string on each click, so the strings always
		// follow the boxes' current state.
		onev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onev.isChecked()) {
					one = "1";
				} else {

					one = "";
				}
			}
		});
		twov.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (twov.isChecked()) {

					two = "1";
				} else {

					two = "";
				}
			}
		});
		threev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (threev.isChecked()) {

					three = "1";
				} else {

					three = "";
				}
			}
		});
		fourv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fourv.isChecked()) {

					four = "1";
				} else {

					four = "";
				}
			}
		});
		fivev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fivev.isChecked()) {

					five = "1";
				} else {

					five = "";
				}
			}
		});
		sixv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sixv.isChecked()) {

					six = "1";
				} else {

					six = "";
				}
			}
		});
		sevenv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sevenv.isChecked()) {

					seven = "1";
				} else {

					seven = "";
				}
			}
		});
		// Called last so that mHandler and all listeners exist when the loaded row is posted.
		getData();
	}

	/**
	 * Runs synchronously on the main thread: it copies each matching row into a map of column name
	 * to string and posts the list with what = 1. The handler processes it only after onCreate has
	 * returned.
	 */
	private void getData() {
		Cursor cursor = db.query("ddtimearea",
				new String[] { "id", "uid", "anum", "sdate", "edate", "one",
						"two", "three", "four", "five", "six", "seven" },
				"id=?", new String[] { id }, null, null, null);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			// The field map is replaced on each row, so after the loop it holds the last row read.
			map = new HashMap<String, Object>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("uid", cursor.getString(cursor.getColumnIndex("uid")));
			map.put("anum", cursor.getString(cursor.getColumnIndex("anum")));
			map.put("sdate", cursor.getString(cursor.getColumnIndex("sdate")));
			map.put("edate", cursor.getString(cursor.getColumnIndex("edate")));
			map.put("one", cursor.getString(cursor.getColumnIndex("one")));
			map.put("two", cursor.getString(cursor.getColumnIndex("two")));
			map.put("three", cursor.getString(cursor.getColumnIndex("three")));
			map.put("four", cursor.getString(cursor.getColumnIndex("four")));
			map.put("five", cursor.getString(cursor.getColumnIndex("five")));
			map.put("six", cursor.getString(cursor.getColumnIndex("six")));
			map.put("seven", cursor.getString(cursor.getColumnIndex("seven")));

			list.add(map);
		}
		// The cursor is closed before the list is posted; the maps already hold copies of the
		// strings.
		cursor.close();
		Message message = new Message();
		message.obj = list;
		message.what = 1;
		mHandler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		// Closes the helper, and with it the connection opened in onCreate, before the activity is
		// torn down.
		dbHelper.close();
		super.onDestroy();
	}
}
