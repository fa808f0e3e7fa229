/*
 * Calls server-side services over HTTP. Each call posts a class name, a method name and
 * JSON-encoded parameters to one servlet URL, then wraps the JSON reply in an InvokeResult. A
 * single shared instance holds the server URL, the login details and an HTTP client whose cookie
 * store carries the session, so init or getInstance must run before any call. login first asks the
 * server whether the user is already signed in and only then sends the credentials. close logs out
 * when connected, and refresh drops the instance so the next getInstance builds a new one.
 */
package cn.com.lanneren;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import cn.com.calnovan.Config;
import cn.com.calnovan.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connector {
	private static Connector instance = null;

	private String url = null;
	/**
	 * Set only by login: true after a successful login call, false while an attempt is in
	 * progress.
	 */
	private boolean connected;
	private String password;
	private String servletURL = null;
	/**
	 * Cleared on each real login attempt; nothing in this class sets it to true.
	 */
	private boolean preventAlert;

	private String userName;

	private Connector(String url, String servletRelativePath) {
		this.url = url;
		servletURL = url + servletRelativePath;
		initHttpClient();
	}

	private Connector(String url) {
		this(url, "/RMIServlet");
	}

	/**
	 * The url is used only when no instance exists yet. Later calls return the existing instance,
	 * whatever url they pass.
	 */
	public static Connector getInstance(String url) {
		if (instance == null) {
			instance = new Connector(url);
		}
		return instance;
	}

	public static Connector getInstance() {
		String url = Constants.DEFAULT_SERVER_ADDR;
		return getInstance(url);

	}

	DefaultHttpClient httpClient = null;

	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Rebuilds servletURL with the /RMIServlet path, the same path the one-argument constructor
	 * uses.
	 */
	public void setUrl(String url) {
		this.url = url;
		servletURL = url + "/RMIServlet";
	}

	private void setLoginInfo(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isPreventAlert() {
		return preventAlert;
	}

	public LoginResult login(String userName, String password)
			throws IOException, JSONException {
		this.userName = userName;
		this.password = password;
		return login();
	}

	/**
	 * The outcome is chosen in this order: no network gives OFFLINE, and no stored user name gives
	 * NEEDLOGINWINDOW. A server reply saying the user is already logged in gives ALREADY.
	 * Otherwise the Boolean result of the login call gives SUCCEED or FAIL.
	 */
	public LoginResult login() throws IOException, JSONException {
		LoginResult result;

		if (!Connector.checkNetWorkStatus())
			result = LoginResult.OFFLINE;
		else if (StringUtil.isNullOrEmpty(userName))
			result = LoginResult.NEEDLOGINWINDOW;
		else {
			InvokeResult ret = internalInvoke("UserService", "isLoginAs",
					obj2JsonStr(new String[] { userName }));

			// A null reply, a failed retCode or a false result all count as not logged in, which
			// leads to a fresh login with the stored password.
			if (ret == null || !ret.isSucceed() || !((Boolean) ret.getResult())) {
				connected = false;

				preventAlert = false;
				ret = internalInvoke("UserService", "login",
						obj2JsonStr(new String[] { userName, password }));
				result = (ret == null || !ret.isSucceed() || !((Boolean) ret
						.getResult())) ? LoginResult.FAIL : LoginResult.SUCCEED;
				connected = result == LoginResult.SUCCEED;
			} else {
				result = LoginResult.ALREADY;
			}

		}
		return result;
	}

	/**
	 * Errors while logging out are ignored, so close never throws.
	 */
	public void close() {
		try {
			if (this.isConnected())
				internalInvoke("UserService", "logout",
						obj2JsonStr(new String[] {}));
		} catch (Exception e) {

		}
	}

	public InvokeResult remoteInvoke(String classname, String method,
			Object[] params) throws IOException, JSONException {
		return internalInvoke(classname, method, obj2JsonStr(params));
	}

	/**
	 * Synchronized so concurrent callers send their requests one at a time over the shared client.
	 * For example, UserService.login with ["u1","p1"] posts className=UserService,
	 * methodName=login and params=["u1","p1"] as a UTF-8 form.
	 */
	protected synchronized InvokeResult internalInvoke(String classname,
			String method, String params) throws IOException, JSONException {
		try {
			HttpPost httpPost = new HttpPost(servletURL);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("className", classname));
			nameValuePairs.add(new BasicNameValuePair("methodName", method));
			nameValuePairs.add(new BasicNameValuePair("params", params));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// 发出请求
			HttpResponse response = httpClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			// Any status other than 200 becomes an IOException that carries the code in its
			// message.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP return "
						+ statusLine.getStatusCode());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			out.close();
			String responseString = out.toString("UTF-8");

			JSONObject rtn = new JSONObject(responseString);
			return new InvokeResult(rtn);

		} catch (Exception e) {
			// Every failure, including JSON parse errors and the status check above, is rethrown
			// as an IOException that keeps only the message.
			throw new IOException(e.getMessage());
		}

	}

	/**
	 * Encodes parameters as a JSON array. A collection or object array becomes its elements, a
	 * single Boolean, Number or String becomes a one-element array, and any other type yields
	 * null. For example, new String[]{"u1"} gives ["u1"], and an empty array gives [].
	 */
	protected String obj2JsonStr(Object obj) {
		String s = null;
		if (obj instanceof Collection) {
			Collection<?> temp = (Collection<?>) obj;
			s = new JSONArray(temp).toString();
		} else if (obj.getClass().isArray()) {
			List<?> temp = Arrays.asList((Object[]) obj);
			s = new JSONArray(temp).toString();
		} else if (obj instanceof Boolean || obj instanceof Number
				|| obj instanceof String) {
			List<?> temp = Arrays.asList(obj);
			s = new JSONArray(temp).toString();
		}
		return s;
	}

	/**
	 * Sets five-second connect and read timeouts for service calls.
	 */
	private void initHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);

		httpClient = new DefaultHttpClient(httpParameters);
	}

	public List<Cookie> getCookies() {
		return httpClient != null ? httpClient.getCookieStore()
				.getCookies() : null;
	}

	/**
	 * 检测网络连接是否能正常访问
	 */
	public static boolean checkNetWorkStatus() {
		// Uses the context held by Config, so Config must have a current context before this runs.
		// Returns true only for an active network that is connected.
		ConnectivityManager cm = (ConnectivityManager) Config.getInstance()
				.getCurrentContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads the server address and credentials from the default shared preferences, falling back
	 * to the Constants defaults. An existing instance is kept only if its URL, user name and
	 * password all equal these values; otherwise it is logged out and replaced. The credentials
	 * are then stored for a later login call.
	 */
	public static void init(Context context) {
		SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean online = true;
		String serverAddr = setting.getString(Constants.KEY_SERVER_ADDR,
				Constants.DEFAULT_SERVER_ADDR);

		String userName = setting.getString(Constants.KEY_USER_NAME,
				Constants.DEFAULT_USER_NAME);
		String password = setting.getString(Constants.KEY_PASSWORD,
				Constants.DEFAULT_PASSWORD);

		if (Connector.instance != null) {
			if ((!online) || Connector.instance.getUrl() == null
					|| Connector.instance.userName == null
					|| Connector.instance.password == null
					|| !Connector.instance.getUrl().equals(serverAddr)
					|| !Connector.instance.userName.equals(userName)
					|| !Connector.instance.password.equals(password)) {
				Connector.instance.close();
				Connector.instance = null;
			}
		}

		if (Connector.instance == null)
			Connector.instance = new Connector(serverAddr);

		if (online)
			instance.setLoginInfo(userName, password);

	}

	/**
	 * Runs any request on a fresh client that shares the main client's cookie store, so the
	 * logged-in session applies. It uses a 10-second connect timeout and a read timeout of 60 ×
	 * 5000 = 300000 ms.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setCookieStore(this.httpClient.getCookieStore());
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 5000);
		return httpClient.execute(request);
	}

	/**
	 * Acts on the shared instance, which need not be this object, and leaves it null until the
	 * next getInstance or init.
	 */
	public void refresh() {
		if (instance != null)
			instance.close();

		instance = null;
	}
}
