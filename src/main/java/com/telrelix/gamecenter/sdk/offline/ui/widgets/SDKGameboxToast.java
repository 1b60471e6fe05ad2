/*
 * One shared custom Toast whose view is a vertical stack of three image-backed strips, with the
 * message centred in the middle strip. Drawables come from SDKDrawableUtil. getInstance builds the
 * toast once with the first Context it receives and ignores any later Context. The show overloads
 * set the text and gravity, then display the shared instance.
 */
package com.telrelix.gamecenter.sdk.offline.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public class SDKGameboxToast extends Toast {
	
	/**
	 * Lazily created by the first getInstance call and kept for the life of the class.
	 */
	private static SDKGameboxToast instance = null;
	
	private Context mContext = null;
	private LinearLayout root = null;
	private TextView tvContent = null;
	
	private SDKDrawableUtil util = null;
	
	private SDKGameboxToast(Context context) {
		super(context);
		this.mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		init();
		setGravity(Gravity.CENTER, 0, 0);
	}
	
	public static SDKGameboxToast getInstance(Context context) {
		if(instance == null){
			instance = new SDKGameboxToast(context);
		}
		return instance;
	}
	
	private void init(){
		root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		
		// Despite the name, this strip sits at the top of the vertical stack and uses the top
		// image; rlRight is the bottom strip.
		RelativeLayout rlLeft = new RelativeLayout(mContext);
		rlLeft.setBackgroundDrawable(util.getDrawable("assets/pic/toast_top.png"));
		LinearLayout.LayoutParams rlLeftParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rlLeft.setLayoutParams(rlLeftParam);
		
		RelativeLayout rlCenter = new RelativeLayout(mContext);
		// The minimum width of 300 px keeps short messages from shrinking the toast, and the 8 px
		// vertical padding frames the text.
		rlCenter.setMinimumWidth(300);
		rlCenter.setPadding(0, 8, 0, 8);
		rlCenter.setBackgroundDrawable(util.getDrawable("assets/pic/toast_center_v.png"));
		LinearLayout.LayoutParams rlCenterParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rlCenter.setLayoutParams(rlCenterParam);
		
		RelativeLayout rlRight = new RelativeLayout(mContext);
		rlRight.setBackgroundDrawable(util.getDrawable("assets/pic/toast_bottom.png"));
		LinearLayout.LayoutParams rlRightParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rlRight.setLayoutParams(rlRightParam);
		
		root.addView(rlLeft);
		root.addView(rlCenter);
		root.addView(rlRight);
		
		tvContent = new TextView(mContext);
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setTextColor(0xFFDCF4FE);
		
		RelativeLayout.LayoutParams tvContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvContentParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvContentParam.setMargins(10, 0, 10, 0);
		
		tvContent.setLayoutParams(tvContentParam);
		
		rlCenter.addView(tvContent);
		
		setView(root);
	}
	
	@Override
	public void setText(CharSequence cs){
		// Overridden to write into the custom TextView, because the toast's view is root rather
		// than the default toast layout.
		tvContent.setText(cs);
	}
	
	public void show(String msg){
		setText(msg);
		setGravity(Gravity.CENTER, 0, 0);
		// Shows the shared instance, which is this object when obtained through getInstance.
		instance.show();
	}
	
	public void show(String msg, int posY){
		setText(msg);
		// posY is measured up from the bottom edge of the screen.
		setGravity(Gravity.BOTTOM, 0, posY);
		instance.show();
	}
	
}
