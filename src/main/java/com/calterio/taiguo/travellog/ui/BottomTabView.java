package com.calterio.taiguo.travellog.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calterio.taiguo.travellog.R;
import com.calterio.taiguo.travellog.activity.AboutActivity;
import com.calterio.taiguo.travellog.activity.AlbumActivity;
import com.calterio.taiguo.travellog.activity.FeedBackActivity;
import com.calterio.taiguo.travellog.activity.MainPageActivity;

/**
 * The tab bar of the main and album pages: 0 main page, 1 feedback, 2 about, 3 album. A page sets
 * sCurrentPageId before setContentView; that tab shows as current, and tapping another opens its
 * page.
 */
public class BottomTabView extends LinearLayout implements View.OnClickListener {
	public static int sCurrentPageId = 0;

	private static final Class<?>[] PAGES = new Class<?>[] { MainPageActivity.class, FeedBackActivity.class,
			AboutActivity.class, AlbumActivity.class };

	public BottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String[] labels = getResources().getStringArray(R.array.tabs);
		for (int i = 0; i < labels.length; i++) {
			Button tab = new Button(context);
			tab.setText(labels[i]);
			tab.setTextColor(Color.WHITE);
			tab.setBackgroundResource(R.drawable.tab_bg);
			tab.setSelected(i == sCurrentPageId);
			tab.setTag(i);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void onClick(View v) {
		if (!v.isSelected()) {
			getContext().startActivity(new Intent(getContext(), PAGES[(Integer) v.getTag()]));
		}
	}
}
