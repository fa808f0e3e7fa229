package com.pa.g65;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calnovan.PubData;
import cn.com.db.DatabaseHelper;

import com.android.internal.telephony.ISms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** Helpers the screen tests share. */
class Screens {

	/**
	 * Adds a users row and makes it the current account, as a tap in the account list does, on a
	 * phone that has an SMS service.
	 */
	static String logIn(String user, String host, String pwd) {
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
				ISms.class.getClassLoader(), new Class<?>[] { ISms.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("asBinder") ? new Binder()
								: method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
					}
				}));
		ContentValues cv = new ContentValues();
		cv.put("userid", user);
		cv.put("hostid", host);
		cv.put("password", pwd);
		DatabaseHelper dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "paian.db");
		long id = dbHelper.getWritableDatabase().insert("users", null, cv);
		dbHelper.close();
		PubData.setId(String.valueOf(id));
		PubData.setUserid(user);
		PubData.setHostid(host);
		PubData.setPwd(pwd);
		return String.valueOf(id);
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen for the current account, then for a second one (bob) with the same host. */
	static <T extends Activity> T openAsSecondAccount(Class<T> screen) {
		open(screen);
		logIn("bob", PubData.getHostid(), PubData.getPwd());
		return open(screen);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's row at position, laid out tall enough to hold every row. */
	static View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.XListView);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		return list.getChildAt(position);
	}

	static int rows(Activity screen) {
		return ((ListView) screen.findViewById(R.id.XListView)).getAdapter().getCount();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void tap(View parent, int id) {
		parent.findViewById(id).performClick();
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Types text into the latest dialog's input and taps its OK. */
	static void enter(String text) {
		Dialog dialog = dialog();
		((TextView) dialog.findViewById(R.id.editText1)).setText(text);
		tap(dialog.getWindow().getDecorView(), R.id.positiveButton);
	}

	static String lastSms() {
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		return sms == null ? null : sms.getDestinationAddress() + ":" + sms.getText();
	}
}
