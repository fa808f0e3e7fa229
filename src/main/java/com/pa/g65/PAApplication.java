/*
 * Application object holding one DatabaseHelper for paian.db and a static application Context.
 * init runs syncClientDB once on a Timer thread about 10 ms later. It then sets initFlag even if
 * the sync threw, so LoadingActivity's polling always ends.
 */
package com.pa.g65;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import cn.com.db.DatabaseHelper;

import java.util.Timer;
import java.util.TimerTask;

public class PAApplication extends Application {

	private DatabaseHelper dbHelper = null;

	private static final int MESSAGE_BOOK_LOADED = 1;
	private static Context context;

	private AlertDialog waitDialog;

	// 数据库同步结束后置为真
	private volatile boolean initFlag = false;

	@Override
	public void onCreate() {
		super.onCreate();
		dbHelper = new DatabaseHelper(getApplicationContext(), "paian.db");
		context = getApplicationContext();
	}
	public static Context getContextObject(){
        return context;
    }

	public DatabaseHelper getDbHelper() {
		return dbHelper;
	}

	// 是否已经初始化了数据库等内容
	public boolean isInitFlag() {
		return initFlag;
	}

	/**
	 * 初始化方法，在后台定时任务中同步数据库。
	 */
	public void init() {

		final Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					dbHelper.syncClientDB();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Set after the try/catch, so a failed sync still marks initialisation done.
				initFlag = true;
				// Cancelling after the single task stops the Timer's background thread.
				mTimer.cancel();
			}
		}, 10);

	}
}
