/*
 * Runs a JDK HttpServer on localhost as a JUnit rule: before binds it and after stops it. Tests
 * register bodies by path, query included, either through feed or directly in bodies. Any other
 * path gets 404 with no body. Every path asked for, answered or not, is appended to requested.
 * waitFor lets a test poll these while running the Robolectric main looper.
 */
package com.alronia.hyperlapse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Serves each test's own bodies on loopback, at the port that R.string.video_url names, and
 * records every path asked for.
 */
public class TestServer extends ExternalResource {
	/**
	 * Keyed by the full request URI string. It is concurrent because the server's thread reads it
	 * while the test thread writes it.
	 */
	public final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
	/**
	 * Appended to by the server's handler thread while tests read it with contains and
	 * containsAll.
	 */
	public final List<String> requested = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private int port;

	@Override
	protected void before() throws Exception {
		// The port comes from the app's own feed URL, so the app's requests reach this server. It
		// needs the Robolectric application, so the rule only works under that runner.
		port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.video_url)).getPort();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			// toString keeps the query, so "/videos?offset=171" matches a body registered through
			// feed("?offset=171").
			String path = exchange.getRequestURI().toString();
			requested.add(path);
			byte[] body = bodies.get(path);
			// A length of -1 tells HttpServer that no body follows.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) out.write(body);
			}
		});
		server.start();
	}

	@Override
	protected void after() {
		server.stop(0);
	}

	public String url(String path) {
		return "http://localhost:" + port + path;
	}

	/** A feed entry as MainActivity.onResponse reads it. */
	public JSONObject entry(String user, String description, long timestamp) throws Exception {
		// Every URL is derived from the user name, and the thumbnail also takes the timestamp;
		// user "bob" with timestamp 999 gives /thumb/bob999.
		return new JSONObject().put("low_resolution_url", url("/low/" + user)).put("high_resolution_url", url("/high/" + user))
				.put("description", description).put("avatar_url", url("/avatar/" + user)).put("user_name", user)
				.put("thumburl", url("/thumb/" + user + timestamp)).put("video_service", "vine").put("title", user)
				.put("origin_url", "https://example.com/" + user).put("timestamp", timestamp);
	}

	public void feed(String query, JSONObject... entries) {
		// An empty query gives "/videos"; the entries keep the order they are passed in.
		bodies.put("/videos" + query, new JSONArray(java.util.Arrays.asList(entries)).toString().getBytes());
	}

	/** Runs the main looper until the condition holds, failing after twenty seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// Checked before each sleep, so a condition that already holds returns at once without
			// idling the looper.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			// Idling the main looper runs callbacks that background work has posted, which is how
			// results reach the views between checks.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
