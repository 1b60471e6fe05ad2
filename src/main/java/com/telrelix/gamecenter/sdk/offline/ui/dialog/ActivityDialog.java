/*
 * Shows a full-screen promotional dialog for one ActivityAd. show() runs super.show(), then
 * initView, showImage and setFunction in that order, because the last two use views that initView
 * creates. initView builds the whole layout in code: one arrangement when the screen is wider than
 * tall, another otherwise. It keeps the prop icon views in imageViews and layouts by list index.
 * showImage downloads the pictures on a worker thread and passes each one to mHandler, which fills
 * the views and starts their animations. Clicks log the event, deliver the ad's content to the
 * game and close the dialog, and dismiss() keeps a per-ad close count in Constants.positionMap.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.JavaInterface;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.ActivityAd;
import com.telrelix.gamecenter.sdk.offline.utils.AnimationUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Sizing and assets come from BaseDialog's width, height, scale, util, context and getWidth. Every
 * size in the layout goes through getWidth or is a fraction of curWidth.
 */
public class ActivityDialog extends BaseDialog {

	private RelativeLayout rlBg = null;

	/**
	 * Claim button. Its scale animation starts only when the gift picture arrives. In the wide
	 * layout it sits inside the center block; otherwise it sits directly in the root.
	 */
	private Button getButton = null;

	private TextView tvContent = null;

	/**
	 * Only closes the dialog and never calls click(), so closing this way logs nothing and grants
	 * nothing.
	 */
	private ImageView closeButton = null;

	private ImageView ivTitle = null;

	/**
	 * Gift picture; clicking it behaves exactly like the claim button.
	 */
	private ImageView ivLiBao = null;

	/**
	 * Glow drawn behind the gift; hidden once the gift picture loads.
	 */
	private ImageView ivGuang = null;
	
	private ImageView ivLoading = null;
	
	private TextView tvLoading = null;

	/**
	 * Icon views in the same order as activityAd.getPropIconList(), so the index the download
	 * thread sends in msg.arg1 selects the matching view. The list is created in the constructor
	 * and filled by initView.
	 */
	private ArrayList<ImageView> imageViews = null;

	/**
	 * One cell per prop icon, in the same order as imageViews. It stays null when the ad has no
	 * prop icons, which is harmless because no icon message is sent then.
	 */
	private ArrayList<LinearLayout> layouts = null;

	private ActivityAd activityAd = null;

	private ImageDownloader downloader = null;

	/**
	 * Set only in the taller-or-square layout, and only when there are more than four prop icons;
	 * it decides whether the second icon row is attached.
	 */
	private boolean isLoadMore = false;
	
	/**
	 * Shorter side of the screen: height when width > height, width otherwise. It sizes the
	 * background square, the icon rows and the text block.
	 */
	private int curWidth = 0;
	
	/**
	 * Codes for messages from showImage's worker thread. The title and prop icons have no failure
	 * code, so a failed download just leaves that view empty.
	 */
	private static final int LOAD_TITLE_SUCCESS = 1;

	private static final int LOAD_LIBAO_SUCCESS = 2;

	private static final int LOAD_PROP_ICON_SUCCESS = 3;
	
	private static final int LOAD_LIBAO_FAILED = 4;

	/**
	 * Created by the field initializer, so it is bound to the Looper of the thread that constructs
	 * the dialog; the worker thread posts here so that all view changes happen on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_TITLE_SUCCESS:
				Bitmap titleBitmap = (Bitmap) msg.obj;
				ivTitle.setImageBitmap(util.getBitmap(titleBitmap, scale));
				break;
			case LOAD_LIBAO_SUCCESS:
				// The gift result ends the loading state: the glow is hidden, the button animation
				// starts, the spinner drawable is cleared and the loading text is removed.
				showAnimation();
				ivLoading.setImageDrawable(null);
				tvLoading.setVisibility(View.GONE);
				Bitmap liBaoBitmap = (Bitmap) msg.obj;
				ivLiBao.setImageBitmap(util.getBitmap(liBaoBitmap, scale));
				break;
			case LOAD_PROP_ICON_SUCCESS:
				Bitmap propIconBitmap = (Bitmap) msg.obj;
				// arg1 is the icon's position in getPropIconList(). It matches imageViews and
				// layouts because initView filled both in that order.
				int index = msg.arg1;
				ImageView view = imageViews.get(index);
				view.setImageBitmap(propIconBitmap);
				// Each cell starts its translate animation only once its own picture has arrived.
				AnimationUtil.getInstance().translateAnimation(layouts.get(index), 0, 0f, 1f, -5f, 600, true, true);
				break;
			case LOAD_LIBAO_FAILED:
				// On gift failure the spinner stops showing and the text changes to a failure
				// message, while the glow and the claim button stay as they were.
				ivLoading.setImageDrawable(null);
				tvLoading.setText("加载资源图片失败");
				break;
			}
		};
	};

	/**
	 * Uses a translucent full-screen theme with no title bar. No views are built here, so
	 * closeButton and the others stay null until show() runs.
	 */
	public ActivityDialog(Context context, ActivityAd activityAd) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activityAd = activityAd;
		imageViews = new ArrayList<ImageView>();
		downloader = new ImageDownloader(context);
	}

	@Override
	public void show() {
		super.show();
		// initView must come before showImage and setFunction, since both touch the views it
		// creates.
		initView();
		showImage();
		setFunction();
	}

	/**
	 * Builds the content view. When width > height, a centered block holds title, gift, icons,
	 * close and claim buttons over a curWidth square background. Otherwise the close and claim
	 * buttons live in the root, and the center block sits below a top margin.
	 */
	private void initView() {
		if (width > height) {
			curWidth = height;
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			RelativeLayout rlRoot = new RelativeLayout(context);
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rlRoot.setLayoutParams(rootParams);
			
			closeButton = new ImageView(context);
			// RelativeLayout rules in both branches refer to these ids: 20487 gift, 20488 title,
			// 20489 and 20490 the icon rows, 20491 close, 20492 center block, 20493 text block,
			// 20496 spinner. Changing one means changing every rule that names it.
			closeButton.setId(20491);
			LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			closeParams.addRule(RelativeLayout.RIGHT_OF, 20488);
			closeParams.setMargins(getWidth(100), getWidth(100), getWidth(40), 0);
			closeButton.setLayoutParams(closeParams);
			closeButton.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_close.png", scale));

			RelativeLayout rlCenter = new RelativeLayout(context);
			rlCenter.setId(20492);
			// The center block is getWidth(200) wider than tall, and its height equals the shorter
			// screen side.
			RelativeLayout.LayoutParams rlCenterParams = new RelativeLayout.LayoutParams(curWidth + getWidth(200), curWidth);
			rlCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlCenter.setLayoutParams(rlCenterParams);

			rlBg = new RelativeLayout(context);
			RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(curWidth, curWidth);
			bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlBg.setLayoutParams(bgParams);
			rlBg.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_bg.png"));

			ivGuang = new ImageView(context);
			RelativeLayout.LayoutParams guangParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			guangParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			ivGuang.setLayoutParams(guangParams);
			ivGuang.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_guang.png", scale));

			ivTitle = new ImageView(context);
			ivTitle.setId(20488);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivTitle.setLayoutParams(titleParams);

			ivLiBao = new ImageView(context);
			ivLiBao.setId(20487);
			RelativeLayout.LayoutParams liBaoParams = new RelativeLayout.LayoutParams(getWidth(300), getWidth(300));
			liBaoParams.addRule(RelativeLayout.BELOW, 20488);
			liBaoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ivLiBao.setLayoutParams(liBaoParams);
			ivLiBao.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_libao_bg.png", scale));

			LinearLayout iconLayout = null;
			LinearLayout iconLayout2 = null;
			if (activityAd.getPropIconList() != null && activityAd.getPropIconList().size() > 0) {
				iconLayout = new LinearLayout(context);
				iconLayout.setId(20489);
				iconLayout.setOrientation(LinearLayout.HORIZONTAL);
				// Row width grows with the icon count as curWidth * count / 4. With curWidth 720,
				// three icons give 540 and four give 720; the multiply happens before the integer
				// division.
				RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(curWidth * activityAd.getPropIconList().size() / 4, LayoutParams.WRAP_CONTENT);
				iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				iconLayoutParams.addRule(RelativeLayout.BELOW, 20487);
				iconLayout.setLayoutParams(iconLayoutParams);

				iconLayout2 = new LinearLayout(context);
				iconLayout2.setId(20490);
				iconLayout2.setOrientation(LinearLayout.HORIZONTAL);
				RelativeLayout.LayoutParams iconLayout2Params = new RelativeLayout.LayoutParams(curWidth * activityAd.getPropIconList().size() / 4,
						LayoutParams.WRAP_CONTENT);
				iconLayout2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				iconLayout2Params.addRule(RelativeLayout.BELOW, 20489);
				iconLayout2.setLayoutParams(iconLayout2Params);

				// One params object is shared by every cell. Weight 1 makes the cells of a row
				// split its width equally, so three cells in a 540 row get 180 each.
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				iconParams.weight = 1;

				if (activityAd.getPropIconList() != null && activityAd.getPropIconList().size() > 0) {
					layouts = new ArrayList<LinearLayout>();
					for (int i = 0; i < activityAd.getPropIconList().size(); i++) {
						LinearLayout layout = new LinearLayout(context);
						layout.setPadding(0, getWidth(10), 0, 0);
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.setGravity(Gravity.CENTER);
						layout.setLayoutParams(iconParams);

						LinearLayout llIcon = new LinearLayout(context);
						LinearLayout.LayoutParams llIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llIcon.setGravity(Gravity.CENTER);
						llIcon.setLayoutParams(llIconParams);
						// The bubble background uses 1.2 times the dialog scale, larger than the
						// other assets.
						llIcon.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_paopao.png", (float) (scale * 1.2)));

						ImageView ivIcon = new ImageView(context);
						LinearLayout.LayoutParams ivIconParams = new LinearLayout.LayoutParams(getWidth(140), getWidth(140));
						ivIcon.setLayoutParams(ivIconParams);

						LinearLayout llAmount = new LinearLayout(context);
						llAmount.setOrientation(LinearLayout.HORIZONTAL);
						llAmount.setGravity(Gravity.CENTER);
						LinearLayout.LayoutParams llAmountParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llAmountParams.setMargins(0, getWidth(10), 0, 0);
						llAmount.setLayoutParams(llAmountParams);
						// Amounts are read at the same index as icons. If the amount list is null,
						// shorter than the icon list or holds a null, the exception is printed and
						// the cell shows its icon with an empty amount row.
						try {
							getAmountView(llAmount, activityAd.getPropAmountList().get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}

						llIcon.addView(ivIcon);
						layout.addView(llIcon);
						layout.addView(llAmount);

						imageViews.add(ivIcon);

						// This branch only runs when width > height, so the test is false: every
						// icon goes to the first row and isLoadMore stays false.
						if (width < height) {
							if (i < 4) {
								iconLayout.addView(layout);
							} else {
								iconLayout2.addView(layout);
								isLoadMore = true;
							}
						} else {
							iconLayout.addView(layout);
						}
						layouts.add(layout);
					}
				}
			}

			LinearLayout llContent = new LinearLayout(context);
			llContent.setPadding(getWidth(10), getWidth(30), getWidth(10), 0);
			llContent.setId(20493);
			llContent.setGravity(Gravity.CENTER);
			// The text block is three quarters of curWidth wide and sits below the center block.
			// Its title text is parsed from HTML, so tags in getTitle() style it.
			RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(curWidth * 3 / 4, LayoutParams.WRAP_CONTENT);
			llContentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llContentParams.addRule(RelativeLayout.BELOW, 20492);
			llContent.setLayoutParams(llContentParams);

			tvContent = new TextView(context);
			LinearLayout.LayoutParams tvContentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvContent.setLayoutParams(tvContentParams);
			tvContent.setTextColor(0xffffffff);
			tvContent.setText(Html.fromHtml(activityAd.getTitle()));
			tvContent.getPaint().setFakeBoldText(true);

			getButton = new Button(context);
			getButton.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_get.png", scale));
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Pinned to the bottom of the center block.
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonParams.addRule(RelativeLayout.BELOW, 20493);
			getButton.setLayoutParams(buttonParams);

			// The spinner and the loading text are centered in the center block and stay until
			// mHandler receives the gift result.
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);
			
			ivLoading = new ImageView(context);
			ivLoading.setId(20496);
			LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(getWidth(120), getWidth(120));
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png",scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			
			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.getPaint().setFakeBoldText(true);
			tvLoading.setTextColor(0xff985800);
			tvLoading.setTextSize(18);
			LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 20496);
			tvLoading.setLayoutParams(tvLoadingParams);
			
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);
			
			// Add order is drawing order: the glow goes first so that title, gift and buttons draw
			// over it, and the loading group and icon rows draw on top.
			rlCenter.addView(ivGuang);
			rlCenter.addView(ivTitle);
			rlCenter.addView(ivLiBao);
			rlCenter.addView(getButton);
			rlCenter.addView(closeButton);
			rlCenter.addView(rlLoading);
			if (iconLayout != null) {
				rlCenter.addView(iconLayout);
			}
			// The second row is attached only when at least a fifth icon was placed in it.
			if (isLoadMore && iconLayout2 != null) {
				rlCenter.addView(iconLayout2);
			}
			llContent.addView(tvContent);
			// The background square is added before the center block so that it draws beneath it.
			rlRoot.addView(rlBg);
			rlRoot.addView(rlCenter);
			rlRoot.addView(llContent);
			setContentView(rlRoot);
		}else{
			// Here width <= height, so the width is the shorter side.
			curWidth = width;
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			RelativeLayout rlRoot = new RelativeLayout(context);
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rlRoot.setLayoutParams(rootParams);
			
			closeButton = new ImageView(context);
			closeButton.setId(20491);
			LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Close sits at the top right of the root, and the background square's BELOW rule
			// hangs it under the close button.
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeParams.setMargins(0, getWidth(100), getWidth(40), 0);
			closeButton.setLayoutParams(closeParams);
			closeButton.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_close.png", scale));

			RelativeLayout rlCenter = new RelativeLayout(context);
			rlCenter.setId(20492);
			// The center block is curWidth wide and getWidth(80) taller than that, pushed down by
			// a getWidth(120) top margin.
			RelativeLayout.LayoutParams rlCenterParams = new RelativeLayout.LayoutParams(curWidth, curWidth + getWidth(80));
			rlCenterParams.setMargins(0, getWidth(120), 0, 0);
			rlCenter.setLayoutParams(rlCenterParams);

			rlBg = new RelativeLayout(context);
			RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(curWidth, curWidth);
			bgParams.addRule(RelativeLayout.BELOW, 20491);
			rlBg.setLayoutParams(bgParams);
			rlBg.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_bg.png"));

			ivGuang = new ImageView(context);
			RelativeLayout.LayoutParams guangParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			guangParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			ivGuang.setLayoutParams(guangParams);
			ivGuang.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_guang.png", scale));

			ivLiBao = new ImageView(context);
			ivLiBao.setId(20487);
			RelativeLayout.LayoutParams liBaoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The gift is centered in the block and the title goes above it, the reverse of the
			// wide layout where the title is pinned to the top and the gift hangs below.
			liBaoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			ivLiBao.setLayoutParams(liBaoParams);
			ivLiBao.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_libao_bg.png", scale));

			ivTitle = new ImageView(context);
			ivTitle.setId(20488);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleParams.addRule(RelativeLayout.ABOVE, 20487);
			titleParams.setMargins(0, 0, 0, getWidth(0));
			ivTitle.setLayoutParams(titleParams);

			LinearLayout iconLayout = null;
			LinearLayout iconLayout2 = null;
			if (activityAd.getPropIconList() != null && activityAd.getPropIconList().size() > 0) {
				iconLayout = new LinearLayout(context);
				iconLayout.setId(20489);
				iconLayout.setOrientation(LinearLayout.HORIZONTAL);
				RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(curWidth * activityAd.getPropIconList().size() / 4, LayoutParams.WRAP_CONTENT);
				iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				iconLayoutParams.addRule(RelativeLayout.BELOW, 20487);
				iconLayout.setLayoutParams(iconLayoutParams);

				iconLayout2 = new LinearLayout(context);
				iconLayout2.setId(20490);
				iconLayout2.setOrientation(LinearLayout.HORIZONTAL);
				RelativeLayout.LayoutParams iconLayout2Params = new RelativeLayout.LayoutParams(curWidth * activityAd.getPropIconList().size() / 4,
						LayoutParams.WRAP_CONTENT);
				iconLayout2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				iconLayout2Params.addRule(RelativeLayout.BELOW, 20489);
				iconLayout2.setLayoutParams(iconLayout2Params);

				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				iconParams.weight = 1;

				if (activityAd.getPropIconList() != null && activityAd.getPropIconList().size() > 0) {
					layouts = new ArrayList<LinearLayout>();
					for (int i = 0; i < activityAd.getPropIconList().size(); i++) {
						LinearLayout layout = new LinearLayout(context);
						layout.setPadding(0, getWidth(10), 0, 0);
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.setGravity(Gravity.CENTER);
						layout.setLayoutParams(iconParams);

						LinearLayout llIcon = new LinearLayout(context);
						LinearLayout.LayoutParams llIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llIcon.setGravity(Gravity.CENTER);
						llIcon.setLayoutParams(llIconParams);
						llIcon.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_paopao.png", (float) (scale * 1.2)));

						ImageView ivIcon = new ImageView(context);
						LinearLayout.LayoutParams ivIconParams = new LinearLayout.LayoutParams(getWidth(140), getWidth(140));
						ivIcon.setLayoutParams(ivIconParams);

						LinearLayout llAmount = new LinearLayout(context);
						llAmount.setOrientation(LinearLayout.HORIZONTAL);
						llAmount.setGravity(Gravity.CENTER);
						LinearLayout.LayoutParams llAmountParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llAmountParams.setMargins(0, getWidth(10), 0, 0);
						llAmount.setLayoutParams(llAmountParams);
						try {
							getAmountView(llAmount, activityAd.getPropAmountList().get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}

						llIcon.addView(ivIcon);
						layout.addView(llIcon);
						layout.addView(llAmount);

						imageViews.add(ivIcon);

						// When width < height, icons 0 to 3 fill row one and the rest go to row
						// two, setting isLoadMore. Six icons give rows of four and two, each row
						// curWidth * 6 / 4 wide. A square screen takes the else path and keeps all
						// icons in one row.
						if (width < height) {
							if (i < 4) {
								iconLayout.addView(layout);
							} else {
								iconLayout2.addView(layout);
								isLoadMore = true;
							}
						} else {
							iconLayout.addView(layout);
						}
						layouts.add(layout);
					}
				}
			}

			LinearLayout llContent = new LinearLayout(context);
			llContent.setPadding(getWidth(10), getWidth(30), getWidth(10), 0);
			llContent.setId(20493);
			llContent.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(curWidth * 3 / 4, LayoutParams.WRAP_CONTENT);
			llContentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llContentParams.addRule(RelativeLayout.BELOW, 20492);
			llContent.setLayoutParams(llContentParams);

			tvContent = new TextView(context);
			LinearLayout.LayoutParams tvContentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvContent.setLayoutParams(tvContentParams);
			tvContent.setTextColor(0xffffffff);
			tvContent.setText(Html.fromHtml(activityAd.getTitle()));
			tvContent.getPaint().setFakeBoldText(true);

			getButton = new Button(context);
			getButton.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_get.png", scale));
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Here the button lives in the root with no bottom rule, so it follows directly under
			// the text block.
			buttonParams.addRule(RelativeLayout.BELOW, 20493);
			getButton.setLayoutParams(buttonParams);
			
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);
			
			ivLoading = new ImageView(context);
			ivLoading.setId(20496);
			LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(getWidth(120), getWidth(120));
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png",scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			
			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.getPaint().setFakeBoldText(true);
			tvLoading.setTextColor(0xff985800);
			tvLoading.setTextSize(18);
			LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 20496);
			tvLoading.setLayoutParams(tvLoadingParams);
			
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);

			rlCenter.addView(ivGuang);
			rlCenter.addView(ivTitle);
			rlCenter.addView(ivLiBao);
			rlCenter.addView(rlLoading);
			if (iconLayout != null) {
				rlCenter.addView(iconLayout);
			}
			if (isLoadMore && iconLayout2 != null) {
				rlCenter.addView(iconLayout2);
			}
			llContent.addView(tvContent);
			rlRoot.addView(closeButton);
			rlRoot.addView(rlBg);
			rlRoot.addView(rlCenter);
			rlRoot.addView(llContent);
			rlRoot.addView(getButton);
			setContentView(rlRoot);
		}
		// Starts the spinner rotation for both layouts. ivLoading keeps its drawable until
		// mHandler clears it on the gift result.
		AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(120), getWidth(120), true);
	}
	
	/**
	 * One worker thread downloads in a fixed order, each step blocking until it finishes: title,
	 * then gift, then the prop icons by index. A slow title therefore delays the end of the
	 * loading state.
	 */
	private void showImage(){
		try {
			new Thread(){
				@Override
				public void run() {
					Bitmap titleBitmap = downloader.getPic(activityAd
							.getTitleIcon());
					// A null title sends nothing, so ivTitle stays empty.
					if(titleBitmap != null){
						Message titleMsg = new Message();
						titleMsg.obj = titleBitmap;
						titleMsg.what = LOAD_TITLE_SUCCESS;
						mHandler.sendMessage(titleMsg);
					}
					Bitmap liBaoBitmap = downloader.getPic(activityAd
							.getGiftIcon());
					if(liBaoBitmap != null){
						Message liBaoMsg = new Message();
						liBaoMsg.obj = liBaoBitmap;
						liBaoMsg.what = LOAD_LIBAO_SUCCESS;
						mHandler.sendMessage(liBaoMsg);
					}else{
						mHandler.sendEmptyMessage(LOAD_LIBAO_FAILED);
					}
					if (activityAd.getPropIconList() != null
							&& activityAd.getPropIconList().size() > 0) {
						for (int i = 0; i < activityAd.getPropIconList().size(); i++) {
							Bitmap propIconBitmap = downloader
									.getPic(activityAd.getPropIconList().get(i));
							if(propIconBitmap!= null){
								Message propIconMsg = new Message();
								propIconMsg.obj = propIconBitmap;
								propIconMsg.what = LOAD_PROP_ICON_SUCCESS;
								// arg1 carries the index so the handler can pick the matching
								// view. A failed icon is skipped, and its cell stays blank and
								// unanimated.
								propIconMsg.arg1 = i;
								mHandler.sendMessage(propIconMsg);
							}
						}
					}
				}	
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the gift success message: hides the glow and starts the claim button's scale
	 * animation.
	 */
	private void showAnimation(){
		ivGuang.setVisibility(View.GONE);
		AnimationUtil.getInstance().scaleView(getButton, 0.8f, 0.5f, 600, 0.3f,false, true, true);
	}
	
	/**
	 * After closing, when Constants.curPosition > 0, this counts closes per ad id in the shared
	 * map, creating the map on first use. An unseen id gets 1 and each later close adds 1, so
	 * three closes of ad 7 leave 7 mapped to 3. The close button, the claim button and the gift
	 * all reach this method.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (Constants.curPosition > 0) {
			if (Constants.positionMap == null) {
				Constants.positionMap = new HashMap<Integer, Integer>();
			}
			if (activityAd != null) {
				if (Constants.positionMap.containsKey(activityAd.getId())) {
					int times = Constants.positionMap.get(activityAd.getId());
					Constants.positionMap.put(activityAd.getId(), times + 1);
				} else {
					Constants.positionMap.put(activityAd.getId(), 1);
				}
			}

		}
	}

	/**
	 * Must run after initView, because it needs the views to exist. The claim button and the gift
	 * both run click() before dismiss, so the content is delivered before the close is counted.
	 */
	private void setFunction() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		getButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click();
				dismiss();
			}
		});
		ivLiBao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click();
				dismiss();
			}
		});
	}
	
	/**
	 * Logs the click on its own thread, passing the token, the ad id and 106. On the calling
	 * thread it delivers the ad content by type: 2 sends a discount or the BuyLavaBag message, 1
	 * goes through the daily reward check, and other types are only logged.
	 * Constants.curDeveloperType 0 selects JavaInterface; any other value selects
	 * SingleAPI.sendMessageToUnity.
	 */
	private void click(){
		new Thread(){
			public void run() {
				try {
					if (activityAd != null) {
						LogBiz.getInstance(context).addGameClickLog(
								SdkAPI.getToken(), activityAd.getId(),
								106);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		// Any delivery exception is printed and swallowed, so the dismiss that follows click()
		// still runs.
		try {
			if (activityAd != null) {
				if (activityAd.getType() == 2) {
					if (Constants.curDeveloperType == 0) {
						JavaInterface.getInstance().discount(
								activityAd.getContent());
					}else{
						SingleAPI.sendMessageToUnity("BuyLavaBag", 
								activityAd.getContent());
					}
				} else if (activityAd.getType() == 1) {
					// reward is granted at most once per activity per day
					SharedPreferences spf = context.getSharedPreferences("reward", Context.MODE_PRIVATE);
					// today_reward holds the yyyy-MM-dd date of the last grant day; reward_id
					// holds a comma list of tokens, each the ad id followed by that date.
					String rewardTime = spf.getString("today_reward", "");
					long time = System.currentTimeMillis();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd");
					String strTime = sdf.format(new Date(time));
					String rewardId = spf.getString("reward_id", "");
					if (rewardTime.equals(strTime)) {
						// Wrapping both sides in commas makes the match whole-token. With
						// reward_id 12D,3D (D being today's date), ad 12 is refused, while ad 2 is
						// granted and appended, giving 12D,3D,2D.
						if (!("," + rewardId + ",").contains("," + activityAd.getId() + strTime + ",")) {
							if (Constants.curDeveloperType == 0) {
								JavaInterface.getInstance().addUserItem(
										activityAd.getContent());
							}else{
								SingleAPI.sendMessageToUnity(
										"giveUserReward", activityAd.getContent());
							}
							Editor edit = spf.edit();
							edit.putString("reward_id", rewardId+","+activityAd.getId()+strTime);
							edit.commit();
						}
					}else{
						// On a new day, or with no stored date, the reward is granted and
						// reward_id is reset to this ad's token alone, dropping earlier days'
						// tokens.
						if (Constants.curDeveloperType == 0) {
							JavaInterface.getInstance().addUserItem(
									activityAd.getContent());
						}else{
							SingleAPI.sendMessageToUnity(
									"giveUserReward", activityAd.getContent());
						}
						Editor edit = spf.edit();
						edit.putString("today_reward", strTime);
						edit.putString("reward_id", activityAd.getId() + strTime);
						edit.commit();
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the draw_activity_chenghao image to view, then one image per character of amount
	 * named draw_activity_shuzi_0 plus that character, so digit 7 loads
	 * draw_activity_shuzi_07.png.
	 */
	private void getAmountView(LinearLayout view, int amount) {
		LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// splits the number into single digits, each shown as an image
		String[] amounts = (amount + "").split("|");
		ImageView ivChengHao = new ImageView(context);
		ivChengHao.setLayoutParams(amountParams);
		// More than four pieces, as with 12345, draws the sign and the digits at 0.8 of the scale;
		// an amount like 250 uses the plain scale.
		if(amounts.length > 4){
			ivChengHao.setBackgroundDrawable(util
					.getDrawable("assets/activity/draw_activity_chenghao.png",
							scale * 0.8f));
		}else{
			ivChengHao.setBackgroundDrawable(util
					.getDrawable("assets/activity/draw_activity_chenghao.png",
							scale));
		}
		view.addView(ivChengHao);
		for (String str : amounts) {
			// The split on the empty-matching pattern can yield empty strings, which have no image
			// and are skipped.
			if (!"".equals(str)) {
				ImageView ivShuZi = new ImageView(context);
				ivShuZi.setLayoutParams(amountParams);
				 if(amounts.length > 4){
					 ivShuZi.setBackgroundDrawable(
								util.getDrawable("assets/activity/draw_activity_shuzi_0"
										+ str + ".png", scale * 0.8f));
				}else{
					ivShuZi.setBackgroundDrawable(
							util.getDrawable("assets/activity/draw_activity_shuzi_0"
									+ str + ".png", scale));
				}
				view.addView(ivShuZi);
			}
		}
	}
}
