package com.calterio.taiguo.travellog.database;

/**
 * One book: what the pages show of it, its cover's address, and the list it belongs to (1 main
 * page, 2 album).
 */
public class BookInfo {
	private String mId;
	private String mTitle;
	private String mUserName;
	private String mPostDate;
	private String mMddName;
	private String mImgUrl;
	private boolean mIsDown;
	private int mListId;

	public BookInfo(String id, String title, String userName, String postDate, String mddName, String imgUrl,
			boolean isDown, int listId) {
		mId = id;
		mTitle = title;
		mUserName = userName;
		mPostDate = postDate;
		mMddName = mddName;
		mImgUrl = imgUrl;
		mIsDown = isDown;
		mListId = listId;
	}

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getPostDate() {
		return mPostDate;
	}

	public String getMddName() {
		return mMddName;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public boolean getIsDown() {
		return mIsDown;
	}

	public int getListId() {
		return mListId;
	}
}
