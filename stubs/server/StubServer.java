package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on this machine
 * that answers from a data folder. getlist.php gives the newest books of books.json,
 * checkupdate.php the version in version.json, feedback.php keeps what is sent in memory, and any
 * other path is a file of the folder (covers, the voice-guide apk). The app's addresses stay as
 * written: the JVM's http.proxyHost and http.proxyPort lead them here.
 */
public class StubServer {
	private final HttpServer mServer;
	private final File mDir;
	/** The feedback texts received, each with its email after a tab. */
	public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

	public StubServer(File dir) throws IOException {
		mDir = dir;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/mobile/travelnotes/getlist.php", ex -> json(ex, () -> list(query(ex, "count"))));
		mServer.createContext("/mobile/travelnotes/checkupdate.php",
				ex -> json(ex, () -> new JSONObject(read("version.json")).put("ret", true)));
		mServer.createContext("/mobile/travelnotes/feedback.php", ex -> json(ex, () -> feedback(ex)));
		mServer.createContext("/", this::file);
		mServer.start();
	}

	/** Leads the JVM's HTTP requests, the app's among them, to this server. */
	public StubServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	private interface Answer {
		JSONObject get() throws IOException, JSONException;
	}

	private JSONObject list(String count) throws IOException, JSONException {
		JSONArray books = new JSONArray(read("books.json"));
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		for (int i = 0; i < books.length(); i++) {
			sorted.add(books.getJSONObject(i));
		}
		Collections.sort(sorted, (a, b) -> b.optString("date").compareTo(a.optString("date")));
		int n = Math.min(Integer.parseInt(count), sorted.size());
		return new JSONObject().put("ret", true).put("list", new JSONArray(sorted.subList(0, n)));
	}

	private JSONObject feedback(HttpExchange ex) throws IOException, JSONException {
		String form = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
		String content = field(form, "content");
		if (content.trim().isEmpty()) {
			return new JSONObject().put("ret", false);
		}
		feedback.add(content + "\t" + field(form, "email"));
		return new JSONObject().put("ret", true);
	}

	private void file(HttpExchange ex) throws IOException {
		File f = new File(mDir, ex.getRequestURI().getPath());
		if (!f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		send(ex, Files.readAllBytes(f.toPath()));
	}

	private void json(HttpExchange ex, Answer answer) throws IOException {
		try {
			send(ex, answer.get().toString().getBytes("UTF-8"));
		} catch (Exception e) {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(mDir, name).toPath()), "UTF-8");
	}

	private static String query(HttpExchange ex, String name) throws IOException {
		return field(ex.getRequestURI().getRawQuery(), name);
	}

	/** The decoded value of name in a form or query, "" when it is missing. */
	private static String field(String form, String name) throws IOException {
		for (String pair : form.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}
}
