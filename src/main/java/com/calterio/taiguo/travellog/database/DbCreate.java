package com.calterio.taiguo.travellog.database;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Makes the app's folder and, in it, the book database and its table when they are missing.
 */
public class DbCreate {
	public static final String DIR = "/sdcard/mfw/travelDiary/taiguo/";
	public static final String DB_PATH = DIR + "books.db";

	public void createDb() {
		new File(DIR).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS book (id TEXT PRIMARY KEY, title TEXT, author TEXT, postDate TEXT,"
				+ " mdd TEXT, imgUrl TEXT, isDown INTEGER, list INTEGER)");
		db.close();
	}
}
