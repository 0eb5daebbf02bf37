package com.calterio.taiguo.travellog.connect.response;

import java.io.Serializable;

/**
 * The server's answer: whether the request succeeded.
 */
public class ResponseData implements Serializable {
	private boolean mRet;

	public ResponseData(boolean ret) {
		mRet = ret;
	}

	public boolean getRet() {
		return mRet;
	}
}
