/*
 * Shows one drawn money-tree result as a square full-screen popup. The constructor takes the
 * result type, a message, a JSON payload and the caller's sound handler. Award results show a
 * prize image chosen from the "data" field, the message and a claim button. Any other type shows
 * an image chosen from "chargeId", a buy button and a close image, and logs a view event. The main
 * button plays the caller's click sound, then passes the raw payload to Unity or to JavaInterface
 * depending on Constants.curDeveloperType, then closes.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.JavaInterface;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyTreeResultDialog extends BaseDialog {
	private ImageView ivProp = null;
	private TextView tvProp = null;
	private ImageView ivBtn = null;
	private ImageView ivBack = null;
	private String result;
	private String type;
	private String showMessage;
	/**
	 * Only an exact "award" match takes the award branch; any other type string, including null,
	 * is handled as a charge.
	 */
	private static final String type_award = "award";
	private static final String type_charge = "charge";
	/**
	 * This is the dialog's handler from MoneyTreeDialog; sending what=1 plays its click sound.
	 */
	private Handler handler = null;

	public MoneyTreeResultDialog(Context context, String type,
			String showMessage, String result, Handler handler) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.result = result;
		this.type = type;
		this.showMessage = showMessage;
		this.handler = handler;
		scale *= 1.4f;
	}

	public void show() {
		super.show();
		initView();
		setFunction();
	}

	private void initView() {
		getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParams);

		RelativeLayout rlContent = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(
				width / 2, width / 2);
		rlContent.setBackgroundDrawable(util
				.getDrawable("assets/tree/draw_money_tree_detail_bg.png"));
		rlContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlContent.setLayoutParams(rlContentParams);

		ivBack = new ImageView(context);
		RelativeLayout.LayoutParams ivBackParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivBackParams.setMargins(0, getWidth(30), 0, 0);
		ivBackParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// For award results no drawable is set, so the wrap-content back view has nothing visible
		// to tap.
		if (!type_award.equals(type)) {
			ivBack.setBackgroundDrawable(util.getDrawable(
					"assets/tree/draw_money_tree_close.png", scale));
		}
		ivBack.setLayoutParams(ivBackParams);

		LinearLayout llAwardLayout = new LinearLayout(context);
		llAwardLayout.setOrientation(LinearLayout.VERTICAL);
		llAwardLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams llAwardParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llAwardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		llAwardLayout.setLayoutParams(llAwardParams);

		ivProp = new ImageView(context);
		LinearLayout.LayoutParams ivPropParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivPropParams.gravity = Gravity.CENTER;
		ivProp.setLayoutParams(ivPropParams);
		tvProp = new TextView(context);
		LinearLayout.LayoutParams tvPropParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvPropParams.gravity = Gravity.CENTER;
		tvProp.setTextColor(Color.WHITE);
		tvProp.setTextSize(20f);
		tvProp.setLayoutParams(tvPropParams);
		if (type_award.equals(type)) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("data")) {
					String propData = json.getString("data");
					// Expects three underscore-separated parts and uses the middle one as the
					// image suffix; for example "a_7_b" loads draw_money_tree_prop_7.png. Any
					// other part count leaves the image empty.
					if (propData.contains("_")) {
						String[] parts = propData.split("_");
						if (parts.length == 3) {
							ivProp.setBackgroundDrawable(util.getDrawable(
									"assets/tree/draw_money_tree_prop_"
											+ parts[1] + ".png", scale));
						}
					}
				}
				// The message is set even when "data" is missing, but a JSON parse failure skips
				// it and leaves the text empty.
				tvProp.setText(showMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// The view log (codes 3 and 108) is sent only when chargeId is present, and getInt
				// picks the matching chargeId image.
				if (json.has("chargeId")) {
					new Thread() {
						public void run() {
							LogBiz.getInstance(MoneyTreeResultDialog.this.context).addGameClickLog(SdkAPI.getToken(),
											3, 108);
						};
					}.start();
					int chargePoint = json.getInt("chargeId");
					ivProp.setBackgroundDrawable(util
							.getDrawable("assets/tree/draw_money_tree_chargeId_"
									+ chargePoint + ".png", scale));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ivBtn = new ImageView(context);
		RelativeLayout.LayoutParams ivBtnParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivBtnParams.setMargins(0, 0, 0, getWidth(60));
		ivBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if (type_award.equals(type)) {
			ivBtn.setBackgroundDrawable(util.getDrawable(
					"assets/tree/draw_money_tree_detail_get.png", scale * 1.5f));
		} else {
			ivBtn.setBackgroundDrawable(util.getDrawable(
					"assets/tree/draw_money_tree_detail_buy.png", scale * 1.5f));
		}
		ivBtn.setLayoutParams(ivBtnParams);

		rlContent.addView(ivBtn);
		llAwardLayout.addView(ivProp);
		llAwardLayout.addView(tvProp);
		rlContent.addView(llAwardLayout);
		rlContent.addView(ivBack);
		root.addView(rlContent);
		this.setContentView(root);
	}

	private void setFunction() {

		ivBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// plays the click sound in the money tree dialog
				handler.sendEmptyMessage(1);
				// The payload is forwarded unchanged. Developer type 1 goes to Unity, type 0 goes
				// to JavaInterface, and any other value forwards nothing, although the dialog
				// still closes.
				if (type_award.equals(type)) {
					if (Constants.curDeveloperType == 1) {
						SingleAPI.sendMessageToUnity("giveUserReward", result);
					} else if (Constants.curDeveloperType == 0) {
						JavaInterface.getInstance().addUserItem(result);
					}
				} else {
					if (Constants.curDeveloperType == 1) {
						SingleAPI
								.sendMessageToUnity("discountForTree", result);
					} else if (Constants.curDeveloperType == 0) {
						JavaInterface.getInstance().discountForTree(result);
					}
				}
				dismiss();
			}
		});

		// Only closes the dialog; no reward or discount is sent.
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
