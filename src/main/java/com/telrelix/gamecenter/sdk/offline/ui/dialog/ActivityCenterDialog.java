/*
 * Shows a full-screen list of activity banners, with a close button and a loading indicator.
 * show() builds the layout, wires the close button and starts a background thread that downloads
 * each banner image in list order. The thread hands each result to mHandler, which fills the
 * matching ImageView by index or shows a failure text. The loading indicator is cleared once every
 * banner has loaded. Tapping a banner either opens an activity page or starts a share, depending
 * on the activity's type.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtalor.wxsdk.api.WXApi;
import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.models.ActivityCenter;
import com.telrelix.gamecenter.sdk.offline.utils.AnimationUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.UrlUtils;

import java.util.ArrayList;

/**
 * 活动组件对话框
 * 
 */
public class ActivityCenterDialog extends BaseDialog implements
		View.OnClickListener {

	/**
	 * 点击URL类型的活动
	 */
	private static final int url_type = 0;

	/**
	 * 点击分享按钮的活动
	 */
	private static final int share_type = 1;

	/**
	 * Copies of the portrait width and height; only the portrait branch of initView sets and reads
	 * them.
	 */
	private int curWidth = 0;
	private int curHeight = 0;

	private ArrayList<ActivityCenter> activityCenters = null;
	/**
	 * Holds one ImageView per activity, in list order, so a download's index in activityCenters
	 * also picks its view here.
	 */
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>();

	private ImageView ivClose = null;
	private ImageView ivLoading = null;
	private TextView tvLoading = null;

	/**
	 * 活动列表的数量
	 */
	private int activityCenterSize = 0;

	private ImageDownloader downloader = new ImageDownloader(context);

	private static final int LOAD_IMAGE_SUCCESS = 1;
	private static final int LOAD_IMAGE_FAILED = 2;

	/**
	 * Built with no Looper, so it runs on the thread that creates the dialog; the loader thread
	 * posts here because views may only be touched on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_IMAGE_SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				int index = msg.arg1;
				ImageView view = imageList.get(index);
				// The index arg1 is the loop counter from loadPic, so the bitmap lands in the
				// banner built for the same activity.
				view.setImageBitmap(util.getBitmap(bitmap, scale));
				removeLoading();
				break;
			case LOAD_IMAGE_FAILED:
				// A failure message carries no index, so it only changes the shared loading text
				// and stops the spinner image.
				tvLoading.setVisibility(View.VISIBLE);
				tvLoading.setText("加载资源图片失败");
				ivLoading.setImageDrawable(null);
				break;
			}
		}
	};

	/**
	 * Counts successful image loads; failures are not counted, so one failure leaves the loading
	 * area showing the failure text.
	 */
	private int loadingSuccessNum = 0;

	/**
	 * The size is read once here, so a null list throws at construction, and an empty list gives a
	 * dialog with no banners.
	 */
	public ActivityCenterDialog(Context context,
			ArrayList<ActivityCenter> activityCenters) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activityCenters = activityCenters;
		this.activityCenterSize = activityCenters.size();
	}

	@Override
	public void show() {
		// super.show() must come first so the window exists before initView sets its background
		// and content. setFunction needs ivClose from initView, and loadPic needs imageList to be
		// filled before results arrive.
		super.show();
		initView();
		setFunction();
		loadPic();
	}

	private void initView() {
		this.getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));

		// Landscape uses a horizontal row of banners; portrait uses a vertical list. For a
		// 1920x1080 landscape screen, the card is 1920*7/8 = 1680 wide and 1080*3/4 = 810 high.
		if (width > height) {
			/** 根布局 **/
			RelativeLayout rlRoot = new RelativeLayout(context);

			rlRoot.setPadding(getWidth(40), getWidth(40), getWidth(40),
					getWidth(40));
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rlRoot.setLayoutParams(rootParams);

			RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
					width * 7 / 8, height * 3 / 4);
			RelativeLayout rlLayout = new RelativeLayout(context);
			rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLayout.setLayoutParams(rlLayoutParams);
			rlLayout.setBackgroundDrawable(util.getDrawable(
					"assets/center/draw_activity_center_bg.png", scale));

			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.setMargins(0, getWidth(30), getWidth(30), 0);
			ivClose.setLayoutParams(ivCloseParam);
			ivClose.setImageDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_close.png", scale));

			HorizontalScrollView scrollView = new HorizontalScrollView(context);

			RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, height * 3 / 4);
			scrollViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			scrollViewParams.setMargins(getWidth(60), height / 4
					+ getWidth(80), getWidth(60), 0);
			scrollView.setLayoutParams(scrollViewParams);

			LinearLayout llContent = new LinearLayout(context);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llContent.setLayoutParams(llContentParams);

			// Each banner wrapper takes its list index as its view id, which onClick uses to find
			// the activity.
			for (int i = 0; i < activityCenterSize; i++) {
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setId(i);
				layout.setOnClickListener(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(layoutParams);
				llContent.addView(layout);

				ImageView imageView = new ImageView(context);
				// Banner size mixes the axes: 1080*3/5 = 648 wide and 1920/5 = 384 high on a
				// 1920x1080 screen.
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
						height * 3 / 5, width * 1 / 5);
				imageView.setLayoutParams(imageParams);
				layout.addView(imageView);
				imageList.add(imageView);
			}

			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);

			ivLoading = new ImageView(context);
			// This id lets tvLoading be placed to the right of the spinner through the RIGHT_OF
			// rule below.
			ivLoading.setId(0x5010);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(
					getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable(
					"assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);

			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5010);
			tvLoading.setLayoutParams(tvLoadingParams);
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);

			scrollView.addView(llContent);
			rlLayout.addView(scrollView);
			rlLayout.addView(ivClose);
			rlRoot.addView(rlLayout);
			// rlLoading is added after the card, so it draws on top of the banners, centred on
			// screen.
			rlRoot.addView(rlLoading);
			setContentView(rlRoot);

			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000,
					getWidth(100), getWidth(100), true);
		} else {

			curWidth = width;
			curHeight = height;
			/** 根布局 **/
			RelativeLayout rlRoot = new RelativeLayout(context);

			rlRoot.setPadding(getWidth(40), getWidth(40), getWidth(40),
					getWidth(40));
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rlRoot.setLayoutParams(rootParams);

			// For a 1080x1920 portrait screen, the card is 945 wide and 1920 - 270 = 1650 high.
			RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
					curWidth * 7 / 8, curHeight - curWidth * 1 / 4);
			RelativeLayout rlLayout = new RelativeLayout(context);
			rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLayout.setLayoutParams(rlLayoutParams);
			rlLayout.setBackgroundDrawable(util.getDrawable(
					"assets/center/draw_activity_center_bg.png", scale));

			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.setMargins(0, getWidth(30), getWidth(30), 0);
			ivClose.setLayoutParams(ivCloseParam);
			ivClose.setImageDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_close.png", scale));

			ScrollView scrollView = new ScrollView(context);

			RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, curHeight * 3 / 4);
			scrollViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Pushes the list down by a quarter of the height, minus a fixed offset, to clear the
			// card's header area.
			scrollViewParams.setMargins(0, curHeight / 4 - getWidth(100), 0,
					getWidth(40));
			scrollView.setLayoutParams(scrollViewParams);

			LinearLayout llContent = new LinearLayout(context);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			llContent.setLayoutParams(llContentParams);

			for (int i = 0; i < activityCenterSize; i++) {
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setId(i);
				layout.setOnClickListener(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, getWidth(10), 0, 0);
				layout.setLayoutParams(layoutParams);
				llContent.addView(layout);

				ImageView imageView = new ImageView(context);
				// Each portrait banner is 1080*4/5 = 864 wide and 1920/4 = 480 high, with a small
				// top gap between rows.
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
						curWidth * 4 / 5, curHeight * 1 / 4);
				imageView.setLayoutParams(imageParams);
				layout.addView(imageView);
				imageList.add(imageView);
			}

			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);

			ivLoading = new ImageView(context);
			ivLoading.setId(0x5010);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(
					getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable(
					"assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);

			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5010);
			tvLoading.setLayoutParams(tvLoadingParams);
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);

			scrollView.addView(llContent);
			rlLayout.addView(scrollView);
			rlLayout.addView(ivClose);
			rlRoot.addView(rlLayout);
			rlRoot.addView(rlLoading);
			setContentView(rlRoot);

			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000,
					getWidth(100), getWidth(100), true);
		}
	}

	/**
	 * Downloads one image at a time, in list order, off the UI thread. Each result is posted as
	 * its own message, so banners appear one by one.
	 */
	private void loadPic() {
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < activityCenterSize; i++) {
					Bitmap bitmap = downloader.getPic(activityCenters.get(i)
							.getImageUrl());
					if (bitmap != null) {
						Message msg = new Message();
						msg.obj = bitmap;
						msg.arg1 = i;
						msg.what = LOAD_IMAGE_SUCCESS;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(LOAD_IMAGE_FAILED);
					}
				}
			}
		}.start();

	}

	private void setFunction() {
		// The close button has its own listener, so the dialog's onClick only ever receives banner
		// taps.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Runs on the handler thread after each successful load. With three banners, the spinner and
	 * text are cleared only on the third success.
	 */
	private void removeLoading() {
		loadingSuccessNum++;
		if (loadingSuccessNum == imageList.size()) {
			tvLoading.setVisibility(View.GONE);
			ivLoading.setImageDrawable(null);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();

			ActivityCenter activity = activityCenters.get(id);
			if (activity != null) {
				switch (activity.getType()) {
				// Type 0 opens the activity's page through SdkAPI, passing the global activity
				// list and this activity's id.
				case url_type:
					SdkAPI.activityPage(Global.activityList, activity.getId());
					break;
				case share_type:

					try {
					int smallType = activity.getSamll_type();
					String content = activity.getContent();

					String shareUrl = activity.getShareUrl();

					String reward = activity.getReward();
					// Turns a null reward into an empty string so the share call never receives
					// null.
					if (reward == null || "".equals(reward))
						reward = "";
					shareUrl = UrlUtils.getInstance(context).formatUrl(shareUrl);
					// Makes sure a separator comes before the appended query. For example, a
					// formatted "page?b=1" becomes "page?b=1&share_type=2&id=7" for id 7.
					if (!shareUrl.endsWith("&")
							&& !shareUrl.endsWith("?")) {
						shareUrl += "&";
					}
					shareUrl += "share_type=2&id=" + activity.getId();

					// small_type 0 passes false as the second share argument; any other value
					// passes true.
					if(smallType == 0){
						WXApi.sdkShareToWx(context, false,
								10, "", content,
								shareUrl, reward);
					}else{
						WXApi.sdkShareToWx(context, true,
								10, "", content,
								shareUrl, reward);
					}
					
					}catch(NoClassDefFoundError e ) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
