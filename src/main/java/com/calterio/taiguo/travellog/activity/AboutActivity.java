/*
 * Shows an about screen whose version label is a fixed prefix plus Global.VER_NAME, with three
 * buttons served by one click listener. One button opens a web page in the browser, one closes the
 * screen, and one shares a plain-text message through the system chooser. Analytics session
 * tracking starts in onResume and pauses in onPause.
 */
package com.calterio.taiguo.travellog.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calterio.taiguo.travellog.R;
import com.calterio.taiguo.travellog.global.Global;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements View.OnClickListener {

	private Button mBrowseMfwBtn;
	private Button mBackBtn;
	private Button mToFriendBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature must run before setContentView, because the platform throws once the
		// content view is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.about_page);

		mBrowseMfwBtn = (Button) findViewById(R.id.browse_mfw_btn);
		mBrowseMfwBtn.setOnClickListener(this);

		mBackBtn = (Button) findViewById(R.id.back_bt);
		mBackBtn.setOnClickListener(this);

		mToFriendBtn = (Button) findViewById(R.id.to_friend_btn);
		mToFriendBtn.setOnClickListener(this);

		TextView ver = (TextView) findViewById(R.id.about_ver);
		// The label text is a fixed prefix joined directly to the version name, with no separator
		// added after the colon.
		ver.setText("\u9417\u581f\u6e70:" + Global.VER_NAME);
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
		// Each button is matched by reference against the fields set in onCreate, so a click from
		// any other view does nothing.
		if (v == mBrowseMfwBtn) {
			Uri uri = Uri.parse("http://www.travelsite.example");
			// ACTION_VIEW on an http Uri lets the system choose which installed browser opens the
			// page.
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		} else if (v == mBackBtn) {
			finish();
		} else if (v == mToFriendBtn) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
			// The subject is a fixed text followed by the app name taken from resources.
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"\u7f01\u6b0e\u7d98\u93ba\u3128\u5d18\u6d93\ufffd\u91dc\u6d93\u5d89\u654a\u9428\u52ec\u589c\u93c8\u54c4\u7c32\u9422\ue7d2\u7d30"
							+ getString(R.string.app_name));

			// The body puts the app name between two fixed texts, and the second text ends with
			// the download links.
			intent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					"\u9362\ufffd\u93b4\u6220\u6564\u6d5c\u55d5\u7af4\u6d93\u5b28\ufffd"
							+ getString(R.string.app_name)
							+ "\u9286\u5b2b\u589c\u93c8\u54c4\ue179\u93b4\u98ce\ue06c\u951b\u5c84\u5677\u95c8\u3220\u7de2\u6fb6\u6c36\u6f6a\u752f\u9550\u7d2d\u7490\u3127\u6b91\u93c3\u5470\ue511\u5a13\u6b4c\ue187\u951b\u5c7e\u5285\u7459\u5909\u7b09\u95bf\u6b19\u7d1d\u93ba\u3128\u5d18\u7f01\u6b0e\u7d98\u93ae\u3125\u5f72\u6d60\u30e8\ue196\u95c2\ue1bd\u579c\u6d60\ue102\u6b91\u7039\u6a3b\u67df\u7f03\u6220\u73ef\u947e\u5cf0\u5f47\u7487\ufe3d\u510f:http://www.travelsite.example\n\u9429\u5b58\u5e34\u947e\u5cf0\u5f47:http://www.travelsite.example/app/intro/youji.php");
			intent.setType("text/plain"); // 纯文本
			// createChooser shows the app picker with the given title every time, even when the
			// user has set a default share target.
			startActivity(Intent.createChooser(intent, "\u9359\u6226\ufffd\u95ad\ue1bb\u6b22"));
		}
	}
}
