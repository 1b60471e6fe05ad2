/*
 * Builds and runs a full-screen "money tree" prize dialog: a tree image the player taps to draw a
 * prize, a remaining-draws badge, a description, and a two-page prize preview. show() builds the
 * views, wires their click listeners, loads three sound clips into a SoundPool, and logs the open
 * on a background thread. A tree tap plays a sound through the main-thread handler and shakes the
 * tree. When the shake ends, MoneyTreeBiz supplies the prize. A MoneyTreeResultDialog then opens
 * with the same handler so it can play sounds here, and the used-draw count is stored. dismiss()
 * may start a one-time config download and logs the close with the used count.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.biz.MoneyTreeBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;

public class MoneyTreeDialog extends BaseDialog {
	private ImageView ivTree = null;
	private TextView tvTimes = null;
	private ImageView ivLeft = null;
	private ImageView ivClose = null;
	private ImageView ivProp = null;
	private ImageView ivRight = null;
	/**
	 * Prize preview page currently shown; the arrow listeners only ever switch it between 1 and 2.
	 */
	private int propIndex = 1;

	/**
	 * These three values serve as keys into the sound-id array and as Message.what codes for the
	 * handler; the result dialog sends 1 to play the click sound.
	 */
	private static final int PLAY_MUSIC_1 = 1;
	private static final int PLAY_MUSIC_2 = 2;
	private static final int PLAY_MUSIC_3 = 3;
	private SoundPool mSoundPool = null;
	private SparseIntArray array = null;

	/**
	 * Chooses which description text is shown and is passed to showResult, so it decides whether
	 * discount results can be drawn.
	 */
	private boolean isShowCharge = false;

	public MoneyTreeDialog(Context context, boolean isShowCharge) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.isShowCharge = isShowCharge;
		// Calls getInstance with this dialog's context before any view is built, and discards the
		// result.
		MoneyTreeBiz.getInstance(context);
		// Enlarges every scaled drawable in this dialog; for example, a base scale of 1.0 becomes
		// 1.4.
		scale *= 1.4f;
	}

	/**
	 * The order matters: setFunction attaches listeners to fields that initView creates, so it
	 * must run after initView. The open log (codes 1 and 108) runs on its own thread so it does
	 * not block the UI thread.
	 */
	public void show() {
		super.show();
		initView();
		setFunction();
		loadMp3();
		new Thread() {
			public void run() {
				LogBiz.getInstance(MoneyTreeDialog.this.context)
						.addGameClickLog(SdkAPI.getToken(),
								1, 108);
			};
		}.start();
	}

	private void initView() {
		getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParams);

		RelativeLayout rlContent = new RelativeLayout(context);
		// The panel takes three quarters of each screen dimension, so a 1280x720 screen gives a
		// 960x540 panel.
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(width*3/4, height*3/4);
		rlContent.setBackgroundDrawable(util
				.getDrawable("assets/tree/draw_money_tree_bg.png"));
		rlContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlContent.setLayoutParams(rlContentParams);

		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setBackgroundDrawable(util.getDrawable(
				"assets/tree/draw_money_tree_close.png", scale));

		RelativeLayout leftContent = new RelativeLayout(context);
		// The id lets rightContent be placed RIGHT_OF this container; the two must match.
		leftContent.setId(0x400B);
		RelativeLayout.LayoutParams leftContentParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftContentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftContent.setLayoutParams(leftContentParams);

		ivTree = new ImageView(context);
		RelativeLayout.LayoutParams treeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		treeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		treeParams.setMargins(getWidth(80), 0, getWidth(80), 0);
		ivTree.setBackgroundDrawable(util.getDrawable(
				"assets/tree/draw_money_tree_tree.png", scale));
		ivTree.setLayoutParams(treeParams);

		RelativeLayout timesLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams timesParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timesParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// A top margin of half the screen height pushes the badge down onto the lower part of the
		// tree.
		timesParams.setMargins(0, height / 2, 0, 0);
		timesLayout.setBackgroundDrawable(util.getDrawable(
				"assets/tree/draw_money_tree_times_bg.png", scale));
		timesLayout.setLayoutParams(timesParams);

		tvTimes = new TextView(context);
		RelativeLayout.LayoutParams tvTimesParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTimesParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTimes.setLayoutParams(tvTimesParams);
		tvTimes.setTextColor(Color.WHITE);
		// Shows the draws left out of five; with 2 draws used it reads 3/5.
		tvTimes.setText("次数  "
				+ (5 - MoneyTreeBiz.getInstance(context)
						.getMoneyTreeTimes()) + "/5");

		LinearLayout rightContent = new LinearLayout(context);
		rightContent.setGravity(Gravity.CENTER);
		rightContent.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rightContentParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchors the right column beside the tree column through the id set on leftContent.
		rightContentParams.addRule(RelativeLayout.RIGHT_OF, 0x400B);
		rightContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightContent.setLayoutParams(rightContentParams);

		ImageView ivHdgz = new ImageView(context);
		ivHdgz.setId(0x3032);
		LinearLayout.LayoutParams ivHdgzParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivHdgzParams.setMargins(0, getWidth(30), 0, 0);
		ivHdgzParams.gravity = Gravity.CENTER;
		ivHdgz.setLayoutParams(ivHdgzParams);
		ivHdgz.setBackgroundDrawable(util.getDrawable(
				"assets/tree/draw_money_tree_hdgz.png", scale));

		TextView tv = new TextView(context);
		tv.setPadding(getWidth(60), 0, getWidth(60), 0);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				width * 3 / 8, LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, getWidth(30), 0, 0);
		if (isShowCharge) {
			tv.setText("玩家每日有五次免费摇奖机会，点击摇钱树可领取如下豪华大礼或超值折扣哦~");
		} else {
			tv.setText("玩家每日有五次免费摇奖机会，点击摇钱树可领取如下豪华大礼");
		}
		tv.setTextSize(12f);
		tv.setTextColor(Color.WHITE);
		tv.getPaint().setFakeBoldText(true);
		tv.setLayoutParams(tvParams);

		LinearLayout propLayout = new LinearLayout(context);
		propLayout.setGravity(Gravity.CENTER);
		propLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams propLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		propLayoutParams.setMargins(0, getWidth(30), 0, 0);
		propLayout.setLayoutParams(propLayoutParams);

		ivLeft = new ImageView(context);
		LinearLayout.LayoutParams ivLeftParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivLeft.setLayoutParams(ivLeftParams);
		ivLeft.setBackgroundDrawable(util.getDrawable(
				"assets/tree/draw_money_tree_prop_left.png", scale));

		ivProp = new ImageView(context);
		LinearLayout.LayoutParams ivPropParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivProp.setBackgroundDrawable(util.getDrawable(
				"assets/tree/draw_money_tree_prop_page_1.png", scale));
		ivProp.setLayoutParams(ivPropParams);

		ivRight = new ImageView(context);
		LinearLayout.LayoutParams ivRightParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivRight.setLayoutParams(ivRightParams);
		ivRight.setBackgroundDrawable(util.getDrawable(
				"assets/tree/draw_money_tree_prop_right.png", scale));

		timesLayout.addView(tvTimes);
		leftContent.addView(ivTree);
		leftContent.addView(timesLayout);
		propLayout.addView(ivLeft);
		propLayout.addView(ivProp);
		propLayout.addView(ivRight);
		rightContent.addView(ivHdgz);
		rightContent.addView(tv);
		rightContent.addView(propLayout);
		rlContent.addView(leftContent);
		rlContent.addView(rightContent);
		rlContent.addView(ivClose);
		root.addView(rlContent);
		this.setContentView(root);

	}

	/**
	 * Bound to the main looper, so sounds requested from listeners and from the result dialog all
	 * play on the UI thread. Unknown codes are ignored.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PLAY_MUSIC_1:
				playSound(PLAY_MUSIC_1, 0);
				break;
			case PLAY_MUSIC_2:
				playSound(PLAY_MUSIC_2, 0);
				break;
			case PLAY_MUSIC_3:
				playSound(PLAY_MUSIC_3, 0);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Attaches all click behaviour; it relies on initView having already filled the view fields.
	 */
	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ivTree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int times = MoneyTreeBiz.getInstance(context)
						.getMoneyTreeTimes();
				// Five or more used draws blocks the draw and shows a toast, so no animation runs
				// and nothing is counted.
				if (times >= 5) {
					Toast.makeText(context, "今天摇奖机会已经用完，请明天再来",
							Toast.LENGTH_SHORT).show();
				} else {
					handler.sendEmptyMessage(PLAY_MUSIC_2);
					// Swings the tree between -5 and 5 degrees, 100 ms per pass, repeated 12
					// times. That makes 13 passes, about 1.3 s, before onAnimationEnd delivers the
					// prize.
					rotateAnimation(ivTree, -5, 5, 100, ivTree.getWidth(),
							ivTree.getHeight(), 12);
				}
			}
		});

		ivLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only moves back from page 2, so extra taps on page 1 do nothing.
				if (propIndex == 2) {
					propIndex = 1;
					ivProp.setBackgroundDrawable(util.getDrawable(
							"assets/tree/draw_money_tree_prop_page_1.png",
							scale));
				}
			}
		});

		ivRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only moves forward from page 1; page 2 is the last page.
				if (propIndex == 1) {
					propIndex = 2;
					ivProp.setBackgroundDrawable(util.getDrawable(
							"assets/tree/draw_money_tree_prop_page_2.png",
							scale));
				}
			}
		});
	}

	private void loadMp3() {
		try {
			// Allows up to three streams at once on the music stream. Each load returns a sound
			// id, which is stored under its PLAY_MUSIC key so playSound can look it up. Any
			// failure while opening an asset is caught and only printed.
			mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
			array = new SparseIntArray();
			array.put(PLAY_MUSIC_1, mSoundPool.load(context.getAssets()
					.openFd("tree/draw_money_tree_click.mp3"), 0));
			array.put(PLAY_MUSIC_2, mSoundPool.load(context.getAssets()
					.openFd("tree/draw_money_tree_tree.mp3"), 0));
			array.put(PLAY_MUSIC_3, mSoundPool.load(context.getAssets()
					.openFd("tree/draw_money_tree_award.mp3"), 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales playback to the current music volume: for example, volume 7 of a maximum 15 gives a
	 * ratio of about 0.47 for both channels. number is the SoundPool loop count, so 0 plays the
	 * clip once.
	 */
	private void playSound(int sound, int number) {

		// 获取AudioManager引用
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// 获取声音的最大音量
		float audioMaxVolum = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 获取当前音量
		float audioCurrentVolum = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 归一化音量
		float audioRatio = audioCurrentVolum / audioMaxVolum;
		// Priority 1 and rate 1f play the clip at normal speed.
		mSoundPool.play(array.get(sound), audioRatio, audioRatio, 1, number,
				1f);
	}

	/**
	 * The pivot is given in absolute pixels: half the passed width and the full height, that is
	 * the bottom-centre of the view, so the tree sways about its base.
	 */
	private void rotateAnimation(View iv, int startValue, int endValue,
			int rotateTime, int width, int height, int repeatTimes) {
		try {
			RotateAnimation animation = new RotateAnimation(startValue,
					endValue, width / 2, height);

			animation.setDuration(rotateTime);
			animation.setRepeatCount(repeatTimes);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The returned array is read as type, message and payload, in that order. A
					// null array shows no dialog and does not use up a draw.
					String[] result = MoneyTreeBiz.getInstance(context)
							.showResult(isShowCharge);
					if (result != null) {
						handler.sendEmptyMessage(PLAY_MUSIC_3);
						MoneyTreeResultDialog dialog = new MoneyTreeResultDialog(
								context, result[0], result[1], result[2],
								handler);
						dialog.show();
						// The draw is counted only after a result dialog is shown, and the badge
						// is then refreshed from the stored count.
						MoneyTreeBiz.getInstance(context).addMoneyTreeTimes();
						tvTimes.setText("次数  "
								+ (5 - MoneyTreeBiz
										.getInstance(context)
										.getMoneyTreeTimes()) + "/5");
					}
				}
			});

			// With shareInterpolator false, each child keeps its own interpolator, so the linear
			// one set on the rotation is the one used.
			AnimationSet animationSet = new AnimationSet(false);
			LinearInterpolator lin = new LinearInterpolator();
			animation.setInterpolator(lin);
			animationSet.addAnimation(animation);

			if (iv != null) {
				iv.startAnimation(animationSet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The flag is cleared before the download starts, so only the first dismiss after it is
		// set fetches the config file.
		if (Constants.isDownloadMoneyTree) {
			Constants.isDownloadMoneyTree = false;
			String downloadUrl = "http://res.example/243/tree_config.xml";
			ImageDownloader downloader = new ImageDownloader(context);
			downloader.downloadFile(downloadUrl);
		}
		// The close log (codes 2 and 108) carries the used-draw count, read on the background
		// thread after dismissal.
		new Thread() {
			public void run() {
				LogBiz.getInstance(MoneyTreeDialog.this.context).addGameClickLog(SdkAPI.getToken(),
								2, 108,
								MoneyTreeBiz.getInstance(MoneyTreeDialog.this.context).getMoneyTreeTimes());
			};
		}.start();
	}
}
