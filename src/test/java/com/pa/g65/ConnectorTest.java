/*
 * Tests Connector's login results and remote calls against an in-process RMIServer that knows one
 * user. Each connect writes the server URL and the credentials to the default preferences and then
 * reinitialises the Connector singleton, so credentials reach it through preferences, not
 * arguments. Config gets the application as its current context before each test.
 */
package com.pa.g65;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import cn.com.calnovan.Config;
import cn.com.lanneren.Connector;
import cn.com.lanneren.Constants;
import cn.com.lanneren.LoginResult;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rmi.RMIServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {
	private RMIServer server;
	private Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// The server's user map holds a single account, ann with the password secret.
		server = new RMIServer(Collections.singletonMap("ann", "secret"));
		Config.getInstance().setCurrentContext(app);
	}

	@After
	public void stopServer() {
		// Each test gets a freshly started server and stops it afterwards.
		server.stop();
	}

	private Connector connect(String user, String password) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(Constants.KEY_SERVER_ADDR, server.getUrl())
				.putString(Constants.KEY_USER_NAME, user)
				.putString(Constants.KEY_PASSWORD, password).commit();
		// init must run after the preferences are committed; getInstance then returns the
		// connector built from them.
		Connector.init(app);
		return Connector.getInstance();
	}

	@Test
	public void loginResults() throws Exception {
		// Empty credentials give NEEDLOGINWINDOW, a wrong password gives FAIL, the right one gives
		// SUCCEED, and a second login on the same connector gives ALREADY.
		assertEquals(LoginResult.NEEDLOGINWINDOW, connect("", "").login());
		assertEquals(LoginResult.FAIL, connect("ann", "wrong").login());
		Connector connector = connect("ann", "secret");
		assertEquals(LoginResult.SUCCEED, connector.login());
		assertEquals(LoginResult.ALREADY, connector.login());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, login reports OFFLINE even though the session already succeeded.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(LoginResult.OFFLINE, connector.login());
	}

	@Test
	public void invokesTheServerAndLogsOutOnClose() throws Exception {
		Connector connector = connect("ann", "secret");
		assertEquals(LoginResult.SUCCEED, connector.login());
		assertTrue(connector.isConnected());
		assertEquals(Boolean.TRUE, connector.remoteInvoke("UserService", "isLoginAs", new String[] { "ann" }).getResult());
		// A failing remote call shows up as isSucceed() false, not as an exception.
		assertFalse(connector.remoteInvoke("CommonService", "getCodeByType", new String[] { "area" }).isSucceed());

		// After close, the server no longer sees ann as logged in.
		connector.close();
		assertEquals(Boolean.FALSE, connector.remoteInvoke("UserService", "isLoginAs", new String[] { "ann" }).getResult());
	}
}
