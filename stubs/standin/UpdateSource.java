/*
 * Stand-in (test scope only): the update source that UpdateManager asks for the newest version.
 * The app names none (its address is the string resource update_url, which the preference
 * UpdateUrl replaces). This is a small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver)
 * serving a version file, version.properties (versionCode, versionName, url), and the package it
 * names; start() points the app's preference at it.
 */
package standin;

import com.elrolix.manage.UpdateManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welrero.MaApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class UpdateSource {
	public static final String PACKAGE_NAME = "welrero.apk";

	private static HttpServer s_server;
	private static byte[] s_package;

	private UpdateSource() {
	}

	/**
	 * Offers versionCode/versionName with a package of size bytes, and points the app at it.
	 * Gives the package's bytes.
	 */
	public static synchronized byte[] start(int versionCode, String versionName, int size) {
		stop();
		final byte[] version = ("versionCode=" + versionCode + "\nversionName=" + versionName
				+ "\nurl=" + PACKAGE_NAME + "\n").getBytes(StandardCharsets.ISO_8859_1);
		s_package = new byte[size];
		Arrays.fill(s_package, (byte) versionCode);
		try {
			s_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		s_server.createContext("/update/version.properties", exchange -> send(exchange, version));
		s_server.createContext("/update/" + PACKAGE_NAME, exchange -> send(exchange, s_package));
		s_server.start();
		String url = "http://127.0.0.1:" + s_server.getAddress().getPort() + "/update/version.properties";
		Run.context().getSharedPreferences(MaApplication.getPreferencesName(), 0).edit()
				.putString(UpdateManager.TAG_UPDATE_URL, url).commit();
		return s_package;
	}

	public static synchronized void stop() {
		if (s_server != null) s_server.stop(0);
		s_server = null;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
