/*
 * Shows a full-screen translucent dialog that pages through a list of ad entries: text notices
 * shown in scroll views, and image ads whose pictures are fetched on a background thread. show()
 * builds a layout sized from the screen dimensions and creates one page view and one indicator dot
 * per entry. It then attaches the pager adapter and, when there is more than one entry, starts a
 * scheduler that advances the page every five seconds. The download thread and the scheduler reach
 * the UI only through mHandler, which records each page's load state in status and updates the
 * shared loading overlay. Tapping a page runs click(), which logs the click off the UI thread and
 * then acts on the entry's type; dismiss() stops the home-key watcher and the scheduler.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.wxsdk.api.WXApi;
import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.JavaInterface;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher.OnHomePressedListener;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.utils.AnimationUtil;
import com.telrelix.gamecenter.sdk.offline.utils.EncryptUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.gamecenter.sdk.offline.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 手游大厅广告
 * 
 */
public class GameAdDialog extends Dialog {

	/**
	 * Context used to create every view, the downloader, the URL formatter and the click logger.
	 */
	private Context context							= null;
	private ViewPager viewPager 					= null;
	private ImageView ivClose						= null;		//关闭
	private ArrayList<AdData> dataList 				= null;		//广告集合
	/**
	 * Loads drawables from asset paths, optionally resized by scale.
	 */
	protected SDKDrawableUtil util 					= null;
	
	/**
	 * Holds the title bar, content area, bottom bar and loading overlay; show() adds llPoint to it
	 * later, and only when there are several entries.
	 */
	private RelativeLayout root						= null;
	private TextView tvTitle						= null;		//公告or活动
	
	private LinearLayout llPoint					= null;
	/**
	 * The loading icon and text form one overlay shared by all pages; both the handler and
	 * onPageScrolled rewrite it to match the page in view.
	 */
	private ImageView ivLoading						= null;
	private TextView tvLoading						= null;
	private ImageDownloader downloader				= null;		//圖片下載
	
	/**
	 * One view per dataList entry, in the same order; the pager adapter serves these prebuilt
	 * views instead of inflating new ones.
	 */
	private ArrayList<View> mListViews 				= new ArrayList<View>();
	private ArrayList<ImageView> pointViews			= new ArrayList<ImageView>();
	/**
	 * Screen size in pixels, read once in init and used for every layout size below.
	 */
	private int height								= 0;
	private int width								= 0;
	/**
	 * Chosen in init from the screen's shorter side and passed to drawable loading; for example, a
	 * 720-pixel-wide portrait screen gets 0.6 and an 800-pixel-high landscape screen gets 0.5.
	 */
	private float scale								= 1;
	/**
	 * Allocated by loadPic with one slot per entry, all starting at 0; stays null until show()
	 * reaches loadPic.
	 */
	private int[] status							= null;		//各页图片状态：0 加载中，1 成功，-1 失败
	/**
	 * Short aliases for the layout size constants; the LL_ pair also takes its values from
	 * RelativeLayout.LayoutParams because that is the imported LayoutParams.
	 */
	private int RL_MP								= LayoutParams.MATCH_PARENT;
	private int RL_WP								= LayoutParams.WRAP_CONTENT;
	private int LL_WP								= LayoutParams.WRAP_CONTENT;
	private int LL_MP								= LayoutParams.MATCH_PARENT;
	
	/**
	 * Written by onPageSelected on the UI thread and by ViewPagerTask on the scheduler thread;
	 * UPDATE_VIEWPAGE reads it to pick the page.
	 */
	private int currentItem							= 0;		//ViewPager当前页	
	/**
	 * Null when there are fewer than two entries and again after dismiss; onPageSelected only
	 * restarts it while it is non-null.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private HomeWatcher mHomeWatcher				= null;     //Home键
	
	// 广告类型
	public static final int NOTICE_TYPE				= 1;
	/**
	 * Type codes are compared with AdData.getType() in show, loadView, loadPic, onPageSelected and
	 * click; any type other than NOTICE_TYPE gets an ImageView page and a downloaded picture.
	 */
	public static final int ACTIVITY_TYPE			= 2;
	public static final int URL_TYPE				= 3;
	public static final int PK_TYPE					= 4;
	public static final int MARKET_TYPE				= 5;
	public static final int SALE_TYPE				= 6;
	public static final int SHARE_TYPE				= 7;
	public static final int JUMP_TYPE				= 8;	//跳转到界面(中间页面)
	public static final int WEBVIEW_TYPE			= 9;	//大webview
	
	/**
	 * Message codes understood by mHandler.
	 */
	private static final int LOAD_IMG_FAILED		= 2;
	private static final int UPDATE_VIEWPAGE		= 3;
	private static final int LOAD_IMG_SUCCESS		= 4;
	
	/**
	 * Only stores the data and measures the screen; no views exist until show() runs.
	 */
	public GameAdDialog(Context context, ArrayList<AdData> dataList) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		init(context, dataList);
	}
	
	/**
	 * Records the context and data, measures the screen, derives scale and starts watching the
	 * home key so that pressing it closes the dialog.
	 */
	private void init(Context context, ArrayList<AdData> dataList){
		this.context = context;
		downloader = new ImageDownloader(context);
		util = SDKDrawableUtil.getInstance(context);
		this.dataList = dataList;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; // 屏幕宽（像素，如：480px）
		height = dm.heightPixels; // 屏幕高（像素，如：800px）
		// Portrait thresholds use the width and landscape thresholds use the height, so both
		// depend on the shorter side; landscape scales are lower at each step (1.0, 0.6, 0.5
		// against 0.8, 0.5, 0.3).
		if (width < height) {
			if (width >= 1000) {
				scale = 1f;
			} else if (width >= 720 && width < 1000) {
				scale = 0.6f;
			} else {
				scale = 0.5f;
			}
		} else {
			if (height >= 1000) {
				scale = 0.8f;
			} else if (height >= 720 && height < 1000) {
				scale = 0.5f;
			} else {
				scale = 0.3f;
			}
		}
		// A failure to set up the watcher is only printed, so the dialog still works without
		// home-key handling.
		try {
			// home键监听
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					dismiss();
				}

				@Override
				public void onHomeLongPressed() {
				}
			});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the watcher, then shuts the scheduler down immediately and clears it so that
	 * onPageSelected cannot start a new one after the dialog has closed.
	 */
	@Override
	public void dismiss() {
		try {
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		super.dismiss();
	}

	/**
	 * The order matters: initUI creates the views that setFunction wires up, loadView fills
	 * mListViews and pointViews before the adapter reads them, and loadPic runs last to allocate
	 * status and start downloads. Any exception along the way closes the dialog.
	 */
	public void show() {
		super.show();
		try {
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			initUI();		//初始化控件
			setFunction();	//设置监听和方法
			loadView();		//加载
			AwesomePagerAdapter awesomeAdapter = new AwesomePagerAdapter();	//设置数据
			viewPager.setAdapter(awesomeAdapter);
			// With an empty list there is no title and no dots, and the adapter reports zero
			// pages.
			if(dataList.size() >= 1)
			{
				AdData adData = dataList.get(0);
				if(adData.getType() == NOTICE_TYPE){
					tvTitle.setText(Res.getString(Global.gameContext, "game_ad_notice"));
				}
				else{
					tvTitle.setText(Res.getString(Global.gameContext, "game_ad_activity"));
				}
				// Auto-advance and the dot row only make sense with at least two pages, so a
				// single entry gets neither.
				if(dataList.size() > 1){	//size == 1,没有其他页面
					vpChangeTask();
					//加载点点
					for (ImageView imageView : pointViews) {
						llPoint.addView(imageView);
					}
					root.addView(llPoint);
				}
			}
			loadPic();		//加载图片
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

	/**
	 * Builds the view tree in one of two variants. Portrait uses width*437/480 for the page width;
	 * a 720-pixel-wide screen gives 655, plus 10 for the frame, which is 665. Landscape uses
	 * width*1020/1280 and height*400/480; a 1280x720 screen gives a 1020x600 pager inside a
	 * 1030-pixel-wide frame.
	 */
	private void initUI() {
		if (height > width) {// 竖屏
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width * 437 / 480 + 10, RL_WP);
			root = new RelativeLayout(context);
			root.setLayoutParams(param);

			RelativeLayout rlContent = new RelativeLayout(context);
			// This id is the anchor for the ABOVE rule on rlTop and the BELOW rule on rlBottom, so
			// it has to match those rules.
			rlContent.setId(16396);
			RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(
					width * 437 / 480 + 10, width * 437 / 480);
			rlContentParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlContent.setLayoutParams(rlContentParam);
			rlContent.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_new_bg.png"));

			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setId(4119);
			RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(
					width * 437 / 480 + 10, RL_WP);
			rlTopParam.addRule(RelativeLayout.ABOVE, 16396);
			rlTopParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlTop.setLayoutParams(rlTopParam);
			rlTop.setBackgroundDrawable(util.getNineDrawable("assets/adImg/ad_top.9.png"));

			tvTitle = new TextView(context);
			RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParam);
			tvTitle.setTextSize(24);
			tvTitle.setTextColor(Color.WHITE);
			tvTitle.getPaint().setFakeBoldText(true);
			
			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ivCloseParam.setMargins(0, 5, 5, 5);
			ivClose.setLayoutParams(ivCloseParam);
			ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png"));

			viewPager = new ViewPager(context);
			RelativeLayout.LayoutParams viewPagerParam = new RelativeLayout.LayoutParams(
					width * 437 / 480, LL_MP);
			viewPagerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			viewPager.setLayoutParams(viewPagerParam);

			RelativeLayout rlBottom = new RelativeLayout(context);
			rlBottom.setId(16393);
			RelativeLayout.LayoutParams rlBottomParam = new RelativeLayout.LayoutParams(
					width * 437 / 480 + 10, RL_WP);
			rlBottomParam.addRule(RelativeLayout.BELOW, 16396);
			rlBottomParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlBottom.setLayoutParams(rlBottomParam);
			
			// The dot row sits just above rlBottom, so it overlaps the bottom edge of the content
			// area with a 10-pixel margin.
			llPoint = new LinearLayout(context);
			RelativeLayout.LayoutParams llPointParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			llPointParam.addRule(RelativeLayout.ABOVE, 16393);
			llPointParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llPointParam.setMargins(0, 0, 0, 10);
			llPoint.setLayoutParams(llPointParam);
			llPoint.setOrientation(LinearLayout.HORIZONTAL);
			
			// The overlay is centred over the whole dialog; the text is placed to the right of the
			// icon through the icon's id.
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);

			ivLoading = new ImageView(context);
			ivLoading.setId(20496);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			
			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 20496);
			tvLoading.setLayoutParams(tvLoadingParams);
			
			rlTop.addView(tvTitle);
			rlTop.addView(ivClose);
			rlContent.addView(viewPager);
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);
			
			root.addView(rlTop);
			root.addView(rlContent);
			root.addView(rlBottom);
			root.addView(rlLoading);
			setContentView(root);
			
			// Spins the loading icon through a full turn every 4000 ms, sized with the same
			// getWidth(100) as its layout.
			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
		}else{
			// Landscape wraps root in an extra RelativeLayout so that the CENTER_IN_PARENT rule on
			// root takes effect, because that rule only works inside a RelativeLayout parent.
			RelativeLayout rlRoot = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlRootParam = new RelativeLayout.LayoutParams(width * 1020 / 1280 + 10, RL_WP);
			rlRoot.setLayoutParams(rlRootParam);
			
			
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width * 1020 / 1280 + 10, RL_WP);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			root = new RelativeLayout(context);
			root.setLayoutParams(param);

			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setId(4119);
			RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(width * 1020/ 1280 + 10, RL_WP);
			rlTopParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlTop.setLayoutParams(rlTopParam);
			// Landscape draws the title bar, close button and content frame from separate
			// landscape assets scaled by scale, while portrait uses a nine-patch top bar.
			rlTop.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png", scale));

			tvTitle = new TextView(context);
			RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParam);
			tvTitle.setTextSize(24);
			tvTitle.setTextColor(Color.WHITE);
			tvTitle.getPaint().setFakeBoldText(true);
			
			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ivCloseParam.setMargins(0, 5, 5, 5);
			ivClose.setLayoutParams(ivCloseParam);
			ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_close_landscape.png", scale));

			RelativeLayout rlContent = new RelativeLayout(context);
			rlContent.setId(16396);
			RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(width * 1020 / 1280 + 10, height * 400 / 480);
			// Landscape stacks content BELOW the top bar, whereas portrait centres the content and
			// places the bar ABOVE it.
			rlContentParam.addRule(RelativeLayout.BELOW, 4119);
			rlContentParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlContent.setLayoutParams(rlContentParam);
			rlContent.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_content_landscape.png", scale));

			viewPager = new ViewPager(context);
			RelativeLayout.LayoutParams viewPagerParam = new RelativeLayout.LayoutParams(
					width * 1020 / 1280, height * 400 / 480);
			viewPagerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			viewPager.setLayoutParams(viewPagerParam);

			RelativeLayout rlBottom = new RelativeLayout(context);
			rlBottom.setId(16393);
			RelativeLayout.LayoutParams rlBottomParam = new RelativeLayout.LayoutParams(width * 1020 / 1280 + 10, RL_WP);
			rlBottomParam.addRule(RelativeLayout.BELOW, 16396);
			rlBottomParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlBottom.setLayoutParams(rlBottomParam);
			
			llPoint = new LinearLayout(context);
			RelativeLayout.LayoutParams llPointParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			llPointParam.addRule(RelativeLayout.ABOVE, 16393);
			llPointParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llPointParam.setMargins(0, 0, 0, 10);
			llPoint.setLayoutParams(llPointParam);
			llPoint.setOrientation(LinearLayout.HORIZONTAL);
			
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);

			ivLoading = new ImageView(context);
			ivLoading.setId(20496);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			
			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 20496);
			tvLoading.setLayoutParams(tvLoadingParams);
			
			rlTop.addView(tvTitle);
			rlTop.addView(ivClose);
			rlContent.addView(viewPager);
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);
			
			root.addView(rlTop);
			root.addView(rlContent);
			root.addView(rlBottom);
			root.addView(rlLoading);

			rlRoot.addView(root);
			setContentView(rlRoot);
			
			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
		}
	}

	/**
	 * 加载控件
	 */
	private void loadView(){
		// Builds one page view and one indicator dot for each entry, in list order, so both lists
		// index the same way as dataList.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LL_WP, LL_WP);
		
		RelativeLayout.LayoutParams layoutParam = null;
		if (width < height) {
			layoutParam = new RelativeLayout.LayoutParams(width * 437 / 480,RL_MP);
		}
		else{
			layoutParam = new RelativeLayout.LayoutParams(width * 1020 / 1280,RL_MP);
		}
		for(int i = 0; i < dataList.size(); i++)
		{
			View view = null;
			AdData ad = dataList.get(i);
			// A notice page shows text only: getImage() is used as the heading and getValue() as
			// the body, inside a scroll view for long text.
			if(ad.getType() == NOTICE_TYPE)  //公告
			{
				view = new ScrollView(context);
				
				RelativeLayout layout = new RelativeLayout(context);
				layout.setLayoutParams(layoutParam);
				// Side padding grows with screen width: 20, 40 or 60 pixels for widths below 720,
				// from 720 to 999, and 1000 or more.
				if (width >= 1000) {
					layout.setPadding(60, 0, 60, 0);
				} else if (width >= 720 && width < 1000) {
					layout.setPadding(40, 0, 40, 0);
				} else {
					layout.setPadding(20, 0, 20, 0);
				}
				TextView tvTitle = new TextView(context);
				tvTitle.setId(12320);
				LayoutParams titleParam = new LayoutParams(RL_WP, RL_WP);
				titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tvTitle.setLayoutParams(titleParam);
				tvTitle.setTextColor(Color.WHITE);
				tvTitle.setTextSize(22);
				tvTitle.setText(ad.getImage());
				
				TextView tvContent = new TextView(context);
				LayoutParams contentParam = new LayoutParams(RL_WP, RL_WP);
				contentParam.addRule(RelativeLayout.CENTER_VERTICAL);
				contentParam.addRule(RelativeLayout.BELOW, 12320);
				tvContent.setLayoutParams(contentParam);
				tvContent.setTextColor(Color.WHITE);
				tvContent.setTextSize(16);
				tvContent.setText(ad.getValue());

				layout.addView(tvTitle);
				layout.addView(tvContent);
				
				((ScrollView)view).addView(layout);
			}
			else{
				// Non-notice pages start as empty ImageViews; mHandler sets their bitmaps when the
				// downloads finish.
				LayoutParams param = new LayoutParams(RL_WP, RL_WP);
				view = new ImageView(context);
				view.setLayoutParams(param);
			}
			// Each page view's id is the entry's own index value.
			view.setId(ad.getIndex());
			mListViews.add(view);

			//point
			ImageView pointView = new ImageView(context);
			// Dot ids are offset by 100000 so they stay apart from the fixed ids used in the
			// layout.
			pointView.setId(100000 + i);
			pointView.setLayoutParams(params);
			pointView.setPadding(10, 0, 0, 0);
			// The first dot gets the same asset that onPageSelected gives the selected page,
			// matching page 0 being shown first.
			if(i == 0){
				pointView.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
			}else{
				pointView.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
			}
			pointViews.add(pointView);
		}
	}
	
	/**
	 * 加载图片
	 */
	private void loadPic(){
		// Downloads run one after another on a single thread, in list order. Notices are marked
		// loaded at once; each picture result is posted to mHandler, which treats arg1 as the list
		// position in status and mListViews. A single entry always posts position 0; otherwise the
		// entry's getIndex() is used, so it has to equal that entry's list position.
		final int length = dataList.size();
		status = new int[length];
		// 线程下载图片根据相应的资源路径
		new Thread() {
			public void run() {
				for(int i = 0; i < length; i++){
					AdData ad = dataList.get(i);
					if(ad.getType() == NOTICE_TYPE){
						status[i] = 1;
					}
					else{
						try {
							Bitmap mBitmap = downloader.getPic(ad.getImage()); // 返回图片

							if (mBitmap != null) {
								Message msg = new Message();
								if(dataList.size() == 1){
									msg.arg1 = 0;
								}
								else{
									msg.arg1 = ad.getIndex();
								}
								msg.obj = mBitmap;
								msg.what = LOAD_IMG_SUCCESS;
								mHandler.sendMessage(msg);
							}
							else{		//加载图片失败
								Message msg = new Message();
								if(dataList.size() == 1){
									msg.arg1 = 0;
								}
								else{
									msg.arg1 = ad.getIndex();
								}
								msg.what = LOAD_IMG_FAILED;
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
	// 用来更新界面的Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_IMG_SUCCESS:
				try {
					int index = msg.arg1;
					// The overlay is changed only when the finished page is the one on screen;
					// other pages rely on onPageScrolled reading status when they come into view.
					if(currentItem == index){
						ivLoading.setImageDrawable(null);
						tvLoading.setVisibility(View.GONE);
					}
					status[index] = 1;
					Bitmap mBitmap = (Bitmap) msg.obj;
					
					// The cast holds because only non-notice entries, whose pages are ImageViews,
					// send LOAD_IMG_SUCCESS.
					ImageView view = (ImageView) mListViews.get(index);
					view.setImageBitmap(mBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_IMG_FAILED:
				try {
					int index = msg.arg1;
					if(currentItem == index){
						tvLoading.setText("加载资源图片失败");
						tvLoading.setVisibility(View.VISIBLE);
						ivLoading.setImageDrawable(null);
					}
					status[index] = -1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Posted by ViewPagerTask after it has stored the next page in currentItem; if moving
			// there throws, the pager goes back to the first page.
			case UPDATE_VIEWPAGE:
				try {
					viewPager.setCurrentItem(currentItem);
				} catch (Exception e) {
					e.printStackTrace();
					viewPager.setCurrentItem(0);
				}
				break;
			}
		}
	};

	private void setFunction(){
		// Before closing, the close button calls SdkAPI.showInitAdByPositionT with 0.
		ivClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SdkAPI.showInitAdByPositionT(0);
				dismiss();
			}
		});
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			// arg0 is the position of the page at the left edge while scrolling; the overlay is
			// switched to that page's status: 0 shows the spinner and loading text, 1 hides both,
			// and any other value shows the failure text.
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if(status[arg0] == 0){
					tvLoading.setText("正在拼命加载中.....");
					tvLoading.setVisibility(View.VISIBLE);
					ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
				}
				else if(status[arg0] == 1){
					tvLoading.setVisibility(View.GONE);
					ivLoading.setImageDrawable(null);
				}
				else{
					tvLoading.setVisibility(View.VISIBLE);
					tvLoading.setText("加载资源图片失败");
					ivLoading.setImageDrawable(null);
				}
			}

			// Updates the title and the dots for the new page and records it in currentItem. If
			// auto-advance is running, it is replaced by a new scheduler so the five-second
			// countdown restarts after a manual swipe.
			public void onPageSelected(int position) {
				try {
					AdData adData = dataList.get(position);
					try {
						//设置定时器
						if (scheduledExecutorService != null) {
							// shutdown() lets a task already running finish, so one late advance
							// from the old scheduler can still arrive.
							scheduledExecutorService.shutdown();
							scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
							scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(adData.getType() == NOTICE_TYPE){
						tvTitle.setText(Res.getString(Global.gameContext, "game_ad_notice"));
					}
					else{
						tvTitle.setText(Res.getString(Global.gameContext, "game_ad_activity"));
					}
					for (int i = 0; i < pointViews.size(); i++) {
						ImageView imageView = pointViews.get(i);
						if (i == position) {
							imageView.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
						} else {
							imageView.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
						}
					}
					currentItem = position;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void click(){
		// Acts on the page currently in view. The click is logged on its own thread so the network
		// work stays off the UI thread; the log uses code 106 when Constants.curPosition is
		// positive and the entry's type otherwise.
		final int itemIndex = viewPager.getCurrentItem();
		final AdData adData = dataList.get(itemIndex);
		Log.i("debug", "click() + itemIndex = " + itemIndex);
		
		new Thread() {
			public void run() {
				try {
					if(adData != null)
					{
						if(Constants.curPosition > 0)
						{
							LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), adData.getId(), 106);
						}else
						{
							LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(),
									adData.getId(), adData.getType());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		if (null != adData) {
			
			switch (adData.getType()) {
				
			case NOTICE_TYPE:		//公告
				// A notice tap moves to the next page, and on the last page it closes the dialog;
				// with three entries, a tap on position 2 dismisses.
				int index = viewPager.getCurrentItem();
				if(index == dataList.size() - 1){
					dismiss();
				}
				else{
					index++;
					viewPager.setCurrentItem(index);
				}
				break;
				
			case ACTIVITY_TYPE:		//活动
				try {
					SdkAPI.activityPage(Global.activityList, adData.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case MARKET_TYPE:		//跳转到马克尚（自己或者别人的游戏）
				try {
					if (!"".equals(adData.getPkname()) && !"".equals(adData.getValue())) {
						if (SysCaller.isInstall(context, adData.getPkname())) {
							Uri uri = Uri.parse("market://details?id=" + adData.getValue());
							SysCaller.startIntent(context, uri, adData.getPkname());
						} else {
							Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_download_failed"),Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
				}

				break;
				
			case URL_TYPE:
				
				try {
					String url = adData.getValue();
					
					// A '?' is added when missing so that formatUrl always gets a URL that already
					// has a query part.
					if(!url.contains("?"))
					{
						url += "?";
					}
					url = UrlUtils.getInstance(context).formatUrl(url);
					SysCaller.callWebBrowser(context, url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

			case PK_TYPE:
				// The dialog is closed first; Constants.curDeveloperType then picks the bridge: 0
				// calls JavaInterface, 1 sends a Unity message, and any other value does nothing
				// more.
				dismiss();
				if(Constants.curDeveloperType == 0)
				{
					JavaInterface.getInstance().gameFight(adData.getValue());
				}
				else if(Constants.curDeveloperType == 1)
				{//调用unity的接口
					SingleAPI.sendMessageToUnity("JumpIntoGameType",adData.getValue());
				}
				break;
			case SALE_TYPE:
				dismiss();
				if(Constants.curDeveloperType == 0)
				{
					JavaInterface.getInstance().discount(adData.getValue());
				}
				else if(Constants.curDeveloperType == 1)
				{//调用unity的接口
					SingleAPI.sendMessageToUnity("discount",adData.getValue());
				}
				break;
				
			case SHARE_TYPE:	//分享
				try {
					String value = adData.getValue();
					String image = adData.getImage();
					String content = adData.getTitle();
					String subject = adData.getValidate();
					if(subject == null || "".equals(subject)){
						subject = "";
					}
					// Position 1 passes true to sdkShareToWx and every other value passes false.
					// With no value, the image is shared with code 9. Otherwise the formatted
					// value gets '&' unless it already ends in '&' or '?', then
					// share_type=1&id=<id>, and is shared with code 8; for example a value ending
					// in b=1 with id 42 becomes …b=1&share_type=1&id=42.
					if(adData.getPosition() == 1)		//朋友圈
					{
						if(value == null || "".equals(value)){
							WXApi.sdkShareToWx(context, true, 9, "", content, image, subject);
						}
						else{
							value = UrlUtils.getInstance(context).formatUrl(value);
							if (!value.endsWith("&") && !value.endsWith("?")) {
								value += "&";
							}
							value += "share_type=1&id=" + adData.getId();
							WXApi.sdkShareToWx(context, true, 8, "", content, value, subject);
						}
					}
					else{
						if(value == null || "".equals(value)){
							WXApi.sdkShareToWx(context, false, 9, "", content, image, subject);
						}
						else{
							value = UrlUtils.getInstance(context).formatUrl(value);
							if (!value.endsWith("&") && !value.endsWith("?")) {
								value += "&";
							}
							value += "share_type=1&id=" + adData.getId();
							WXApi.sdkShareToWx(context, false, 8, "", content, value, subject);
						}
					}
				} catch (NoClassDefFoundError e) {
					e.printStackTrace();
				} catch (NoSuchMethodError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				case JUMP_TYPE:
					//关闭广告界面或者做跳转界面
					if(Constants.curDeveloperType == 1)
					{
						SingleAPI.sendMessageToUnity("GoLuckyPanel","");
					}
					else if(Constants.curDeveloperType == 0)
					{//做其他处理
						
					}
					dismiss();
					break;
				case WEBVIEW_TYPE:
					try {
						// Prepares the URL as URL_TYPE does, then opens it in a dialog web view
						// with the encrypted Global.activityList under "data" and the entry id
						// under "id".
						String url = adData.getValue();
						
						if(!url.contains("?"))
						{
							url += "?";
						}
						url = UrlUtils.getInstance(context).formatUrl(url);
						HashMap<String, String> param = new HashMap<String, String>();
						String list = EncryptUtil.encrypt(Global.activityList);
						param.put("data", list);
						param.put("id", adData.getId() + "");
						SingleAPI.showWebViewByDialog(url, param);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
	
	/**
	 * Uses a single-thread scheduler whose first run comes 5 seconds after start and each later
	 * run 5 seconds after the previous one finishes.
	 */
	private void vpChangeTask() {
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5,
				5, TimeUnit.SECONDS);
	}
	
	/**
	 * Runs on the scheduler thread and changes no views directly: it computes the next page with
	 * wrap-around (with 3 pages, position 2 goes to 0) and asks mHandler to move the pager.
	 */
	private class ViewPagerTask implements Runnable {

		public void run() {
			currentItem = (viewPager.getCurrentItem() + 1) % mListViews.size();
			mHandler.sendEmptyMessage(UPDATE_VIEWPAGE);
		}
	}

	/**
	 * Serves the prebuilt views from mListViews instead of creating new ones; each page is added
	 * to the pager when it is instantiated and removed when it is destroyed.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {
		public int getCount() {
			return mListViews.size();
		}

		public Object instantiateItem(View collection, final int position) {
			((ViewPager) collection).addView(mListViews.get(position), 0);
			View view = mListViews.get(position);
			// The click listener is attached each time the page is instantiated; click() reads the
			// pager's current item, not this position.
			view.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					click();
				}
			});
			return mListViews.get(position);
		}
		
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView(mListViews.get(position));
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * Scales a size by the screen's shorter side: 1000 pixels or more leaves it unchanged, 720 to
	 * 999 gives 60%, and below that 50%, using integer arithmetic, so getWidth(100) on a 720x1280
	 * screen returns 60. Unlike scale, landscape screens of 1000 pixels or more get the full size
	 * here.
	 */
	private int getWidth(int i){
		if (width < height) {// 竖屏
			if(width < 1000){
				if (width >= 720 && width < 1000) {
					i = i * 6 / 10;
				}
				else{
					i = i * 5 / 10;
				}
			}
		}
		else{
			if(height < 1000){
				if (height >= 720 && height < 1000) {
					i = i * 6 / 10;
				}
				else{
					i = i * 5 / 10;
				}
			}
		}
		return i;
	}

}
