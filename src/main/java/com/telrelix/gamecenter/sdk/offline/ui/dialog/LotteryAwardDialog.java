/*
 * Shows a translucent full-screen dialog that presents lottery prizes and lets the player claim
 * them. show() builds the views and only then wires the claim button, so ivConfirm stays null
 * until the dialog is shown. The layout puts a rotating halo behind a centred column: a title
 * image, one icon-and-amount cell per prize, and the claim button. Tapping the button sends the
 * prize list to Unity as a JSON string, adds a lottery count, tells the listener the page closed
 * with true, and dismisses the dialog.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.LotteryBiz;
import com.telrelix.gamecenter.sdk.offline.listener.PageCloseListener;
import com.telrelix.gamecenter.sdk.offline.models.LotteryItem;
import com.telrelix.gamecenter.sdk.offline.utils.AnimationUtil;

import java.util.ArrayList;

public class LotteryAwardDialog extends BaseDialog {
	private ImageView ivConfirm = null; // 领取按钮
	private ArrayList<LotteryItem> itemList = null; // 需要显示的奖品list
	private PageCloseListener listener = null; // 成功关闭时间监听

	/**
	 * The list is kept by reference and read again when the dialog is shown and when the button is
	 * tapped. An empty list gives an empty prize row and an empty data array.
	 */
	public LotteryAwardDialog(Context context, ArrayList<LotteryItem> itemList, PageCloseListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.itemList = itemList;
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// initView must run before setFunction, because setFunction attaches the click listener to
		// the ivConfirm that initView creates.
		initView();
		setFunction();
	}

	private void initView() {
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));

		// 总root
		RelativeLayout root = new RelativeLayout(context);

		// 光圈
		LinearLayout rlGuang = new LinearLayout(context);
		rlGuang.setGravity(Gravity.CENTER);
		rlGuang.setOrientation(LinearLayout.VERTICAL);
		// The halo is a square whose side is the width value from the base dialog, centred behind
		// the content column.
		RelativeLayout.LayoutParams rlGuangParams = new RelativeLayout.LayoutParams(width, width);
		rlGuangParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlGuang.setLayoutParams(rlGuangParams);
		rlGuang.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_guang.png"));
		AnimationUtil.getInstance().rotateView(rlGuang, 0, 359, 10000, width, width, true);

		// 主题
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);

		ImageView ivTitle = new ImageView(context); // 顶部恭喜你获得
		LinearLayout.LayoutParams ivTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ivTitle.setLayoutParams(ivTitleParams);
		ivTitle.setImageDrawable(util.getDrawable("assets/lottery/lottery_award_title.png", scale));

		LinearLayout llAward = new LinearLayout(context); // 中间奖品展示
		llAward.setOrientation(LinearLayout.HORIZONTAL);
		llAward.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llAwardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llAward.setLayoutParams(llAwardParams);
		LinearLayout llContent; // 一个奖品view group
		ImageView ivAward; // 一个奖品view
		TextView tvAmount; // 奖品数量view
		// Each prize becomes its own vertical cell in the horizontal row, so many prizes widen the
		// row rather than wrapping onto a new line.
		for (LotteryItem item : itemList) {
			llContent = new LinearLayout(context);
			llContent.setOrientation(LinearLayout.VERTICAL);
			llContent.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams llContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Sizes and margins go through getWidth, so they scale with the screen instead of
			// being raw pixels.
			llContentParams.setMargins(0, getWidth(200), 0, getWidth(200));
			llContent.setLayoutParams(llContentParams);

			ivAward = new ImageView(context);
			LinearLayout.LayoutParams ivAwardParams = new LinearLayout.LayoutParams(getWidth(250), getWidth(250));
			ivAwardParams.setMargins(getWidth(10), 0, getWidth(10), 0);
			ivAward.setLayoutParams(ivAwardParams);
			ivAward.setBackgroundDrawable(util.getDrawable(item.getIcon(), scale));

			tvAmount = new TextView(context);
			tvAmount.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams tvAmountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tvAmountParams.setMargins(0, getWidth(40), 0, 0);
			tvAmount.setLayoutParams(tvAmountParams);
			tvAmount.setTextColor(Color.WHITE);
			// An amount of 3 is displayed as " x 3" under the prize icon.
			tvAmount.setText(" x " + item.getAmount());

			llContent.addView(ivAward);
			llContent.addView(tvAmount);
			llAward.addView(llContent);
		}

		ivConfirm = new ImageView(context);
		LinearLayout.LayoutParams ivConfirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirm.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_lingqu_btn.png", scale));

		layout.addView(ivTitle);
		layout.addView(llAward);
		layout.addView(ivConfirm);

		root.addView(rlGuang);
		root.addView(layout);
		setContentView(root);
	}

	private void sendAwardToUnity() {
		// Builds the JSON by hand. For items (id 5, amount 2) and (id 7, amount 1) the result is
		// {"status":1,"data":["1_5_2","1_7_1"]}.
		String msg = "{\"status\":1,\"data\":[";
		LotteryItem item = null;
		for (int i = 0; i < itemList.size(); i++) {
			item = itemList.get(i);
			msg += "\"1_" + item.getId() + "_" + item.getAmount() + "\"";
			// A comma is added after every entry except the last, which keeps the array valid
			// JSON.
			if (i != itemList.size() - 1) {
				msg += ",";
			}
		}
		msg += "]}";
		SingleAPI.sendMessageToUnity("giveUserReward", msg);
	}

	private void setFunction() {
		ivConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reward message goes to Unity before the lottery count is raised and before
				// the listener hears that the page closed.
				sendAwardToUnity();
				LotteryBiz.getInstance(context).addLotteryTimes(); // 抽奖次数增加
				if (listener != null) {
					listener.onClose(true);
				}
				dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning false without calling super means the back key never reaches the base dialog's
		// key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Disable back
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
