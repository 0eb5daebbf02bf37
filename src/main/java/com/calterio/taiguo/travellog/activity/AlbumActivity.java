/*
 * Shows saved travel books from DbMannager.getInfoList(2) as a list in which each row holds three
 * picture slots. Each slot shows a photo placed on a frame template and tilted at a random angle.
 * One random slot per row may also get a pin. onResume builds a new adapter each time, so the
 * database is read again and every image is redrawn whenever the screen returns. setRowImage maps
 * a row to three book indexes, loads each book's image from storage and passes it to generateImage
 * for drawing. Tapping a filled slot opens GalleryActivity with that book's details.
 */
package com.calterio.taiguo.travellog.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.calterio.taiguo.travellog.R;
import com.calterio.taiguo.travellog.database.BookInfo;
import com.calterio.taiguo.travellog.database.DbMannager;
import com.calterio.taiguo.travellog.ui.BottomTabView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends Activity {
	private ListView mListView;

	/**
	 * Pin drawables, handed out in turn by generateImage; mTuding is the index of the next one.
	 */
	private int mTudings[] = new int[]{R.drawable.album_tuding1, R.drawable.album_tuding2, R.drawable.album_tuding3,
			R.drawable.album_tuding4};
	private int mTuding = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		
		// A shared static on BottomTabView that records this screen as tab 3.
		BottomTabView.sCurrentPageId = 3;
		
		setContentView(R.layout.album_page);
		
		mListView = (ListView) findViewById(R.id.album_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		updateListView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void updateListView() {
		mListView.setAdapter(new AlbumAdapter());
	}

	/**
	 * 适配器类
	 */
	private class AlbumAdapter extends BaseAdapter implements View.OnClickListener {
		private LayoutInflater inflater = (LayoutInflater) AlbumActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/**
		 * The book list is read once, when the adapter is built, and stays fixed until onResume
		 * builds the next adapter.
		 */
		private ArrayList<BookInfo> mList = (new DbMannager()).getInfoList(2);
		
		public AlbumAdapter() {

		}
		
		@Override
		public int getCount() {
			// Rounds up so a partly filled last row still appears: 7 books give ceil(7/3f) =
			// ceil(2.33) = 3 rows, and 0 books give 0 rows.
			return (int)Math.ceil(mList.size() / 3f);
		}

		@Override
		public Object getItem(int position) {
			// There is no item lookup; clicks find their book through the tag on each ImageView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		private void setRowImage(View view, int position) {
			ImageView img1 = (ImageView) view.findViewById(R.id.image1);
			img1.setOnClickListener(this);
			// Slot k of row p shows book 3p+k, or gets a null tag past the end: with 7 books, row
			// 2 covers indexes 6, 7 and 8, so only image1 is tagged.
			img1.setTag(position * 3 < mList.size() ? mList.get(position * 3) : null);
			
			ImageView img2 = (ImageView) view.findViewById(R.id.image2);
			img2.setOnClickListener(this);
			img2.setTag(position * 3 + 1 < mList.size() ? mList.get(position * 3 + 1) : null);
			
			ImageView img3 = (ImageView) view.findViewById(R.id.image3);
			img3.setOnClickListener(this);
			img3.setTag(position * 3 + 2 < mList.size() ? mList.get(position * 3 + 2) : null);
			
			// For each book it tries <id>/0.png in this folder and falls back to <id>/cover.png.
			// BitmapFactory.decodeFile returns null when a file can't be decoded, and that leaves
			// the slot blank.
			final String path = "/sdcard/mfw/travelDiary/taiguo/";
			// Picks the slot (0, 1 or 2) that gets a pin. If that slot is empty, generateImage
			// returns before drawing a pin, so the row has none and mTuding does not advance.
			int random = (int)(Math.random() * 3);
			img1.setImageBitmap(generateImage(position * 3 < mList.size() 
					? (new File(path + mList.get(position * 3).getId() + "/0.png").exists() 
							? BitmapFactory.decodeFile(path + mList.get(position * 3).getId() + "/0.png")
							: BitmapFactory.decodeFile(path + mList.get(position * 3).getId() + "/cover.png")) 
					: null, random == 0));
			
			img2.setImageBitmap(generateImage(position * 3 + 1 < mList.size() 
					? (new File(path + mList.get(position * 3 + 1).getId() + "/0.png").exists()
							? BitmapFactory.decodeFile(path + mList.get(position * 3 + 1).getId() + "/0.png")
							: BitmapFactory.decodeFile(path + mList.get(position * 3 + 1).getId() + "/cover.png")) 
					: null, random == 1));
			
			img3.setImageBitmap(generateImage(position * 3 + 2 < mList.size() 
					? (new File(path + mList.get(position * 3 + 2).getId() + "/0.png").exists()
							? BitmapFactory.decodeFile(path + mList.get(position * 3 + 2).getId() + "/0.png")
							: BitmapFactory.decodeFile(path + mList.get(position * 3 + 2).getId() + "/cover.png"))
					: null, random == 2));
		}
		
		private Bitmap generateImage(Bitmap pic, boolean needTuding) {
			Bitmap bg;
			// A square photo counts as landscape, because the test is width >= height.
			if(pic != null) { // 根据图片宽高比，采用不同模板
				if(pic.getWidth() >= pic.getHeight()) {
					bg = BitmapFactory.decodeResource(getResources(), R.drawable.album_bg_lanscape);
				} else {
					bg = BitmapFactory.decodeResource(getResources(), R.drawable.album_bg_portrait);
				}
			} else {
				// A null result makes setImageBitmap clear the slot, so a recycled row view does
				// not keep an earlier image.
				return null;
			}
			// The output is a new ARGB bitmap the size of the chosen template.
			Bitmap ret = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(ret);
			canvas.drawBitmap(bg, 0, 0, null);
			
			if(pic != null) {
				// The photo is stretched without keeping its aspect ratio: a 200x150 template
				// gives a 180x120 photo drawn at (10,15).
				canvas.drawBitmap(Bitmap.createScaledBitmap(pic, bg.getWidth() - 20, bg.getHeight() - 30, true), 10, 15, null);	// 图片四周留出白框
			}
			
			if(needTuding) { // 随机在图片上方贴一张图丁
				Bitmap tuding = BitmapFactory.decodeResource(getResources(), mTudings[mTuding]);
				// The index cycles 0, 1, 2, 3, 0 and is shared by all rows, so which pin a row
				// gets depends on the order in which rows are drawn.
				mTuding = (mTuding + 1) % mTudings.length;
				// The pin's x position is random between 0 and (width minus pin width), so it
				// stays inside the frame, and it sits on the top edge.
				canvas.drawBitmap(tuding, (int)(Math.random() * (canvas.getWidth() - tuding.getWidth())), 0, null);
			}
			
			Matrix matrix = new Matrix();
			// Math.random()*40-20 lies in [-20, 20) and the int cast truncates it, so the tilt is
			// a whole number of degrees from -20 to 19 about the centre.
			matrix.setRotate((int)(Math.random() * 40 - 20), ret.getWidth() / 2, ret.getHeight() / 2);
			// With a rotation matrix, createBitmap sizes its result to the rotated bounds, so
			// tilted images come out larger than the template.
			ret = Bitmap.createBitmap(ret, 0, 0, ret.getWidth(), ret.getHeight(), matrix, true);
			
			return ret;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused; setRowImage resets all three tags and bitmaps on every call,
			// so no content from an earlier row remains.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.album_list_item, parent, false);
			}
			
			setRowImage(convertView, position);
			
			return convertView;
		}

		@Override
		public void onClick(View view) {
			// empty slots in the last row carry no book
			if(view instanceof ImageView && view.getTag() != null) {
				BookInfo info = (BookInfo)view.getTag();
				
				// The tapped book's id and details are passed as string-keyed extras.
				Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
				intent.putExtra("id", info.getId());
				intent.putExtra("author", info.getUserName());
				intent.putExtra("title", info.getTitle());
				intent.putExtra("postDate", info.getPostDate());
				intent.putExtra("isDown", info.getIsDown());
				intent.putExtra("mdd", info.getMddName());
				startActivity(intent);
				
			}
		}
		
	}

}
