/*
 * Shows a full-screen exit prompt that promotes other apps: a featured banner, one or two rows of
 * app icons, and Back and Exit buttons. show() starts a HomeWatcher, then builds the views with
 * initView, setFunction and loadPic in that order. When Constants.isShow is false, or building
 * throws, it shows a plain AlertDialog with the same exit and cancel choices instead. loadPic
 * fetches each image on its own thread and posts the Bitmap to mHandler, which sets it on the
 * matching ImageView. Exit waits for the online log thread, finishes the Activity and ends the
 * process; the banner and icons open the market page for their ExitApp.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.listener.OnExitGameListener;
import com.telrelix.gamecenter.sdk.offline.models.ExitApp;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;

import java.util.ArrayList;

public class ExitGameDialog extends BaseDialog implements
		android.view.View.OnClickListener {
	private ImageView ivExit = null;
	private ImageView ivBack = null;
	/**
	 * Set only in portrait when there are more than four apps, and read later to decide whether
	 * the second icon row is added.
	 */
	private boolean isLoadMore = false;
	private ImageView ivAbcd = null;
	private HomeWatcher mHomeWatcher = null;
	/**
	 * Icon views in Constants.appList order, so position i here holds the icon for appList entry
	 * i; the handler looks up views by this position.
	 */
	private ArrayList<ImageView> imageViews = null;
	private ImageDownloader downloader = null;
	private OnExitGameListener listener = null;

	/**
	 * Message codes that tell the handler whether a Bitmap belongs to the banner or to an icon.
	 */
	private static final int LOAD_ABCD_SUCCESS = 0x01;
	private static final int LOAD_IMG_SUCCESS = 0x02;

	/**
	 * Built with no Looper argument, so it is bound to the thread that creates the dialog; worker
	 * threads post Bitmaps here so that views are only touched on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_IMG_SUCCESS:
				// arg1 carries ExitApp.getIndex(), which must be a valid position in imageViews
				// for get() to succeed.
				int index = msg.arg1;
				Bitmap mBitmap = (Bitmap) msg.obj;
				ImageView view = imageViews.get(index);
				if (view != null && mBitmap != null) {
					// When width is not smaller than height, the Bitmap is passed through
					// util.getBitmap with scale first; otherwise it is set as downloaded.
					if (width < height) {
						view.setImageBitmap(mBitmap);
					} else {
						view.setImageBitmap(util.getBitmap(mBitmap, scale));
					}
				}
				break;
			case LOAD_ABCD_SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				// A null ivAbcd, or a null Bitmap, leaves the banner empty.
				if (ivAbcd != null && bitmap != null) {
					if (width < height) {
						ivAbcd.setImageBitmap(bitmap);
					} else {
						ivAbcd.setImageBitmap(util.getBitmap(bitmap, scale));
					}
				}
				break;
			}
		}
	};

	/**
	 * The downloader and the icon list are created here so that loadPic and initView can use them
	 * once show() runs.
	 */
	public ExitGameDialog(Context context, OnExitGameListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.listener = listener;
		downloader = new ImageDownloader(context);
		imageViews = new ArrayList<ImageView>();
	}

	@Override
	public void show() {
		// The dialog is shown before its content is set, so the window exists when getWindow() is
		// used below.
		super.show();

		try {
			// A Home press dismisses the dialog, and dismiss() then stops the watcher. A failure
			// to start watching is only printed and does not block the rest of show().
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher
					.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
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

		try {
			// When isShow is false, no custom layout is built and the AlertDialog fallback appears
			// instead.
			if (Constants.isShow) {
				getWindow().setBackgroundDrawable(
						util.getDrawable("assets/adImg/translate.png"));

				initView();
				setFunction();
				loadPic();
			} else {
				exit();
			}
		} catch (Exception e) {
			// A failure anywhere in building or loading also falls back to the AlertDialog, so the
			// user always gets a way to exit.
			exit();
		}

	}

	/**
	 * Fallback prompt built from Res strings. Its positive button runs the same close sequence as
	 * ivExit, and its negative button runs the same cancel sequence as ivBack.
	 */
	private void exit() {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(
						Res.getString(Global.gameContext, "exit_game_title"))
				.setMessage(
						Res.getString(Global.gameContext, "exit_game_message"))
				.setPositiveButton(
						Res.getString(Global.gameContext, "exit_game_exit"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (listener != null) {
									listener.onClose();
								}
								// join() blocks this thread until the log thread ends; only then
								// are the Activity finished and the process ended.
								waitFor(SdkAPI.addOnlineLog());
								((Activity) context).finish();
								System.exit(0);
							}
						})
				.setNegativeButton(
						Res.getString(Global.gameContext, "exit_game_cancel"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (listener != null) {
									listener.onCancel();
								}
								// This dismisses the outer ExitGameDialog. The AlertDialog closes
								// itself when its button is clicked.
								dismiss();
							}
						}).create();
		// With both touch-outside and back cancelling turned off, the only ways out are the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/** The online-time log is sent before System.exit ends the process. */
	private static void waitFor(Thread log) {
		try {
			// If interrupted, the stack trace is printed and waitFor returns, so the exit sequence
			// still goes on.
			log.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The watcher is stopped before the window is dismissed, and any error in stopping it is
	 * swallowed so that dismissal still happens.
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

		super.dismiss();
	}

	private void initView() {
		LinearLayout root = new LinearLayout(context);
		// The root is sized as a fraction of width, for example 400/480 of it: 720 gives 600.
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				width * 400 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);

		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(rootParams);

		LinearLayout rlContent = new LinearLayout(context);
		rlContent.setPadding(getWidth(20), getWidth(20), getWidth(20), 0);
		LinearLayout.LayoutParams rlContentParams = new LinearLayout.LayoutParams(
				width * 400 / 480, LinearLayout.LayoutParams.WRAP_CONTENT);

		rlContent.setBackgroundDrawable(util.getDrawable(
				"assets/exit/draw_exit_game_bg.png", scale));
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setOrientation(LinearLayout.VERTICAL);

		// 顶部
		RelativeLayout rlTop = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		rlTop.setBackgroundDrawable(util.getDrawable(
				"assets/exit/draw_exit_game_title_bg.png", scale));
		rlTop.setLayoutParams(rlTopParams);

		TextView tvTitle = new TextView(context);
		RelativeLayout.LayoutParams ivTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		ivTitleParams.setMargins(0, getWidth(20), 0, getWidth(20));
		ivTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(24);
		tvTitle.setText(Res.getString(Global.gameContext, "exit_game_jptj"));
		tvTitle.setLayoutParams(ivTitleParams);

		// 推荐按钮
		ivAbcd = new ImageView(context);
		ivAbcd.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams ivAbcdParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ivAbcdParams.setMargins(0, getWidth(20), 0, getWidth(20));
		ivAbcd.setLayoutParams(ivAbcdParams);

		// 更多
		TextView tvLike = new TextView(context);
		LinearLayout.LayoutParams tvLikeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLikeParams.setMargins(getWidth(20), getWidth(20), 0, getWidth(20));
		tvLike.setTextSize(14);
		tvLike.setTextColor(0xff4199D9);
		tvLike.setText(Res.getString(Global.gameContext, "exit_game_jpyxtj"));
		tvLike.setLayoutParams(tvLikeParams);

		// 图片区域
		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iconLayoutParams.setMargins(0, getWidth(20), 0, getWidth(20));
		iconLayout.setLayoutParams(iconLayoutParams);

		// 图片区域
		LinearLayout iconLayout2 = new LinearLayout(context);
		iconLayout2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams iconLayout2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iconLayout2Params.setMargins(0, getWidth(20), 0, getWidth(20));
		iconLayout2.setLayoutParams(iconLayout2Params);

		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iconParams.weight = 1;

		// Creates one clickable icon per appList entry, each sized getWidth(160) square, and
		// weights them equally within their row.
		for (int i = 0; i < Constants.appList.size(); i++) {
			LinearLayout icon = new LinearLayout(context);
			icon.setGravity(Gravity.CENTER);
			icon.setLayoutParams(iconParams);
			ImageView ivIcon = new ImageView(context);
			// The view id equals the list position; onClick uses it to pick the ExitApp.
			ivIcon.setId(i);
			ivIcon.setOnClickListener(this);
			LinearLayout.LayoutParams ivIconParams = new LinearLayout.LayoutParams(
					getWidth(160), getWidth(160));
			ivIcon.setLayoutParams(ivIconParams);
			icon.addView(ivIcon);
			imageViews.add(ivIcon);

			// When width is smaller than height, icons 0 to 3 fill the first row and the rest go
			// to the second. With six apps, four are on top and two below. Otherwise every icon
			// shares one row.
			if (width < height) {
				if (i < 4) {
					iconLayout.addView(icon);
				} else {
					iconLayout2.addView(icon);
					isLoadMore = true;
				}
			} else {
				iconLayout.addView(icon);
			}
		}

		// 按钮区域
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.setMargins(0, getWidth(60), 0, getWidth(60));
		btnLayout.setLayoutParams(btnLayoutParams);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.weight = 1;

		// 返回按钮
		LinearLayout backLayout = new LinearLayout(context);
		backLayout.setGravity(Gravity.CENTER);
		backLayout.setLayoutParams(btnParams);

		ivBack = new ImageView(context);
		ivBack.setImageDrawable(util.getDrawable(
				"assets/exit/draw_exit_game_back.png", scale));

		// 退出按钮
		LinearLayout exitLayout = new LinearLayout(context);
		exitLayout.setGravity(Gravity.CENTER);
		exitLayout.setLayoutParams(btnParams);

		ivExit = new ImageView(context);
		ivExit.setImageDrawable(util.getDrawable(
				"assets/exit/draw_exit_game_quit.png", scale));

		backLayout.addView(ivBack);
		exitLayout.addView(ivExit);

		btnLayout.addView(backLayout);
		btnLayout.addView(exitLayout);

		rlTop.addView(tvTitle);

		rlContent.addView(rlTop);
		rlContent.addView(ivAbcd);
		rlContent.addView(getLineLayout());
		rlContent.addView(tvLike);
		rlContent.addView(getLineLayout());
		rlContent.addView(iconLayout);
		// The second row is only added in the same orientation that filled it, and only if it
		// received an icon.
		if (width < height) {
			if (isLoadMore) {
				rlContent.addView(iconLayout2);
			}
		}

		rlContent.addView(getLineLayout());
		rlContent.addView(btnLayout);

		root.addView(rlContent);

		// ivBack, ivExit and ivAbcd must exist before setFunction attaches listeners to them,
		// which is why show() calls this first.
		setContentView(root);
	}

	/**
	 * Starts one thread per app plus one for the banner. Results can arrive in any order, and a
	 * null Bitmap posts nothing, so that view keeps no image.
	 */
	private void loadPic() {

		for (int i = 0; i < Constants.appList.size(); i++) {
			final ExitApp app = Constants.appList.get(i);

			new Thread() {

				@Override
				public void run() {
					try {
						Bitmap mBitmap = downloader.getPic(app.getImage());

						if (mBitmap != null) {
							Message msg = new Message();
							// The index from the model, not the loop counter, picks the target
							// view in the handler.
							msg.arg1 = app.getIndex();
							msg.obj = mBitmap;
							msg.what = LOAD_IMG_SUCCESS;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();

		}

		new Thread() {

			@Override
			public void run() {
				try {
					Bitmap mBitmap = downloader.getPic(Constants.impApp
							.getImage());

					if (mBitmap != null) {
						Message msg = new Message();
						msg.obj = mBitmap;
						msg.what = LOAD_ABCD_SUCCESS;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.start();
	}

	private void setFunction() {
		ivBack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
				dismiss();
			}

		});

		ivExit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}

				// Same close sequence as the fallback dialog: notify the listener, wait for the
				// log thread, finish the Activity, then System.exit.
				waitFor(SdkAPI.addOnlineLog());
				((Activity) context).finish();
				System.exit(0);
			}

		});

		ivAbcd.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToMarket(Constants.impApp);
			}

		});
	}

	/**
	 * Sends a click log for the app on a background thread, with 100 passed as the last argument,
	 * then tries to open the app's market page.
	 */
	private void goToMarket(final ExitApp app) {
		new Thread() {

			@Override
			public void run() {
				try {
					if (app != null) {
						LogBiz.getInstance(context).addGameClickLog(
								SdkAPI.getToken(), app.getAppId(), 100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();

		try {
			// An empty package or market name shows the market-failed toast and stops before
			// anything is launched.
			if ("".equals(app.getPkName()) || "".equals(app.getMarketName())) {
				Toast.makeText(
						context,
						Res.getString(Global.gameContext,
								"exit_game_market_failed"),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The dialog is dismissed only when the market app is installed and the intent is
			// about to start; otherwise it stays open with a download-failed toast.
			if (SysCaller.isInstall(context, app.getMarketName())) {
				dismiss();
				Uri uri = Uri.parse("market://details?id=" + app.getPkName());
				SysCaller.startIntent(context, uri, app.getMarketName());
			} else {
				Toast.makeText(
						context,
						Res.getString(Global.gameContext,
								"exit_game_download_failed"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception, including one from a null app, ends in the market-failed toast.
			e.printStackTrace();
			Toast.makeText(context,
					Res.getString(Global.gameContext, "exit_game_market_failed"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A new divider is returned on each call because a View can have only one parent, and initView
	 * adds three of them.
	 */
	private LinearLayout getLineLayout() {
		LinearLayout line = new LinearLayout(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.setMargins(10, 0, 10, 0);
		line.setLayoutParams(lineParams);

		// The line image is repeated horizontally so that it fills the full width.
		BitmapDrawable imageBack = (BitmapDrawable) util
				.getDrawable("assets/exit/draw_exit_game_line.png");
		imageBack.setTileModeX(Shader.TileMode.REPEAT);
		imageBack.setDither(true);
		line.setBackgroundDrawable(imageBack);

		return line;
	}

	/**
	 * Handles taps on the icons only; v.getId() is the appList position set in initView.
	 */
	@Override
	public void onClick(View v) {
		goToMarket(Constants.appList.get(v.getId()));
	}

}
