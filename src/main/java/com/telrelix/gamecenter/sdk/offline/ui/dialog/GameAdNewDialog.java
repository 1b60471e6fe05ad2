/*
 * Shows a portrait full-screen dialog that steps through a list of AdData one ad at a time. show
 * builds the layout, loadPic fetches the current ad's image on a worker thread, and mHandler
 * applies the result or closes the dialog on the handler's thread. currentCount is the shared
 * cursor: the close button and some ad types advance it through refreshPage, which calls show
 * again to rebuild the page for the next ad. A click on the content runs click once per page, logs
 * it on a worker thread and acts by ad type. In landscape the list is handed to GameAdDialog
 * instead, and a Home press dismisses the dialog.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.wxsdk.api.WXApi;
import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.JavaInterface;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.listener.HomeWatcher;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.utils.AnimationUtil;
import com.telrelix.gamecenter.sdk.offline.utils.EncryptUtil;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.gamecenter.sdk.offline.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GameAdNewDialog extends Dialog{
	private Context context=null;
	private RelativeLayout rlContent=null;
	private ImageView ivClose=null;
	private ImageView ivTitle=null;
	private ArrayList<AdData> dataList=null;
	protected SDKDrawableUtil util=null;
	private int width;
	private int height;
	/**
	 * Chosen in init from the shorter screen side and passed to SDKDrawableUtil for the asset
	 * images; getWidth uses the same thresholds with its own factors.
	 */
	private float scale ;
	private RelativeLayout root=null;
	private ImageView ivLoading=null;
	private TextView tvLoading=null;
	private ImageDownloader downloader=null;
	/**
	 * Set by click and cleared by show, so the content area reacts to only one click per displayed
	 * ad.
	 */
	private boolean isClick=false;
	private HomeWatcher mHomeWatcher=null;
	
	
	private int RL_MP=RelativeLayout.LayoutParams.MATCH_PARENT;
	private int RL_WP=RelativeLayout.LayoutParams.WRAP_CONTENT;
	
	public final static int NOTICE_TYPE=1;//通知广告活动
	public final static int ACTIVITY_TYPE=2;//游戏广告活动
	public final static int URL_TYPE=3;//广告链接
	public final static int PK_TYPE=4;//对战
	public final static int MARKET_TYPE=5;//广告跳应用市场
	public final static int SALE_TYPE=6;//打折
	public final static int SHARE_TYPE=7;//分享
	public final static int JUMP_TYPE=8;//跳转
	public final static int WEBVIEW_TYPE=9;//显示webView的固定方法
	
	/**
	 * Message codes for mHandler. They only need to differ from each other, not from the ad type
	 * constants, since they are read in a separate switch.
	 */
	private final static int LOAD_IMG_SUCCESS=4;
	private final static int LOAD_IMG_FAILED=2;
	private final static int CLOSE_PAGE=5;
	
	public GameAdNewDialog(Context context, ArrayList<AdData> dataList) {
		// The theme removes the title bar and makes the window full screen and translucent; show
		// later also sets the window background from an asset.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		init(context, dataList);
	}
	
	private void init(Context context,ArrayList<AdData> dataList ){
		
		this.context=context;
		downloader=new ImageDownloader(context);
		util=SDKDrawableUtil.getInstance(context);
		this.dataList=dataList;
		
		WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;  
            height = dm.heightPixels;  
            
            // Both branches key on the shorter side: width in portrait, height in landscape or on
            // a square screen. For example, a 1080x1920 portrait screen gives scale 1.0 and
            // 720x1280 gives 0.6, while a 1920x1080 landscape screen gives 0.8.
            if(width<height){
            	if(width>=1000){
            		scale=1.0f;
            	}else if(width>=720&&width<1000){
            		scale=0.6f;
            	}else{
            		scale=0.5f;
            	}
            }else{
            	if(height>=1000){
            		scale=0.8f;
            	}else if(height>=720&&height<1000){
            		scale=0.5f;
            	}else{
            		scale=0.3f;
            	}
            }	
            
            // Home presses are watched for the dialog's life and stopped in dismiss. A failure to
            // create the watcher is only printed and leaves Home unwatched.
            try{
    			mHomeWatcher = new HomeWatcher(context);
        		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
        			
        			@Override
        			public void onHomePressed() {
        				dismiss();
        			}
        			
        			@Override
        			public void onHomeLongPressed() {
        				
        			}
        		});
        		mHomeWatcher.startWatch();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
	}
	
	@Override
	public void dismiss() {
		try{
			// The null check covers a watcher that failed to be created in init; stopping it
			// before super.dismiss pairs with startWatch there.
			if(mHomeWatcher!=null){
    			mHomeWatcher.stopWatch();
    		}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.dismiss();
	}

	
	@Override
	public void show() {
		// Runs on first display and again from refreshPage for each later ad, so every call resets
		// isClick and rebuilds the whole layout for the ad at currentCount.
		super.show();
		try{
			isClick=false;
			this.getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			initUI();
			// In landscape initUI has handed the ads to GameAdDialog and closed this one.
			if(height<=width){
				return;
			}
			setFunction();
			loadPic();
		}catch(Exception e){
			e.printStackTrace();
			// Any failure while building the page goes through CLOSE_PAGE, which also calls
			// SdkAPI.showInitAdByPositionT before dismissing.
			mHandler.sendEmptyMessage(CLOSE_PAGE);
		}
		
	}

	/**
	 * 初始化UI
	 */
	private void initUI(){
		if(height>width){
			/**
			 * 初始化根ui
			 */
			RelativeLayout.LayoutParams param=new LayoutParams(width*5/6, RL_WP);
			root=new RelativeLayout(context);
			root.setLayoutParams(param);
			
	/**
	 * 包装layout
	 */
	RelativeLayout layout=new RelativeLayout(context);
	LayoutParams layoutParam=new LayoutParams(width*5/6, RL_WP);
	layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
	layout.setLayoutParams(layoutParam);		
	
	/**
	 * 顶部标题和关闭按钮
	 */
	RelativeLayout rlTop=new RelativeLayout(context);
	LayoutParams rlTopParam=new LayoutParams(width*5/6, RL_WP);
	rlTopParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	rlTopParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
	rlTop.setLayoutParams(rlTopParam);
	
	//标题
	ivTitle=new ImageView(context);
	
	LayoutParams ivTitleParam=new LayoutParams(RL_MP, RL_WP);
	ivTitle.setLayoutParams(ivTitleParam);
	ivTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
	
	ivTitle.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title.png",scale));
	
	
	//关闭
	ivClose=new ImageView(context);
	LayoutParams ivCloseParam=new LayoutParams(RL_WP, RL_WP);
	ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	ivCloseParam.addRule(RelativeLayout.CENTER_VERTICAL);
	ivClose.setLayoutParams(ivCloseParam);
	
	// setScaleX and setScaleY exist only from Android API level 11, so older runtimes throw
	// NoSuchMethodError and keep the close icon at its drawable size.
	try{
		ivClose.setScaleX(1.5f);  
		ivClose.setScaleY(1.5f);
	}catch(NoSuchMethodError e){
		e.printStackTrace();
	}
	
	
	// getWidth scales the 20 design pixels, e.g. a 12-pixel right margin on a 720-wide portrait
	// screen (20*6/10).
	ivCloseParam.setMargins(0, 0, getWidth(20), 0);
	ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png",scale));
	
	
	/**
	 * 内容
	 */
	rlContent=new RelativeLayout(context);
	// The content box is a square of the card width plus getWidth(350) extra height, pushed down
	// by getWidth(130) below the top bar. On a 720-wide screen that is 600 wide and 600+210=810
	// tall, with a 78-pixel top margin.
	LayoutParams rlContentParam=new LayoutParams(width*5/6, width*5/6+getWidth(350));
	rlContentParam.setMargins(0, getWidth(130), 0, 0);
	rlContent.setLayoutParams(rlContentParam);
	
	/**
	 * 加载动画
	 */
	RelativeLayout rlLoading=new RelativeLayout(context);
	LayoutParams loadingarams=new LayoutParams(RL_WP, RL_WP);
	loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
	rlLoading.setLayoutParams(loadingarams);
	
	
	ivLoading=new ImageView(context);
	// The id lets tvLoading be laid out RIGHT_OF the loading image; it only has to be unique
	// within this layout.
	ivLoading.setId(0x5010);
	LayoutParams ivLoadingParams=new LayoutParams(getWidth(100), getWidth(100));
	ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png",scale));
	ivLoading.setLayoutParams(ivLoadingParams);
	
	tvLoading=new TextView(context);
	tvLoading.setText("正在拼命加载中.....");
	tvLoading.setTextColor(Color.WHITE);
	tvLoading.setTextSize(16);
	LayoutParams tvLoadingParams=new LayoutParams(RL_WP, RL_WP);
	tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
	tvLoadingParams.addRule(RelativeLayout.RIGHT_OF,0x5010);
	tvLoading.setLayoutParams(tvLoadingParams);
	
	
	rlTop.addView(ivTitle);
	rlTop.addView(ivClose);
	
	rlLoading.addView(ivLoading);
	rlLoading.addView(tvLoading);
	
	// Views added later draw on top, so the top bar and loading views sit above the content box.
	layout.addView(rlContent);
	layout.addView(rlTop);
	layout.addView(rlLoading);
	
	root.addView(layout);
	this.setContentView(root);
	
	AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
		}else{
			// In landscape (height not greater than width) this dialog closes itself and passes
			// the same list to GameAdDialog; show then returns without loading anything.
			try{
				this.dismiss();
				GameAdDialog dialog=new GameAdDialog(context, dataList);
				dialog.show();
			}catch(Exception e){
				this.dismiss();
				e.printStackTrace();
			}
		}
	}
	/**
	 * 下载图片
	 */
	private int currentCount=0;
	/**
	 * Each call loads only the image for the ad at currentCount, on a new thread because the
	 * download blocks, and the result reaches the views through mHandler. If currentCount is at or
	 * past the end, including on an empty list, the page is closed instead.
	 */
	private void loadPic(){
		new Thread(){
			public void run(){
				int length=dataList.size();
				if(currentCount<length){
					final AdData ad= dataList.get(currentCount);
					try{
						Bitmap mBitmap= downloader.getPic(ad.getImage());
						if(mBitmap!=null){
							Message msg=new Message();
								if(dataList.size()==1){
									msg.arg1=0;
								}else{
									msg.arg1=ad.getIndex();
								}
							
							msg.obj=mBitmap;
							msg.what=LOAD_IMG_SUCCESS;
							mHandler.sendMessage(msg);
						}else{
							Message msg=new Message();
							if(dataList.size()==1){
								msg.arg1=0;
							}else{
								msg.arg1=ad.getIndex();
							}
							msg.what=LOAD_IMG_FAILED;
							mHandler.sendMessage(msg);
						}
					}catch(Exception e){
						// An exception here posts no message, so the loading views stay as they
						// are.
						e.printStackTrace();
					}
				}else{
					mHandler.sendEmptyMessage(CLOSE_PAGE);
				}
			}
		}.start();
	}
	
	/**
	 * 功能设置
	 */
	private void setFunction(){
		// The close button does not dismiss directly: refreshPage moves on to the next ad and only
		// closes after the last one.
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshPage();
			}
		});
		rlContent.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				// The guard drops further clicks until show resets isClick for the next ad. A
				// failure inside click dismisses without the CLOSE_PAGE follow-up.
				if(!isClick){
					try{
						click();
					}catch(Exception e){
						GameAdNewDialog.this.dismiss();
					}					
				}
			}
		});
	}
	
	/**
	 * 响应点击广告事件
	 */
	private AdData adData=null;
	/**
	 * Stores the ad at currentCount in the adData field and acts on its type. Types whose case
	 * does not call refreshPage (activity, URL, market, notice, share, webview) leave the same ad
	 * on screen with isClick set, so only the close button moves on.
	 */
	private void click(){
		 isClick=true;
		 final int itemIndex=currentCount;
			try{
				adData=dataList.get(itemIndex);  
			}catch(Exception e){
				e.printStackTrace();
				// An index outside the list closes the page instead of acting on the click.
				mHandler.sendEmptyMessage(CLOSE_PAGE);
				return;
			}
			Log.i("debug", "click() + itemIndex = " + itemIndex);
			
			// The click log is sent on its own thread so logging does not hold up the action
			// below. When Constants.curPosition is positive, the log carries type 106 instead of
			// the ad's own type.
			new Thread(){
				public void run(){
					try{
						if(adData!=null){
							if(Constants.curPosition>0){
								LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), adData.getId(),106 );
							}else{
								LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), adData.getId(), adData.getType());	
							}
							
						}						
					}catch(Exception e){
						e.printStackTrace();
					}						
				}				
			}.start();
			
			if(adData!=null){
				switch (adData.getType()) {
					case ACTIVITY_TYPE:
						try{
							SdkAPI.activityPage(Global.activityList,adData.getValue());
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					case URL_TYPE:
						try{
							String url=adData.getValue();
							// formatUrl always receives a URL that contains '?'; for example, a
							// value ending in /page becomes /page? first.
							if(!url.contains("?")){
								url+="?";
							}
							url=UrlUtils.getInstance(context).formatUrl(url);
							SysCaller.callWebBrowser(context, url);
							
						}catch(Exception e){
							e.printStackTrace();
						}
						
						break;
					case MARKET_TYPE:
						try{
							if(!"".equals(adData.getPkname())&&!"".equals(adData.getValue())){
								if (SysCaller.isInstall(context, adData.getPkname())) {// 已安装
									Uri uri = Uri.parse("market://details?id=" + adData.getValue());
									SysCaller.startIntent(context, uri, adData.getPkname());
								} else {// 未安装
									Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_download_failed"), Toast.LENGTH_SHORT).show();
									
								}	
							}else{
								Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
							}	
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
						}
						
						break;
					case PK_TYPE:
						try{
							// refreshPage runs first, so the page has already moved to the next ad
							// or closed before the game is told. Developer type 0 goes through
							// JavaInterface, 1 through a Unity message, and any other type sends
							// nothing.
							refreshPage();
							if(Constants.curDeveloperType==0){
								JavaInterface.getInstance().gameFight(adData.getValue());
							}else if(Constants.curDeveloperType==1){
								SingleAPI.sendMessageToUnity("JumpIntoGameType", adData.getValue());
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
						break;
					case SALE_TYPE:
						try{
							refreshPage();
							if(Constants.curDeveloperType==0){
								JavaInterface.getInstance().discount(adData.getValue());
							}else if(Constants.curDeveloperType==1){
								SingleAPI.sendMessageToUnity("discount", adData.getValue());
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					case JUMP_TYPE:
						try{
							refreshPage();
							// Only the Unity developer type gets a message in this case.
							if(Constants.curDeveloperType==1){
								SingleAPI.sendMessageToUnity("GoLuckyPanel", "");
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						break;	
					case NOTICE_TYPE:
						
						break;
					case SHARE_TYPE:
						try{
							String value=adData.getValue();
							String image=adData.getImage();
							String content=adData.getTitle();
							String reward=adData.getValidate();
							if(reward==null||"".equals(reward)){
								reward="";
							}
							// Position 1 passes true as the second argument to sdkShareToWx and
							// any other position passes false. An empty value shares the image
							// with mode 9; otherwise the formatted link is shared with mode 8.
							if(adData.getPosition()==1){
								if(value==null||"".equals(value)){
									WXApi.sdkShareToWx(context, true, 9, "", content, image,reward);
								}else{
									value=UrlUtils.getInstance(context).formatUrl(value);
									// A separator is added unless the URL already ends with & or
									// ?, then share_type and the ad id follow, e.g. ...?a=1
									// becomes ...?a=1&share_type=1&id=42.
									if(!value.endsWith("&")&&!value.endsWith("?")){
										value+="&";
									}
									value+="share_type=1&id="+adData.getId();
									WXApi.sdkShareToWx(context, true, 8, "", content, value,reward);
								}
							}else{
								if(value==null||"".equals(value)){
									WXApi.sdkShareToWx(context, false, 9, "", content, image,reward);
								}else{
									value=UrlUtils.getInstance(context).formatUrl(value);
									if(!value.endsWith("&")&&!value.endsWith("?")){
										value+="&";
									}
									value+="share_type=1&id="+adData.getId();
									WXApi.sdkShareToWx(context, false, 8, "", content, value,reward);
								}
							}
						}catch(NoClassDefFoundError e){
							// Errors are caught as well as exceptions, so a runtime lacking the
							// WXApi class or this method signature does not crash the click.
							e.printStackTrace();
						}catch(NoSuchMethodError e){
							e.printStackTrace();
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					case WEBVIEW_TYPE:
						try{
							String url=adData.getValue();
							if(!url.contains("?")){
								url+="?";
							}
							url=UrlUtils.getInstance(context).formatUrl(url);
							// The webview gets two parameters: data, the encrypted
							// Global.activityList, and id, the ad id as a string.
							HashMap<String ,String> param =new HashMap<String ,String>();
							String list= EncryptUtil.encrypt(Global.activityList); 
							param.put("data", list);
							param.put("id", adData.getId()+"");
							SingleAPI.showWebViewByDialog(url, param);
						}catch(Exception e){
							e.printStackTrace();
						}
					// WEBVIEW_TYPE has no break and continues into default, which only breaks.
					default:
						break;
					}
				
			}
				
	}
	

	/**
	 * 刷新页面
	 */
	private void refreshPage(){
		try{
			// Advancing past the last ad closes the page. With 3 ads, currentCount going from 1 to
			// 2 calls show to rebuild for the third ad, while going from 2 to 3 sends CLOSE_PAGE.
			currentCount++;
			if(currentCount<dataList.size()){
				show();
			}else{
				mHandler.sendEmptyMessage(CLOSE_PAGE);
			}
		}catch(Exception e){
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_PAGE);
		}
	}
	
	
	/**
	 * Created with the dialog and bound to that thread's Looper, so messages from the worker
	 * threads change the views on that thread.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				//加载图片成功
				case LOAD_IMG_SUCCESS:
					try{
						// Hiding the loading views and clearing their image leaves the downloaded
						// bitmap visible as the content background.
						ivLoading.setVisibility(View.GONE);
						ivLoading.setImageDrawable(null);
						tvLoading.setVisibility(View.GONE);
						Bitmap mBitmap=(Bitmap) msg.obj;
						BitmapDrawable drawable= new BitmapDrawable(mBitmap);
						rlContent.setBackgroundDrawable(drawable);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					break;
				//加载图片失败
				case LOAD_IMG_FAILED:
					try{
						int position=msg.arg1;
						tvLoading.setText("加载资源图片失败");
						tvLoading.setVisibility(View.VISIBLE);
						ivLoading.setImageDrawable(null);
						ivLoading.setVisibility(View.GONE);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					
					break;
				case CLOSE_PAGE:
					// Closing through CLOSE_PAGE also calls SdkAPI.showInitAdByPositionT(0); Home
					// presses, the landscape hand-off and a failed click dismiss directly and skip
					// it.
					SdkAPI.showInitAdByPositionT(0);
					GameAdNewDialog.this.dismiss();
					break;
			}
		}
	};
	
	
	/**
	 * Converts a design-pixel value by the shorter screen side: unchanged at 1000 and above, times
	 * 6/10 from 720, times 5/10 below, using integer division. For example, getWidth(350) on a
	 * 720-wide portrait screen is 210. Unlike scale, it uses the same factors in both
	 * orientations.
	 */
	private int getWidth(int value){
		if(width<height){
        	if(width>=1000){
        		
        	}else if(width>=720&&width<1000){
        		value=value*6/10;
        	}else{
        		value=value*5/10;
        	}
        }else{
        	if(height>=1000){
        		
        	}else if(height>=720&&height<1000){
        		value=value*6/10;
        	}else{
        		value=value*5/10;
        	}
        }	
		return value;
	}
}
