package com.calterio.taiguo.travellog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calterio.taiguo.travellog.activity.MainPageActivity;
import com.calterio.taiguo.travellog.database.DbCreate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Each test starts from an empty app folder, with the stub server serving stubs/data as the app's
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		delete(new File(DbCreate.DIR));
		server = new StubServer(new File("stubs/data")).useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main thread's messages until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The bitmap that an image view shows, null when none. */
	public static Bitmap bitmap(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	/** Taps the dialog's confirm button. */
	public static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app's main page and waits until it shows the books it downloaded. */
	public static MainPageActivity startMainPage() throws InterruptedException {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.small_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return main;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
