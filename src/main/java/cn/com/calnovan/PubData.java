package cn.com.calnovan;

/**
 * The account in use: its users row id, user name, host phone number and password. LoadingActivity
 * fills it from the default preferences, LoginActivity when an account is picked.
 */
public class PubData {
	public static String id = "";
	public static String userid = "";
	public static String hostid = "";
	public static String pwd = "";

	public static String getId() {
		return id;
	}

	public static void setId(String id) {
		PubData.id = id;
	}

	public static void setUserid(String userid) {
		PubData.userid = userid;
	}

	public static String getHostid() {
		return hostid;
	}

	public static void setHostid(String hostid) {
		PubData.hostid = hostid;
	}

	public static String getPwd() {
		return pwd;
	}

	public static void setPwd(String pwd) {
		PubData.pwd = pwd;
	}
}
