/*
 * Wraps the app's three server calls: the book list, feedback and the update check. Each one goes
 * through request, which GETs a URL, or POSTs a form when one is given, and parses the whole reply
 * as one JSON object. Each public method catches every exception. getList then returns a
 * ResponseList with a null list. feedback and checkUpdate return null.
 */
package com.calterio.taiguo.travellog.connect;

import com.calterio.taiguo.travellog.connect.request.Feedback;
import com.calterio.taiguo.travellog.connect.request.Update;
import com.calterio.taiguo.travellog.connect.response.CheckUpdate;
import com.calterio.taiguo.travellog.connect.response.ResponseData;
import com.calterio.taiguo.travellog.connect.response.ResponseList;
import com.calterio.taiguo.travellog.database.BookInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Talks to the app's server over HTTP; each answer is a JSON object whose "ret" tells success.
 */
public class ConnectMannager {
	private static final String SERVER = "http://www.travelnotes.example/mobile/travelnotes/";

	/**
	 * The newest count books; the response's list is null when the server can't be reached.
	 */
	public ResponseList getList(String url, int count) {
		// Created before the request, so a failure still returns an object whose list was never
		// set.
		ResponseList res = new ResponseList();
		try {
			// The caller supplies the full list address; only the count is appended, e.g. url +
			// "?count=10".
			JSONArray books = request(url + "?count=" + count, null).getJSONArray("list");
			ArrayList<BookInfo> list = new ArrayList<BookInfo>();
			for (int i = 0; i < books.length(); i++) {
				JSONObject b = books.getJSONObject(i);
				list.add(new BookInfo(b.getString("id"), b.getString("title"), b.getString("author"),
						b.getString("date"), b.getString("mdd"), b.getString("cover"), false, b.getInt("list")));
			}
			// The list is set only after every entry parses, so one entry lacking a field leaves
			// the whole result null.
			res.setList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public ResponseData feedback(Feedback feedback) {
		try {
			// Both values are URL-encoded as UTF-8, so characters like & or = in the text cannot
			// split the form.
			JSONObject json = request(SERVER + "feedback.php", "content=" + URLEncoder.encode(feedback.getContent(), "UTF-8")
					+ "&email=" + URLEncoder.encode(feedback.getEmail(), "UTF-8"));
			return new ResponseData(json.getBoolean("ret"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public CheckUpdate checkUpdate(Update update) {
		try {
			JSONObject json = request(SERVER + "checkupdate.php?ver=" + update.getVer(), null);
			// optString yields "" for a missing key, so a reply with only "ret" still builds a
			// CheckUpdate.
			return new CheckUpdate(json.getBoolean("ret"), json.optString("ver"), json.optString("intro"),
					json.optString("url"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A GET, or a POST of the form when there is one.
	 */
	private JSONObject request(String url, String form) throws IOException, JSONException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (form != null) {
				// Enabling output makes HttpURLConnection send the body as a POST. Without a form
				// the request stays a GET.
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// The \A delimiter makes the whole stream one token. An empty body makes next() throw
			// NoSuchElementException, which the public methods' catch still handles.
			return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} finally {
			// Runs whether the parse succeeds or throws, so each call releases its connection.
			conn.disconnect();
		}
	}
}
