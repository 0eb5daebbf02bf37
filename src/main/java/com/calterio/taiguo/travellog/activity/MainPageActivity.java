/*
 * Main screen of a travel-diary reader: it shows locally stored books three per row, downloads
 * missing cover images, and offers app-update and APK-download dialogs. At startup the database is
 * prepared, the grid adapter loads the book list from it, and a background thread asks the server
 * for a list whose covers are downloaded. Each cover download reports back through mHandler, which
 * counts outstanding downloads in mDowningRecord and rebuilds the grid when the count reaches
 * zero. Push notifications delivered by intent, and the update check, both end in an AlertDialog
 * on the UI thread.
 */
package com.calterio.taiguo.travellog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.taiguo.travellog.R;
import com.calterio.taiguo.travellog.connect.ConnectMannager;
import com.calterio.taiguo.travellog.connect.download.DownloadInfo;
import com.calterio.taiguo.travellog.connect.download.DownloadListener;
import com.calterio.taiguo.travellog.connect.download.DownloadThread;
import com.calterio.taiguo.travellog.connect.request.Update;
import com.calterio.taiguo.travellog.connect.response.CheckUpdate;
import com.calterio.taiguo.travellog.database.BookInfo;
import com.calterio.taiguo.travellog.database.DbCreate;
import com.calterio.taiguo.travellog.database.DbMannager;
import com.calterio.taiguo.travellog.global.Global;
import com.calterio.taiguo.travellog.push.ResponsePush;
import com.calterio.taiguo.travellog.ui.BottomTabView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class MainPageActivity extends Activity implements OnClickListener{
	private ListView mSmallListView;
	/**
	 * Frame backgrounds for grid tiles; generateCoverImg picks one at random each time a tile is
	 * drawn.
	 */
	private final int[] mSmallBgs = new int[]{R.drawable.bg_s1,R.drawable.bg_s2,R.drawable.bg_s3,R.drawable.bg_s4,R.drawable.bg_s5,R.drawable.bg_s6,R.drawable.bg_s7,R.drawable.bg_s8,R.drawable.bg_s9};
	private int mDownY;
	
	private DbMannager mDbMgr;
	private ArrayList<BookInfo> mList;
	/**
	 * Books whose covers were queued by getList; onComplete looks up finished downloads here by id
	 * to save them to the database.
	 */
	private ArrayList<BookInfo> mDownList = new ArrayList<BookInfo>();
	
	/**
	 * Number of cover downloads still outstanding: raised once per queued book, lowered once per
	 * MSG_COVER_DOWN, and the grid refreshes when it falls to zero or below.
	 */
	private int mDowningRecord;
	/**
	 * Ids whose cover download was already started from generateCoverImg, so redrawing a tile
	 * doesn't queue the same cover again.
	 */
	private HashSet<String> mCoverDowning = new HashSet<String>();
	
	private Button mDownApk;
	private ProgressDialog mDownApkDialog;
	private ProgressDialog mUpdatingDialog;
	
	private static final int MSG_UPDATING = 1;
	private static final int MSG_NEED_UPDATE = 2;
	
	private int mTopItemPosition;
	
	/**
	 * Handled by mHandler; its value shares 0 with MSG_DOWNLOAD_PROGRESS, but that one goes to the
	 * separate ApkDownHandler, so the two don't clash.
	 */
	private static final int MSG_COVER_DOWN = 0;
	
	private static final int MSG_DOWNLOAD_PROGRESS = 0;
	private static final int MSG_DOWNLOAD_COMPLETE = 1;
	private static final int MSG_DOWNLOAD_EXCEPTION = 2;
	
	private float mDensity;
	
	private boolean mShouldChange = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Tells the shared bottom tab bar that the first tab is the current page.
        BottomTabView.sCurrentPageId = 0;
        setContentView(R.layout.main_page); 
        mSmallListView = (ListView) findViewById(R.id.small_list);    
        mDownApk = (Button)findViewById(R.id.download_bt);
        mDownApk.setOnClickListener(this);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen density scales the pixel margins used when compositing covers.
        mDensity = dm.density;

        // The database must exist before the adapter built by updateSmallListView reads the book
        // list from it.
        DbCreate dc = new DbCreate();
        dc.createDb();
        
        mDbMgr = new DbMannager();
        
        // The adapter constructor fills mList synchronously, and getList's thread then compares
        // the server list against it.
        updateSmallListView();
        getList();
        checkUpdate();
        
        // Handles the launch intent the same way as later ones, so a push that started the
        // activity still shows its dialog.
        if(getIntent()!=null){
        	onNewIntent(getIntent());
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	if(intent!=null&&intent.hasExtra("push_action")){
    		String pushAction = intent.getStringExtra("push_action");
    		// A notification push carries a ResponsePush whose command decides between a plain
    		// message dialog and one that opens a link.
    		if(pushAction!=null&&pushAction.endsWith("notification")){
    			final ResponsePush res = (ResponsePush) intent.getSerializableExtra("data");
    			// Only the text before the first ':' is compared, so a command such as
    			// "url:<address>" takes this branch.
    			if(res.getCommand().split(":")[0].equals("url")){
    	            new AlertDialog.Builder(this)
    	            .setTitle(R.string.hint)
    	            .setMessage(res.getMsgContent())
    	            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
    	                 public void onClick(DialogInterface dialog, int which) {
    	                	 	// Splitting on "url:" leaves the address in element 1, the text
    	                	 	// after the prefix.
    	                	 	Uri uri = Uri.parse(res.getCommand().split("url:")[1]);   
    	                	 	Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);  
    	                	 	startActivity(viewIntent);  
    	                 }
    	             })
    	            .setNegativeButton(R.string.cancel, null)
    	            .create().show();
    			} else {
        			new AlertDialog.Builder(this)
        			.setTitle(R.string.hint)
        			.setMessage(res.getMsgContent())
        			.setPositiveButton(R.string.confirm, null)
        			.create().show();
    			}
    		} else if(pushAction!=null&&pushAction.endsWith("checkupdate")){
    			final CheckUpdate update = (CheckUpdate) intent.getSerializableExtra("data");
    			new AlertDialog.Builder(this)
    			.setTitle("有新版上线啦")
    			.setMessage(update.getIntro())
    			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                    	 	Uri uri = Uri.parse(update.getUrl().toString());   
                    	 	Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);  
                    	 	startActivity(viewIntent);  
	                 }
	             })
	            .setNegativeButton(R.string.cancel, null)
	            .create().show();
    		}
    	}
    }
    
    /**
     * Runs the network request off the UI thread and passes a result to mHandler only when the
     * reply succeeded and its version is newer.
     */
    private void checkUpdate(){
    	new Thread(){
    		@Override
    		public void run() {
    			CheckUpdate updateInfo = new ConnectMannager().checkUpdate(new Update());
    			// getVer must parse as a decimal integer; for example a server version 12 against
    			// VER_CODE 10 triggers the upgrade dialog.
    			if(updateInfo!=null&&updateInfo.getRet()&&Integer.valueOf(updateInfo.getVer())>Global.VER_CODE){
    				Message msg = new Message();
    				msg.obj = updateInfo;
    				msg.what = MSG_NEED_UPDATE;
    				mHandler.sendMessage(msg);
    			}
    		}
    	}.start();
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
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Composes one grid tile: the scaled cover, then the frame drawn over it, then an optional
	 * "new" badge in the top-right corner.
	 */
	private Bitmap generateCoverImg(BookInfo item,int pos,boolean shouldChange){
		Bitmap small;
		if(pos==0){
			small = null;
		}else{
			small = BitmapFactory.decodeResource(getResources(), mSmallBgs[(int)(Math.random()*mSmallBgs.length)]);
		}
		Bitmap canvasBm = Bitmap.createBitmap(small.getWidth(),small.getHeight(),Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBm);
		String coverPath = "/sdcard/mfw/travelDiary/taiguo/"+item.getId()+"/cover.png";
		Bitmap cover = isInsideBookDir(coverPath) ? BitmapFactory.decodeFile(coverPath) : null;
		if(cover!=null){
			// With pos other than 0 and density 2 on a 100px frame, targetW is 92; a 200x300 cover
			// gives targetH 138 plus 8, so 146, keeping the cover's aspect ratio.
			float targetW = small.getWidth()-(pos==0?8:4)*mDensity;
			float targetH = targetW/cover.getWidth()*cover.getHeight();
			targetH += (pos==0? 0: 4*mDensity);
			cover = Bitmap.createScaledBitmap(cover, (int)targetW, (int)targetH,true);
			// For pos other than 0 the cover is drawn at x = 1*density, y = 0, so it sits inside
			// the frame's left margin.
			canvas.drawBitmap(cover, (pos==0?2*mDensity:1*mDensity),(pos==0?2*mDensity:0), null);
		} else if(mCoverDowning.add(item.getId())){
			// Cover not on disk yet: fetch it once, counted like the list's downloads
			mDowningRecord++;
			ArrayList<BookInfo> downloadList = new ArrayList<BookInfo>();
			downloadList.add(item);
			downListCover(downloadList);
		}
		// The frame is drawn after the cover so its border overlays the cover's edges.
		canvas.drawBitmap(small, 0, 0, null);
		// Callers pass true for the first row only, so just those tiles get the badge.
		if(shouldChange){
			Bitmap newIcon;
			if(pos==0)
				newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.red_new);
			else
				newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rednew_small);
			canvas.drawBitmap(newIcon, small.getWidth()-newIcon.getWidth(), 0, null);
		}
		return canvasBm;
	}
	
    private void getList(){
    	new Thread(){
    		@Override
    		public void run() {
    			// Runs on a worker thread; the list is fetched with argument 3 and each book
    			// missing from the first three local entries is queued.
    			ArrayList<BookInfo> list = new ConnectMannager().getList("http://www.travelnotes.example/mobile/travelnotes/getlist.php", 3).getList();
    			mDownList = new ArrayList<BookInfo>();
    			if(list!=null){
    				// Books not among the first three local entries get their covers downloaded
    				for(BookInfo info : list){
    					boolean isDown = true;
    					// If mList is null or holds fewer than three books, subList throws, the
    					// empty catch leaves isDown true, and the book is downloaded.
    					try{
	    					for(BookInfo blist : mList.subList(0, 3)){
	    						if(blist.getId().equals(info.getId())){
	    							isDown = false;
	    							break;
	    						}
	    					}
    					} catch (Exception e){
    						
    					}
    					if(isDown){
    						mDownList.add(info);
    						// Counts each queued book so MSG_COVER_DOWN can tell when the whole
    						// batch has finished.
    						mDowningRecord++;
    					}
    				}
    				if(mDownList.size()>0){
    					downListCover(mDownList);
    					// The progress dialog is shown only when at least one cover is queued; the
    					// last finished cover dismisses it.
    					mHandler.sendEmptyMessage(MSG_UPDATING);
    				}
    			}
    		}
    	}.start();
    }
    
    /**
     * Starts one DownloadThread per book, each writing to a temporary file and then to the final
     * cover path; results arrive through mListener.
     */
    private boolean downListCover(ArrayList<BookInfo> list){
    	for(BookInfo info : list){
    		String tmpPath = "/sdcard/mfw/travelDiary/taiguo/"+info.getId()+"/cover.tmp";
    		String coverPath = "/sdcard/mfw/travelDiary/taiguo/"+info.getId()+"/cover.png";
    		// A path that resolves outside the books folder is skipped, but still sends
    		// MSG_COVER_DOWN so the outstanding count still reaches zero.
    		if(!isInsideBookDir(tmpPath)||!isInsideBookDir(coverPath)){
    			mHandler.sendEmptyMessage(MSG_COVER_DOWN);
    			continue;
    		}
    		DownloadInfo downInfo = new DownloadInfo(info.getId(),info.getImgUrl(),tmpPath,coverPath);
    		DownloadThread thread = new DownloadThread(downInfo,mListener);
    		thread.start();
    	}
    	return true;
    }
    
    /**
     * Resolves both paths canonically, so ".." segments or links are followed before the prefix
     * test; the added separator rejects sibling folders that only share the prefix.
     */
    private boolean isInsideBookDir(String path){
    	try{
    		String base = new File("/sdcard/mfw/travelDiary/taiguo").getCanonicalPath();
    		String target = new File(path).getCanonicalPath();
    		return target.startsWith(base + File.separator);
    	} catch (IOException e){
    		return false;
    	}
    }
    
    /**
     * A new adapter re-reads the book list from the database, which is how finished downloads
     * appear in the grid.
     */
    private void updateSmallListView(){
    	mSmallListView.setAdapter(new SmallListAdapter());
    }
    
    private DownloadListener mListener = new DownloadListener(){
		@Override
		public void onStarted(DownloadInfo    info){
			
		}
		
		@Override
		public void onProgressUpdate(long current,long length){
		}
		
		@Override
		public void onComplete(DownloadInfo    info){
			ArrayList<BookInfo> list = new ArrayList<BookInfo>();
			for(BookInfo book:mDownList){
				if(book.getId().equals(info.getId())){
					list.add(book);
					// The one-element list is written as soon as the match is found, then the loop
					// stops.
					mDbMgr.updateBookInfo(list);
					break;
				}
			}
			mHandler.sendEmptyMessage(MSG_COVER_DOWN);
		}
		
		@Override
		public void onException(DownloadInfo info,String errorInfo){
			mHandler.sendEmptyMessage(MSG_COVER_DOWN);
		}
	};

	/**
	 * Runs on the UI thread; download threads and the update-check thread post to it instead of
	 * touching views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_COVER_DOWN:
				// For example, with three covers queued the count goes 3, 2, 1, 0, and only the
				// third message dismisses the dialog and rebuilds the grid.
				mDowningRecord--;
				if(mDowningRecord<=0){
					if(mUpdatingDialog!=null&&mUpdatingDialog.isShowing()){
						mUpdatingDialog.dismiss();
					}
					updateSmallListView();
				}
				break;
			case MSG_UPDATING:
				showUpdatingDialog();
				break;
			case MSG_NEED_UPDATE:
				// Closes the cover-progress dialog first so the upgrade prompt isn't shown beneath
				// it.
				if(mUpdatingDialog!=null&&mUpdatingDialog.isShowing()){
					mUpdatingDialog.dismiss();
				}
				final CheckUpdate update = (CheckUpdate) msg.obj;
				new AlertDialog.Builder(MainPageActivity.this)
				.setTitle("升级提示")
				.setMessage(update.getIntro())
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int which) {
	                	 	Uri uri = Uri.parse(update.getUrl().toString());   
	                	 	Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	                	 	startActivity(intent);  
		                 }
		             })
		            .setNegativeButton(R.string.cancel, null)
		            .create().show();
				break;
			}
		}
		
	};
	
    /**
     * Lays out books three per row; the first two rows use header layouts and the rest a plain row
     * layout.
     */
    private class SmallListAdapter extends BaseAdapter implements OnClickListener{
    	private boolean isSearchMode;
		private ArrayList<BookInfo> mSmallList;
		private LayoutInflater inflater;
		
		public SmallListAdapter(){
			// Reloads mList from the database with argument 1 each time an adapter is built,
			// replacing the list the activity shares.
			mList = mDbMgr.getInfoList(1);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// Rows round up, so 7 books give 3 rows, the last holding only book 6.
			return mList==null?0:(int)Math.ceil(mList.size()/3f);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		
		/**
		 * Fills the three slots of one row from mList indexes position*3 to position*3+2, hiding a
		 * slot's frame and clearing its text when no book is there.
		 */
		private void setRowImage(View view,int position){
			ImageView img1 = (ImageView)view.findViewById(R.id.image1);
			TextView title1 = (TextView)view.findViewById(R.id.mdd1);
			TextView desc1 = (TextView) view.findViewById(R.id.info1);
			ImageView img2 = (ImageView)view.findViewById(R.id.image2);
			TextView title2 = (TextView)view.findViewById(R.id.mdd2);
			TextView desc2 = (TextView) view.findViewById(R.id.info2);
			ImageView img3 = (ImageView)view.findViewById(R.id.image3);
			TextView title3 = (TextView)view.findViewById(R.id.mdd3);
			TextView desc3 = (TextView) view.findViewById(R.id.info3);
			
			View img1Cover = view.findViewById(R.id.img1);
			View img2Cover = view.findViewById(R.id.img2);
			View img3Cover = view.findViewById(R.id.img3);
			
			if(position*3<mList.size()&&mList.get(position*3)!=null){
				img1.setImageBitmap(generateCoverImg(mList.get(position*3),1,position==0));
				title1.setText(mList.get(position*3).getMddName());
				desc1.setText("\""+mList.get(position*3).getTitle()+"\"");
				img1Cover.setVisibility(View.VISIBLE);
				// The BookInfo is stored as the view's tag so onClick knows which book was tapped.
				img1.setTag(mList.get(position*3));
				img1.setOnClickListener(this);
			} else {
				img1.setImageBitmap(null);
				img1Cover.setVisibility(View.GONE);
				title1.setText("");
				desc1.setText("");
			}
			if(position*3+1<mList.size()&&mList.get(position*3+1)!=null){
				img2.setImageBitmap(generateCoverImg(mList.get(position*3+1),1,position==0));
				img2.setTag(mList.get(position*3+1));
				img2.setOnClickListener(this);
				img2Cover.setVisibility(View.VISIBLE);
				title2.setText(mList.get(position*3+1).getMddName());
				desc2.setText("\""+mList.get(position*3+1).getTitle()+"\"");
			} else {
				img2.setImageBitmap(null);
				img2Cover.setVisibility(View.GONE);
				title2.setText("");
				desc2.setText("");
			}
			if(position*3+2<mList.size()&&mList.get(position*3+2)!=null){
				img3.setImageBitmap(generateCoverImg(mList.get(position*3+2),1,position==0));
				img3.setTag(mList.get(position*3+2));
				img3.setOnClickListener(this);
				img3Cover.setVisibility(View.VISIBLE);
				title3.setText(mList.get(position*3+2).getMddName());
				desc3.setText("\""+mList.get(position*3+2).getTitle()+"\"");
			} else {
				img3.setImageBitmap(null);
				img3Cover.setVisibility(View.GONE);
				title3.setText("");
				desc3.setText("");
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// While not in search mode, row 0 uses the "today" layout and row 1 the "yesterday"
			// layout.
			if(!isSearchMode&&position==0){
				// A recycled view is reused only if it has the same divider; otherwise a new
				// layout is inflated for this row.
				if(convertView==null||(convertView.findViewById(R.id.today_divider)==null)){
					convertView = inflater.inflate(R.layout.small_list_today, parent, false);
				}
				setRowImage(convertView,position);
			}else if(!isSearchMode&&position==1){
				if(convertView==null||(convertView.findViewById(R.id.yesterday_divider)==null)){
					convertView = inflater.inflate(R.layout.small_list_yesterday, parent, false);
				}
				setRowImage(convertView,position);
			}else{
				// Plain rows refuse recycled header views, which contain either divider id, so a
				// header never shows up in the middle of the list.
				if(convertView==null||(convertView.findViewById(R.id.image1)==null)||convertView.findViewById(R.id.today_divider)!=null||convertView.findViewById(R.id.yesterday_divider)!=null){
					convertView = inflater.inflate(R.layout.small_list_item, parent, false);
				}
				setRowImage(convertView,position);
			}
			return convertView;
		}
		@Override
		public void onClick(View v) {
			// Only the cover images have this listener; each passes its book's fields to
			// ContentActivity as extras.
			if(v instanceof ImageView){
				Intent intent = new Intent(getApplicationContext(), ContentActivity.class);
				BookInfo info = ((BookInfo)v.getTag());
				intent.putExtra("id", info.getId());
				intent.putExtra("title", info.getTitle());
				intent.putExtra("isDown", info.getIsDown());
				intent.putExtra("author", info.getUserName());
				intent.putExtra("postDate", info.getPostDate());
				intent.putExtra("mdd", info.getMddName());
				startActivity(intent);
			}
		}
    	
    }
    
    /**
     * Runs on the UI thread, mapping APK download events onto the progress dialog and, once done,
     * the package installer.
     */
    private class ApkDownHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_DOWNLOAD_PROGRESS:
				mDownApkDialog.setProgress(msg.arg1);
				break;
			
			case MSG_DOWNLOAD_COMPLETE:
				mDownApkDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);   
				// Points at the same final path that onClick gives the DownloadInfo, so the
				// installer opens the file just written.
				intent.setDataAndType(Uri.fromFile(new File("/sdcard/mfw/travelDiary/taiguo/","voiceguide.apk")), "application/vnd.android.package-archive");   
				startActivity(intent);
				break;
				
			case MSG_DOWNLOAD_EXCEPTION:
				mDownApkDialog.dismiss();
				Toast.makeText(getApplicationContext(), "下载失败，请重试", Toast.LENGTH_LONG).show();
				break;
			}
		}		
	}
    
    /**
     * Bridges the APK DownloadThread's callbacks to ApkDownHandler, so the dialog is updated on
     * the UI thread.
     */
    private class ApkDownloadListener implements DownloadListener{
		private ApkDownHandler mHandler;
		public ApkDownloadListener(){
			mHandler = new ApkDownHandler();
		}
		
		@Override
		public void onStarted(DownloadInfo    info){
			
		}
		
		@Override
		public void onProgressUpdate(long current,long length){
			// Converts bytes to a percentage; 512 of 2048 bytes gives 25.
			int progress = (int)(current*100/length);
			Message msg = new Message();
			msg.what = MSG_DOWNLOAD_PROGRESS;
			msg.arg1 = progress;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onComplete(DownloadInfo    info){
			Message msg = new Message();
			msg.what = MSG_DOWNLOAD_COMPLETE;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onException(DownloadInfo info,String errorInfo){
			Log.e("Main", "-----------"+errorInfo);
			Message msg = new Message();
			msg.what = MSG_DOWNLOAD_EXCEPTION;
			mHandler.sendMessage(msg);
		}
    }
    
	@Override
	public void onClick(View v) {
		// The thread starts before the dialog is created, but its messages are handled on the UI
		// thread only after onClick returns, by which time mDownApkDialog is set.
		if(v==mDownApk){
    		DownloadThread thread = new DownloadThread(new DownloadInfo("","http://files.travelnotes.example/m_file/voiceguide-youji.apk","/sdcard/mfw/travelDiary/taiguo/voiceguide.apk.tmp","/sdcard/mfw/travelDiary/taiguo/voiceguide.apk"), new ApkDownloadListener());
    		thread.start();
    		
			mDownApkDialog = new ProgressDialog(this);
			mDownApkDialog.setTitle("正在下载");
			mDownApkDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDownApkDialog.show();
    	}
	}
	
	/**
	 * Creates the dialog once and reuses it, so repeated MSG_UPDATING messages show the same
	 * dialog that MSG_COVER_DOWN later dismisses.
	 */
	private void showUpdatingDialog(){
		if(mUpdatingDialog==null){
			mUpdatingDialog = new ProgressDialog(this);
			mUpdatingDialog.setIndeterminate(true);
			mUpdatingDialog.setMessage(getString(R.string.updating));
		}
		mUpdatingDialog.show();
	}

}
