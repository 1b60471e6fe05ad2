/*
 * Builds a full-screen holiday event dialog with a row of tabs that switches between three panels:
 * charge-point offers, a scratch-card daily sign-in (present only when signInSwitch is 1), and a
 * grid of props bought with red packets. show() parses the XML config into lists, builds every
 * view from those lists, then attaches listeners, and dismisses the dialog if any step throws.
 * Taps send requests to Unity through SingleAPI. Answers come back through the public methods
 * getAward, checkExchange and refreshIvHander, which post messages to mHandler so view changes run
 * on the handler's thread. curAmount, isExchange, isCanGuaFu and the static newYearDialog
 * reference are the state these paths share, and dismiss() clears the static reference and sends
 * unlockBtn to Unity.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.NewYearBiz;
import com.telrelix.gamecenter.sdk.offline.listener.PageCloseListener;
import com.telrelix.gamecenter.sdk.offline.models.NewYearChargePoint;
import com.telrelix.gamecenter.sdk.offline.models.NewYearProp;
import com.telrelix.gamecenter.sdk.offline.models.NewYearSignIn;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.GuaGuaKaView;
import com.telrelix.gamecenter.sdk.offline.utils.AnimationUtil;
import com.telrelix.gamecenter.sdk.offline.utils.NewYearXmlConfigUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NewYearDialog extends BaseDialog implements View.OnClickListener{

	/**
	 * Message codes posted by the public callback methods and handled by mHandler.
	 */
	private static final int REFRESH_PAGE = 1;
	private static final int SIGN_SUCCESS = 3;
	private static final int EXCHANGE_SUCCESS = 4;
	private static final int EXCHANGE_FAILED = 5;
	/**
	 * Holds the dialog from the constructor until dismiss() sets it back to null, so the open
	 * instance can be reached statically.
	 */
	public static NewYearDialog newYearDialog = null;
	/**
	 * While false, getFu adds the animated hand over the scratch card; it is read from NewYearBiz
	 * at construction and set true and saved when REFRESH_PAGE is handled.
	 */
	public static boolean isGuaFu = false;
	/**
	 * This class only ever sets it, to false, in dismiss().
	 */
	public static boolean isShow = false;

	private Button ivClose = null;
	private LinearLayout llBtn_1 = null;
	private LinearLayout llBtn_2 = null;
	private LinearLayout llBtn_3 = null;
	private RelativeLayout limitGiftContent = null;
	private RelativeLayout fuContent = null;
	private RelativeLayout exchangeContent = null;
	private LinearLayout llRule = null;
	private TextView tvAmount = null;
	/**
	 * Created only while isGuaFu is false, and set to null after REFRESH_PAGE hides it, so a
	 * second refresh does nothing.
	 */
	public ImageView ivHand = null;

	/**
	 * True when NewYearBiz allows a sign-in for the date given at construction; it decides whether
	 * a scratch view is added and which day's icon lies under it, and getAward clears it so one
	 * dialog grants at most one sign-in.
	 */
	private boolean isCanGuaFu = false;
	/**
	 * Blocks overlapping exchange requests: set on a prop tap, cleared by an exchange result, by
	 * EXCHANGE_FAILED, or by closing the detail dialog with "close".
	 */
	private boolean isExchange = false;
	private GuaGuaKaView fuView = null;

	private String date = "";
	private ArrayList<NewYearChargePoint> chargeList = null;
	/**
	 * Sign-in rewards looked up by day numbers 1 through 7, both in getFu and on SIGN_SUCCESS.
	 */
	private HashMap<Integer, NewYearSignIn> signMap = null;
	private ArrayList<NewYearProp> propList = null;
	/**
	 * Red packet count shown in tvAmount; compared with a prop's cost before asking Unity, lowered
	 * after a confirmed exchange, and raised by 58 on a day-7 sign-in.
	 */
	private int curAmount = 0;
	private Context mContext = null;
	/**
	 * Days already signed in, read in loadData and -1 before that; values of 0 or less count as
	 * day 1 and 7 or more as day 7 wherever a day is looked up.
	 */
	private int signInDays = -1;
	/**
	 * Copy of the inherited scale, used when the handler redraws a day box.
	 */
	private float mScale;
	/**
	 * When 1, the sign-in tab and panel are attached and the tab row gets four fifths of the
	 * width; any other value leaves two tabs in three fifths.
	 */
	private int signInSwitch;
	/**
	 * When true, the first charge-point image is hidden.
	 */
	private boolean isShowGift = false;
	/**
	 * Day box images in day order, index 0 for day 1, so SIGN_SUCCESS can repaint the box of the
	 * day just earned.
	 */
	private ArrayList<ImageView> ivList = null;

	/**
	 * Only captures state; config and views are built in show(), so the two NewYearBiz flags read
	 * here hold for the dialog's life apart from the changes made by getAward and REFRESH_PAGE.
	 */
	public NewYearDialog(Context context,int amount, int signInSwitch, String curDate, boolean isShowGift) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		newYearDialog = this;
		isGuaFu = NewYearBiz.getInstance().isGuaFu();
		isCanGuaFu = NewYearBiz.getInstance().isCanSignIn(curDate);
		date = curDate;
		curAmount = amount;
		this.signInSwitch = signInSwitch;
		this.mContext = context;
		mScale = scale;
		this.isShowGift = isShowGift;
	}

	/**
	 * The three setup steps must keep this order: initView reads the lists that loadData fills,
	 * and setFunction attaches listeners to views that initView creates. Any exception dismisses
	 * the dialog, which also sends unlockBtn to Unity.
	 */
	public void show() {
		super.show();
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));

		try {
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			loadData();
			initView();
			setFunction();
		} catch (Exception e) {
			dismiss();
			e.printStackTrace();
		}
		
	}

	/**
	 * Exits within this class all pass through here, so the static reference is cleared and Unity
	 * gets unlockBtn before the window closes.
	 */
	public void dismiss() {
		newYearDialog = null;
		isShow = false;
		SingleAPI.sendMessageToUnity("unlockBtn", "");
		super.dismiss();
	}

	/**
	 * When the stream is null the three lists stay null; the later build steps then throw, and
	 * show() turns that into a dismiss.
	 */
	private void loadData(){
		InputStream is = NewYearBiz.getInstance().getXmlImputStream();
		if(is != null){
			NewYearXmlConfigUtil configUtil = new NewYearXmlConfigUtil();
			configUtil.init(is);
			chargeList = configUtil.getChargeList();
			signMap = configUtil.getSignMap();
			propList = configUtil.getPropList();
		}
		signInDays = NewYearBiz.getInstance().getSignInDays();
	}

	/**
	 * Stacks a close button at the top right, the tab row, and the three panels under that row;
	 * the first panel starts visible, matching the selected background on the first tab.
	 */
	private void initView(){
		RelativeLayout root = new RelativeLayout(context);
		LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);

		RelativeLayout rlContent = new RelativeLayout(context);
		LayoutParams rlContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_bg.png",scale));

		ivClose = new Button(context);
		LayoutParams ivCloseParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivClose.setLayoutParams(ivCloseParams);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivCloseParams.setMargins(0, getWidth(50), getWidth(50), 0);
		ivClose.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_close_btn.png",scale));

		LinearLayout llBtn = new LinearLayout(context);
		// Fixed id so each panel can be placed BELOW this row; it must match the id in the three
		// addRule calls further down.
		llBtn.setId(12295);
		llBtn.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams llBtnParams;
		// With width 1000 the row is 800 pixels wide for three tabs, or 600 for two.
		if(signInSwitch == 1){
			llBtnParams = new LayoutParams(width * 4 / 5, LayoutParams.WRAP_CONTENT);
			llBtn.setPadding(getWidth(10), getWidth(20), getWidth(10), 0);
		}else{
			llBtnParams = new LayoutParams(width * 3 / 5, LayoutParams.WRAP_CONTENT);
			llBtn.setPadding(getWidth(40), getWidth(20), getWidth(40), 0);
		}
		llBtnParams.setMargins(0, getWidth(20), 0, 0);
		llBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		llBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This call replaces the margins set above, so the row's top offset is three sevenths of
		// the width, e.g. 428 for width 1000.
		llBtnParams.setMargins(0, width * 3 / 7, 0, 0);
		llBtn.setLayoutParams(llBtnParams);

		LinearLayout.LayoutParams llbtnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 on the one params object shared by all tabs splits the row width evenly among
		// them.
		llbtnParams.weight=1;
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.setMargins(0, getWidth(20), 0, getWidth(40));

		llBtn_1 = new LinearLayout(context);
		llBtn_1.setOrientation(LinearLayout.HORIZONTAL);
		llBtn_1.setGravity(Gravity.CENTER_HORIZONTAL);
		llBtn_1.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn_selected.png",scale));
		llBtn_1.setLayoutParams(llbtnParams);
		TextView btn_1 = new TextView(context);
		btn_1.setText("两周年限定");
		btn_1.setGravity(Gravity.CENTER_HORIZONTAL);
		btn_1.getPaint().setFakeBoldText(true);
		btn_1.setTextSize(14);
		btn_1.setTextColor(Color.WHITE);
		btn_1.setLayoutParams(btnParams);
		btn_1.setGravity(Gravity.CENTER);

		llBtn_2 = new LinearLayout(context);
		llBtn_2.setGravity(Gravity.CENTER_HORIZONTAL);
		llBtn_2.setOrientation(LinearLayout.HORIZONTAL);
		llBtn_2.setLayoutParams(llbtnParams);
		llBtn_2.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn.png",scale));
		TextView btn_2 = new TextView(context);
		btn_2.setText("贴福字活动");
		btn_2.setGravity(Gravity.CENTER_HORIZONTAL);
		btn_2.getPaint().setFakeBoldText(true);
		btn_2.setTextSize(14);
		btn_2.setTextColor(Color.WHITE);
		btn_2.setLayoutParams(btnParams);
		btn_2.setGravity(Gravity.CENTER);

		llBtn_3 = new LinearLayout(context);
		llBtn_3.setGravity(Gravity.CENTER_HORIZONTAL);
		llBtn_3.setOrientation(LinearLayout.HORIZONTAL);
		llBtn_3.setLayoutParams(llbtnParams);
		llBtn_3.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn.png",scale));
		TextView btn_3 = new TextView(context);
		btn_3.setText("红包券兑换");
		btn_3.setGravity(Gravity.CENTER_HORIZONTAL);
		btn_3.getPaint().setFakeBoldText(true);
		btn_3.setTextSize(14);
		btn_3.setTextColor(Color.WHITE);
		btn_3.setLayoutParams(btnParams);
		btn_3.setGravity(Gravity.CENTER);

		limitGiftContent = getLimitGift();
		// The same params object goes to all three panels, so they share one size and one place
		// under the tab row and are shown one at a time; e.g. width 1000 and height 700 give 750
		// by 400.
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width * 3 / 4, height * 4 / 7);
		layoutParams.addRule(RelativeLayout.BELOW, 12295);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, getWidth(70), 0, 0);
		limitGiftContent.setLayoutParams(layoutParams);
		limitGiftContent.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_chargeId_bg.png",scale));

		fuContent = getFu();
		layoutParams.addRule(RelativeLayout.BELOW, 12295);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, getWidth(70), 0, 0);
		fuContent.setLayoutParams(layoutParams);
		fuContent.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_ggl_bg.png",scale));

		exchangeContent = getExchange();
		layoutParams.addRule(RelativeLayout.BELOW, 12295);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(0, getWidth(70), 0, 0);
		exchangeContent.setLayoutParams(layoutParams);
		exchangeContent.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_exchange_bg.png",scale));

		llBtn_1.addView(btn_1);
		llBtn_2.addView(btn_2);
		llBtn_3.addView(btn_3);
		llBtn.addView(llBtn_1);
		// The sign-in tab and its panel are attached only when signInSwitch is 1; otherwise
		// fuContent is built but not added.
		if(signInSwitch == 1){
			llBtn.addView(llBtn_2);
		}
		llBtn.addView(llBtn_3);
		rlContent.addView(ivClose);
		rlContent.addView(llBtn);
		rlContent.addView(limitGiftContent);
		if(signInSwitch == 1){
			rlContent.addView(fuContent);
		}
		rlContent.addView(exchangeContent);
		root.addView(rlContent);
		setContentView(root);

		limitGiftContent.setVisibility(View.VISIBLE);
		fuContent.setVisibility(View.GONE);
		exchangeContent.setVisibility(View.GONE);
	}

	/**
	 * Builds a title, the red packet counter and up to three rows of prop images inside a scroll
	 * view.
	 */
	private RelativeLayout getExchange(){
		RelativeLayout layout = new RelativeLayout(context);

		ScrollView scrollView = new ScrollView(context);
		LayoutParams scrollViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollViewParams.setMargins(0, getWidth(30), 0, 0);
		scrollViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scrollView.setLayoutParams(scrollViewParams);

		RelativeLayout rlContent = new RelativeLayout(context);
		LayoutParams rlContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlContentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlContent.setLayoutParams(rlContentParams);

		TextView tvLimit = new TextView(mContext);
		tvLimit.setGravity(Gravity.CENTER_VERTICAL);
		// Height is width times 66 over 699, e.g. 94 for width 1000, and the counter box below
		// uses the same size.
		LayoutParams tvLimitParams = new LayoutParams(width / 3, width * 66 / 699);
		tvLimitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvLimitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvLimitParams.setMargins(getWidth(40), getWidth(10), 0, 0);
		tvLimit.setLayoutParams(tvLimitParams);
		tvLimit.setText("新春版限时活动");
		tvLimit.setTextSize(14);
		tvLimit.getPaint().setFakeBoldText(true);
		tvLimit.setTextColor(Color.WHITE);

		RelativeLayout llTop = new RelativeLayout(context);
		// The prop area below is placed under this box through a BELOW rule on this id.
		llTop.setId(0x1017);
		LayoutParams llTopParams = new LayoutParams(width / 3, width * 66 / 699);
		llTopParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		llTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		llTopParams.setMargins(0, getWidth(10), getWidth(40), 0);
		llTop.setLayoutParams(llTopParams);
		llTop.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_exchange_amount_bg.png",scale));

		// Kept in a field so the handler can rewrite the count after sign-ins and exchanges.
		tvAmount = new TextView(context);
		LayoutParams tvAmountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvAmountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvAmountParams.setMargins(0, getWidth(25), getWidth(20), 0);
		tvAmount.setLayoutParams(tvAmountParams);
		tvAmount.setText("拥有红包" + curAmount +"个");

		tvAmount.setTextSize(12);
		tvAmount.setTextColor(Color.WHITE);

		LinearLayout llCenter = new LinearLayout(context);
		llCenter.setOrientation(LinearLayout.VERTICAL);
		llCenter.setGravity(Gravity.CENTER);
		LayoutParams llCenterParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		llCenterParams.setMargins(getWidth(20), getWidth(20), getWidth(20), 0);
		llCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llCenterParams.addRule(RelativeLayout.BELOW, 0x1017);
		llCenter.setLayoutParams(llCenterParams);

		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lineParams.setMargins(0, getWidth(10), 0, 0);
		LinearLayout line_1 = new LinearLayout(context);
		line_1.setLayoutParams(lineParams);
		line_1.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_exchange_line.png",scale));
		LinearLayout line_2 = new LinearLayout(context);
		line_2.setLayoutParams(lineParams);
		line_2.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_exchange_line.png",scale));
		LinearLayout line_3 = new LinearLayout(context);
		line_3.setLayoutParams(lineParams);
		line_3.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_exchange_line.png",scale));

		LinearLayout.LayoutParams llProp_1Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llProp_1Params.setMargins(0, getWidth(10), 0, 0);
		LinearLayout llProp_1 = new LinearLayout(context);
		llProp_1.setGravity(Gravity.CENTER);
		llProp_1.setOrientation(LinearLayout.HORIZONTAL);
		llProp_1.setLayoutParams(llProp_1Params);
		LinearLayout llProp_2 = new LinearLayout(context);
		llProp_2.setOrientation(LinearLayout.HORIZONTAL);
		llProp_2.setGravity(Gravity.CENTER);
		llProp_2.setLayoutParams(llProp_1Params);
		LinearLayout llProp_3 = new LinearLayout(context);
		llProp_3.setOrientation(LinearLayout.HORIZONTAL);
		llProp_3.setGravity(Gravity.CENTER);
		llProp_3.setLayoutParams(llProp_1Params);

		LinearLayout.LayoutParams ivPropParams = new LinearLayout.LayoutParams(width * 1/4, width * 1/4);
		ivPropParams.weight = 1;
		// Props fill rows three at a time: indices 0 to 2 go to the first row, 3 to 5 to the
		// second, and every later index to the third, so with eight props the third row holds
		// indices 6 and 7.
		for(int i = 0; i < propList.size(); i ++){
			NewYearProp prop = propList.get(i);
			ImageView ivProp = new ImageView(context);
			ivProp.setOnClickListener(this);
			// onClick tests id >= 20000 to tell prop taps from charge taps and subtracts 20000 to
			// get the list index back.
			ivProp.setId(i + 20000);

			ivProp.setLayoutParams(ivPropParams);
			ivProp.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable(prop.getPropIcon(),scale));
			if(i < 3){
				llProp_1.addView(ivProp);
			}else if(i >= 3 && i < 6){
				llProp_2.addView(ivProp);
			}else{
				llProp_3.addView(ivProp);
			}
		}

		llTop.addView(tvAmount);
		llCenter.addView(line_1);
		llCenter.addView(llProp_1);
		llCenter.addView(line_2);
		llCenter.addView(llProp_2);
		llCenter.addView(line_3);
		llCenter.addView(llProp_3);
		rlContent.addView(tvLimit);
		rlContent.addView(llTop);
		rlContent.addView(llCenter);
		scrollView.addView(rlContent);
		layout.addView(scrollView);

		return layout;
	}

	/**
	 * Builds an intro text, the scratch card over the current day's reward, seven day boxes in
	 * rows of four and three, and a rule button pinned to the bottom right.
	 */
	private RelativeLayout getFu(){
		RelativeLayout layout = new RelativeLayout(context);

		ScrollView scrollView = new ScrollView(context);
		LayoutParams scrollViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollViewParams.setMargins(0, getWidth(30), 0, 0);
		scrollViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scrollView.setLayoutParams(scrollViewParams);

		LinearLayout rlContent = new LinearLayout(context);
		rlContent.setOrientation(LinearLayout.VERTICAL);
		rlContent.setGravity(Gravity.CENTER);
		LayoutParams rlContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlContentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlContent.setLayoutParams(rlContentParams);

		RelativeLayout rlText = new RelativeLayout(context);
		rlText.setGravity(Gravity.CENTER);
		// Height is the width term times 142 over 436; e.g. a width term of 620 gives a height of
		// 201.
		LinearLayout.LayoutParams rlTextParams = new LinearLayout.LayoutParams(width * 3 / 5 + getWidth(20), (width * 3 / 5 + getWidth(20)) * 142 / 436);
		rlText.setLayoutParams(rlTextParams);
		rlText.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_ggl_text_bg.png",scale));

		TextView tvText = new TextView(context);
		tvText.setText("春节贴\"福\"字，是中国由来已久传统风俗，小伙伴们快去贴一个福字，预祝美好的未来，并且领取熊大为您准备的新春礼物吧！");

		LayoutParams tvTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tvTextParams.setMargins(getWidth(50), getWidth(30), getWidth(50), getWidth(40));
		tvText.getPaint().setFakeBoldText(true);
		tvText.setTextColor(Color.WHITE);
		tvText.setTextSize(9);

		tvText.setLayoutParams(tvTextParams);

		RelativeLayout rlFu = new RelativeLayout(context);
		LinearLayout.LayoutParams rlFuParams = new LinearLayout.LayoutParams(width / 3 + getWidth(50), width / 3 + getWidth(50));
		rlFuParams.setMargins(0, getWidth(20), 0, 0);
		NewYearSignIn sign = null;
		// While a sign-in is still possible the icon is the next day's, signInDays plus 1;
		// otherwise it is the last day earned. With signInDays 3 that is day 4 before signing and
		// day 3 after; 0 or less gives day 1 and 7 or more gives day 7.
		if(isCanGuaFu){
			if(signInDays <= 0){
				sign = signMap.get(1);
			}else if(signInDays >= 7){
				sign = signMap.get(7);
			}else{
				sign = signMap.get(signInDays + 1);
			}
		}else{
			if(signInDays <= 0){
				sign = signMap.get(1);
			}else if(signInDays >= 7){
				sign = signMap.get(7);
			}else{
				sign = signMap.get(signInDays);
			}
		}
		// A missing map entry leaves the card without a background instead of failing.
		if(sign != null){
			rlFu.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable(sign.getSignIcon(),scale));
		}

		rlFu.setLayoutParams(rlFuParams);
		// fuView is created only while the day's sign-in is open; otherwise it stays null and is
		// not added below.
		if(isCanGuaFu){
			fuView = new GuaGuaKaView(context,scale);
			LayoutParams fuViewParams = new LayoutParams(width / 3 + getWidth(50), width / 3 + getWidth(50));
			fuView.setLayoutParams(fuViewParams);
		}

		if(!isGuaFu){
			ivHand = new ImageView(context);
			LayoutParams ivHandParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivHandParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ivHandParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivHand.setLayoutParams(ivHandParams);
			ivHand.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_ggl_shou.png",scale));
			AnimationUtil.getInstance().translateAnimation(ivHand, -100, 100, 100, -100, 500, true, true);
		}

		LinearLayout dayLayout = new LinearLayout(context);
		dayLayout.setOrientation(LinearLayout.VERTICAL);
		dayLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams dayLayoutarams = new LinearLayout.LayoutParams(width * 3/ 5, LayoutParams.WRAP_CONTENT);
		dayLayoutarams.setMargins(0, getWidth(20), 0, 0);
		dayLayout.setLayoutParams(dayLayoutarams);

		LinearLayout day_line1Layout = new LinearLayout(context);
		day_line1Layout.setGravity(Gravity.CENTER);
		day_line1Layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams day_line1Layoutarams = new LinearLayout.LayoutParams(width * 3/ 5, LayoutParams.WRAP_CONTENT);
		day_line1Layout.setLayoutParams(day_line1Layoutarams);

		LinearLayout day_line2Layout = new LinearLayout(context);
		day_line2Layout.setOrientation(LinearLayout.HORIZONTAL);
		day_line2Layout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams day_line2Layoutarams = new LinearLayout.LayoutParams(width * 2/ 5, LayoutParams.WRAP_CONTENT);
		day_line2Layout.setLayoutParams(day_line2Layoutarams);

		ivList = new ArrayList<ImageView>(7);
		// A box is drawn selected when its zero-based index is below signInDays, so 3 days fills
		// boxes 0 to 2. Indices 0 to 3 go to the first row and 4 to 6 to the narrower second row.
		for(int i = 0; i < 7; i ++){
			LinearLayout llDay = new LinearLayout(context);
			llDay.setOrientation(LinearLayout.VERTICAL);
			llDay.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams llDayParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			llDayParams.setMargins(getWidth(5), 0, getWidth(5), 0);
			llDayParams.weight = 1;
			llDay.setLayoutParams(llDayParams);

			ImageView ivDay = new ImageView(context);
			LinearLayout.LayoutParams ivDayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivDay.setLayoutParams(ivDayParams);
			if(signInDays > i){
				ivDay.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_ggl_baoxiang_selected.png",scale));
			}else{
				ivDay.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_ggl_baoxiang.png",scale));
			}

			TextView tvDay = new TextView(context);
			LinearLayout.LayoutParams tvDayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvDay.setLayoutParams(tvDayParams);
			tvDay.setText("累计" + (i + 1) + "天");
			tvDay.setTextSize(9);
			tvDay.setTextColor(Color.BLACK);
			
			// Added in day order so the list index equals the day minus one.
			ivList.add(ivDay);
			
			llDay.addView(ivDay);
			llDay.addView(tvDay);

			if(i < 4){
				day_line1Layout.addView(llDay);
			}else{
				day_line2Layout.addView(llDay);
			}
		}

		// Kept in a field because setFunction attaches its listener.
		llRule = new LinearLayout(context);
		llRule.setPadding(getWidth(30), getWidth(10), getWidth(40), getWidth(10));
		LayoutParams llRuleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llRuleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llRuleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		llRuleParams.setMargins(0, 0, getWidth(20), getWidth(40));
		llRule.setGravity(Gravity.CENTER_HORIZONTAL);
		llRule.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_ggl_rule_btn.png",scale));
		llRule.setLayoutParams(llRuleParams);
		TextView ruleBtn = new TextView(context);

		LayoutParams ruleBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ruleBtn.setText("规则");
		ruleBtn.getPaint().setFakeBoldText(true);
		ruleBtn.setTextSize(16);
		ruleBtn.setTextColor(Color.WHITE);
		ruleBtn.setLayoutParams(ruleBtnParams);

		rlText.addView(tvText);
		if(isCanGuaFu){
			rlFu.addView(fuView);
		}
		if(!isGuaFu){
			rlFu.addView(ivHand);
		}

		dayLayout.addView(day_line1Layout);
		dayLayout.addView(day_line2Layout);
		rlContent.addView(rlText);
		rlContent.addView(rlFu);
		rlContent.addView(dayLayout);

		llRule.addView(ruleBtn);

		scrollView.addView(rlContent);
		layout.addView(scrollView);
		layout.addView(llRule);
		return layout;
	}

	/**
	 * Builds a vertical scroll of images, one per chargeList entry, each with id 10000 plus its
	 * index for onClick.
	 */
	private RelativeLayout getLimitGift(){
		RelativeLayout layout = new RelativeLayout(context);

		ScrollView scrollView = new ScrollView(context);
		LayoutParams scrollViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollViewParams.setMargins(0, getWidth(30), 0, 0);
		scrollViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scrollView.setLayoutParams(scrollViewParams);

		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.VERTICAL);
		llContent.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llContentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llContent.setLayoutParams(llContentParams);
		for(int i = 0; i < chargeList.size(); i ++){
			NewYearChargePoint charge = chargeList.get(i);
			ImageView ivContent = new ImageView(context);
			ivContent.setOnClickListener(this);
			ivContent.setId(i + 10000);
			// If width minus the margin term is 1000, each image is 750 wide and 1000 * 3 * 210 /
			// 2040 = 308 high.
			LinearLayout.LayoutParams ivContentParams = new LinearLayout.LayoutParams((width - getWidth(50))* 3 / 4, (width - getWidth(50))* 3 * 210 / 2040);
			ivContent.setLayoutParams(ivContentParams);

			ivContent.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable(charge.getChargeIcon(),scale));

			// The first image is hidden but still added, so ids and chargeList indices stay
			// aligned.
			if(i == 0 && isShowGift){
				ivContent.setVisibility(View.GONE);
			}
			llContent.addView(ivContent);
		}

		scrollView.addView(llContent);
		layout.addView(scrollView);

		return layout;
	}

	/**
	 * Each tab shows its panel, hides the other two and moves the selected background to itself,
	 * so the tab look and the visible panel stay in step.
	 */
	private void setFunction(){
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		llBtn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				limitGiftContent.setVisibility(View.VISIBLE);
				fuContent.setVisibility(View.GONE);
				exchangeContent.setVisibility(View.GONE);

				llBtn_1.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn_selected.png",scale));
				llBtn_2.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn.png",scale));
				llBtn_3.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn.png",scale));
			}
		});

		llBtn_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				limitGiftContent.setVisibility(View.GONE);
				fuContent.setVisibility(View.VISIBLE);
				exchangeContent.setVisibility(View.GONE);

				llBtn_1.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn.png",scale));
				llBtn_2.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn_selected.png",scale));
				llBtn_3.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn.png",scale));
			}
		});

		llBtn_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				limitGiftContent.setVisibility(View.GONE);
				fuContent.setVisibility(View.GONE);
				exchangeContent.setVisibility(View.VISIBLE);

				llBtn_1.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn.png",scale));
				llBtn_2.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn.png",scale));
				llBtn_3.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_btn_selected.png",scale));
			}
		});

		llRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new FuRuleDialog(context).show();
			}
		});
	}

	/**
	 * Only posts a message; the hand is removed and the state saved when mHandler handles it.
	 */
	public void  refreshIvHander(){
		mHandler.sendEmptyMessage(REFRESH_PAGE);
	}

	/**
	 * The flag is cleared before anything else, so a repeated call does nothing. The day count is
	 * read back after NewYearBiz records the date and handed to the handler, which picks the
	 * reward and repaints the box.
	 */
	public void getAward(){
		if(isCanGuaFu){
			isCanGuaFu = false;
			NewYearBiz.getInstance().addSignInDays(date);
			int signInDays = NewYearBiz.getInstance().getSignInDays();
			Message msg = new Message();
			msg.what = SIGN_SUCCESS;
			msg.obj = signInDays;
			mHandler.sendMessage(msg);

		}
	}
	
	/**
	 * Answer to the checkExchange request sent from onClick; the JSON carries the index added
	 * there, which the handler uses to find the prop. A refusal posts EXCHANGE_FAILED, which
	 * clears isExchange and shows the duplicate-item toast.
	 */
	public void checkExchange(String json, boolean isCanExchange){
		if(isCanExchange){
			Message msg = new Message();
			msg.what = EXCHANGE_SUCCESS;
			msg.obj = json;
			mHandler.sendMessage(msg);
		}else{
			mHandler.sendEmptyMessage(EXCHANGE_FAILED);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		try {
			// ids from 20000 are exchange props, ids from 10000 are charge points
			if(id>=20000){
				// While an exchange is pending, further prop taps are ignored.
				if(!isExchange){
					isExchange = true;
					NewYearProp prop = propList.get(id - 20000);
					// The cost is the number after the last underscore of the consume string, e.g.
					// a_b_10 costs 10; values with no underscore go no further.
					if(!"".equals(prop.getPropConsume()) && prop.getPropConsume().contains("_")){
						String[] strs = prop.getPropConsume().split("_");
						int consumeAmount = Integer.parseInt(strs[strs.length-1]);
						// With enough packets, the award JSON plus its index goes to Unity for a
						// check that answers through checkExchange. Otherwise a detail dialog
						// opens: closing it with "close" clears the lock, and "btn" closes this
						// dialog.
						if(curAmount >= consumeAmount){
							if(!"".equals(prop.getPropAward())){
								try {
									JSONObject json = new JSONObject(prop.getPropAward());
									json.put("index", id - 20000);
									SingleAPI.sendMessageToUnity("checkExchange", json.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else{
							ExchangeDetailDialog dialog = new ExchangeDetailDialog(context, new PageCloseListener() {
								@Override
								public void onClose(Object obj) {
									String ret = (String) obj;
									if("close".equals(ret)){
										isExchange = false;
									}else if("btn".equals(ret)){
										dismiss();
									}
								}
							});
							dialog.show();
						}
					}
				}
			}else{
				// Any id below 20000 is a charge point: Unity gets the position request first and
				// then the chosen charge point, and the dialog closes.
				NewYearChargePoint chargePoint = chargeList.get(id - 10000);
				SingleAPI.sendMessageToUnity("setSecondAnniversaryUIPos", "");
				SingleAPI.sendMessageToUnity("discount", chargePoint.getChargePoint());
				dismiss();
			}
		} catch (Exception e) {
			dismiss();
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructed the dialog; every view change from the public callbacks happens here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PAGE:
				// Runs once: ivHand is set to null afterwards, and isGuaFu is saved so later
				// dialogs skip the hand.
				if(ivHand != null){
					isGuaFu = true;
					NewYearBiz.getInstance().setGuaFuStatus(isGuaFu);
					ivHand.clearAnimation();
					ivHand.setVisibility(View.GONE);
					ivHand = null;
				}
				break;
			case SIGN_SUCCESS:
				NewYearBiz.getInstance().sendFuLog();
				// The day is clamped to 1..7, e.g. 9 becomes 7 and 0 becomes 1, then that day's
				// reward is sent to Unity.
				int signInDays = (Integer) msg.obj;
				if(signInDays >= 7){
					signInDays = 7;
				}else if(signInDays <= 0){
					signInDays = 1;
				}
				NewYearSignIn sign = signMap.get(signInDays);
				if(sign != null){
					SingleAPI.sendMessageToUnity("giveUserReward", sign.getSignAward());
					if(signInDays >= 7){
						curAmount += 58;
					}
					tvAmount.setText("拥有红包" + curAmount + "个");
					// Repaints the box at index day minus one, e.g. day 3 repaints ivList.get(2).
					ivList.get(signInDays - 1).setBackgroundDrawable(NewYearBiz.getInstance().getDrawable("draw_newyear_activity_ggl_baoxiang_selected.png",mScale));
					Toast.makeText(mContext, "签到成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case EXCHANGE_SUCCESS:
				String str = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(str);
					if(json != null && json.has("index")){

					}
					// Reads the index that onClick put into the JSON to find the prop again.
					int index = json.getInt("index");
					if(index < propList.size()){
						isExchange = false;
						NewYearProp prop = propList.get(index);
						if(!"".equals(prop.getPropConsume()) && prop.getPropConsume().contains("_")){
							String[] strs = prop.getPropConsume().split("_");
							int consumeAmount = Integer.parseInt(strs[strs.length-1]);
							// The cost is checked again against the current count before it is
							// deducted. On success Unity is told to remove the consumed items and
							// grant the award, and a log is sent for the index; on a shortfall the
							// detail dialog opens, and closing it in any way closes this dialog.
							if(curAmount >= consumeAmount){
								curAmount -= consumeAmount;
								tvAmount.setText("拥有红包" + curAmount + "个");
								SingleAPI.sendMessageToUnity("reduceUserItems", prop.getPropConsume());
								SingleAPI.sendMessageToUnity("giveUserReward", prop.getPropAward());
								NewYearBiz.getInstance().sendExchangeLog(index);
								Toast.makeText(context, "兑换成功", Toast.LENGTH_SHORT).show();
								isExchange = false;
							}else{
								ExchangeDetailDialog dialog = new ExchangeDetailDialog(context, new PageCloseListener() {
									@Override
									public void onClose(Object obj) {
										dismiss();
									}
								});
								dialog.show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				break;
			case EXCHANGE_FAILED:
				// Clears the lock so another prop can be tried.
				isExchange = false;
				Toast.makeText(mContext, "该物品已经存在，请勿重复兑换", Toast.LENGTH_SHORT).show();
				break;
				
			}
		}
	};
}
