package com.calterio.taiguo.travellog.connect.download;

/**
 * What to download: the address, the file written while it comes, and the file it becomes.
 */
public class DownloadInfo {
	private String mId;
	private String mUrl;
	private String mTmpPath;
	private String mPath;

	public DownloadInfo(String id, String url, String tmpPath, String path) {
		mId = id;
		mUrl = url;
		mTmpPath = tmpPath;
		mPath = path;
	}

	public String getId() {
		return mId;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getTmpPath() {
		return mTmpPath;
	}

	public String getPath() {
		return mPath;
	}
}
