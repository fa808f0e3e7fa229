package cn.com.taldetia;

import android.app.Activity;

/**
 * The size of the screen an activity shows on.
 */
public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
