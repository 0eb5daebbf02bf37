package com.calterio.taiguo.travellog.connect.download;

/**
 * Told by a DownloadThread, on its own thread, how the download goes.
 */
public interface DownloadListener {
	void onStarted(DownloadInfo info);

	void onProgressUpdate(long current, long length);

	void onComplete(DownloadInfo info);

	void onException(DownloadInfo info, String errorInfo);
}
