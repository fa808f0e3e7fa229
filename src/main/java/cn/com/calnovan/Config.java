package cn.com.calnovan;

import android.content.Context;

/**
 * Holds the screen in front, which BaseActivity sets on every screen and Connector reads.
 */
public class Config {
	private static Config instance = new Config();
	private Context currentContext;

	public static Config getInstance() {
		return instance;
	}

	public Context getCurrentContext() {
		return currentContext;
	}

	public void setCurrentContext(Context currentContext) {
		this.currentContext = currentContext;
	}
}
