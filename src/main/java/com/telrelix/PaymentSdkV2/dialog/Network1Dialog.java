/*
 * Shows a confirm prompt inflated by name from the app's payment_dialog_zxlb layout, resizes it to
 * the screen, and reports through CheckCodeListener whether its OK button was pressed. show
 * inflates and sizes the view, then setFunction wires the close and OK buttons, which record the
 * choice and dismiss. dismiss hands the result to the listener on a new background thread.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;

public class Network1Dialog extends BaseDialog {
	
	private Context mContext = null;
	private int curWidth = 0;
	private ImageButton zxlbClose;
	private ImageButton zxlbOk;
	private ImageView ivCancel = null;
	private static final int CANCEL_TYPE = 0;
	private static final int CONFIRM_TYPE = 1;
	private CheckCodeListener listener = null;
	private int buttonNum = 2;
	private String showText = "";
	private int curClickType = -1;
	private int curHeight;
	
	public Network1Dialog(Context context,int buttonNum,String text,CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
		this.listener = listener;
		this.buttonNum = buttonNum;
		this.showText = text;
	}
	
	
	
	@Override
	public void show() {
		super.show();
		initView();
		setFunction();
	}
	
	/**
	 * Scales the wrapper and both buttons from a 674 by 615 design to a fraction of the shorter
	 * screen side. Example with a 1080 by 1920 screen and scale 0.9: the wrapper is 972 by 886,
	 * the close button is 30 by 31 with margins of 64 top and 73 right, and the OK button is 455
	 * by 132 with margins of 93 right and 144 bottom.
	 */
	private void praseZxlbXml(Context context,View mainView,double scale){
		// 初始居中窗口尺寸和2个边角尺寸
		int zxlbWidth = 0;
		int jbWidth = 0;
		int jsWidth = 0;
		int zxlbMarginTop = 0;
		int zxlbMarginRight = 0;
		// 获得窗口大小
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// 取屏幕较短的一边
		if (screenWidth > screenHeight) {
			screenWidth = screenHeight;
		}
		// 中间层
		RelativeLayout zxlbWrap = (RelativeLayout) mainView.findViewById(mContext.getResources().getIdentifier("payment_wrap_zxlb", "id", mContext.getPackageName()));
		zxlbWidth = (int) (screenWidth * scale);
		int zxlbHeight = (int) (zxlbWidth * 615.0 / 674.0);
		// The layout must give these views RelativeLayout parents or this cast fails; the ids are
		// resolved by name at runtime, so a missing id gives 0 and findViewById returns null.
		RelativeLayout.LayoutParams zxlbWrapParams = (RelativeLayout.LayoutParams) zxlbWrap.getLayoutParams();
		zxlbWrapParams.width = zxlbWidth;
		zxlbWrapParams.height = zxlbHeight;
		zxlbWrap.setLayoutParams(zxlbWrapParams);
		// 关闭按钮
		zxlbClose = (ImageButton) zxlbWrap.findViewById(mContext.getResources().getIdentifier("payment_wrap_zxlb_close", "id", mContext.getPackageName()));
		jbWidth = (int) (zxlbWidth * 21  / 674.0);
		int jbHeight = (int) (jbWidth * 21.0 / 20);
		zxlbMarginTop = (int) (zxlbHeight * 45.0 / 615.0);
		zxlbMarginRight = (int) (zxlbWidth * 51.0 / 674.0);
		RelativeLayout.LayoutParams jbParams = (RelativeLayout.LayoutParams) zxlbClose.getLayoutParams();
		jbParams.width = jbWidth;
		jbParams.height = jbHeight;
		jbParams.topMargin = zxlbMarginTop;
		jbParams.rightMargin = zxlbMarginRight;
		zxlbClose.setLayoutParams(jbParams);

		// 确认按钮
		zxlbOk = (ImageButton) zxlbWrap.findViewById(mContext.getResources().getIdentifier("payment_wrap_zxlb_ok", "id", mContext.getPackageName()));
		jsWidth = (int) (zxlbWidth * 316.0 / 674.0);
		int jsHeight = (int) (jsWidth * 92.0 / 316.0);
		// The OK button's right margin reuses this variable; the close button's value was already
		// applied to its params.
		zxlbMarginRight = (int) (zxlbWidth * 65.0 / 674.0);
		int zxlbMarginbottom = (int) (zxlbHeight * 100.0 / 615.0);
		RelativeLayout.LayoutParams jsParams = (RelativeLayout.LayoutParams) zxlbOk.getLayoutParams();
		jsParams.width = jsWidth;
		jsParams.height = jsHeight;
		jsParams.rightMargin = zxlbMarginRight;
		jsParams.bottomMargin = zxlbMarginbottom;
		zxlbOk.setLayoutParams(jsParams);		
	}
	
	private void initView(){
		int resId = mContext.getResources().getIdentifier("payment_dialog_zxlb", "layout", mContext.getPackageName());
		View zxlbXml = (RelativeLayout) View.inflate(mContext, resId, null);
		setContentView(zxlbXml);

		praseZxlbXml(mContext, zxlbXml, 0.9);
		
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The choice is captured and reset before the thread starts, so a later dismiss reports
		// false. The listener runs off the UI thread and must not touch views directly.
		final boolean confirmed = curClickType == CONFIRM_TYPE;
		curClickType = -1;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(listener != null) {
					if(confirmed) {
						listener.onResult(true);
					} else {
						listener.onResult(false);
					}
				}
			}
		}).start();
	}
	
	private void setFunction() {
		zxlbClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curClickType = CANCEL_TYPE;
				dismiss();
			}
		});
		
		zxlbOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {			
				curClickType = CONFIRM_TYPE;
				dismiss();
			}
		});
	}
	
}
