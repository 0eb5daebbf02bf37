package com.calterio.taiguo.travellog.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and stores the books of the database that DbCreate makes.
 */
public class DbMannager {

	/**
	 * The books of one list, newest first.
	 */
	public ArrayList<BookInfo> getInfoList(int list) {
		ArrayList<BookInfo> books = new ArrayList<BookInfo>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DbCreate.DB_PATH, null);
		Cursor c = db.rawQuery("SELECT id, title, author, postDate, mdd, imgUrl, isDown, list FROM book"
				+ " WHERE list = ? ORDER BY postDate DESC", new String[] { String.valueOf(list) });
		while (c.moveToNext()) {
			books.add(new BookInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getInt(6) != 0, c.getInt(7)));
		}
		c.close();
		db.close();
		return books;
	}

	/**
	 * Inserts each book, or replaces the stored one with the same id. Download threads call it at
	 * once, so one of them writes at a time.
	 */
	public synchronized void updateBookInfo(List<BookInfo> books) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DbCreate.DB_PATH, null);
		for (BookInfo b : books) {
			db.execSQL("INSERT OR REPLACE INTO book VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { b.getId(),
					b.getTitle(), b.getUserName(), b.getPostDate(), b.getMddName(), b.getImgUrl(), b.getIsDown() ? 1 : 0,
					b.getListId() });
		}
		db.close();
	}
}
