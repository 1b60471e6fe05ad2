/*
 * Full-screen translucent dialog that shows a rule image with a close button. show() first shows
 * the window, then sets a translucent background, builds the views and wires the close button,
 * which dismisses the dialog.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrelix.gamecenter.sdk.offline.biz.NewYearBiz;

public class FuRuleDialog extends BaseDialog {
	private ImageView ivClose = null;
	private RelativeLayout bgLayout = null;

	public FuRuleDialog(Context context) {
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	public static int curStatus = -1;

	@Override
	public void show() {
		// The dialog is shown before getWindow() is used and the content is set.
		super.show();

		getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));
		initView();
		setFunction();
	}

	private void initView() {
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParams);

		// A square panel centred in the root, four fifths of width on each side: a width of 720
		// gives 576 by 576.
		bgLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width * 4 / 5, width * 4 / 5);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgLayout.setLayoutParams(layoutParams);
		bgLayout.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable(
				"draw_newyear_activity_rule_bg.png", scale));

		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The close button is pinned to the panel's top-right corner and pushed in by getWidth(70)
		// from the right edge.
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivCloseParams.setMargins(0, 0, getWidth(70), 0);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable(
				"draw_newyear_activity_rule_close.png", scale));

		bgLayout.addView(ivClose);
		root.addView(bgLayout);

		setContentView(root);
	}

	private void setFunction() {
		// Must run after initView, because ivClose is created there.
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
	}

}
