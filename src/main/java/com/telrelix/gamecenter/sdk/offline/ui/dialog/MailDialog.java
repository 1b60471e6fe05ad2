/*
 * Shows a full-screen translucent mail-list dialog whose whole view tree is built in code and
 * sized from the display's pixel dimensions. The constructor picks an image scale from the screen
 * size and starts a home-key watcher that dismisses the dialog. show() then loads mails from the
 * MailBiz singleton, builds the portrait or landscape layout, wires the buttons, and binds the
 * adapter only when there are mails. The clear button adds the current mails to the deleted-mail
 * JSON stored in the "mail_file" preferences, empties the shared list, and reports the unread
 * count to Unity or to a Java listener depending on Constants.curDeveloperType. Tapping a row
 * opens a detail dialog for that mail and closes this one.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.JavaInterface;
import com.telrelix.gamecenter.sdk.offline.biz.MailBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.listener.MailCloseListener;
import com.telrelix.gamecenter.sdk.offline.models.Mail;
import com.telrelix.gamecenter.sdk.offline.ui.adapter.MailAdapter;
import com.telrelix.gamecenter.sdk.offline.utils.LoadMoreScrollListener;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邮件列表对话框
 */
public class MailDialog extends Dialog {

	private int RL_MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private int RL_WP = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;

	private ListView listView = null;
	private Button clearBtn = null;
	private Button closeBtn = null;
	/**
	 * Passed to util.getDrawable for every scaled image; chosen once in init() from the screen
	 * size.
	 */
	private float scale;// 缩放
	private int width;// 分辨率宽
	private int height;// 分辨率高
	protected SDKDrawableUtil util = null;
	private SharedPreferences spf = null;
	private Context context = null;
	/**
	 * After loadData() this is the same list object as MailBiz.getInstance().mailList, so clearing
	 * it here also empties the singleton's list.
	 */
	private ArrayList<Mail> mailList = null;
	private MailAdapter adapter = null;
	private MailCloseListener listener = null;
	private HomeWatcher mHomeWatcher = null;

	public MailDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		init();
	}

	public MailDialog(Context context, MailCloseListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.listener = listener;
		init();
	}

	/**
	 * Display metrics are read only here, at construction, so width, height and scale keep the
	 * values from that moment even if the screen later rotates.
	 */
	private void init() {
		util = SDKDrawableUtil.getInstance(context);
		spf = context.getSharedPreferences("mail_file", 0);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Portrait picks the scale from the width (>=1000 gives 1, 720–999 gives 0.6, smaller
		// gives 0.4); landscape picks it from the height (0.8, 0.5, 0.3). For example, 1080x1920
		// gives 1, and 1280x720 uses height 720 and gives 0.5.
		if (width < height) {
			if (width >= 1000)
				scale = 1;
			else if (width >= 720 && width < 1000)
				scale = 0.6F;
			else
				scale = 0.4F;
		} else {
			if (height >= 1000)
				scale = 0.8F;
			else if (height >= 720 && height < 1000) {
				scale = 0.5F;
			} else
				scale = 0.3F;
		}
		// A failure to create or start the watcher is only logged, so the dialog still works, just
		// without closing on the home key.
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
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
	 * 显示对话框
	 */
	public void show() {
		// Any exception while loading, building or wiring dismisses the dialog instead of leaving
		// it half-built. initView must run before setFunction and showData because both use
		// listView and the buttons it creates.
		super.show();
		try {
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			// 加载数据
			loadData();
			// 初始化界面
			initView();
			// 设置监听
			setFunction();
			// With a null or empty list no adapter is set, so the list area stays blank.
			if (mailList != null && mailList.size() != 0) {
				// 展示数据
				showData();
			}
		} catch (Exception e) {
			dismiss();
		}
	}

	/**
	 * 展示数据
	 */
	private void showData() {
		// A new adapter is created on each call: once from show() and again from the clear handler
		// with the emptied list. The scroll listener and the adapter are linked both ways through
		// setUser.
		adapter = new MailAdapter(context, mailList);
		LoadMoreScrollListener mTab1LoadMoreListener = new LoadMoreScrollListener(null, adapter);
		listView.setOnScrollListener(mTab1LoadMoreListener);
		adapter.setUser(listView, mTab1LoadMoreListener);
		listView.setAdapter(adapter);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Refreshes the singleton and then keeps a reference to its list, not a copy.
		MailBiz.getInstance().loadData();
		mailList = MailBiz.getInstance().mailList;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		RelativeLayout rlRoot = null;
		RelativeLayout root = null;
		RelativeLayout.LayoutParams rlRootParams = null;
		RelativeLayout.LayoutParams rootParams = null;

		// A square screen (width == height) falls into the landscape branch.
		if (width < height) {// 竖屏
			rlRoot = new RelativeLayout(context);
			rlRootParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			rlRoot.setLayoutParams(rlRootParams);
			root = new RelativeLayout(context);
			// The panel is a fixed fraction of the screen; on 1080x1920 it is 1080*437/480 = 983
			// px wide and 1920*3/4 = 1440 px tall.
			rootParams = new RelativeLayout.LayoutParams(width * 437 / 480, height * 3 / 4);
			rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.setLayoutParams(rootParams);
			root.setPadding(0, 0, 0, 0);
			root.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg.png"));

			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			// The ids 0x1007 (title bar) and 0x4009 (bottom bar) are the anchors for the list
			// container's BELOW and ABOVE rules, so they must match the values used there.
			rlTop.setId(0x1007);
			RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTop.setLayoutParams(rlTopParams);
			rlTop.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));

			TextView tvTitle = new TextView(context);
			tvTitle.setText("信箱");
			tvTitle.setTextSize(20);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);

			RelativeLayout listLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams listlayoutParam = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
			// The list container fills the space between the title bar and the bottom bar and is
			// inset on the left by a scaled 40 px.
			listlayoutParam.addRule(RelativeLayout.ABOVE, 0x4009);
			listlayoutParam.addRule(RelativeLayout.BELOW, 0x1007);
			listlayoutParam.setMargins(adapterWidth(40), 0, 0, 0);
			listLayout.setId(0x100B);
			listLayout.setLayoutParams(listlayoutParam);

			RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(RL_MP, RL_MP);

			listView = new ListView(context);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setSelector(android.R.color.transparent);
			listView.setDivider(null);
			listView.setDividerHeight(5);
			listView.setLayoutParams(listParam);

			LinearLayout rlBottom = new LinearLayout(context);
			rlBottom.setId(0x4009);
			RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlBottom.setOrientation(LinearLayout.HORIZONTAL);
			rlBottom.setLayoutParams(rlBottomParams);
			rlBottom.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg.png", scale));

			// One params object, with weight 1, is shared by both button cells, so the two cells
			// split the bar's width equally; changing it affects both.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LL_MP);
			layoutParams.setMargins(0, adapterWidth(30), 0, adapterWidth(30));
			layoutParams.weight = 1;

			RelativeLayout llClear = new RelativeLayout(context);
			llClear.setGravity(Gravity.CENTER_HORIZONTAL);
			llClear.setLayoutParams(layoutParams);

			RelativeLayout llClose = new RelativeLayout(context);
			llClose.setGravity(Gravity.CENTER_HORIZONTAL);
			llClose.setLayoutParams(layoutParams);

			// Also shared by both buttons, which centers each one within its own cell.
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LL_WP, LL_WP);
			btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			clearBtn = new Button(context);
			clearBtn.setLayoutParams(btnParams);
			clearBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_clear_btn.png", scale));

			closeBtn = new Button(context);
			closeBtn.setLayoutParams(btnParams);
			closeBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_close_btn.png", scale));

			rlTop.addView(tvTitle);
			llClear.addView(clearBtn);
			llClose.addView(closeBtn);
			rlBottom.addView(llClear);
			rlBottom.addView(llClose);
			listLayout.addView(listView);
			// RelativeLayout resolves the ABOVE/BELOW rules by id, so listLayout can be added
			// before the title and bottom bars it is anchored to.
			root.addView(listLayout);
			root.addView(rlTop);
			root.addView(rlBottom);
			rlRoot.addView(root);
			setContentView(rlRoot);
		} else {// 横屏
			rlRoot = new RelativeLayout(context);
			// In landscape the outer layout gets the same explicit size as the panel; on 1280x720
			// that is 1020x540.
			rlRootParams = new RelativeLayout.LayoutParams(width * 1020 / 1280, height * 3 / 4);
			rlRoot.setLayoutParams(rlRootParams);

			root = new RelativeLayout(context);
			rootParams = new RelativeLayout.LayoutParams(width * 1020 / 1280, height * 3 / 4);
			rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.setLayoutParams(rootParams);
			root.setPadding(0, 0, 0, 0);
			root.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg_landscape.png"));

			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			rlTop.setId(0x1007);
			RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTop.setLayoutParams(rlTopParams);
			rlTop.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png", scale));
			TextView tvTitle = new TextView(context);
			tvTitle.setText("信箱");
			tvTitle.setTextSize(20);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);

			RelativeLayout listLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams listlayoutParam = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
			listlayoutParam.addRule(RelativeLayout.ABOVE, 0x4009);
			listlayoutParam.addRule(RelativeLayout.BELOW, 0x1007);
			listlayoutParam.setMargins(adapterWidth(40), 0, 0, 0);
			listLayout.setId(0x100B);
			listLayout.setLayoutParams(listlayoutParam);

			RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(RL_MP, RL_MP);

			listView = new ListView(context);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setSelector(android.R.color.transparent);
			listView.setDivider(null);
			listView.setDividerHeight(5);
			listView.setLayoutParams(listParam);

			LinearLayout rlBottom = new LinearLayout(context);
			rlBottom.setId(0x4009);
			RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlBottom.setOrientation(LinearLayout.HORIZONTAL);
			rlBottom.setLayoutParams(rlBottomParams);
			rlBottom.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg_landscape.png", scale));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LL_MP);
			layoutParams.setMargins(0, adapterWidth(30), 0, adapterWidth(30));
			layoutParams.weight = 1;

			RelativeLayout llClear = new RelativeLayout(context);
			llClear.setGravity(Gravity.CENTER_HORIZONTAL);
			llClear.setLayoutParams(layoutParams);

			RelativeLayout llClose = new RelativeLayout(context);
			llClose.setGravity(Gravity.CENTER_HORIZONTAL);
			llClose.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LL_WP, LL_WP);
			btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			clearBtn = new Button(context);
			clearBtn.setLayoutParams(btnParams);
			clearBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_clear_btn.png", scale));

			closeBtn = new Button(context);
			closeBtn.setLayoutParams(btnParams);
			closeBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_close_btn.png", scale));

			rlTop.addView(tvTitle);
			llClear.addView(clearBtn);
			llClose.addView(closeBtn);
			rlBottom.addView(llClear);
			rlBottom.addView(llClose);
			listLayout.addView(listView);
			root.addView(listLayout);
			root.addView(rlTop);
			root.addView(rlBottom);
			rlRoot.addView(root);
			setContentView(rlRoot);
		}
	}

	/**
	 * 设置监听
	 */
	private void setFunction() {
		// Runs after initView because closeBtn, clearBtn and listView are created there.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spf != null) {
					// 获取已删除邮件
					String delMailIds = spf.getString("delete_mail_id", "");
					ArrayList<Mail> localDelMailList = new ArrayList<Mail>();
					if (!"".equals(delMailIds)) {
						try {
							JSONArray array = new JSONArray(delMailIds);
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								localDelMailList.add(new Mail(json));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The new deleted set is the previously stored deleted mails plus every mail
					// currently shown. MailBiz turns it into the stored string, and the cached
					// "mail" entry is removed in the same commit.
					localDelMailList.addAll(mailList);
					SharedPreferences.Editor edit = spf.edit();
					edit.putString("delete_mail_id", MailBiz.getInstance().getDelIds(localDelMailList));
					edit.remove("mail");
					edit.commit();
				}
				// Clears the shared list and binds an empty adapter, then drops the singleton's
				// reference to the list.
				mailList.clear();
				showData();
				MailBiz.getInstance().mailList = null;
				// Type 1 asks Unity for the unread count. Type 0 passes the count to the listener
				// if one was given, or else goes through JavaInterface. Any other type reports
				// nothing.
				if (Constants.curDeveloperType == 1) {
					SingleAPI.sendMessageToUnity("GetNeverReadMailNum", "");
				} else if (Constants.curDeveloperType == 0) {
					if (listener != null) {
						listener.onClose(MailBiz.getInstance().getNeverReadMailNum());
					} else {
						JavaInterface.getInstance().getNeverReadMailNum();
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes mailList directly; the detail dialog is shown first and
				// then this dialog closes.
				new MailDetailDialog(context, mailList.get(position), listener).show();
				dismiss();
			}
		});
	}

	/**
	 * 适配大小
	 * 
	 * @param w
	 * @return
	 */
	private int adapterWidth(int w) {
		// Scales a pixel size by screen width alone, whatever the orientation: at width >= 1000 it
		// is unchanged, at 720–999 it is multiplied by 0.6, and below 720 by 0.4, with integer
		// truncation. For example, w=20 gives 12 at width 800 and 8 at width 480, but stays 20 on
		// 1280x720 landscape even though scale is 0.5 there.
		if (width < 1000) {
			if (width >= 720 && width < 1000)
				w = w * 6 / 10;
			else
				w = w * 4 / 10;
		}
		return w;
	}

	@Override
	public void dismiss() {
		// The watcher is stopped before closing, and errors here are only logged, so
		// super.dismiss() always runs. This path is used by the home key, the close button, a row
		// tap and a failed show().
		try {
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}

}
