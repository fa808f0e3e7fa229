/*
 * Lists the outcomes that Connector.login can return.
 */
package cn.com.lanneren;

public enum LoginResult {
	SUCCEED,
	FAIL,
	ALREADY,
	OFFLINE,
	NEEDLOGINWINDOW;
}
