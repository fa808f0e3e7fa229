package rmi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's remote server, which cannot be had here. It serves the RMIServlet that
 * Connector posts to (className, methodName and params, a JSON array) on a loopback port and
 * answers JSON with retCode (0 is success) and result. UserService.login checks an account it was
 * started with and keeps that session (a cookie) logged in, isLoginAs says whether the session is
 * logged in as a user, logout ends the session; any other call answers retCode 1.
 */
public class RMIServer implements HttpHandler {
	private final Map<String, String> accounts;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final HttpServer server;

	/** accounts maps each user name to its password. */
	public RMIServer(Map<String, String> accounts) throws IOException {
		this.accounts = accounts;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The server address to put in the app's settings. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/Count_Server";
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			answer(exchange);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void answer(HttpExchange exchange) throws IOException, JSONException {
		String session = null;
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null && cookie.contains("JSESSIONID=")) {
			session = cookie.substring(cookie.indexOf("JSESSIONID=") + 11).split(";")[0];
		} else {
			session = UUID.randomUUID().toString();
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		}
		Map<String, String> form = readForm(exchange.getRequestBody());
		JSONArray params = new JSONArray(form.get("params"));
		String call = form.get("className") + "." + form.get("methodName");
		JSONObject answer = new JSONObject().put("retCode", 0);
		synchronized (sessions) {
			if (!exchange.getRequestURI().getPath().endsWith("/RMIServlet")) {
				answer.put("retCode", 1);
			} else if (call.equals("UserService.login")) {
				boolean ok = params.getString(1).equals(accounts.get(params.getString(0)));
				if (ok) {
					sessions.put(session, params.getString(0));
				}
				answer.put("result", ok);
			} else if (call.equals("UserService.isLoginAs")) {
				answer.put("result", params.getString(0).equals(sessions.get(session)));
			} else if (call.equals("UserService.logout")) {
				answer.put("result", sessions.remove(session) != null);
			} else {
				answer.put("retCode", 1);
			}
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) >= 0;) {
			bytes.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return form;
	}
}
