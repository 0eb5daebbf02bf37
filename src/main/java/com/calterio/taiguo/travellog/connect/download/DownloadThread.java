/*
 * Runs one download on its own thread and reports to the listener from that thread. onStarted
 * comes first. onProgressUpdate follows after each chunk. Then comes exactly one of onComplete,
 * after a successful rename, or onException, after the temporary file is deleted. Callers that
 * touch views from these callbacks must move back to the main thread themselves.
 */
package com.calterio.taiguo.travellog.connect.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the address into the temporary file, then renames it to the final path, so a broken
 * download leaves nothing there.
 */
public class DownloadThread extends Thread {
	private DownloadInfo mInfo;
	private DownloadListener mListener;

	public DownloadThread(DownloadInfo info, DownloadListener listener) {
		mInfo = info;
		mListener = listener;
	}

	@Override
	public void run() {
		mListener.onStarted(mInfo);
		File tmp = new File(mInfo.getTmpPath());
		try {
			// Creates the temporary file's folder so that FileOutputStream can open the file.
			tmp.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(mInfo.getUrl()).openConnection();
			// Any status other than 200, such as 404, becomes an IOException. The listener then
			// gets text like "java.io.IOException: HTTP 404".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the server sends no length, so listeners must
			// handle an unknown total.
			long length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			long current = 0;
			int n;
			// Each read gives at most 8192 bytes. For a 20000-byte file the reports could be 8192,
			// 16384, 20000 out of 20000.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				current += n;
				mListener.onProgressUpdate(current, length);
			}
			out.close();
			in.close();
			if (!tmp.renameTo(new File(mInfo.getPath()))) {
				throw new IOException("can't rename " + tmp);
			}
		} catch (Exception e) {
			// Removes any partial file, so a failed download leaves neither the temporary nor the
			// final file.
			tmp.delete();
			mListener.onException(mInfo, e.toString());
			return;
		}
		mListener.onComplete(mInfo);
	}
}
