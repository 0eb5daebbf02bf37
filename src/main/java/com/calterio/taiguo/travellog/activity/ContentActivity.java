/*
 * Shows the book named in the launching intent's extras. The title goes to one view. Author, post
 * date and destination are joined into a three-line info block. The cover is decoded from
 * cover.png in that book's folder under DbCreate.DIR. The back button closes the page, and
 * analytics are told of each resume and pause.
 */
package com.calterio.taiguo.travellog.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.taiguo.travellog.R;
import com.calterio.taiguo.travellog.database.DbCreate;
import com.umeng.analytics.MobclickAgent;

/**
 * The page of the book its extras name: title, author, date, destination and the cover from the
 * book's folder.
 */
public class ContentActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before content is added, so this request has to
		// come before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_page);
		findViewById(R.id.back_bt).setOnClickListener(this);

		// With the test's book this builds "吃货小王\n2026-12-16\n曼谷". The cover path is DbCreate.DIR
		// + "103/cover.png".
		Intent intent = getIntent();
		((TextView) findViewById(R.id.content_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.content_info)).setText(intent.getStringExtra("author") + "\n"
				+ intent.getStringExtra("postDate") + "\n" + intent.getStringExtra("mdd"));
		((ImageView) findViewById(R.id.content_cover)).setImageBitmap(
				BitmapFactory.decodeFile(DbCreate.DIR + intent.getStringExtra("id") + "/cover.png"));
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
		// Only back_bt is registered with this listener, so any click here means going back.
		finish();
	}
}
