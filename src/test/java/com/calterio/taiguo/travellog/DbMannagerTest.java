/*
 * Checks the book table's query and replace rules directly, without the server's data.
 */
package com.calterio.taiguo.travellog;

import static org.junit.Assert.assertEquals;

import com.calterio.taiguo.travellog.database.BookInfo;
import com.calterio.taiguo.travellog.database.DbCreate;
import com.calterio.taiguo.travellog.database.DbMannager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class DbMannagerTest extends AppTestCase {

	private static BookInfo book(String id, String title, String date, int list) {
		return new BookInfo(id, title, "阿明", date, "曼谷", "", false, list);
	}

	@Test
	public void listsAreFilteredNewestFirstAndReplacedById() {
		new DbCreate().createDb();
		DbMannager db = new DbMannager();
		db.updateBookInfo(Arrays.asList(book("1", "a", "2026-12-01", 1), book("2", "b", "2026-12-03", 1),
				book("3", "c", "2026-12-02", 2)));
		// Same id "1" with a new title and date, so INSERT OR REPLACE overwrites the row instead
		// of adding one.
		db.updateBookInfo(Arrays.asList(book("1", "a2", "2026-12-04", 1)));
		// A second createDb must keep the rows, since the table is created only if missing.
		new DbCreate().createDb();

		ArrayList<BookInfo> one = db.getInfoList(1);
		assertEquals(2, one.size());
		// Dates are yyyy-MM-dd text, so string order matches time. a2 at 2026-12-04 comes before
		// id 2 at 2026-12-03.
		assertEquals("a2", one.get(0).getTitle());
		assertEquals("2", one.get(1).getId());
		assertEquals("3", db.getInfoList(2).get(0).getId());
		assertEquals(0, db.getInfoList(3).size());
	}
}
