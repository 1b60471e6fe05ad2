/*
 * Shows a full-screen translucent dialog with a title, a scrollable block of rule text read from
 * the bundled asset lottery/rule.txt, and a close button. show() first opens the base dialog, then
 * builds the view tree, wires the button, and fills in the text. That order matters because
 * setFunction uses button and loadData uses tvContent, and initView is what creates both. Any
 * exception in those three steps is printed and the dialog is dismissed.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.ui.widgets.JustifyTextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LotteryRuleDialog extends BaseDialog {
	private ImageView ivClose = null;
	private Button button = null;
	private TextView tvContent = null;
	private TextView tvContentTitle = null;

	public LotteryRuleDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	public void show() {
		super.show();
		this.getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		try {
			// If initView were skipped or moved later, the next two calls would hit null fields,
			// and the catch below would dismiss the dialog at once.
			initView();
			setFunction();
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

	private void loadData() {
		InputStream in = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();

		try {
			in = context.getAssets().open("lottery/rule.txt");
			reader = new InputStreamReader(in);
			br = new BufferedReader(reader);
			String line = null;
			// Each line is trimmed and rejoined with a newline, so indentation is lost, blank
			// lines remain as empty lines, and non-empty text always ends with a newline. The
			// reader decodes with the platform default charset.
			while ((line = br.readLine()) != null) {
				line = line.trim();
				sb.append(line).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (reader != null)
					reader.close();
				if (br != null)
					br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Whatever was read (possibly nothing) is shown even after a read error
		tvContent.setText(sb.toString());
	}

	private void initView() {
		LinearLayout layout = new LinearLayout(context);
		// Width is 437/480 of the base dialog's width using integer division: a width of 480 gives
		// 437, and 1080 gives 983.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width * 437) / 480, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout lLayout = new LinearLayout(context);
		lLayout.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), 0);
		// The panel is half the dialog height, while the scroll view inside it is one third (for a
		// height of 1920, these are 960 and 640). The remainder holds the top padding and the
		// close button.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width * 437) / 480, height / 2);
		lLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", scale));
		lLayout.setLayoutParams(params);
		lLayout.setGravity(Gravity.CENTER);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams paramsScrollView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height / 3);
		scrollView.setScrollContainer(true);
		scrollView.setFocusable(true);
		scrollView.setLayoutParams(paramsScrollView);
		LinearLayout pwdLayout = new LinearLayout(context);
		pwdLayout.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), adapterWidth(30));
		RelativeLayout.LayoutParams pwdLayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pwdLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		pwdLayout.setLayoutParams(pwdLayoutparams);
		pwdLayout.setOrientation(LinearLayout.VERTICAL);
		tvContentTitle = new TextView(context);
		tvContentTitle.setTextSize(20);
		tvContentTitle.setTextColor(Color.WHITE);
		tvContentTitle.getPaint().setFakeBoldText(true);
		tvContentTitle.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams paramsTopContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvContentTitle.setLayoutParams(paramsTopContent);
		tvContentTitle.setText("活动规则");

		// The body uses JustifyTextView, but the field stays typed as TextView because loadData
		// only calls setText on it.
		tvContent = new JustifyTextView(context);
		tvContent.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivParams.setMargins(0, adapterWidth(20), 0, 0);
		tvContent.setLayoutParams(ivParams);

		button = new Button(context);
		LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels and are not scaled through adapterWidth like the paddings
		// above.
		bparams.setMargins(0, 20, 0, 20);
		button.setLayoutParams(bparams);
		button.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_close_btn.png", scale));

		pwdLayout.addView(tvContentTitle);
		pwdLayout.addView(tvContent);

		scrollView.addView(pwdLayout);

		lLayout.addView(scrollView);
		lLayout.addView(button);
		layout.addView(lLayout);
		setContentView(layout);
	}

	private void setFunction() {
		// Closing only dismisses the dialog; the whole view tree is rebuilt and the file is
		// re-read on every show().
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
