package com.telrelix.gamecenter.sdk.offline.ui.brower;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.BaseDialog;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.LTWebView;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

public class NewBrowserDialog extends BaseDialog {

	public final static String HOME_PAGE_URL = "home_page_url";
	public final static String HOME_PAGE_TITLE = "home_page_title";
	public final static String PARAM_KEYS = "param_key";
	public final static String PARAM_VALUES = "param_values";
	public final static String SCREEN = "screen";

	/**
	 * Holds the most recently constructed dialog; it is set during construction and set back to
	 * null in dismiss.
	 */
	public static Dialog instance = null;
	private LTWebView mWebView = null;
	private SDKDrawableUtil util = null;
	private String strPageUrl = null;
	public static final int RESULT_CODE = 1001;
	private CookieManager manager = null;

	public static final int SCORE_PAGE = 1;
	public static final int PRIZE_PAGE = 2;
	public static final int HISTORY_SCORE_PAGE = 3;

	public static final String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default";
	public static final String PARAM_DEFAULT_PAGE_URL = "default_page_url";

	private boolean isLoadDefaultPage = false;
	/**
	 * Static, so it is shared by every instance: init sets it false when a default page URL is
	 * supplied, and nothing in this class sets it back to true.
	 */
	public static boolean isShowErrorPage = true;
	private String defaultPage = null;
	private boolean isNeedExitButton = false;
	private Context mContext;
	private Intent intent;

	public NewBrowserDialog(Context context, Intent intent) {
		// Translucent fullscreen theme; the other constructor uses Theme_Panel and may add a close
		// button.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mContext = context;
		this.intent = intent;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Order matters: setupWidgets needs util from loadResource, and init loads strPageUrl into
		// the mWebView that setupWidgets creates.
		loadResource();
		setupWidgets();
		instance = this;
		init();
	}

	public NewBrowserDialog(Context context, Intent intent,
			boolean isNeedExitButton) {
		super(context, android.R.style.Theme_Panel);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mContext = context;
		this.intent = intent;
		this.isNeedExitButton = isNeedExitButton;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadResource();
		setupWidgets();
		instance = this;
		init();
	}

	protected void init() {
		util = SDKDrawableUtil.getInstance(mContext);

		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Both extras must be present; if the URL extra is null, default-page mode is switched
			// off and isShowErrorPage is left unchanged.
			if (bundle.containsKey(PARAM_IS_SHOW_DEFAULT_PAGE)
					&& bundle.containsKey(PARAM_DEFAULT_PAGE_URL)) {
				isLoadDefaultPage = bundle.getBoolean(PARAM_IS_SHOW_DEFAULT_PAGE);
				defaultPage = bundle.getString(PARAM_DEFAULT_PAGE_URL);
				if (defaultPage == null)
					isLoadDefaultPage = false;
				else {
					isShowErrorPage = false;
				}
			}
		}

		if (isLoadDefaultPage) {
			String loadUrl = Utils.getLocalUrl(mContext, "award.zip",
					"award/shiwu.html", true);
			if (!strPageUrl.contains("?"))
				strPageUrl = strPageUrl + "?flag=1";
			else
				strPageUrl = strPageUrl + "&flag=1";
			loadUrl += "?" + formatUrl(strPageUrl, bundle);
			mWebView.getWebView().loadUrl(loadUrl);
		} else
			mWebView.getWebView().loadUrl(formatUrl(strPageUrl, bundle));
		setFunction();
	}

	public void setupWidgets() {
		RelativeLayout rlRoot = new RelativeLayout(mContext);
		rlRoot.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams rlRootParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlRoot.setLayoutParams(rlRootParams);

		RelativeLayout rlCenter = new RelativeLayout(mContext);

		RelativeLayout.LayoutParams rlContentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The framed layout leaves a margin of 40 on each side and the unframed one 60; formatUrl
		// subtracts the matching totals of 80 or 120 when it reports width and height.
		if (Constants.isNeedFrame)
			rlContentParams.setMargins(getWidth(40), getWidth(40),
					getWidth(40), getWidth(40));
		else
			rlContentParams.setMargins(getWidth(60), getWidth(60),
					getWidth(60), getWidth(60));
		rlCenter.setLayoutParams(rlContentParams);

		RelativeLayout rlBg = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rlBgParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlBg.setLayoutParams(rlBgParams);

		if (Constants.isNeedFrame)
			rlBg.setBackgroundDrawable(util.getDrawable(
					"assets/adImg/draw_browser_bg.png", scale));

		if (mWebView != null) {
			mWebView.getWebView().stopLoading();
			mWebView = null;
		}
		// A close request from inside the page dismisses the whole dialog.
		mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {

			@Override
			public void onClose() {
				dismiss();
			}
		});
		RelativeLayout.LayoutParams mWebViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mWebView.setLayoutParams(mWebViewParams);

		rlCenter.addView(mWebView);

		rlRoot.addView(rlCenter);
		// rlBg is added after rlCenter, so the frame image is drawn on top of the web view area.
		rlRoot.addView(rlBg);
		if (isNeedExitButton) {
			ImageView ivBack = new ImageView(mContext);
			// width and height come from BaseDialog; a wider-than-tall window picks the landscape
			// close image.
			ivBack.setImageDrawable(util.getDrawable(width > height ? "assets/adImg/ad_close_landscape.png" : "assets/adImg/chacha.png"));
			LayoutParams ivBackParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivBackParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivBackParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivBack.setLayoutParams(ivBackParams);
			ivBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			rlRoot.addView(ivBack);
		}

		setContentView(rlRoot);

		Window window = getWindow();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams param = window.getAttributes();
		param.width = dm.widthPixels;
		param.height = dm.heightPixels;
	}

	public void loadResource() {
		util = SDKDrawableUtil.getInstance(mContext);
		strPageUrl = intent.getStringExtra(HOME_PAGE_URL);
	}

	private void setFunction() {

	}

	/**
	 * Makes sure the URL has a "?" and then appends the caller's pairs followed by fixed device
	 * and app parameters, all through addParam. The key and value lists are paired by index and
	 * cut to the shorter length: keys [a,b,c] with values [1,2] give a=1&b=2, and c is dropped.
	 */
	private String formatUrl(String url, Bundle bundle) {
		if (!url.contains("?"))
			url = url + "?";

		if (bundle != null) {
			if (bundle.containsKey(PARAM_KEYS)
					&& bundle.containsKey(PARAM_VALUES)) {
				ArrayList<String> keys = bundle.getStringArrayList(PARAM_KEYS);
				ArrayList<String> values = bundle
						.getStringArrayList(PARAM_VALUES);

				int len = 0;
				if (keys.size() > values.size())
					len = values.size();
				else
					len = keys.size();

				for (int i = 0; i < len; i++) {
					String key = keys.get(i);
					String value = values.get(i);

					url = addParam(url, key, value);
				}
			}
		}

		url = addParam(url, "appid", String.valueOf(Global.appId));
		url = addParam(url, "app_id", String.valueOf(Global.appId));
		url = addParam(url, "api", String.valueOf(Constants.api));
		url = addParam(url, "language", Locale.getDefault().getLanguage());
		url = addParam(url, "country", Locale.getDefault().getCountry());
		url = addParam(url, "channel_id", Utils.getChannelId(mContext));
		url = addParam(url, "version", Utils.getVersion(mContext));
		url = addParam(url, "versionCode",
				String.valueOf(Utils.getVersionCode(mContext)));
		// The reported size is the screen size minus both margins. On a 1080-pixel-wide screen
		// with a frame, width is 1080 minus getWidth(80).
		WindowManager wm = (WindowManager) this.mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		if (Constants.isNeedFrame) {
			url = addParam(url, "width",
					String.valueOf(dm.widthPixels - getWidth(80)));
			url = addParam(url, "height",
					String.valueOf(dm.heightPixels - getWidth(80)));
		} else {
			url = addParam(url, "width",
					String.valueOf(dm.widthPixels - getWidth(120)));
			url = addParam(url, "height",
					String.valueOf(dm.heightPixels - getWidth(120)));
		}
		url = addParam(url, "densityDpi", String.valueOf(dm.densityDpi));
		url = addParam(url, "density", String.valueOf(dm.density));
		url = addParam(url, "opName", getOpName());
		url = addParam(url, "regTime", Global.regTime + "");
		url = addParam(url, "singing", getSinging());

		// The token comes from the current account, else from the last login record, else it is
		// empty. When there is no current account, a background fastLogin is started, but the URL
		// is built with whatever token is available at that moment.
		String token = "";
		Account ac = AccountAPI.getCurrentAccount();
		if (ac != null) {
			token = ac.token.value;
		} else {
			if (AccountAPI.getLastLoginRecord(mContext) == null) {
				token = "";
			} else {
				token = AccountAPI.getLastLoginRecord(mContext).token.value;
			}

			new Thread() {
				public void run() {
					SingleAPI.fastLogin();
				}
			}.start();
		}

		return addParam(url, "token", token);
	}

	private String getSinging(){
		return getSingInfo(mContext);
	}
	
	/**
	 * Reads the first signature of this app's own package and turns it into a certificate serial
	 * number. Any failure, such as a missing package or no signatures, returns "".
	 */
	public String getSingInfo(Context act){
		String singing="";

        try{
        	PackageManager pkgMngr = act.getPackageManager();
            PackageInfo packageinfo = pkgMngr.getPackageInfo( act.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature sign = packageinfo.signatures[0];
            singing=parseSignature(sign.toByteArray());
        }catch(Exception ex){
        	ex.printStackTrace();
        	singing="";
        }

        return singing;
	}
	
	/**
	 * Decodes the bytes as an X.509 certificate and returns its serial number as a decimal string;
	 * if parsing fails, it returns "".
	 */
	public String parseSignature(byte[] signature) {
	    String sign="";
	    
        try{
	        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
	        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
	        sign = cert.getSerialNumber().toString();
	        System.out.println("signNumber:" + sign);
        }catch(CertificateException ex){
        	ex.printStackTrace();
        }
	        
	    return sign;
	}
	
	/**
	 * Maps the subscriber ID prefix to a carrier code. A null or empty ID gives NOSIM, and any
	 * prefix not listed falls back to CM.
	 */
	public String getOpName(){
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = tm.getSubscriberId();
		String newStr = "";
		if ((subscriberId == null) || ("".equals(subscriberId))) {
			newStr = "NOSIM";
		} else if ((subscriberId.startsWith("46000")) || (subscriberId.startsWith("46002")) || (subscriberId.startsWith("46007"))) {
			newStr = "CM";
		} else if ((subscriberId.startsWith("46001")) || (subscriberId.startsWith("46006"))) {
			newStr = "CU";
		} else if ((subscriberId.startsWith("46003")) || (subscriberId.startsWith("46005"))) {
			newStr = "CT";
		} else {
			newStr = "CM";
		}
		return newStr;
	}

	private String addParam(String str, String _key, String _val) {
		String newStr = str;
		if (!str.endsWith("&") && !str.endsWith("?")) {
			newStr += "&";
		}
		newStr += _key + "=";
		newStr += _val;
		return newStr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key on key-down is handled here; every other key goes straight to the base
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			WebBackForwardList list = mWebView.getWebView()
					.copyBackForwardList();

			int cur_index = list.getCurrentIndex();

			if (list != null && list.getSize() != 0
					&& list.getCurrentItem() != null
					&& list.getCurrentItem().getUrl() != null)
				try {
					int step = -1;

					// local file:/// pages are skipped when going back
					if (list.getCurrentItem().getUrl().contains("file:///")) {
						// With a local current page and at most two history entries, there is
						// nothing worth going back to, so the base dialog handler takes the key.
						if (list.getSize() <= 2)
							return super.onKeyDown(keyCode, event);
						else {
							step = findStepShouldBack();
						}
					} else {
						// When the previous entry is local, the step becomes -2 to jump over it.
						// For example, with history [remote A, file B, remote C] at index 2, going
						// back lands on A.
						if (cur_index >= 1) {
							WebHistoryItem hi = list
									.getItemAtIndex(cur_index - 1);
							if (hi.getUrl().contains("file:///"))
								step = -2;
						}
					}

					// A negative step is used only if the web view can move that far back;
					// otherwise the key falls through to the base dialog handler.
					if (step < 0) {
						if (mWebView.getWebView().canGoBack()
								&& mWebView.getWebView().canGoBackOrForward(
										step)) {
							mWebView.getWebView().goBackOrForward(step);
							return true;
						} else {
							return super.onKeyDown(keyCode, event);
						}
					} else {
						if (mWebView.getWebView().canGoBack()) {
							mWebView.getWebView().goBack();
							return true;
						} else {
							return super.onKeyDown(keyCode, event);
						}
					}
				} catch (Exception e) {
					Log.printStackTrace(e);
					return super.onKeyDown(keyCode, event);
				}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Walks back from the current index two entries at a time and subtracts 2 for each local URL,
	 * stopping at the first non-local one. For example, at index 4 with entries 4 and 2 local and
	 * entry 0 remote, the step is -4.
	 */
	private int findStepShouldBack() {
		int step = 0;
		WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
		int cur_index = list.getCurrentIndex();
		for (int i = cur_index; i >= 0; i = i - 2) {
			WebHistoryItem hi = list.getItemAtIndex(i);
			if (hi.getUrl().contains("file:///")) {
				step = step - 2;
			} else {
				break;
			}
		}

		return step;
	}

	@Override
	public void dismiss() {
		// Stops loading, clears the static instance and resets isNeedFrame to true, so dialogs
		// created later start with the framed layout.
		if (mWebView.getWebView() != null)
			mWebView.getWebView().stopLoading();
		instance = null;
		Constants.isNeedFrame = true;
		super.dismiss();
	}

}
