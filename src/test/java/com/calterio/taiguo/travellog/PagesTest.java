package com.calterio.taiguo.travellog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.taiguo.travellog.activity.AboutActivity;
import com.calterio.taiguo.travellog.activity.AlbumActivity;
import com.calterio.taiguo.travellog.activity.ContentActivity;
import com.calterio.taiguo.travellog.activity.FeedBackActivity;
import com.calterio.taiguo.travellog.activity.GalleryActivity;
import com.calterio.taiguo.travellog.activity.MainPageActivity;
import com.calterio.taiguo.travellog.global.Global;
import com.calterio.taiguo.travellog.ui.BottomTabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class PagesTest extends AppTestCase {

	/**
	 * Finds the tab bar by position, not by id: the last child of the first view in the content
	 * frame, so a layout that puts a view after the bar breaks every tab check.
	 */
	private static ViewGroup tabs(Activity page) {
		ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) content.getChildAt(0);
		return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
	}

	@Test
	public void tabsShowCurrentPageAndOpenOthers() throws Exception {
		MainPageActivity main = startMainPage();
		ViewGroup tabs = tabs(main);
		assertTrue(tabs instanceof BottomTabView);
		assertTrue(tabs.getChildAt(0).isSelected());
		// Tab 0 is the current page, and tapping it must start nothing.
		tabs.getChildAt(0).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		// Indexed by tab position; slot 0 stays null because the loop starts at 1.
		Class<?>[] pages = { null, FeedBackActivity.class, AboutActivity.class, AlbumActivity.class };
		for (int i = 1; i < 4; i++) {
			tabs.getChildAt(i).performClick();
			assertEquals(pages[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		// On the album page, tab 3 is the selected one, and tab 0 leads back to the main page.
		assertTrue(tabs(album).getChildAt(3).isSelected());
		tabs(album).getChildAt(0).performClick();
		assertEquals(MainPageActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsVersionOpensSiteSharesAndCloses() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.about_ver)).getText().toString().endsWith(":" + Global.VER_NAME));
		about.findViewById(R.id.browse_mfw_btn).performClick();
		assertEquals("http://www.travelsite.example", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.to_friend_btn).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		about.findViewById(R.id.back_bt).performClick();
		assertTrue(about.isFinishing());
	}

	private static String send(FeedBackActivity page, String text) throws Exception {
		((EditText) page.findViewById(R.id.feedback_text)).setText(text);
		((EditText) page.findViewById(R.id.feedback_email)).setText("a@b.example");
		// The reply comes after the click returns, so this waits for a newer dialog whose text
		// view exists; comparing with the earlier dialog keeps a previous reply from passing.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewById(R.id.ok_bt).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.download_dialog_text) != null);
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.download_dialog_text)).getText().toString();
	}

	@Test
	public void feedbackIsSentOrRefused() throws Exception {
		FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Text of spaces only gets the need-content message.
		assertEquals(page.getString(R.string.feedback_need_content), send(page, "   "));

		assertEquals(page.getString(R.string.feedback_success), send(page, "清迈很好"));
		// The server stores the text and the email, joined by a tab; on success the text field is
		// cleared, and confirming the dialog finishes the page.
		assertEquals("清迈很好\ta@b.example", server.feedback.get(0));
		assertEquals("", ((EditText) page.findViewById(R.id.feedback_text)).getText().toString());
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(page.isFinishing());

		// With the server stopped the send fails, and the typed text stays in the field.
		server.stop();
		page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals(page.getString(R.string.feedback_failed), send(page, "再发一次"));
		assertEquals("再发一次", ((EditText) page.findViewById(R.id.feedback_text)).getText().toString());
		page.findViewById(R.id.back_bt).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void everyPageReportsToAnalytics() throws Exception {
		startMainPage();
		Intent book = new Intent().putExtra("id", "103");
		for (Class<? extends Activity> page : new Class[] { MainPageActivity.class, AlbumActivity.class,
				AboutActivity.class, FeedBackActivity.class, ContentActivity.class, GalleryActivity.class }) {
			Robolectric.buildActivity(page, book).setup().pause();
			String name = page.getSimpleName();
			assertTrue(name, ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onResume " + name)));
			assertTrue(name, ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onPause " + name)));
		}
	}
}
