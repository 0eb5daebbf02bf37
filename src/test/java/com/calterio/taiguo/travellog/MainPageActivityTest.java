/*
 * Exercises the main page with the stub server standing in for the app's server. The tests cover
 * the first download of books and covers, the row layout, opening a book, downloading the voice
 * guide, behaviour without a server, the update offer, and push messages. Most tests start with
 * startMainPage, which waits until the list has entries. Tests that need no network stop the
 * server first.
 */
package com.calterio.taiguo.travellog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.taiguo.travellog.activity.ContentActivity;
import com.calterio.taiguo.travellog.activity.MainPageActivity;
import com.calterio.taiguo.travellog.connect.response.CheckUpdate;
import com.calterio.taiguo.travellog.database.BookInfo;
import com.calterio.taiguo.travellog.database.DbCreate;
import com.calterio.taiguo.travellog.database.DbMannager;
import com.calterio.taiguo.travellog.push.ResponsePush;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class MainPageActivityTest extends AppTestCase {

	/**
	 * Builds the row at a position straight from the adapter, without a convertView.
	 */
	private static View row(MainPageActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.small_list);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Matches the exact class, so the ProgressDialog, which is a subclass of AlertDialog, is
	 * skipped.
	 */
	private static AlertDialog updateDialog() {
		return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == AlertDialog.class)
				.findFirst().orElse(null);
	}

	@Test
	public void startDownloadsNewestBooksAndShowsListOne() throws Exception {
		MainPageActivity main = startMainPage();
		// The progress dialog must have been shown during the download and be hidden once the list
		// is filled.
		ProgressDialog updating = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ProgressDialog).findFirst().get();
		assertFalse(updating.isShowing());
		// The stub data gives two books in list 1 and book 102 in list 2, whose cover was saved
		// under its id.
		assertEquals(2, new DbMannager().getInfoList(1).size());
		assertEquals("102", new DbMannager().getInfoList(2).get(0).getId());
		assertTrue(new File(DbCreate.DIR + "102/cover.png").isFile());

		View today = row(main, 0);
		assertNotNull(today.findViewById(R.id.today_divider));
		assertEquals("曼谷", ((TextView) today.findViewById(R.id.mdd1)).getText().toString());
		// The title appears in quotes.
		assertEquals("\"清迈古城慢生活\"", ((TextView) today.findViewById(R.id.info2)).getText().toString());
		assertNotNull(bitmap(today.findViewById(R.id.image1)));
		// With two list-1 books the first row fills two slots, so the third slot is hidden.
		assertEquals(View.GONE, today.findViewById(R.id.img3).getVisibility());
	}

	@Test
	public void storedBookWithoutCoverGetsItAgain() throws Exception {
		startMainPage();
		File cover = new File(DbCreate.DIR + "101/cover.png");
		cover.delete();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		row(main, 0);
		waitFor(cover::isFile);

		// a cover that can't be had is asked for once, not again on each redraw
		cover.delete();
		server.stop();
		ListView list = (ListView) Robolectric.buildActivity(MainPageActivity.class).setup().get()
				.findViewById(R.id.small_list);
		// Samples the adapter twice, half a second apart. The same instance both times shows the
		// list was not rebuilt by a retry loop.
		ListAdapter[] seen = new ListAdapter[2];
		for (int i = 0; i < 2; i++) {
			Thread.sleep(500);
			waitFor(() -> true);
			seen[i] = list.getAdapter();
		}
		assertSame(seen[0], seen[1]);
	}

	@Test
	public void rowsAfterTodayAreYesterdayThenPlain() throws Exception {
		startMainPage();
		ArrayList<BookInfo> older = new ArrayList<BookInfo>();
		// Five list-1 books dated 2026-11-10 to 2026-11-14, all older than the downloaded ones.
		for (int i = 0; i < 5; i++) {
			older.add(new BookInfo("9" + i, "旧游记", "阿明", "2026-11-1" + i, "曼谷",
					"http://www.travelnotes.example/covers/100.png", false, 1));
		}
		new DbMannager().updateBookInfo(older);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		View today = row(main, 0);
		// The second row carries the yesterday divider.
		assertNotNull(row(main, 1).findViewById(R.id.yesterday_divider));
		ListView list = (ListView) main.findViewById(R.id.small_list);
		// Passing the today row as convertView checks that a plain row doesn't keep the today
		// divider from a recycled view.
		View plain = list.getAdapter().getView(2, today, list);
		assertNull(plain.findViewById(R.id.today_divider));
		assertEquals("\"旧游记\"", ((TextView) plain.findViewById(R.id.info1)).getText().toString());
		assertEquals(View.GONE, plain.findViewById(R.id.img2).getVisibility());
	}

	@Test
	public void tappingCoverOpensItsBook() throws Exception {
		MainPageActivity main = startMainPage();
		// Row 0's first slot is the newest list-1 book, 103, dated 2026-12-16.
		row(main, 0).findViewById(R.id.image1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("103", intent.getStringExtra("id"));
		assertEquals("吃货小王", intent.getStringExtra("author"));
		assertEquals("2026-12-16", intent.getStringExtra("postDate"));

		ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		assertEquals("曼谷街头美食", ((TextView) content.findViewById(R.id.content_title)).getText().toString());
		// The content page joins author, date and destination with newlines.
		assertEquals("吃货小王\n2026-12-16\n曼谷", ((TextView) content.findViewById(R.id.content_info)).getText().toString());
		assertNotNull(bitmap(content.findViewById(R.id.content_cover)));
		content.findViewById(R.id.back_bt).performClick();
		assertTrue(content.isFinishing());
	}

	@Test
	public void voiceGuideDownloadsThenAsksToInstall() throws Exception {
		MainPageActivity main = startMainPage();
		// The download button shows a ProgressDialog. The test waits until it hides, then expects
		// the install intent for the saved APK.
		main.findViewById(R.id.download_bt).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !dialog.isShowing());
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(DbCreate.DIR + "voiceguide.apk", install.getData().getPath());
		// The final progress of 100 shows the bar was driven to the end.
		assertEquals(100, dialog.getProgress());
		assertTrue(new File(DbCreate.DIR + "voiceguide.apk").isFile());
	}

	@Test
	public void withoutServerOrItsFilesNoBooksAndVoiceGuideFails() throws Exception {
		server.stop();
		// Runs twice: first with no server at all, then with a server whose folder is empty. Both
		// must end in the same failure state.
		for (int i = 0; i < 2; i++) {
			MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
			main.findViewById(R.id.download_bt).performClick();
			// Waits for the failure toast the download shows.
			waitFor(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, ((ListView) main.findViewById(R.id.small_list)).getAdapter().getCount());
			assertTrue(new DbMannager().getInfoList(1).isEmpty());
			assertFalse(new File(DbCreate.DIR + "voiceguide.apk").exists());
			// Only the voice guide's progress dialog was shown, and it is closed again after the
			// failure.
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Clears the toast and dialog records so the second round's checks see only its own.
			ShadowToast.reset();
			ShadowDialog.reset();
			// then a server whose folder is empty, so every file is missing
			server = new StubServer(Files.createTempDirectory("empty").toFile()).useAsProxy();
		}
	}

	@Test
	public void newerVersionOnServerOffersIt() throws Exception {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// No startMainPage here. The test only waits for the update dialog that the stub server's
		// newer version triggers.
		waitFor(() -> updateDialog() != null);
		AlertDialog dialog = updateDialog();
		assertEquals("新增清迈与普吉岛游记", shadowOf(dialog).getMessage().toString());
		// Confirming opens the server's download address.
		confirm(dialog);
		assertEquals("http://www.travelsite.example/app/taiguo.apk",
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void pushMessagesShowTheirDialogs() throws Exception {
		server.stop();
		// A push with a "url:" command. Confirming its dialog opens the address after the prefix.
		Intent push = new Intent().putExtra("push_action", "app.push.notification")
				.putExtra("data", new ResponsePush("url:http://www.travelsite.example/news", "泰国新游记"));
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, push).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("泰国新游记", shadowOf(dialog).getMessage().toString());
		confirm(dialog);
		assertEquals("http://www.travelsite.example/news", shadowOf(main).getNextStartedActivity().getDataString());

		// Delivered through newIntent to a running page. A command without "url:" only shows the
		// text, and confirming just closes it.
		Robolectric.buildActivity(MainPageActivity.class).setup().newIntent(new Intent()
				.putExtra("push_action", "app.push.notification").putExtra("data", new ResponsePush("none", "只是消息")));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("只是消息", shadowOf(dialog).getMessage().toString());
		confirm(dialog);
		assertFalse(dialog.isShowing());

		// A checkupdate push carries a ready CheckUpdate, so its intro is shown without asking the
		// server.
		Robolectric.buildActivity(MainPageActivity.class).setup().newIntent(new Intent().putExtra("push_action",
				"app.push.checkupdate").putExtra("data", new CheckUpdate(true, "3", "新版介绍", "http://www.travelsite.example/v3")));
		assertEquals("新版介绍", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
