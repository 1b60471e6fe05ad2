/*
 * Shows configured logo images one after another as a full-screen overlay on the Activity, then
 * starts the splash action. showLoge builds a centered layout only when logo_num is positive and
 * calls show. show loads the image at logoIndex as a classpath resource, applies its background
 * colour and posts a handler message after logo_time milliseconds. The handler then either removes
 * the old image and shows the next one or, once logoIndex passes logo_num, hides the layout and
 * starts the next screen.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImgbeginLogo extends  AbsLogo{
	private Activity mActivity;
	//存放logo图片的Layout，方便设置图片的居中显示
	private LinearLayout layout;
	//图片的个数下标
	private int logoIndex = 1;
	
	@Override
	public void showLoge(Activity activity) {
		this.mActivity=activity;
		if (logo_num>0) {
			//创建Layout
			layout = new LinearLayout(mActivity);
			//默认居中显示
			layout.setGravity(Gravity.CENTER);
			show();
			//添加关于Layout的视图
			mActivity.addContentView(layout, 
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		}
	}
	
	
	private void show(){
		final Logos logo=logos.get(logoIndex);
		layout.setBackgroundColor(Color.rgb(logo.getLogo_bgcolor_r(), logo.getLogo_bgcolor_g(),
				logo.getLogo_bgcolor_b()));
		
		ImageView iView = new ImageView(mActivity);
			
		Log.i("ImgViewLogo", "AAAAA ");
		layout.addView(iView,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		Log.i("ImgViewLogo", "BBBBB ");

		String path =logo.getLogo_src();
		Log.i(path,"path"+path);
		ClassLoader classLoader = mActivity.getClassLoader();
		Drawable d = Drawable.createFromStream(classLoader.getResourceAsStream(path), "src");

		iView.setImageDrawable(d);
		iView.setVisibility(View.VISIBLE);
		
		// Incremented before the delay so the handler checks the index of the following logo. With
		// logo_num 2, logoIndex is 3 after the second image, so the handler ends the sequence.
		logoIndex++;
		Message ms = new Message();
		ms.obj = iView;
		handler.sendMessageDelayed(ms,logo.getLogo_time());
	}
	/**
	 * 处理view显示计时器
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			//当所有的logo都显示后再加载另一个activity
			if (logoIndex>logo_num) {
				Log.i("ImgViewLogo","has no logo,logoindex ==> "+logoIndex);
				layout.setVisibility(View.GONE);
				//显示闪屏
				try{
					Intent intent = new Intent();
					intent.setAction("telrelix.intent.action.SPLASH");
					intent.setPackage(mActivity.getPackageName());
					mActivity.startActivity(intent);
					mActivity.finish();
				}catch (Exception e) {
				}
				return; 
			}
			else{
				Log.i("ImgViewLogo","has more logo,logoindex ==> "+logoIndex);
				layout.removeView((View)msg.obj);
				show();
			}
		}
	};
}
