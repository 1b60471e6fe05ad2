/*
 * Shows a full-screen number check: two random digits appear on screen and the user must tap them
 * in order from six digit buttons, with three tries before the check fails. show() builds the
 * question, then the views, then wires the close icon and schedules a short sound.
 * loadQuestionData fills num_1, num_2 and the shared answers array, which initView and onClick
 * read, so it runs before the views are built and again after each miss. onClick gathers tapped
 * digits in selectAnswer and judges the entry on the second tap, counting misses in errorTimes.
 * Success, a third miss and the close icon each dismiss the dialog (releasing the SoundPool),
 * report to the CheckCodeListener and log the outcome on a background thread.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.listener.CheckCodeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class CheckCodeNewDialog extends BaseDialog implements View.OnClickListener{
	private int curWidth = 0;
	/**
	 * The two target digits joined as text, e.g. num_1=3 and num_2=7 give "37"; the entry is
	 * compared against it by string equality.
	 */
	private String correctAnswer = "";
	/**
	 * Digits tapped so far. Between taps it holds zero or one character, because the second tap
	 * either ends the dialog or clears this back to empty.
	 */
	private String selectAnswer = "";
	/**
	 * Count of misses so far. It goes 0, 1, 2, and a miss seen while it is already 2 ends the
	 * check, so the user gets three attempts in all.
	 */
	private int errorTimes = 0;
	/**
	 * Digit shown on each of the six buttons, indexed by button position, which is also the
	 * button's view id.
	 */
	private int[] answers = null;
	private int num_1 = 0;
	private int num_2 = 0;
	/**
	 * -1 until the first tap; afterwards the position of the last tapped button, whose highlight
	 * is cleared on the next tap.
	 */
	private int curSelectIndex = -1;
	/**
	 * Buttons in the order initView creates them, so viewList.get(i) is the button that displays
	 * answers[i].
	 */
	private ArrayList<TextView> viewList = null;
	private ImageView ivClose = null;
	private Context mContext = null;
	private CheckCodeListener listener = null;
	private TextView tvLine_2_1 = null;
	private TextView tvLine_2_2 = null;
	private TextView tvLine_3 = null;
	/**
	 * The translucent fullscreen theme lets the dialog cover the whole screen; no views are built
	 * here, they are created in show().
	 */
	public CheckCodeNewDialog(Context context,CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
		viewList = new ArrayList<TextView>();
		this.listener = listener;
	}
	/**
	 * Views are built only after super.show() returns, and any failure while building them closes
	 * the dialog again.
	 */
	@Override
	public void show() {
		super.show();
		try {
			// Order matters: initView reads num_1, num_2 and answers for the tiles and buttons,
			// and setFunction needs ivClose, which initView creates.
			loadQuestionData();
			initView();
			setFunction();
			startCameraKacha();
		} catch (Exception e) {
			// A failure while setting up closes the dialog and reports a failed check to the
			// listener, without writing a log entry.
			e.printStackTrace();
			dismiss();
			listener.onResult(false);
		}
		
	}
	/**
	 * Sound state shared by startCameraKacha, its delayed Runnable and dismiss. soundPool stays
	 * null when show() failed before reaching startCameraKacha, which is why dismiss checks it.
	 */
	SoundPool soundPool;
	float volume;
	int id;

	/**
	 * Creates a SoundPool, loads the asset sound and plays it once shortly after the dialog
	 * appears.
	 */
	@SuppressWarnings({ "deprecation", "static-access" })
	private void startCameraKacha(){
	    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC,100);
	    AudioManager mgr = (AudioManager)context.getSystemService(mContext.AUDIO_SERVICE);  
	    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);  
	    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
	    // Playback volume follows the user's music volume as a fraction. For example, level 7 of a
	    // 15-step stream plays at about 0.47 on both channels.
	    volume = streamVolumeCurrent / streamVolumeMax;
		try {
			// If the asset can't be opened, the exception is only printed and id keeps its earlier
			// value, so the later play has no loaded sample to start.
			id = soundPool.load(context.getAssets().openFd("code/mus.ogg"), 0);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// SoundPool.load decodes asynchronously, so the play is deferred 500 ms to give the sample
		// time to load; a play issued before loading finishes makes no sound. new Handler() binds
		// to the looper of the thread that called show().
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				soundPool.play(id, volume, volume, 1, 0, 1.0f);
			}
		}, 500);
	}
	/**
	 * Picks two digits and spreads six distinct digits over the button slots so that each chosen
	 * digit appears on exactly one button. indexList holds the slots still free and list the
	 * digits not yet used; both shrink as values are placed.
	 */
	private void loadQuestionData(){
		answers = new int[]{-1,-1,-1,-1,-1,-1};
		Random random = new Random();
		num_1 = random.nextInt(10);
		num_2 = random.nextInt(10);
		correctAnswer = num_1+""+num_2;
		ArrayList<Integer> indexList = getAnswerIndex();
		ArrayList<Integer> list = getAnswers();
		for (int i = 0; i < 2; i++) {
			switch (i) {
			case 0:
				random = new Random();
				// num_1 goes to a random free slot, e.g. slot 2, and that slot leaves indexList.
				int j = random.nextInt(indexList.size());
				answers[indexList.get(j)] = num_1;
				indexList.remove(j);
				// list still holds 0..9 here, so the index equals the value
				list.remove(num_1);
				break;
			case 1:
				// isSame ends up true only when num_2 is not yet on a button. At this point the
				// slots hold only -1 or num_1, so it is false exactly when num_2 equals num_1.
				// Then one button serves both digits and is tapped twice, as for "44".
				boolean isSame = true;
				for (int answer : answers) {
					if (num_2 == answer) {
						isSame = false;
					}
				}
				if(isSame){
					j = random.nextInt(indexList.size());
					answers[indexList.get(j)] = num_2;
					indexList.remove(j);
					// num_2 occurs once in list, so removing it inside the loop cannot skip
					// another match.
					for (int h = 0; h < list.size(); h++) {
						if (list.get(h) == num_2) {
							list.remove(h);
						}
					}
				}
				break;
			default:
				break;
			}
			
		}
		// Fills the four or five slots still at -1. list still holds eight or nine digits, so it
		// never runs dry and no digit repeats. With 3 and 7 already placed, the other four slots
		// draw distinct digits from {0,1,2,4,5,6,8,9}.
		for (int i = 0; i < 6; i++) {
			if (answers[i] < 0) {
				random = new Random();
				int j = random.nextInt(list.size());
				answers[i] = list.get(j);
				list.remove(j);
			}
		}
	}

	/**
	 * Slot positions 0 to 5, one per answer button.
	 */
	private ArrayList<Integer> getAnswerIndex(){
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i <= 5; i++) {
			list.add(i);
		}
		return list;
	}
	/**
	 * Digit pool 0 to 9 for filling the buttons.
	 */
	private ArrayList<Integer> getAnswers(){
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i <= 9; i++) {
			list.add(i);
		}
		return list;
	}
	/**
	 * Builds the same view tree in both orientations: a title bar holding the close icon, then a
	 * content panel with the prompt, the two target digits, the input display tvLine_3 and two
	 * rows of three answer buttons. Widths come from curWidth, the shorter screen side, so the
	 * panel fits either way.
	 */
	private void initView(){
		if (width > height) {
			curWidth = height;
		} else {
			curWidth = width;
		}
		if (width > height) {
			getWindow().setBackgroundDrawable(
					util.getDrawable("assets/adImg/translate.png"));
			RelativeLayout root = new RelativeLayout(mContext);
			LayoutParams rootParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			root.setLayoutParams(rootParams);

			RelativeLayout layout = new RelativeLayout(mContext);
			LayoutParams layoutParams = new LayoutParams(curWidth
					- getWidth(40), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(layoutParams);

			RelativeLayout rlTitle = new RelativeLayout(mContext);
			// rlContent is positioned BELOW this id, so the title and content rules must use the
			// same value.
			rlTitle.setId(0X1017);
			LayoutParams rlTitleParams = new LayoutParams(curWidth
					- getWidth(40), LayoutParams.WRAP_CONTENT);
			rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTitle.setLayoutParams(rlTitleParams);
			rlTitle.setBackgroundDrawable(util.getDrawable(
					"assets/mail/draw_mail_title.png", scale));

			TextView ivTitle = new TextView(mContext);
			LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivTitle.setLayoutParams(tvTitleParams);
			ivTitle.setText("验证");
			ivTitle.setTextSize(20);
			ivTitle.getPaint().setFakeBoldText(true);
			ivTitle.setTextColor(Color.WHITE);
			
			ivClose = new ImageView(mContext);
			LayoutParams ivCloseParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivClose.setLayoutParams(ivCloseParams);
			ivClose.setImageDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_close.png", scale));

			RelativeLayout rlContent = new RelativeLayout(mContext);
			// The two orientation branches differ only here. The content height is at least half the
			// longer side in both: width here, height in the portrait branch. On 1280x720 that is 640.
			LayoutParams rlContentParams = new LayoutParams(curWidth
					- getWidth(40), LayoutParams.WRAP_CONTENT);
			rlContent.setMinimumHeight(width * 1 / 2);
			rlContentParams.addRule(RelativeLayout.BELOW, 0X1017);
			rlContent.setLayoutParams(rlContentParams);
			rlContent.setBackgroundDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_bg.png", scale));

			LinearLayout llContent = new LinearLayout(mContext);
			llContent.setId(0X400C);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);
			LayoutParams llContentParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llContentParams.setMargins(getWidth(20), getWidth(20),
					getWidth(20), getWidth(20));
			llContent.setLayoutParams(llContentParams);

			LinearLayout llLine_1 = new LinearLayout(mContext);
			llLine_1.setPadding(0, getWidth(40), 0, getWidth(20));
			LayoutParams llLine_1Params = new LayoutParams(curWidth,
					LayoutParams.WRAP_CONTENT);
			llLine_1Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_1.setOrientation(LinearLayout.HORIZONTAL);
			// The later setOrientation call is the one in effect, so this row lays out vertically.
			llLine_1.setOrientation(LinearLayout.VERTICAL);
			llLine_1.setGravity(Gravity.CENTER);
			llLine_1.setLayoutParams(llLine_1Params);

			TextView tvLine_1 = new TextView(mContext);
			tvLine_1.setGravity(Gravity.CENTER);
			LayoutParams tvLine_1Params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLine_1.setTextSize(20);
			tvLine_1.getPaint().setFakeBoldText(true);
			tvLine_1.setTextColor(Color.WHITE);
			tvLine_1.setLayoutParams(tvLine_1Params);
			tvLine_1.setText("请输入下面的数字：");

			LinearLayout llLine_2 = new LinearLayout(mContext);
			llLine_2.setGravity(Gravity.CENTER);
			llLine_2.setPadding(0, getWidth(20), 0, 0);
			LayoutParams llLine_2Params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llLine_2Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_2.setOrientation(LinearLayout.HORIZONTAL);
			llLine_2.setLayoutParams(llLine_2Params);
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LinearLayout llLine_2_1 = new LinearLayout(context);
			llLine_2_1.setGravity(Gravity.CENTER);
			llLine_2_1.setLayoutParams(lineParams);
			tvLine_2_1= new TextView(context);
			tvLine_2_1.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams tvLine_2_1Params = new LinearLayout.LayoutParams(getWidth(180), getWidth(180));
			tvLine_2_1.setLayoutParams(tvLine_2_1Params);
			tvLine_2_1.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_num_1_bg.png", scale));
			tvLine_2_1.setTextSize(40);
			tvLine_2_1.getPaint().setFakeBoldText(true);
			tvLine_2_1.setTextColor(Color.WHITE);
			tvLine_2_1.setText(String.valueOf(num_1));

			LinearLayout llLine_2_2 = new LinearLayout(context);
			llLine_2_2.setGravity(Gravity.CENTER);
			llLine_2_2.setLayoutParams(lineParams);
			tvLine_2_2= new TextView(mContext);
			tvLine_2_2.setGravity(Gravity.CENTER);
			LayoutParams tvLine_2_2Params = new LayoutParams(getWidth(180), getWidth(180));
			tvLine_2_2.setLayoutParams(tvLine_2_2Params);
			tvLine_2_2.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_num_2_bg.png", scale));
			tvLine_2_2.setTextSize(40);
			tvLine_2_2.setText(String.valueOf(num_2));
			tvLine_2_2.setTextColor(Color.WHITE);
			tvLine_2_2.getPaint().setFakeBoldText(true);
			LinearLayout llLine_3 = new LinearLayout(mContext);
			llLine_3.setPadding(0, getWidth(20), 0, getWidth(20));
			// Input box at two thirds of curWidth: on 1280x720, curWidth is 720, so the box is 480
			// wide, inside a 540-wide button column (three quarters) whose rows are also 480.
			LayoutParams llLine_3Params = new LayoutParams(curWidth*2/3,
					getWidth(120));
			llLine_3Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_3.setOrientation(LinearLayout.HORIZONTAL);
			llLine_3.setOrientation(LinearLayout.VERTICAL);
			llLine_3.setLayoutParams(llLine_3Params);
			llLine_3.setBackgroundDrawable(util.getDrawable(
					"assets/code/draw_code_input_bg.png", scale));
			
			tvLine_3 = new TextView(mContext);
			tvLine_3.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams tvLine_3Params = new RelativeLayout.LayoutParams
					(curWidth*2/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvLine_3Params.setMargins(0, getWidth(10), 0, 0);
			tvLine_3.setTextSize(20);
			tvLine_3.setText("");
			tvLine_3.setTextColor(Color.WHITE);
			tvLine_3.setLayoutParams(tvLine_3Params);
			tvLine_3.getPaint().setFakeBoldText(true);
			
			LinearLayout llLine_4 = new LinearLayout(mContext);
			llLine_4.setGravity(Gravity.CENTER);
			LayoutParams llLine_4Params = new LayoutParams(curWidth*3/4, LayoutParams.WRAP_CONTENT);
			llLine_4Params.setMargins(0, 0, 0, getWidth(40));
			llLine_4.setLayoutParams(llLine_4Params);
			llLine_4.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout llLine_4_1 = new LinearLayout(mContext);
			llLine_4_1.setGravity(Gravity.CENTER);
			LayoutParams llLine_4_1Params = new LayoutParams(curWidth*2/3, LayoutParams.WRAP_CONTENT);
			llLine_4_1.setLayoutParams(llLine_4_1Params);
			llLine_4_1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout llLine_4_2 = new LinearLayout(mContext);
			llLine_4_2.setPadding(0, getWidth(20), 0, 0);
			llLine_4_2.setGravity(Gravity.CENTER);
			LayoutParams llLine_4_2Params = new LayoutParams(curWidth*2/3, LayoutParams.WRAP_CONTENT);
			llLine_4_2Params.setMargins(0, getWidth(40), 0, 0);
			llLine_4_2.setLayoutParams(llLine_4_2Params);
			llLine_4_2.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The shared weight of 1 splits each row's width evenly among its three buttons.
			iconParams.weight = 1;
			for (int i = 0; i <= 5; i++) {
				LinearLayout llQuestion = new LinearLayout(context);
				llQuestion.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				llQuestion.setLayoutParams(iconParams);
				TextView tvQuestion = new TextView(context);
				// The id doubles as the button's position. onClick reads it back to index viewList
				// and answers, so ids must stay 0 to 5 in creation order.
				tvQuestion.setId(i);
				tvQuestion.setGravity(Gravity.CENTER);
				tvQuestion.setOnClickListener(this);
				LinearLayout.LayoutParams tvIconParams = new LinearLayout.LayoutParams(getWidth(160), getWidth(160));
				tvQuestion.setLayoutParams(tvIconParams);
				tvQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png", scale));
				tvQuestion.setTextSize(24);
				tvQuestion.getPaint().setFakeBoldText(true);
				tvQuestion.setTextColor(Color.WHITE);
				tvQuestion.setText(String.valueOf(answers[i]));
				llQuestion.addView(tvQuestion);
				// Positions 0 to 2 form the upper row and 3 to 5 the lower one.
				if (i < 3) {
					llLine_4_1.addView(llQuestion);
				} else {
					llLine_4_2.addView(llQuestion);
				}
				viewList.add(tvQuestion);
			}
			rlTitle.addView(ivTitle);
			rlTitle.addView(ivClose);

			
			llLine_2_1.addView(tvLine_2_1);
			llLine_2_2.addView(tvLine_2_2);
			llLine_1.addView(tvLine_1);
			llLine_2.addView(llLine_2_1);
			llLine_2.addView(llLine_2_2);
			llLine_3.addView(tvLine_3);
			llLine_4.addView(llLine_4_1);
			llLine_4.addView(llLine_4_2);
			llContent.addView(llLine_1);
			llContent.addView(llLine_2);
			llContent.addView(llLine_3);
			llContent.addView(llLine_4);
			rlContent.addView(llContent);
			layout.addView(rlContent);
			layout.addView(rlTitle);
			root.addView(layout);
			setContentView(root);

		
		} else {
			// Portrait branch: the same tree as above, with curWidth equal to the screen width.
			getWindow().setBackgroundDrawable(
					util.getDrawable("assets/adImg/translate.png"));
			RelativeLayout root = new RelativeLayout(mContext);
			LayoutParams rootParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			root.setLayoutParams(rootParams);

			RelativeLayout layout = new RelativeLayout(mContext);
			LayoutParams layoutParams = new LayoutParams(curWidth
					- getWidth(40), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(layoutParams);

			RelativeLayout rlTitle = new RelativeLayout(mContext);
			rlTitle.setId(0X1017);
			LayoutParams rlTitleParams = new LayoutParams(curWidth
					- getWidth(40), LayoutParams.WRAP_CONTENT);
			rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTitle.setLayoutParams(rlTitleParams);
			rlTitle.setBackgroundDrawable(util.getDrawable(
					"assets/mail/draw_mail_title.png", scale));

			TextView ivTitle = new TextView(mContext);
			LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivTitle.setLayoutParams(tvTitleParams);
			ivTitle.setText("验证");
			ivTitle.setTextSize(20);
			ivTitle.getPaint().setFakeBoldText(true);
			ivTitle.setTextColor(Color.WHITE);
			
			ivClose = new ImageView(mContext);
			LayoutParams ivCloseParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivClose.setLayoutParams(ivCloseParams);
			ivClose.setImageDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_close.png", scale));

			RelativeLayout rlContent = new RelativeLayout(mContext);
			// At least half the longer side, matching the landscape branch, e.g. 640 on 720x1280;
			// taller when the six buttons need it (a 480x800 screen).
			LayoutParams rlContentParams = new LayoutParams(curWidth
					- getWidth(40), LayoutParams.WRAP_CONTENT);
			rlContent.setMinimumHeight(height * 1 / 2);
			rlContentParams.addRule(RelativeLayout.BELOW, 0X1017);
			rlContent.setLayoutParams(rlContentParams);
			rlContent.setBackgroundDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_bg.png", scale));

			LinearLayout llContent = new LinearLayout(mContext);
			llContent.setId(0X400C);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);
			LayoutParams llContentParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llContentParams.setMargins(getWidth(20), getWidth(20),
					getWidth(20), getWidth(20));
			llContent.setLayoutParams(llContentParams);

			LinearLayout llLine_1 = new LinearLayout(mContext);
			llLine_1.setPadding(0, getWidth(40), 0, getWidth(20));
			LayoutParams llLine_1Params = new LayoutParams(curWidth,
					LayoutParams.WRAP_CONTENT);
			llLine_1Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_1.setOrientation(LinearLayout.HORIZONTAL);
			llLine_1.setOrientation(LinearLayout.VERTICAL);
			llLine_1.setGravity(Gravity.CENTER);
			llLine_1.setLayoutParams(llLine_1Params);

			TextView tvLine_1 = new TextView(mContext);
			tvLine_1.setGravity(Gravity.CENTER);
			LayoutParams tvLine_1Params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLine_1.setTextSize(20);
			tvLine_1.getPaint().setFakeBoldText(true);
			tvLine_1.setTextColor(Color.WHITE);
			tvLine_1.setLayoutParams(tvLine_1Params);
			tvLine_1.setText("请输入下面的数字：");

			LinearLayout llLine_2 = new LinearLayout(mContext);
			llLine_2.setGravity(Gravity.CENTER);
			llLine_2.setPadding(0, getWidth(20), 0, 0);
			LayoutParams llLine_2Params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llLine_2Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_2.setOrientation(LinearLayout.HORIZONTAL);
			llLine_2.setLayoutParams(llLine_2Params);
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LinearLayout llLine_2_1 = new LinearLayout(context);
			llLine_2_1.setGravity(Gravity.CENTER);
			llLine_2_1.setLayoutParams(lineParams);
			tvLine_2_1= new TextView(context);
			tvLine_2_1.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams tvLine_2_1Params = new LinearLayout.LayoutParams(getWidth(180), getWidth(180));
			tvLine_2_1.setLayoutParams(tvLine_2_1Params);
			tvLine_2_1.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_num_1_bg.png", scale));
			tvLine_2_1.setTextSize(40);
			tvLine_2_1.getPaint().setFakeBoldText(true);
			tvLine_2_1.setTextColor(Color.WHITE);
			tvLine_2_1.setText(String.valueOf(num_1));

			LinearLayout llLine_2_2 = new LinearLayout(context);
			llLine_2_2.setGravity(Gravity.CENTER);
			llLine_2_2.setLayoutParams(lineParams);
			tvLine_2_2= new TextView(mContext);
			tvLine_2_2.setGravity(Gravity.CENTER);
			LayoutParams tvLine_2_2Params = new LayoutParams(getWidth(180), getWidth(180));
			tvLine_2_2.setLayoutParams(tvLine_2_2Params);
			tvLine_2_2.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_num_2_bg.png", scale));
			tvLine_2_2.setTextSize(40);
			tvLine_2_2.setText(String.valueOf(num_2));
			tvLine_2_2.setTextColor(Color.WHITE);
			tvLine_2_2.getPaint().setFakeBoldText(true);
			LinearLayout llLine_3 = new LinearLayout(mContext);
			llLine_3.setPadding(0, getWidth(20), 0, getWidth(20));
			LayoutParams llLine_3Params = new LayoutParams(curWidth*2/3,
					getWidth(120));
			llLine_3Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_3.setOrientation(LinearLayout.HORIZONTAL);
			llLine_3.setOrientation(LinearLayout.VERTICAL);
			llLine_3.setLayoutParams(llLine_3Params);
			llLine_3.setBackgroundDrawable(util.getDrawable(
					"assets/code/draw_code_input_bg.png", scale));
			
			tvLine_3 = new TextView(mContext);
			tvLine_3.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams tvLine_3Params = new RelativeLayout.LayoutParams
					(curWidth*2/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvLine_3Params.setMargins(0, getWidth(10), 0, 0);
			tvLine_3.setTextSize(20);
			tvLine_3.setText("");
			tvLine_3.setTextColor(Color.WHITE);
			tvLine_3.setLayoutParams(tvLine_3Params);
			tvLine_3.getPaint().setFakeBoldText(true);
			
			LinearLayout llLine_4 = new LinearLayout(mContext);
			llLine_4.setGravity(Gravity.CENTER);
			LayoutParams llLine_4Params = new LayoutParams(curWidth*3/4, LayoutParams.WRAP_CONTENT);
			llLine_4Params.setMargins(0, 0, 0, getWidth(40));
			llLine_4.setLayoutParams(llLine_4Params);
			llLine_4.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout llLine_4_1 = new LinearLayout(mContext);
			llLine_4_1.setGravity(Gravity.CENTER);
			LayoutParams llLine_4_1Params = new LayoutParams(curWidth*2/3, LayoutParams.WRAP_CONTENT);
			llLine_4_1.setLayoutParams(llLine_4_1Params);
			llLine_4_1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout llLine_4_2 = new LinearLayout(mContext);
			llLine_4_2.setPadding(0, getWidth(20), 0, 0);
			llLine_4_2.setGravity(Gravity.CENTER);
			LayoutParams llLine_4_2Params = new LayoutParams(curWidth*2/3, LayoutParams.WRAP_CONTENT);
			llLine_4_2Params.setMargins(0, getWidth(40), 0, 0);
			llLine_4_2.setLayoutParams(llLine_4_2Params);
			llLine_4_2.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iconParams.weight = 1;
			for (int i = 0; i <= 5; i++) {
				LinearLayout llQuestion = new LinearLayout(context);
				llQuestion.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				llQuestion.setLayoutParams(iconParams);
				TextView tvQuestion = new TextView(context);
				// As in the landscape branch, the id equals the position that onClick uses as an
				// index.
				tvQuestion.setId(i);
				tvQuestion.setGravity(Gravity.CENTER);
				tvQuestion.setOnClickListener(this);
				LinearLayout.LayoutParams tvIconParams = new LinearLayout.LayoutParams(getWidth(160), getWidth(160));
				tvQuestion.setLayoutParams(tvIconParams);
				tvQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png", scale));
				tvQuestion.setTextSize(24);
				tvQuestion.getPaint().setFakeBoldText(true);
				tvQuestion.setTextColor(Color.WHITE);
				tvQuestion.setText(String.valueOf(answers[i]));
				llQuestion.addView(tvQuestion);
				if (i < 3) {
					llLine_4_1.addView(llQuestion);
				} else {
					llLine_4_2.addView(llQuestion);
				}
				viewList.add(tvQuestion);
			}
			rlTitle.addView(ivTitle);
			rlTitle.addView(ivClose);
			
			llLine_2_1.addView(tvLine_2_1);
			llLine_2_2.addView(tvLine_2_2);
			llLine_1.addView(tvLine_1);
			llLine_2.addView(llLine_2_1);
			llLine_2.addView(llLine_2_2);
			llLine_3.addView(tvLine_3);
			llLine_4.addView(llLine_4_1);
			llLine_4.addView(llLine_4_2);
			llContent.addView(llLine_1);
			llContent.addView(llLine_2);
			llContent.addView(llLine_3);
			llContent.addView(llLine_4);
			rlContent.addView(llContent);
			layout.addView(rlContent);
			layout.addView(rlTitle);
			root.addView(layout);
			setContentView(root);

		}
	}
	/**
	 * Wires only the close icon; the answer buttons already received this dialog as their click
	 * listener in initView.
	 */
	private void setFunction(){
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing counts as a failed check for the caller.
				if (listener!=null) {
					listener.onResult(false);
				}
				new Thread(){
					@Override
					public void run() {
						LogBiz logBiz =LogBiz.getInstance(mContext);
						// Logs outcome code 0 with the current miss count, off the UI thread.
						// Success logs 2 and the third miss logs 1 with the same second argument.
						logBiz.addGameClickLog(SdkAPI.getToken(), 0, 107, errorTimes);
					}
				}.start();
				dismiss();
			}
		});
	}
	/**
	 * Every close in this class passes through this override, including the exception path in
	 * show(), so the SoundPool is released however the dialog ends.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (soundPool != null) {
			soundPool.release();
		}
	}
	
	/**
	 * Handles the six answer buttons. The first tap records one digit; the second completes a
	 * two-digit entry, which is judged at once.
	 */
	@Override
	public void onClick(View v) {
		int seleceIndex = v.getId();
		// Clears the previous highlight before setting the new one, so at most one button looks
		// selected.
		if (curSelectIndex >= 0) {
			TextView tvSelectQuestion= viewList.get(curSelectIndex);
			tvSelectQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png", scale));
		}
		TextView tvQuestion = viewList.get(seleceIndex);
		if (tvQuestion != null) {
			tvQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg_selected.png", scale));
			curSelectIndex = seleceIndex;
		}
		// Length 1 means this tap supplies the second digit. Length 0, the else branch, means it
		// is the first.
		if(selectAnswer.length() >= 1){
			selectAnswer = selectAnswer + answers[seleceIndex];
			tvLine_3.setText(selectAnswer);
			tvLine_3.setTextColor(Color.WHITE);
			tvLine_3.setTextSize(20);
			if (correctAnswer.equals(selectAnswer)) {
				// The dialog is dismissed, and its sound released, before the listener hears true.
				dismiss();
				listener.onResult(true);
				//日志
				new Thread(){
					@Override
					public void run() {
						LogBiz logBiz =LogBiz.getInstance(mContext);
						logBiz.addGameClickLog(SdkAPI.getToken(), 2, 107, errorTimes);
					}
				}.start();
			}else{
				// errorTimes counts earlier misses. With 0 or 1 the user gets a fresh question and
				// the count rises; with 2 this is the third miss and the check fails. Trace:
				// misses move it 0 to 1 to 2, and the next miss ends the dialog.
				if (errorTimes != 2) {
					// A new pair and a new button layout replace the old ones on screen; the views
					// built in initView are reused and only their texts change.
					loadQuestionData();
					tvLine_2_1.setText(String.valueOf(num_1));
					tvLine_2_2.setText(String.valueOf(num_2));
					for (int i = 0; i < viewList.size(); i++) {
						TextView tvSelectQuestion= viewList.get(i);
						tvSelectQuestion.setText(String.valueOf(answers[i]));
					}
					errorTimes ++;
					// curSelectIndex still points at the button just tapped. Its highlight is
					// dropped because the buttons now show new digits.
					TextView tvSelectQuestion= viewList.get(curSelectIndex);
					tvSelectQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png", scale));
				}else{
					dismiss();
					listener.onResult(false);
					//日志
					new Thread(){
						@Override
						public void run() {
							LogBiz logBiz =LogBiz.getInstance(mContext);
							// The miss count is written as 3, the attempts used, while errorTimes
							// is still 2 here.
							logBiz.addGameClickLog(SdkAPI.getToken(), 1, 107, 3);
						}
					}.start();
				}
				// Runs after both kinds of miss: the entry restarts empty and tvLine_3 shows the
				// retry prompt at size 16, which the next tap replaces at size 20.
				selectAnswer = "";
					tvLine_3.setTextSize(16);
					tvLine_3.setHintTextColor(Color.WHITE);
					tvLine_3.setText("输入有误，请重新输入");
			}
		}else{
			// First digit of an entry: shown in tvLine_3 at normal size, replacing any retry
			// prompt.
			selectAnswer = selectAnswer + answers[seleceIndex];
			tvLine_3.setText(selectAnswer);
			tvLine_3.setTextColor(Color.WHITE);
			tvLine_3.setTextSize(20);
		}
	}
	
}
