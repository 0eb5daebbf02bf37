/*
 * Fills a vertical strip with image views for the book named in the intent. It probes the book's
 * folder for 0.png, 1.png and so on, adding one view per file found. When the first probe already
 * misses, it shows the cover instead. The back button closes the page, and analytics follow resume
 * and pause like the content page.
 */
package com.calterio.taiguo.travellog.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.taiguo.travellog.R;
import com.calterio.taiguo.travellog.database.DbCreate;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * The pictures of the book its extras name: 0.png, 1.png, ... from the book's folder while they
 * exist, else its cover.
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery_page);
		findViewById(R.id.back_bt).setOnClickListener(this);
		((TextView) findViewById(R.id.gallery_title)).setText(getIntent().getStringExtra("title"));

		// All picture paths share this folder, e.g. DbCreate.DIR + "102/" for book 102.
		String dir = DbCreate.DIR + getIntent().getStringExtra("id") + "/";
		LinearLayout pictures = (LinearLayout) findViewById(R.id.gallery_pictures);
		// Probing stops at the first missing number. If 0.png and 2.png exist but 1.png doesn't,
		// only 0.png is shown.
		for (int i = 0; new File(dir + i + ".png").exists(); i++) {
			addPicture(pictures, dir + i + ".png");
		}
		// An empty strip here means 0.png was absent, so the cover stands in as the single
		// picture.
		if (pictures.getChildCount() == 0) {
			addPicture(pictures, dir + "cover.png");
		}
	}

	private void addPicture(LinearLayout pictures, String path) {
		ImageView img = new ImageView(this);
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
		// the view blank rather than failing.
		img.setImageBitmap(BitmapFactory.decodeFile(path));
		pictures.addView(img);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
