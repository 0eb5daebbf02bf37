/*
 * Drives the album page against the stub server's data. startMainPage first downloads the books
 * and covers into the app folder. The album then shows list 2, two books per row. One test checks
 * that resuming re-reads the database. The other checks that tapping a filled picture opens the
 * gallery with its extras.
 */
package com.calterio.taiguo.travellog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.taiguo.travellog.activity.AlbumActivity;
import com.calterio.taiguo.travellog.activity.GalleryActivity;
import com.calterio.taiguo.travellog.database.BookInfo;
import com.calterio.taiguo.travellog.database.DbCreate;
import com.calterio.taiguo.travellog.database.DbMannager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public class AlbumActivityTest extends AppTestCase {

	/**
	 * Asks the adapter directly for row 0, so no layout pass is needed.
	 */
	private static View row(AlbumActivity album) {
		ListView list = (ListView) album.findViewById(R.id.album_list);
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void albumShowsListTwoAndReadsItAgainOnResume() throws Exception {
		startMainPage();
		ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
		View row = row(controller.get());
		// Only book 102 is in list 2 after the download, so it fills the first slot and the second
		// has no bitmap.
		assertEquals("102", ((BookInfo) row.findViewById(R.id.image1).getTag()).getId());
		assertNotNull(bitmap(row.findViewById(R.id.image1)));
		assertNull(bitmap(row.findViewById(R.id.image2)));

		// The book is stored while the page is paused. It is only visible after resume if the page
		// queries the database again there.
		controller.pause();
		new DbMannager().updateBookInfo(Arrays.asList(new BookInfo("104", "华欣", "阿明", "2026-12-17", "华欣",
				"http://www.travelnotes.example/covers/100.png", false, 2)));
		controller.resume();
		row = row(controller.get());
		// Book 104's date 2026-12-17 sorts ahead of 102 in the newest-first query, pushing 102
		// into the second slot.
		assertEquals("104", ((BookInfo) row.findViewById(R.id.image1).getTag()).getId());
		assertEquals("102", ((BookInfo) row.findViewById(R.id.image2).getTag()).getId());
	}

	@Test
	public void tappingPictureOpensGalleryAndEmptySlotNothing() throws Exception {
		startMainPage();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		View row = row(album);
		// The second slot holds no book, so the click must start no activity.
		row.findViewById(R.id.image2).performClick();
		assertNull(shadowOf(album).getNextStartedActivity());
		row.findViewById(R.id.image1).performClick();
		Intent intent = shadowOf(album).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("海风", intent.getStringExtra("author"));

		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		assertEquals("普吉岛跳岛记", ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());
		LinearLayout pictures = (LinearLayout) gallery.findViewById(R.id.gallery_pictures);
		// The folder has no numbered pictures yet, so the gallery falls back to the cover as its
		// only picture.
		assertEquals(1, pictures.getChildCount());
		assertNotNull(bitmap(pictures.getChildAt(0)));

		Path cover = Paths.get(DbCreate.DIR, "102", "cover.png");
		// Copies of the cover become 0.png and 1.png. The probe then stops at the missing 2.png,
		// giving two pictures.
		Files.copy(cover, cover.resolveSibling("0.png"));
		Files.copy(cover, cover.resolveSibling("1.png"));
		gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		assertEquals(2, ((LinearLayout) gallery.findViewById(R.id.gallery_pictures)).getChildCount());
	}
}
