/*
 * Runs a full-screen arithmetic check, the sum of two random digits, and reports pass or fail
 * through CheckCodeListener.onResult. show loads the question, then builds the views, then
 * attaches handlers, in that order because the views display the question and the handlers use the
 * views; any exception there dismisses and reports false. The user taps one of four answer tiles,
 * which onClick records, then the confirm image, whose handler judges the choice. After two wrong
 * picks the tiles give way to a typed answer, and a second wrong typed answer fails; the close
 * image fails at once.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;

import java.util.ArrayList;
import java.util.Random;

public class CheckCodeDialog extends BaseDialog implements View.OnClickListener
{
	/**
	 * Shorter screen side in pixels, set in initView and used as the base for the panel, content
	 * and input sizes.
	 */
	private int curWidth = 0;

	/**
	 * answerIndex is the tile slot (0..3) holding the correct sum; curSelectIndex is the picked
	 * tile, -1 until the first tap; errrTimes counts wrong confirmations across both modes;
	 * isSelect is true while answering by tile and false once typing is required.
	 */
	private int answerIndex = 0;
	private int correctAnswer = 0;
	private int curSelectIndex = -1;
	private int errrTimes = 0;
	private boolean isSelect = true;
	/**
	 * Values shown on the four tiles, in the same order as viewList and the tile view ids.
	 */
	private int[] answers = new int[4];
	private int num_1 = 0;
	private int num_2 = 0;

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

	public CheckCodeDialog(Context context, CheckCodeListener listener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		viewList = new ArrayList<TextView>();
		this.listener = listener;
	}

	@Override
	public void show()
	{
		super.show();
		try
		{
			loadQuestionData();
			initView();
			setFunction();
		}
		catch (Exception e)
		{
			dismiss();
			listener.onResult(false);
		}
	}

	/**
	 * 加载题目
	 */
	private void loadQuestionData()
	{
		// Each call draws a fresh question: both digits lie in 0..9, so the sum lies in 0..18,
		// exactly the range getAnswers supplies.
		num_1 = new Random().nextInt(10);
		num_2 = new Random().nextInt(10);
		answerIndex = new Random().nextInt(4);
		correctAnswer = num_1 + num_2;
		ArrayList<Integer> list = getAnswers();
		// 列表内容为0..18，按下标删除即删除正确答案
		list.remove(correctAnswer);
		// Puts the sum at answerIndex and fills the other three slots with distinct wrong values,
		// removing each drawn value so none repeats. For example, 3 + 4 = 7 with answerIndex 2
		// could give {12, 0, 7, 15}.
		for (int i = 0; i < 4; i++)
		{
			if (i != answerIndex)
			{
				int j = new Random().nextInt(list.size());
				answers[i] = list.get(j);
				list.remove(j);
			}
			else
			{
				answers[i] = correctAnswer;
			}
		}
	}

	private ArrayList<Integer> getAnswers()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i <= 18; i++)
		{
			list.add(i);
		}
		return list;
	}

	private void initView()
	{
		// Sizes are based on the shorter side so the panel fits in either orientation.
		if (width > height)
		{
			curWidth = height;
		}
		else
		{
			curWidth = width;
		}
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootparams = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
		root.setLayoutParams(rootparams);

		RelativeLayout layout = new RelativeLayout(mContext);
		// Panel width is the shorter side less a scaled margin; on a 720 side getWidth(40) is 24,
		// giving 696.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(curWidth - getWidth(40), RL_WP);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);

		RelativeLayout rlTitle = new RelativeLayout(mContext);
		// This id is the anchor for the content area's BELOW rule, so the two values must stay
		// equal.
		rlTitle.setId(0x1007);
		RelativeLayout.LayoutParams rlTitleParmas = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		rlTitleParmas.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParmas);
		rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));

		TextView ivTitle = new TextView(mContext);
		RelativeLayout.LayoutParams ivTitleParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivTitle.setLayoutParams(ivTitleParams);
		ivTitle.setText("付费验证");
		ivTitle.setTextSize(20);
		ivTitle.getPaint().setFakeBoldText(true);
		ivTitle.setTextColor(Color.WHITE);

		ivClose = new ImageView(mContext);
		RelativeLayout.LayoutParams ivCloseParmas = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivCloseParmas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParmas.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivCloseParmas);
		ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));

		RelativeLayout rlContent = new RelativeLayout(mContext);
		// Content height is two thirds of the shorter screen side. For example, a side of 720 gives 480.
		RelativeLayout.LayoutParams rlContentParmas = new RelativeLayout.LayoutParams(RL_WP, curWidth * 2 / 3);
		rlContentParmas.addRule(RelativeLayout.BELOW, 0x1007);
		rlContent.setLayoutParams(rlContentParmas);
		rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));

		/**
		 * 内容布局
		 */
		LinearLayout llContent = new LinearLayout(mContext);
		llContent.setId(0x4004);
		llContent.setGravity(Gravity.CENTER);
		llContent.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llContentParmas = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		llContentParmas.setMargins(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		llContent.setLayoutParams(llContentParmas);

		// 题目
		LinearLayout llLine_1 = new LinearLayout(mContext);
		RelativeLayout.LayoutParams llLine_1_params = new RelativeLayout.LayoutParams(curWidth / 2, RL_WP);
		llLine_1_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		llLine_1.setOrientation(LinearLayout.HORIZONTAL);
		llLine_1.setOrientation(LinearLayout.VERTICAL);
		llLine_1.setGravity(Gravity.CENTER);
		llLine_1.setLayoutParams(llLine_1_params);
		tvLine_1 = new TextView(mContext);
		tvLine_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvLine_1_params = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		tvLine_1.setTextSize(30);
		tvLine_1.getPaint().setFakeBoldText(true);
		tvLine_1.setTextColor(Color.WHITE);
		tvLine_1.setLayoutParams(tvLine_1_params);
		tvLine_1.setText(num_1 + " + " + num_2 + " = ?");

		// 提示文字
		LinearLayout llLine_2 = new LinearLayout(mContext);
		llLine_2.setPadding(0, getWidth(40), 0, getWidth(40));
		RelativeLayout.LayoutParams llLine_2_params = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		llLine_2_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		llLine_2.setOrientation(LinearLayout.HORIZONTAL);
		llLine_2.setOrientation(LinearLayout.VERTICAL);
		llLine_2.setLayoutParams(llLine_2_params);
		tvLine_2 = new TextView(mContext);
		tvLine_2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tvLine_2_params = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		tvLine_2.setTextSize(16);
		tvLine_2.setText("请选择正确答案");
		tvLine_2.setTextColor(Color.WHITE);
		tvLine_2.setLayoutParams(tvLine_2_params);
		tvLine_2.getPaint().setFakeBoldText(true);

		// 答案选项
		llLine_3 = new LinearLayout(mContext);
		llLine_3.setGravity(Gravity.CENTER);
		llLine_3.setPadding(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		RelativeLayout.LayoutParams lLine_3_params = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		llLine_3.setLayoutParams(lLine_3_params);
		llLine_3.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_item_bg.png", scale));

		LinearLayout llLine_3_1 = new LinearLayout(mContext);
		llLine_3_1.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams llLine_3_1_params = new RelativeLayout.LayoutParams(curWidth * 3 / 4, RL_WP);
		llLine_3_1_params.setMargins(0, getWidth(40), 0, 0);
		llLine_3_1.setLayoutParams(llLine_3_1_params);
		llLine_3_1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LL_WP, LL_WP);
		iconParams.weight = 1;
		// Each tile's id equals its loop index, which onClick uses to index viewList, so viewList,
		// answers and the ids share one order. On a 720 side each tile is getWidth(160) = 96 px
		// square.
		for (int i = 0; i < 4; i++)
		{
			LinearLayout llQuestions = new LinearLayout(context);
			llQuestions.setGravity(Gravity.CENTER);
			llQuestions.setLayoutParams(iconParams);
			TextView tvQuestions = new TextView(context);
			tvQuestions.setId(i);
			tvQuestions.setGravity(Gravity.CENTER);
			tvQuestions.setOnClickListener(this);
			LinearLayout.LayoutParams tvQuestionsParams = new LinearLayout.LayoutParams(getWidth(160), getWidth(160));
			tvQuestions.setLayoutParams(tvQuestionsParams);
			tvQuestions.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png", scale));
			tvQuestions.setTextSize(26);
			tvQuestions.getPaint().setFakeBoldText(true);
			tvQuestions.setTextColor(Color.WHITE);
			tvQuestions.setText(String.valueOf(answers[i]));
			llQuestions.addView(tvQuestions);
			llLine_3_1.addView(llQuestions);
			viewList.add(tvQuestions);
		}

		// 输入框
		llEditText = new LinearLayout(mContext);
		llEditText.setGravity(Gravity.CENTER);
		llEditText.setPadding(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		RelativeLayout.LayoutParams llEditText_params = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		llEditText.setLayoutParams(llEditText_params);

		editText = new EditText(mContext);
		editText.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(curWidth / 2, RL_WP);
		editTextParams.setMargins(0, getWidth(40), 0, 0);
		editText.setLayoutParams(editTextParams);
		editText.setTextColor(Color.GRAY);
		editText.setHint("点击输入答案");
		editText.setSingleLine(true);
		editText.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_input_bg.png", scale));

		ivConfirm = new ImageView(mContext);
		RelativeLayout.LayoutParams ivConfirmParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivConfirmParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirmParams.setMargins(0, 0, 0, getWidth(40));
		ivConfirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Confirm starts with the _selected image, the same look used after a wrong answer; taps
		// do nothing until a tile is picked because its handler checks curSelectIndex.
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
		// The typed-answer row stays hidden until the second wrong pick switches modes.
		llEditText.setVisibility(View.GONE);
		layout.addView(rlTitle);
		layout.addView(rlContent);

		root.addView(layout);
		setContentView(root);

	}

	private void setFunction()
	{
		// Closing reports false before dismissing.
		ivClose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onResult(false);
				}
				dismiss();
			}
		});

		editText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			// Any text change, even clearing the field, re-enables confirm and shows its active
			// image.
			@Override
			public void afterTextChanged(Editable s)
			{
				editText.setHint("");
				editText.setTextColor(Color.WHITE);
				ivConfirm.setEnabled(true);
				ivConfirm.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_confirm_button.png", scale));
			}
		});

		ivConfirm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Ignored until a tile has been picked; curSelectIndex is never reset to -1, so
				// typed mode also passes this check.
				if (curSelectIndex != -1)
				{
					if (isSelect)
					{
						// A wrong pick always loads a new question, redraws all four tiles and
						// bumps errrTimes: the first wrong pick (errrTimes 0) only clears the tile
						// highlight, while the second (errrTimes 1) switches to typed mode and
						// leaves errrTimes at 2.
						if (curSelectIndex != answerIndex)
						{
							// 第二次选错后改为手动输入答案
							if (errrTimes == 1)
							{
								isSelect = false;
								tvLine_2.setText("请输入正确答案");
								llEditText.setVisibility(View.VISIBLE);
								llLine_3.setVisibility(View.GONE);
							}
							else
							{
								TextView tvSelectQuestion = viewList.get(curSelectIndex);
								tvSelectQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png", scale));
							}
							loadQuestionData();
							// Confirm stays greyed and disabled until the next tile tap or, in
							// typed mode, the next text change.
							ivConfirm.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_confirm_button_selected.png", scale));
							ivConfirm.setEnabled(false);
							tvLine_1.setText(num_1 + " + " + num_2 + " = ?");
							for (int i = 0; i < viewList.size(); i++)
							{
								TextView tvSelectQuestion = viewList.get(i);
								tvSelectQuestion.setText(String.valueOf(answers[i]));
							}
							errrTimes++;
							Toast.makeText(mContext, "答案错误", Toast.LENGTH_LONG).show();
						}
						else
						{
							if (listener != null)
							{
								listener.onResult(true);
								dismiss();
							}
						}
					}
					else
					{
						try
						{
							// parseInt throws on empty or non-numeric text, so such input lands in
							// the catch block and counts as a wrong answer just like a wrong
							// number.
							int answer = Integer.parseInt(editText.getText().toString());
							// Typed mode checks against the question loaded at the mode switch;
							// wrong typed answers keep that same question.
							if (answer == correctAnswer)
							{
								if (listener != null)
								{
									listener.onResult(true);
									dismiss();
								}
							}
							else
							{
								// errrTimes is 2 on entering typed mode, so the first wrong typed
								// answer clears the field and makes it 3, and the second reports
								// false and closes.
								if (errrTimes == 3)
								{
									dismiss();
									if (listener != null)
									{
										listener.onResult(false);
										dismiss();
									}
								}
								else
								{
									editText.setText("");
								}
								// Clearing the field just above fires afterTextChanged, which
								// re-enables confirm; these lines must come after the clear to
								// leave confirm disabled.
								ivConfirm.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_confirm_button_selected.png", scale));
								ivConfirm.setEnabled(false);
								errrTimes++;
								Toast.makeText(mContext, "答案错误", Toast.LENGTH_LONG).show();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							if (errrTimes == 3)
							{
								dismiss();
								if (listener != null)
								{
									listener.onResult(false);
									dismiss();
								}
							}
							else
							{
								editText.setText("");
							}
							// Same ordering as the numeric path: disabling after the clear keeps
							// confirm off until new text is typed.
							ivConfirm.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_confirm_button_selected.png", scale));
							ivConfirm.setEnabled(false);
							errrTimes++;
							Toast.makeText(mContext, "答案错误", Toast.LENGTH_LONG).show();
						}

					}
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// The tapped tile's id is its index in viewList and answers, set when the tiles were
		// built.
		int seleceIndex = v.getId();
		ivConfirm.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_confirm_button.png", scale));
		ivConfirm.setEnabled(true);
		// Un-highlights the previous pick, if any, before highlighting the new one, so only one
		// tile looks selected.
		if (curSelectIndex >= 0)
		{
			TextView tvSelectQuestion = viewList.get(curSelectIndex);
			tvSelectQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png", scale));
		}
		TextView tvQuestion = viewList.get(seleceIndex);
		if (tvQuestion != null)
		{
			tvQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg_selected.png", scale));
			curSelectIndex = seleceIndex;
		}
	}
}
