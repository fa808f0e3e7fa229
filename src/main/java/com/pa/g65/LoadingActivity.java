/*
 * Shows a splash image while the application's background database sync runs, then sends the user
 * to the login screen or the home screen. Saved account fields are first copied from the default
 * SharedPreferences into PubData, so the routing check and later screens can read them. init()
 * starts the sync, and doNextActivity polls its completion flag every second.
 */
package com.pa.g65;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.calnovan.PubData;
import cn.com.calnovan.StringUtil;

public class LoadingActivity extends Activity {

	private PAApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);		
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(LoadingActivity.this);
		PubData.setId(setting.getString("id", ""));
		PubData.setUserid(setting.getString("userid", ""));
		PubData.setHostid(setting.getString("hostid", ""));
		PubData.setPwd(setting.getString("pwd", ""));
        
	    LinearLayout mLinearLayout = new LinearLayout(this);
	    mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.FILL_PARENT,
	            LinearLayout.LayoutParams.FILL_PARENT));
	    ImageView imageView=new ImageView(this);
	    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    imageView.setImageResource(R.drawable.load);
	    mLinearLayout.addView(imageView);
	    // This built layout replaces the activity_loading layout set above.
	    setContentView(mLinearLayout);

		app = (PAApplication) getApplicationContext();
		app.init();

		doNextActivity(1);
	}

	// 显示完自定义图像后，跳转到下一个屏幕
	private void doNextActivity(int interval) {
		// Each retry posts a new delayed check, so the flag is tested every interval seconds until
		// it is set. A sync that takes 2.5 s, for example, is seen on the third check at about 3
		// s.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				PAApplication app = (PAApplication) getApplicationContext();
				if (app.isInitFlag()) {
					// An empty userid, which is both the preferences default and the value written
					// on sign-out, sends the user to the login screen.
					if (StringUtil.isNullOrEmpty(PubData.userid)) {
						startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
					} else {
						startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
					}
					LoadingActivity.this.finish();
				} else {
					doNextActivity(1);
				}
			}
		}, interval * 1000);
	}

}
