/*
 * Runs a payment check as a full-screen dialog that builds its views in code and asks the user to
 * solve a random single-digit addition. show() draws a question, builds the layout and attaches
 * the listeners, and reports false if any of those steps throws. The user first picks among four
 * numbered buttons. After two wrong picks the dialog switches to a typed-answer mode with a new
 * question. After two more wrong entries it dismisses itself and reports false. A correct answer
 * at any point reports true through the CheckCodeListener.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.listener.CheckCodeListener;

import java.util.ArrayList;
import java.util.Random;

/**
 * 付费验证对话框
 */
public class CheckCodeDialog extends BaseDialog implements OnClickListener {

	/**
	 * Shorter side of the screen, taken from the inherited width and height, so the layout fits in
	 * both orientations.
	 */
	private int curWidth = 0;
	/**
	 * Slot from 0 to 3 that holds the correct answer. A pick is correct when the chosen slot
	 * equals this value.
	 */
	private int answerIndex = 0;
	private int correctAnswer = 0;
	/**
	 * Index of the highlighted answer button, or -1 before the first pick. Confirm clicks are
	 * ignored while it is -1.
	 */
	private int curSelectIndex = -1;
	/**
	 * Count of wrong answers across both modes. The confirm handler uses it to decide when to
	 * switch to typed input (at 1) and when to give up (at 3).
	 */
	private int errrTimes = 0;
	/**
	 * True while the user picks from buttons. False once the dialog has switched to typed input.
	 */
	private boolean isSelect = true;
	/**
	 * Values shown on the four buttons in slot order. The view with id i displays answers[i].
	 */
	private int[] answers = new int[4];

	// 加法公式数字
	private int num_1 = 0;
	private int num_2 = 0;

	// 答题TextView
	private ArrayList<TextView> viewList = null;

	private ImageView ivConfirm = null;
	private ImageView ivClose = null;
	private LinearLayout llEditText = null;
	private LinearLayout llLine_3 = null;
	private Context mContext = null;

	private CheckCodeListener listener = null;

	private EditText editText = null;
	private TextView tvLine_1 = null;
	private TextView tvLine_2 = null;

	public CheckCodeDialog(Context context, CheckCodeListener listener) {
		// Uses the platform's translucent full-screen theme with no title bar, so the centred
		// panel floats over the game.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		viewList = new ArrayList<TextView>();
		this.listener = listener;
	}

	public void show() {
		// The window is shown before the views are built. Any exception during setup closes it
		// again and reports failure.
		super.show();
		try {
			loadQuestionData();
			initView();
			setFunction();
		} catch (Exception e) {
			dismiss();
			listener.onResult(false);
		}
	}

	/**
	 * 载入题目
	 */
	private void loadQuestionData() {
		// Each operand is drawn from 0 to 9, so the sum lies in 0 to 18. That matches the
		// candidate range from getAnswers().
		num_1 = new Random().nextInt(10);
		num_2 = new Random().nextInt(10);
		answerIndex = new Random().nextInt(4);
		correctAnswer = num_1 + num_2;

		ArrayList<Integer> list = getAnswers();
		// The int argument selects remove-by-index. Because list[i] == i, this still removes the
		// value correctAnswer. For example, 3 + 4 gives 7, index 7 holds 7, and 18 candidates are
		// left.
		list.remove(correctAnswer);

		// The correct answer fills slot answerIndex. The other three slots each take a random
		// candidate, which is then removed, so the four values are all different.
		for (int i = 0; i < 4; i++) {
			if (i == answerIndex) {
				answers[i] = correctAnswer;
			} else {
				int j = new Random().nextInt(list.size());
				answers[i] = list.get(j);
				list.remove(j);
			}
		}
	}

	/**
	 * 得到答案列表
	 */
	private ArrayList<Integer> getAnswers() {
		// Candidates are 0 to 18 inclusive, which covers every possible sum of two digits.
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i <= 18; i++) {
			list.add(i);
		}
		return list;
	}

	/**
	 * 绘制View
	 */
	private void initView() {

		// Picks the smaller of the two screen sides so the panel width (curWidth minus a margin)
		// fits on screen.
		if (width > height) {
			curWidth = height;
		} else {
			curWidth = width;
		}

		// 背景
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);

		// 界面
		RelativeLayout layout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(curWidth - getWidth(40),
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);

		// Title RelativeLayout
		RelativeLayout rlTitle = new RelativeLayout(mContext);
		// rlContent is placed below the title with a rule that names this id, so the id must be
		// set.
		rlTitle.setId(0x1007);// 设置ID
		RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));

		// TitleTextView 付费验证
		TextView ivTitle = new TextView(mContext);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivTitle.setLayoutParams(tvTitleParams);
		ivTitle.setText("付费验证");
		ivTitle.setTextSize(20);
		ivTitle.getPaint().setFakeBoldText(true);
		ivTitle.setTextColor(Color.WHITE);

		// 关闭按钮 ImageView
		ivClose = new ImageView(mContext);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));

		// 内容界面 RelativeLayout
		RelativeLayout rlContent = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				curWidth * 2 / 3);
		rlContentParams.addRule(RelativeLayout.BELOW, 0x1007);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));

		// 内容 LinearLayout
		LinearLayout llContent = new LinearLayout(mContext);
		llContent.setId(0x400C);
		llContent.setGravity(Gravity.CENTER);
		llContent.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		llContentParams.setMargins(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		llContent.setLayoutParams(llContentParams);

		// 第一行 LinearLayout
		LinearLayout llLine_1 = new LinearLayout(mContext);
		RelativeLayout.LayoutParams llLine_1Params = new RelativeLayout.LayoutParams(curWidth / 2,
				LayoutParams.WRAP_CONTENT);
		llLine_1Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		llLine_1.setOrientation(LinearLayout.HORIZONTAL);
		llLine_1.setOrientation(LinearLayout.VERTICAL);
		llLine_1.setGravity(Gravity.CENTER);
		llLine_1.setLayoutParams(llLine_1Params);

		// 第一行 TextView
		tvLine_1 = new TextView(mContext);
		tvLine_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvLine_1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvLine_1.setTextSize(30);
		tvLine_1.getPaint().setFakeBoldText(true);
		tvLine_1.setTextColor(Color.WHITE);
		tvLine_1.setLayoutParams(tvLine_1Params);
		// Shows only the operands. The answer itself appears solely as one of the button labels.
		tvLine_1.setText(num_1 + " + " + num_2 + " = ?");

		// 第二行 LinearLayout
		LinearLayout llLine_2 = new LinearLayout(mContext);
		llLine_2.setPadding(0, getWidth(40), 0, getWidth(40));
		RelativeLayout.LayoutParams llLine_2Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		llLine_2Params.addRule(RelativeLayout.CENTER_IN_PARENT);
		llLine_2.setOrientation(LinearLayout.HORIZONTAL);
		llLine_2.setOrientation(LinearLayout.VERTICAL);
		llLine_2.setLayoutParams(llLine_2Params);

		// 第二行 TextView
		tvLine_2 = new TextView(mContext);
		tvLine_2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvLine_2Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		tvLine_2.setTextSize(16);
		tvLine_2.setText("请选择正确答案");
		tvLine_2.setTextColor(Color.WHITE);
		tvLine_2.setLayoutParams(tvLine_2Params);
		tvLine_2.getPaint().setFakeBoldText(true);

		// 第三行 LinearLayout
		llLine_3 = new LinearLayout(mContext);
		llLine_3.setGravity(Gravity.CENTER);
		llLine_3.setPadding(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		RelativeLayout.LayoutParams llLine_3Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		llLine_3.setLayoutParams(llLine_3Params);
		llLine_3.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_item_bg.png", scale));

		LinearLayout llLine_3_1 = new LinearLayout(mContext);
		llLine_3_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams llLine_3_1Params = new RelativeLayout.LayoutParams(curWidth * 3 / 4,
				LayoutParams.WRAP_CONTENT);
		llLine_3_1Params.setMargins(0, getWidth(40), 0, 0);
		llLine_3_1.setLayoutParams(llLine_3_1Params);
		llLine_3_1.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconParams.weight = 1;
		for (int i = 0; i < 4; i++) {
			LinearLayout llQuestion = new LinearLayout(context);
			llQuestion.setGravity(Gravity.CENTER);
			llQuestion.setLayoutParams(iconParams);

			// 第三行 TextView
			TextView tvQuestion = new TextView(context);
			// The id equals the loop index. onClick uses it directly as the position in viewList
			// and answers.
			tvQuestion.setId(i);
			tvQuestion.setGravity(Gravity.CENTER);
			// All four buttons share the dialog's own onClick, which moves the highlight.
			tvQuestion.setOnClickListener(this);
			LinearLayout.LayoutParams tvIconParams = new LinearLayout.LayoutParams(getWidth(160), getWidth(160));
			tvQuestion.setLayoutParams(tvIconParams);
			tvQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png", scale));
			tvQuestion.setTextSize(26);
			tvQuestion.getPaint().setFakeBoldText(true);
			tvQuestion.setTextColor(Color.WHITE);
			tvQuestion.setText(String.valueOf(answers[i]));

			llQuestion.addView(tvQuestion);
			llLine_3_1.addView(llQuestion);
			viewList.add(tvQuestion);
		}

		// 第四行 LinearLayout
		llEditText = new LinearLayout(mContext);
		llEditText.setGravity(Gravity.CENTER);
		llEditText.setPadding(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		RelativeLayout.LayoutParams llEditTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		llEditText.setLayoutParams(llEditTextParams);

		// EditText
		editText = new EditText(mContext);
		editText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(curWidth / 2,
				LayoutParams.WRAP_CONTENT);
		editTextParams.setMargins(0, getWidth(40), 0, 0);
		editText.setLayoutParams(editTextParams);
		editText.setTextColor(Color.GRAY);
		editText.setHint("点击输入答案");
		editText.setSingleLine();
		editText.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_input_bg.png", scale));

		// 确定 ImageView
		ivConfirm = new ImageView(mContext);
		RelativeLayout.LayoutParams ivConfirmParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ivConfirmParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirmParams.setMargins(0, 0, 0, getWidth(40));
		ivConfirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The confirm button starts with its "selected" image, which the code uses as its idle
		// look. Clicks do nothing until a pick sets curSelectIndex.
		ivConfirm.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_confirm_button_selected.png", scale));

		rlTitle.addView(ivTitle);
		rlTitle.addView(ivClose);

		llLine_1.addView(tvLine_1);
		llLine_2.addView(tvLine_2);
		llEditText.addView(editText);
		llLine_3.addView(llLine_3_1);

		llContent.addView(llLine_1);
		llContent.addView(llLine_2);
		llContent.addView(llLine_3);
		llContent.addView(llEditText);

		rlContent.addView(llContent);
		rlContent.addView(ivConfirm);

		// The text-entry row starts hidden. The confirm handler shows it and hides the button row
		// after the second wrong pick.
		llEditText.setVisibility(View.GONE);

		layout.addView(rlTitle);
		layout.addView(rlContent);
		root.addView(layout);
		setContentView(root);
	}

	/**
	 * 设置功能
	 */
	private void setFunction() {
		// 关闭按钮
		ivClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onResult(false);
				}
				// The listener may be null here, in which case the dialog just closes.
				dismiss();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Any edit, including the programmatic clear after a wrong entry, clears the hint and
			// re-enables confirm with its active image.
			public void afterTextChanged(Editable s) {
				editText.setHint("");
				editText.setTextColor(Color.WHITE);
				ivConfirm.setEnabled(true);
				ivConfirm.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_confirm_button.png", scale));
			}
		});

		// 确定按钮
		ivConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Also blocks typed-input submissions if the user never picked a button. In
				// practice the switch to typed mode needs at least two picks first.
				if (curSelectIndex == -1) {
					return;
				}
				if (isSelect) {
					// Success is reported and the dialog dismissed only when a listener exists.
					if (curSelectIndex == answerIndex) {
						if (listener != null) {
							listener.onResult(true);
							dismiss();
						}
					} else {
						// errrTimes is 1 on the second wrong pick, so that pick switches to typed
						// input. The first wrong pick only clears the chosen button's highlight.
						if (errrTimes == 1) {
							isSelect = false;
							tvLine_2.setText("请输入正确答案");
							llEditText.setVisibility(View.VISIBLE);
							llLine_3.setVisibility(View.GONE);
						} else {
							TextView tvSelectQuestion = viewList.get(curSelectIndex);
							tvSelectQuestion.setBackgroundDrawable(util.getDrawable(
									"assets/code/draw_code_answer_bg.png", scale));
						}
						// Every wrong pick draws a fresh question, including the one that switches
						// modes. Typed answers are therefore checked against the newly shown sum.
						loadQuestionData();
						ivConfirm.setBackgroundDrawable(util.getDrawable(
								"assets/code/draw_code_confirm_button_selected.png", scale));
						// Confirm stays disabled until the user picks again, or types in typed
						// mode.
						ivConfirm.setEnabled(false);
						tvLine_1.setText(num_1 + " + " + num_2 + " = ?");

						// Relabels the buttons with the new answers array, since the button views
						// are reused.
						for (int i = 0; i < viewList.size(); i++) {
							TextView tvSelectQuestion = viewList.get(i);
							tvSelectQuestion.setText(String.valueOf(answers[i]));
						}
						errrTimes++;
						Toast.makeText(mContext, "答案错误", Toast.LENGTH_LONG).show();
					}
				} else {
					try {
						// Non-numeric or empty input throws here and is handled by the catch block
						// as a wrong answer.
						int answer = Integer.parseInt(editText.getText().toString());
						if (answer == correctAnswer) {
							if (listener != null) {
								listener.onResult(true);
								dismiss();
							}
						} else {
							// Typed mode starts with errrTimes at 2. The first wrong entry raises
							// it to 3, and the next wrong entry closes the dialog with failure.
							if (errrTimes == 3) {
								dismiss();
								if (listener != null) {
									listener.onResult(false);
									dismiss();
								}
							} else {
								// This clear fires afterTextChanged, which re-enables confirm. The
								// disabling lines below must run after it, or confirm would stay
								// active.
								editText.setText("");
							}
							// The question is not redrawn here, so the user retries the same sum.
							ivConfirm.setBackgroundDrawable(util.getDrawable(
									"assets/code/draw_code_confirm_button_selected.png", scale));
							ivConfirm.setEnabled(false);
							errrTimes++;
							Toast.makeText(mContext, "答案错误", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Uses the same error counter and limit as a wrong number, so unparsable
						// input uses up an attempt too.
						if (errrTimes == 3) {
							dismiss();
							if (listener != null) {
								listener.onResult(false);
								dismiss();
							}
						} else {
							// As above, this clear must come before the confirm button is disabled
							// below.
							editText.setText("");
						}
						ivConfirm.setBackgroundDrawable(util.getDrawable(
								"assets/code/draw_code_confirm_button_selected.png", scale));
						ivConfirm.setEnabled(false);
						errrTimes++;
						Toast.makeText(mContext, "答案错误", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * 答案按钮点击
	 */
	public void onClick(View v) {
		// The view id is the button's index, as set in initView().
		int seleceIndex = v.getId();
		TextView tvSelectQuestion;
		// Picking any answer enables confirm and gives it its active image.
		ivConfirm.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_confirm_button.png", scale));
		ivConfirm.setEnabled(true);

		// Restores the previous button's normal background so only one button shows as selected.
		if (curSelectIndex >= 0) {
			tvSelectQuestion = viewList.get(curSelectIndex);
			tvSelectQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png", scale));
		}

		TextView tvQuestion = viewList.get(seleceIndex);
		if (tvQuestion != null) {
			tvQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg_selected.png", scale));
			// Records the pick that the confirm handler compares against answerIndex.
			curSelectIndex = seleceIndex;
		}
	}
}
