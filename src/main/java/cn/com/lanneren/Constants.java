/*
 * Holds shared settings: the preference keys and fallback values read by Connector.init, the
 * server address used by Connector.getInstance, and integer codes for requests and for exiting the
 * app.
 */
package cn.com.lanneren;

public class Constants {
	/**
	 * 是否打开友盟自定义日志属性
	 */
	public static boolean UMENG_LOG = true;

	public static boolean DEFAULT_SAVE_PASSWORD = false;
	public static String KEY_SERVER_ADDR = "ServerAddr";
	public static String KEY_USER_NAME = "UserName";
	public static String KEY_PASSWORD = "Password";
	public static String KEY_SAVE_PASSWORD = "SavePassword";

	public static String DEFAULT_SERVER_ADDR = "http://203.0.113.10:8080/Count_Server";

	public static String DEFAULT_USER_NAME = "demo";
	public static String DEFAULT_PASSWORD = "demo";
	
	/**
	 * Request codes are positive, while the exit codes below are negative.
	 */
	public static int CODE_REQUEST = 1;

	public static int CODE_REQUEST_EMAIL = 2;
	
	public static int CODE_REGISTER = 3;
	/**
	 * 退出程序
	 */
	public static int CODE_EXIT_APP = -1;
	/**
	 * 程序重启代码
	 */
	public static int CODE_EXIT_RESTART = -2;
}
