package com.calterio.taiguo.travellog.connect.request;

/**
 * The feedback text and the sender's email, which may be empty.
 */
public class Feedback {
	private String mContent;
	private String mEmail;

	public Feedback(String content, String email) {
		mContent = content;
		mEmail = email;
	}

	public String getContent() {
		return mContent;
	}

	public String getEmail() {
		return mEmail;
	}
}
