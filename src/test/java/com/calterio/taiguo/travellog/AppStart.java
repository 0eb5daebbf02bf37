package com.calterio.taiguo.travellog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calterio.taiguo.travellog.activity.MainPageActivity;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The app's start (README): launches the main page in Robolectric, the app's host here, as Android
 * would, with the stub server serving stubs/data as the app's server. Once the page has fetched
 * its books, a picture of the screen goes to target/main_page.png.
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		MainPageActivity main = startMainPage();
		View screen = main.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, screen.getWidth(), screen.getHeight());
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/main_page.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
