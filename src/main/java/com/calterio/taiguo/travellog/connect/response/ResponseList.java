package com.calterio.taiguo.travellog.connect.response;

import com.calterio.taiguo.travellog.database.BookInfo;

import java.util.ArrayList;

/**
 * The server's newest books; the list stays null when the server gave none.
 */
public class ResponseList {
	private ArrayList<BookInfo> mList;

	public ArrayList<BookInfo> getList() {
		return mList;
	}

	public void setList(ArrayList<BookInfo> list) {
		mList = list;
	}
}
