package com.calterio.taiguo.travellog.push;

import java.io.Serializable;

/**
 * A pushed message: its text and a command, such as "url:ADDRESS".
 */
public class ResponsePush implements Serializable {
	private String mCommand;
	private String mMsgContent;

	public ResponsePush(String command, String msgContent) {
		mCommand = command;
		mMsgContent = msgContent;
	}

	public String getCommand() {
		return mCommand;
	}

	public String getMsgContent() {
		return mMsgContent;
	}
}
