package com.calterio.taiguo.travellog.connect.response;

/**
 * The server's current version (a number string), what is new in it, and where to get it.
 */
public class CheckUpdate extends ResponseData {
	private String mVer;
	private String mIntro;
	private String mUrl;

	public CheckUpdate(boolean ret, String ver, String intro, String url) {
		super(ret);
		mVer = ver;
		mIntro = intro;
		mUrl = url;
	}

	public String getVer() {
		return mVer;
	}

	public String getIntro() {
		return mIntro;
	}

	public String getUrl() {
		return mUrl;
	}
}
