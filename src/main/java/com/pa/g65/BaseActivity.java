/*
 * A base activity that registers each instance in Utility.activities, fixes portrait orientation
 * and a title-less window, and offers toast and alert helpers. showToastInHandler and
 * showAlertInHandler wrap their text in a Bundle and pass it to a Handler, so they can be called
 * from other threads. showAlert shows one dialog at a time: while a dialog is open, new alerts are
 * queued, and each OK press shows the next queued one. Once the queue is empty, OK clears the flag
 * and runs the Runnable set by runAfterAlert. It also caches two asset typefaces.
 */
package com.pa.g65;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import cn.com.lanneren.Constants;
import cn.com.calnovan.Config;
import cn.com.calnovan.Utility;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Static, so a dialog open in any subclass instance makes the others queue their alerts;
	 * onResume resets it.
	 */
	protected static boolean showingAlert = false;
	protected AlertDialog showingDialog;
	/**
	 * Pending {title, msg} pairs, shown in order by the OK handler.
	 */
	protected List<String[]> alerts;
	private String currentAlertMsg;
	private String currentAlertTitle;
	private Runnable runnable;
	protected int requestedOrientation = -1;

	protected BaseActivity() {
		Utility.initHandler();
	}

	protected void onDestroy() {
		// Removes the instance added in onCreate, so Utility.activities holds only activities that
		// have not been destroyed.
		Utility.activities.remove(this);
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		Utility.activities.add(this);
		Config.getInstance().setCurrentContext(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	protected void onResume() {
		showingAlert = false;
		super.onResume();
	}

	/**
	 * 这是一个直接通过的验证
	 */
	protected void onResumeWithoutCheckLogin() {
		// Calls Activity.onResume directly and also refreshes the Config context.
		showingAlert = false;
		super.onResume();
		Config.getInstance().setCurrentContext(this);
	}

	/**
	 * A Handler made with no looper binds to the thread creating the activity, so toasts appear on
	 * that thread.
	 */
	private Handler toastHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.obj != null){
				String text = ((Bundle)msg.obj).getString("msg");
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	public void showToastInHandler(String msg){
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		message.obj = bundle;
		toastHandler.sendMessage(message);
	}
	
	public void showAlertInHandler(Exception ex){
		// Calls showAlert directly; showAlert itself deals with being called off the main thread.
		showAlert("Error", ex.getMessage());
	}
	
	public void showAlertInHandler(String title,String msg){
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("msg", msg);
		message.obj = bundle;
		alertHandler.sendMessage(message);
	}
	
	private Handler alertHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.obj != null){
				Bundle bundle = (Bundle)msg.obj;
				String title = bundle.getString("title");
				String text = bundle.getString("msg");
				showAlert(title,text);
			}
		}
	};

	public void showAlert(Exception ex) {
		// The exception is ignored; the message is always the bnljwl string resource.
		showAlert("Error", getString(R.string.bnljwl));
	}

	public void showAlert(final String title, final String msg) {
		// Off the main thread, the call is handed to Utility.post inside a Runnable that calls
		// showAlert again.
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			Utility.post(new Runnable() {
				public void run() {
					showAlert(title, msg);
				}
			});
		} else if (BaseActivity.this.getWindow().isActive()) {
			// Reached only on the main thread with an active window; otherwise the alert is
			// dropped.
			synchronized (this) {
				if (showingAlert) {
					if (alerts == null)
						alerts = new ArrayList<String[]>();
					// Only the alert now on screen is checked for duplicates; title must be
					// non-null, while msg may be null.
					if (title.equals(currentAlertTitle)
							&& TextUtils.equals(msg, currentAlertMsg))
						return;
					alerts.add(new String[] { title, msg });
					return;
				} else
					alerts = null;
			}
			showingAlert = true;
			currentAlertTitle = title;
			currentAlertMsg = msg;
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(title).setMessage(msg)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Locks the same activity object as showAlert, so the queue is not
							// read and changed at the same time.
							synchronized (BaseActivity.this) {
								if (alerts != null && !alerts.isEmpty()) {
									String[] next = alerts.remove(0);
									currentAlertTitle = next[0];
									currentAlertMsg = next[1];
									if (BaseActivity.this.getWindow()
											.isActive()) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												BaseActivity.this)
												.setIcon(
														android.R.drawable.ic_dialog_info)
												.setTitle(next[0])
												.setMessage(next[1])
												.setPositiveButton(R.string.ok,
														this);
										try {
											showingDialog = builder.create();
											showingDialog.show();
										} catch (Throwable ex) {
											// If showing fails, the flag is cleared so later
											// alerts are not queued forever.
											showingAlert = false;
										}
									}
								} else {
									showingAlert = false;
									// Runs only after the last queued alert is dismissed.
									if(runnable != null)runnable.run();
								}
							}
						}
					});

			try {
				showingDialog = builder.create();
				showingDialog.show();
			} catch (Throwable ex) {
				showingAlert = false;
			}
		}
	}

	protected void runAfterAlert(Runnable r) {
		// Only one Runnable is kept; a later call replaces the earlier one.
		this.runnable = r;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either exit code is passed on as this activity's result before it finishes, so each
		// parent receives it in turn and closes as well.
		if(resultCode == Constants.CODE_EXIT_APP || resultCode == Constants.CODE_EXIT_RESTART){
			showingAlert = false;
			alerts = null;
			this.setResult(resultCode);
			this.finish();
		}
	}

	/**
	 * Static caches shared by all instances, loaded on first request.
	 */
	private static Typeface msyhFontTypeface = null,msyhBoldFontTypeface = null;
	
	public Typeface getMSYHFontTypeface() {
		if(msyhFontTypeface == null)
			try{
				// Any exception is swallowed, so the method returns null and tries to load again
				// on the next call.
				msyhFontTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/MSYH.ttf");
			}catch(Exception ex){}
		return msyhFontTypeface;
	}

	public Typeface getMSYHBoldFontTypeface() {
		if(msyhBoldFontTypeface == null)
			try{
				msyhBoldFontTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/MSYH-BOLD.ttf");
			}catch(Exception ex){}
		return msyhBoldFontTypeface;
	}

}
