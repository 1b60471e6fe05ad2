/*
 * Plays a full-screen splash sequence of logo images described by a JSON asset, then reports
 * completion to a listener. The constructor loads the config and builds one ImageView per logo
 * entry, tagging each view with its display time in milliseconds. onCreate shows the first image
 * and posts a delayed message to the main-thread handler, which swaps in the next image and
 * reschedules itself until the list runs out. Each dismiss fires the listener's callback with code
 * 1, whether it comes from the last image, an empty list or a missing config.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class LogoDialog extends Dialog {
	
    private ArrayList<ImageView> mAllView;
	private RelativeLayout mRoot;
	private JSONObject mSpalshConfig;
    /**
     * Asset read by getSpalshConfig; its JSON is expected to hold a "logo_type1" object.
     */
    private final String mConfigPath = "joy_logo.chg";
    private LogoDialogListener mListener;
    abstract static class LogoDialogListener{
    	abstract public void onCallback(int errorCode,String errorMessage,String param);
    }
    
	public LogoDialog(Context context,LogoDialogListener listener) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The back key cannot close the dialog, so the sequence runs until dismiss is called.
		setCancelable(false);
		mListener = listener;
		mRoot = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(mRoot, layoutParams);
		// The config must be loaded before initView, which leaves the list empty when the config
		// is null.
		mSpalshConfig = getSpalshConfig();
		initView();
	}
	
	private void initView(){
		mAllView = new ArrayList<ImageView>();
		if(mSpalshConfig == null){
			return;
		}
		String logoNum = mSpalshConfig.optString("logo_num");
		// logo_num must be an integer string; an absent or non-numeric value makes parseInt throw
		// outside the try, and that exception leaves the constructor.
		int num = Integer.parseInt(logoNum);
		JSONObject logo = null;
		for(int i = 1; i <= num; i ++){
			// Any failure for one entry, such as a missing object, a bad number or a missing image
			// asset, is caught and that logo is skipped, so mAllView may hold fewer than num
			// views.
			try {
				logo = mSpalshConfig.optJSONObject("logo" + i);
				// AssetManager paths are relative to the assets folder, so a leading "assets/"
				// prefix is removed.
				String logo_src = logo.optString("logo_src").replace("assets/", "");
				String logo_time = logo.optString("logo_time");
				String logo_bgcolor_r = logo.optString("logo_bgcolor_r");
				String logo_bgcolor_g = logo.optString("logo_bgcolor_g");
				String logo_bgcolor_b = logo.optString("logo_bgcolor_b");
				ImageView imageView = new ImageView(getContext());
				// The tag carries this image's display time in ms, which onCreate and the handler
				// read back as a Long.
				imageView.setTag(Long.parseLong(logo_time));
				imageView.setBackgroundColor(Color.rgb(Integer.parseInt(logo_bgcolor_r),Integer.parseInt(logo_bgcolor_g) , Integer.parseInt(logo_bgcolor_b)));
				InputStream is = getContext().getAssets().open(logo_src);
				BitmapDrawable draw = new BitmapDrawable(null, is);
				imageView.setImageDrawable(draw);
				mAllView.add(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Payment","onCreate");
		if(mSpalshConfig == null){
			dismiss();
			return;
		}
		if(mAllView.size() > 0){
			final ImageView image = mAllView.get(0);
			long time = (Long)image.getTag();
			showView(image);
		    Message msg = new Message();
		    // obj carries the index of the image now showing; the handler advances from it.
		    msg.obj = 0;
			mMainHandler.sendMessageDelayed(msg, time);
		}else{
			dismiss();
		}
	}
	
	@Override
	public void show() {
		super.show();
		Log.i("Payment","show");
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if(mListener != null){
			mListener.onCallback(1, "显示闪屏完成", null);
		}
	}
	
	Handler mMainHandler = new Handler(Looper.getMainLooper()){  
        public void handleMessage(android.os.Message msg) {  
        	// Example with three logos timed 1000, 2000 and 500 ms: index 0 shows for 1000 ms,
        	// then index 1 is added and 0 removed for 2000 ms, then index 2 for 500 ms; when obj
        	// is 2 there is no next image, so all views are cleared and the dialog dismissed.
        	int index = (Integer)msg.obj;
        	if(index < mAllView.size() - 1){
        		index ++;
        		ImageView image = mAllView.get(index);
        		long time = (Long)image.getTag();
        		showView(image);
        		removeView(mAllView.get(index - 1));
        	    Message newMsg = new Message();
        	    newMsg.obj = index;
        		mMainHandler.sendMessageDelayed(newMsg, time);
        	}else{
        		mRoot.removeAllViews();
        		mAllView.clear();
				dismiss();
        	}
        }  
    };
	
	private void showView(ImageView view){
		try {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			mRoot.addView(view,params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void removeView(ImageView view){
		try {
			mRoot.removeView(view);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the whole asset as UTF-8 in 1024-char chunks and returns its "logo_type1" object, or
	 * null if the asset is missing or unreadable, the text is not valid JSON, or that key is
	 * absent.
	 */
	private JSONObject getSpalshConfig(){
		try {
			InputStream inputStream = this.getContext().getAssets().open(mConfigPath);
			StringBuffer sb = new StringBuffer();
			char[] bytes = new char[1024];
			InputStreamReader sr = new InputStreamReader(inputStream,"utf-8");
			while (true) {
				int count = sr.read(bytes);
				if (count == -1) {
					break;
				}
				sb.append(bytes,0,count);
			}
			sr.close();
			JSONObject allLogo = new JSONObject(sb.toString());
			JSONObject showConfig = allLogo.optJSONObject("logo_type1");
			return showConfig;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
