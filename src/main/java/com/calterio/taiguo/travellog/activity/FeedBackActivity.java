/*
 * Collects feedback text and an optional email address and sends them on a background thread
 * through ConnectMannager.feedback. The result is shown in managed dialogs. The worker thread only
 * posts message codes to mHandler, and the handler maps each MSG_ code to showing or dismissing a
 * DIALOG_ id on the main thread. onCreateDialog builds each dialog once, and onPrepareDialog sets
 * the text of the three alert kinds each time one is shown, since all three share one layout. On
 * success both fields are cleared, and the confirm button closes the screen.
 */
package com.calterio.taiguo.travellog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.taiguo.travellog.R;
import com.calterio.taiguo.travellog.connect.ConnectMannager;
import com.calterio.taiguo.travellog.connect.request.Feedback;
import com.calterio.taiguo.travellog.connect.response.ResponseData;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	private Button mBackBt;
	private Button mSubmitBt;

	private EditText mFeedBackText;
	private EditText mEmailText;

	/**
	 * Dialog ids and message codes are separate numberings that reuse the same values, such as 1
	 * for both DIALOG_FEED_BACK_SUCCESS and MSG_FEED_BACK_FAILED, so they can't be swapped.
	 */
	private static final int DIALOG_SENDING_FEED_BACK = 0;
	private static final int DIALOG_FEED_BACK_SUCCESS = 1;
	private static final int DIALOG_FEED_BACK_FAILED = 2;
	private static final int DIALOG_FEED_BACK_NEED_CONTENT = 3;

	private static final int MSG_SENDING_FEED_BACK = 0;
	private static final int MSG_FEED_BACK_FAILED = 1;
	private static final int MSG_FEED_BACK_SUCCESS = 2;
	private static final int MSG_FEED_BACK_NEED_CONTENT = 3;

	/**
	 * A Handler built without a Looper binds to the thread that creates it, and that is the main
	 * thread because this is an activity field initializer.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SENDING_FEED_BACK:
				showDialog(DIALOG_SENDING_FEED_BACK);
				break;
			case MSG_FEED_BACK_FAILED:
				safeDissmissDialog(DIALOG_SENDING_FEED_BACK);
				showDialog(DIALOG_FEED_BACK_FAILED);
				break;
			case MSG_FEED_BACK_SUCCESS:
				safeDissmissDialog(DIALOG_SENDING_FEED_BACK);
				mFeedBackText.setText("");
				mEmailText.setText("");
				showDialog(DIALOG_FEED_BACK_SUCCESS);
				break;
			case MSG_FEED_BACK_NEED_CONTENT:
				showDialog(DIALOG_FEED_BACK_NEED_CONTENT);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		// ADJUST_PAN moves the window so the focused field stays above the keyboard, rather than
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.feedback_page);

		mBackBt = (Button) findViewById(R.id.back_bt);
		mBackBt.setOnClickListener(this);

		mSubmitBt = (Button) findViewById(R.id.ok_bt);
		mSubmitBt.setOnClickListener(this);

		mFeedBackText = (EditText) findViewById(R.id.feedback_text);
		mEmailText = (EditText) findViewById(R.id.feedback_email);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBt) {
			finish();
		} else if (v == mSubmitBt) {
			// Trimming makes whitespace-only feedback count as empty and triggers the need-content
			// dialog. The email may be empty.
			final String strFeedback = mFeedBackText.getText().toString().trim();
			final String strEmail = mEmailText.getText().toString().trim();
			if (strFeedback != null && strFeedback.length() > 0) {
				// The progress dialog is queued through the handler before the thread starts, so
				// it is already pending when a result message arrives.
				mHandler.sendEmptyMessage(MSG_SENDING_FEED_BACK);
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							ConnectMannager connect = new ConnectMannager();
							ResponseData res = connect.feedback(new Feedback(strFeedback, strEmail));
							// A null response, a false getRet() and any thrown exception all post
							// the same failure message.
							if (res != null && res.getRet()) {
								mHandler.sendEmptyMessage(MSG_FEED_BACK_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(MSG_FEED_BACK_FAILED);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_FEED_BACK_FAILED);
						}
					}
				};
				thread.start();
			} else {
				mHandler.sendEmptyMessage(MSG_FEED_BACK_NEED_CONTENT);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SENDING_FEED_BACK: {
			ProgressDialog pDialog = new ProgressDialog(this);
			// The progress dialog can't be cancelled, so only the handler's safeDissmissDialog
			// removes it.
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(true);
			pDialog.setTitle(R.string.hint);
			pDialog.setMessage(getString(R.string.sending_feedback));
			dialog = pDialog;
			break;
		}
		case DIALOG_FEED_BACK_SUCCESS:
		case DIALOG_FEED_BACK_FAILED:
		case DIALOG_FEED_BACK_NEED_CONTENT: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.hint);
			// Only the success dialog gets a listener. The other two pass null, so their button
			// just closes the dialog.
			DialogInterface.OnClickListener listener = null;
			if (id == DIALOG_FEED_BACK_SUCCESS) {
				listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				};
			}
			builder.setPositiveButton(getString(R.string.confirm), listener);

			LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The builder gets no message; the text view in this shared layout is filled in
			// onPrepareDialog.
			View view = inflater.inflate(R.layout.download_dialog_view, null);
			builder.setView(view);
			dialog = builder.create();
			break;
		}
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// onPrepareDialog runs before every showDialog, so a cached alert instance is reused with
		// the text for its id.
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_FEED_BACK_SUCCESS: {
			TextView text = (TextView) dialog.findViewById(R.id.download_dialog_text);
			text.setText(getString(R.string.feedback_success));
			break;
		}
		case DIALOG_FEED_BACK_FAILED: {
			TextView text = (TextView) dialog.findViewById(R.id.download_dialog_text);
			text.setText(getString(R.string.feedback_failed));
			break;
		}
		case DIALOG_FEED_BACK_NEED_CONTENT: {
			TextView text = (TextView) dialog.findViewById(R.id.download_dialog_text);
			text.setText(getString(R.string.feedback_need_content));
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * dismissDialog throws if the dialog was never shown, and removeDialog drops the cached
	 * instance so the next show rebuilds it. Errors are ignored so the result dialog still
	 * appears.
	 */
	private void safeDissmissDialog(int dialogCode) {
		try {
			dismissDialog(dialogCode);
			removeDialog(dialogCode);
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session timing is paired with onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
