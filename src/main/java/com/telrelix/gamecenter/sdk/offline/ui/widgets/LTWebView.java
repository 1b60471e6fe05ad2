/*
 * Wraps a JavaScript-enabled WebView and a centered spinner inside a RelativeLayout, and routes
 * navigation through a custom WebViewClient. Link clicks are split three ways: market links and
 * links to a different host go to the system browser through SysCaller, shop-domain links go to
 * the installed client app when possible, and same-host links load in place. A load error records
 * the failing URL and shows a bundled local page. reloadFailedUrl later rebuilds that URL with the
 * current account token, or starts a background fast login when there is no account. The spinner
 * is toggled both from client callbacks and from a main-thread Handler.
 */
package com.telrelix.gamecenter.sdk.offline.ui.widgets;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.ui.brower.BrowserActivity;
import com.telrelix.gamecenter.sdk.offline.ui.brower.JavaScriptInterface;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "HandlerLeak" })
public class LTWebView extends RelativeLayout{
	
	private static final String PREFIX_MARKET = "market://";
	
	private WebView ltWebView;
	private ProgressBar pbLoading;

	private ProgressDialog pdLoading;
	
	private Context mContext;
	private String failedUrl = null;
	private onPageClose listener;
	
	// Bridge object exposed to page scripts under the name jsi; it is built in init.
	public JavaScriptInterface caller = null;
	
	private CookieManager manager = null;
	
	private WebChromeClient ltWebChromeClient = new WebChromeClient(){
	};
	
	private WebViewClient ltWebViewClient = new WebViewClient(){
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each navigation start is mirrored into the hosting BrowserActivity, if one exists,
			// before the spinner is shown.
			if(BrowserActivity.getInstance() != null){
				BrowserActivity.getInstance().setUrl(url);
			}
			Log.d("debug", "to : "+url);
			pbLoading.setVisibility(View.VISIBLE);
			pbLoading.bringToFront();
		}
		
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("debug", "shouldOverrideUrlLoading L "+url);
			// The method always returns true, so WebView never navigates on its own: each branch
			// either hands the URL to another app or loads it through loadLink. A non-shop URL
			// containing tel: leads to no action at all.
			if(isMarketUrl(url)){
				pbLoading.setVisibility(View.VISIBLE);
				pbLoading.bringToFront();
				openWithMarket(url);
				// The spinner is hidden right after the hand-off, because no page load follows in
				// this view.
				pbLoading.setVisibility(View.GONE);
			}else{
				if (url.contains("taobao.com") || url.contains(Constants.TMALL_DOMAIN)) { // 打开手机淘宝
					// The client app is tried only when its package is installed; if it is missing
					// or the intent launch throws, the link loads here instead.
					if(IsPackInstalled(Constants.TAOBAO_CLENT_PACK) && OpenTaobaoTmallLink(url)){
						
					}else{
						loadLink(view, url);
					}
				} else {
					if(url.indexOf("tel:") < 0){
						loadLink(view, url);
					}
				}
			}
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d("debug", "errorCode : "+errorCode + " failingUrl : "+failingUrl);
			if(failingUrl.contains("file:///")){
				
			}else{
				failedUrl = failingUrl;
				if(getUrlParam(failingUrl, "flag") != null){
					String loadUrl = Utils.getLocalUrl(mContext, "award.zip", "award/shiwu.html", true);
					loadUrl += "?"+getUrlParamValue(failingUrl, "data");
					view.loadUrl(loadUrl);
				}else{
					Utils.openWebPage(mContext, ltWebView, "error.zip", "error/error.html", false);
				}
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			pbLoading.setVisibility(View.GONE);
		}
	};
	
	private static final int MSG_SHOW_LOAD = 1;
	private static final int MSG_HIDE_LOAD = 2;
	// Lets the background login thread in reloadFailedUrl change the spinner's visibility on the
	// thread that created this view.
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_SHOW_LOAD:
				pbLoading.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_LOAD:
				pbLoading.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	public LTWebView(Context context, onPageClose listener) {
		super(context);
		this.mContext = context;
		this.listener = listener;
		// The cookie manager is set up to accept cookies before init builds the WebView.
		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		init();
	}
	
	public WebView getWebView() {
		return ltWebView;
	}
	
	public boolean IsPackInstalled(String packname) {
		// Any exception or error from the lookup, such as an unknown package, yields false.
		boolean __isInstalled = false;
		try {
			PackageInfo packageInfo = this.mContext.getPackageManager()
					.getPackageInfo(packname, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null)
				__isInstalled = true;
		} catch (Exception e) {
		} catch (Error e) {
		}
		return __isInstalled;
	}
	
	public boolean OpenTaobaoTmallLink(String addr) {
		boolean __isSuccess = false;
		Log.d("debug", "OpenTaobaoTmallLink : "+addr);
		try {
			
			// Builds a browsable VIEW intent for the address and lets the system choose the app;
			// the result is true only if startActivity returns without throwing.
			Intent __inTent = new Intent("android.intent.action.VIEW");
			Uri __uri = Uri.parse(addr);
			
			__inTent.addCategory("android.intent.category.BROWSABLE");
			__inTent.addCategory("android.intent.category.DEFAULT");
			__inTent.setData(__uri);
			
			String __host = __uri.getHost();
			if(__host.trim().endsWith("taobao.com") ||__host.trim().endsWith(Constants.TMALL_DOMAIN)){
				IsPackInstalled(Constants.TAOBAO_CLENT_PACK);
			}
			
			this.mContext.startActivity(__inTent);
			__isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			__isSuccess = false;
		}catch (Error e) {
			e.printStackTrace();
			__isSuccess = false;
		}
		return __isSuccess;
	}
	
	public JavaScriptInterface getCaller() {
		return caller;
	}
	
	private void init(){
		pbLoading = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
		LayoutParams loadingLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pbLoading.setLayoutParams(loadingLayoutParams);
		// The center rule is added after setLayoutParams, and it still applies because the view
		// holds this same params object.
		loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ltWebView = new WebView(mContext);
		ltWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条在WebView外侧显示
		
		// setLayerType is guarded with a catch for NoSuchMethodError, which it raises on platforms
		// that lack the method.
		try{
			// 使用软件层绘制，关闭该视图的硬件加速
			ltWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}catch(NoSuchMethodError error){
			error.printStackTrace();
		}
		
		WebSettings webSettings = ltWebView.getSettings();
		webSettings.setUseWideViewPort(true);//启用对“视口”HTML元数据标记，和尊重支持
		webSettings.setLoadWithOverviewMode(true);//加载整个正常使用当内容是否溢出视图
		webSettings.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
		webSettings.setSupportZoom(false);//不支持缩放
		webSettings.setJavaScriptEnabled(true);//设置是否允许执行Javascript脚本
		
		// This second call replaces the outside-overlay style set above.
		ltWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条在WebView内侧显示
		
		ltWebView.setWebChromeClient(ltWebChromeClient);
		ltWebView.setWebViewClient(ltWebViewClient);
		try {
			// The cast throws when the context is not a BrowserActivity; the fallback then builds
			// the interface from the plain context.
			caller = new JavaScriptInterface((BrowserActivity) mContext, this);
        } catch (Exception e) {
            caller = new JavaScriptInterface(mContext, this);
            Log.printStackTrace(e);
        }
        ltWebView.addJavascriptInterface(caller, "jsi");
        LayoutParams webviewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ltWebView.setLayoutParams(webviewLayoutParams);
        
        LayoutParams ltWebViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(ltWebViewLayoutParams);
        // The WebView is added first and the spinner second, so the spinner draws on top.
        this.addView(ltWebView);
        this.addView(pbLoading);
        ltWebView.requestFocus();
	}
	
	/**
	 * 同一网站（或本地页面）里的链接在本页打开；别的网站的链接交给浏览器，那里的页面拿不到 jsi
	 */
	private void loadLink(WebView view, String url){
		String host = Uri.parse(url).getHost();
		String pageHost = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
		if(host != null && pageHost != null && !host.equalsIgnoreCase(pageHost)){
			SysCaller.callWebBrowser(mContext, url);
			return;
		}
		pbLoading.setVisibility(View.VISIBLE);
		pbLoading.bringToFront();
		view.loadUrl(url);
	}
	
	private boolean isMarketUrl(String url){
		return url.toLowerCase().indexOf(PREFIX_MARKET) != -1;
	}
	
	private void openWithMarket(String url){
		SysCaller.callWebBrowser(mContext, url);
	}
	
	public void reloadFailedUrl(){
		try{
			boolean isLoad = true;
			// Only the text between the first and second question marks is treated as the query.
			String[] data = failedUrl.split("[?]");
			String[] params = null;
			if(data.length > 1){
				String param = data[1];
				// Leading and trailing ampersands are trimmed so that split yields no empty first
				// or last pair.
				if(param.startsWith("&")){
					param = param.substring(1);
				}
				if(param.endsWith("&")){
					param = param.substring(0, param.length()-1);
				}
				params = param.split("[&]");
			}
			// When there is no query, params stays null and this line throws; the outer catch then
			// leads to reloading failedUrl unchanged.
			String[][] argus = new String[params.length][2];
			if(params != null && params.length > 0){
				for(int i = 0; i<params.length; i++){
					String[] argu = params[i].split("[=]");
					String key = argu[0];
					argus[i][0] = key;
					String value = "";
					// Any key containing token takes the current account's token. With no account,
					// isLoad becomes false and a fast login runs on a new thread while the spinner
					// shows, so this call loads nothing.
					if(key.contains("token")){
						try{
							Account account = AccountAPI.getCurrentAccount();
							if(account != null){
								isLoad = true;
								value = account.token.value;
							}else{
								isLoad = false;
								mHandler.sendEmptyMessage(MSG_SHOW_LOAD);
								new Thread() {
									public void run() {
										SingleAPI.fastLogin();
										mHandler.sendEmptyMessage(MSG_HIDE_LOAD);
									};
								}.start();
							}
						}catch(Exception ex){
							Log.printStackTrace(ex);
						}
						
					}else if(argu.length > 1){
						value = argu[1];
					}else{
						value = "";
					}
					argus[i][1] = value;
				}
				String newUrl = formatUrl(data[0], argus);
				if(newUrl != null){
					if(isLoad){
						ltWebView.loadUrl(newUrl);
					}
					// The method returns even when isLoad is false, so the fallback below is
					// reached only after an exception.
					return;
				}
			}
		}catch(Exception ex){
			Log.printStackTrace(ex);
		}
		ltWebView.loadUrl(failedUrl);
	}
	
	// Appends each pair as key=value, adding ? if the URL has none and & between pairs; a row
	// holding only a key gets an empty value. Values are appended as given, without encoding, and
	// null or empty params return the URL unchanged.
	public String formatUrl(String url, String[][] params){
		if(params != null && params.length > 0){
			if(!url.contains("?")){
				url += "?";
			}
			for(int i = 0; i<params.length; i++){
				String[] param = params[i];
				String key = param[0];
				String value = "";
				if(param.length>1){
					value = param[1];
				}
				if(!url.endsWith("?") && !url.endsWith("&")){
					url += "&";
				}
				String result = key+"="+value;
				url += result;
			}
		}else{
			return url;
		}
		return url;
	}
	
	// Returns the whole matching pair, not its value, matched by substring, and the last match
	// wins. For example, flag in ?a=1&flag=2 gives flag=2, and a URL with no query gives null.
	private String getUrlParam(String url, String name){
		String result = null;
		String[] argus = url.split("[?]");
		if(argus.length < 2){
			return null;
		}
		String[] params = argus[1].split("[&]"); 
		for(int i = 0; i<params.length; i++){
			String argu = params[i];
			if(argu.contains(name)){
				result = argu;
			}
		}
		return result;
	}
	
	// The URL must contain a question mark; in this class it is called only after getUrlParam has
	// found a query. Returns the text after the first equals sign, or null if nothing matches or
	// the pair has no equals sign; for example, data in ?data=k=v gives k.
	private String getUrlParamValue(String url, String name){
		String result = null;
		String[] argus = url.split("[?]");
		String[] params = argus[1].split("[&]"); 
		for(int i = 0; i<params.length; i++){
			String argu = params[i];
			if(argu.contains(name)){
				result = argu;
			}
		}
		if(result == null){
			return null;
		}
		String[] p = result.split("[=]");
		if(p.length > 1){
			result = p[1];
		}else{
			result = null;
		}
		return result;
	}
	
	public void onPageClose(){
		// Notifies the listener passed to the constructor, if there is one.
		if(listener != null){
			listener.onClose();
		}
	}
	
	public interface onPageClose{
		public void onClose();
	}
	
}
