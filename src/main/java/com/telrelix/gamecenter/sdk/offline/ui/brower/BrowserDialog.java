package com.telrelix.gamecenter.sdk.offline.ui.brower;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.BaseDialog;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.LTWebView;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class BrowserDialog extends BaseDialog {
	/**
	 * 分數頁面
	 */
	public final static int SCORE_PAGE = 1;
	/**
	 * 獎品頁面
	 */
	public final static int PRIZE_PAGE = 2;
	public final static int HISTORY_SCORE_PAGE = 3;

	private final static int MSG_SHOW_TOAST = 8;

	public final static String SCREEN = "screen";

	private Intent intent;

	private RelativeLayout rlTop = null;
	private RelativeLayout rlCenter = null;
	private RelativeLayout rlRoot = null;

	private LTWebView mWebView = null;

	private ImageView ivBack = null;
	private ImageView ivRefresh = null;

	private SDKDrawableUtil util = null;

	private TextView tvTitle = null;

	private Context mContext;

	/**
	 * Static, so it is shared by every dialog; init sets it to false when a default page URL is
	 * supplied, and nothing here sets it back to true.
	 */
	public static boolean isShowErrorPage = true;

	public static final String HOME_PAGE_URL = "home_page_url";
	public static final String HOME_PAGE_TITLE = "home_page_title";

	public static final String PARAM_KEYS = "param_key";
	public static final String PARAM_VALUES = "param_values";

	public static final String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default";
	public static final String PARAM_DEFAULT_PAGE_URL = "default_page_url";

	public final static int RESULT_CODE = 1001;

	private String strPageUrl = null;
	private String strPageTitle = null;

	/**
	 * Holds the most recently constructed dialog until dismiss clears it; a second dialog
	 * overwrites it.
	 */
	public static Dialog instance = null;
	private CookieManager manager = null;

	/**
	 * True only when both default-page extras are present and the default URL is non-null.
	 */
	private boolean isLoadDefaultPage = false;
	private String defaultPage = null;
	
	/**
	 * Defaults to false, so the two-argument constructor never adds ivBack to the layout.
	 */
	private boolean isNeedExitButton; 

	/**
	 * The call order matters: loadResource sets util and strPageUrl before setupWidgets uses util
	 * for drawables, and setupWidgets creates mWebView before init loads a URL into it.
	 */
	public BrowserDialog(Context context, Intent intent) {
		super(context, android.R.style.Theme_Panel);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = context;
		this.intent = intent;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadResource();
		setupWidgets();
		instance = this;
		init();
	}
	
	public BrowserDialog(Context context, Intent intent,boolean isNeedExitButton) {
		super(context, android.R.style.Theme_Panel);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = context;
		this.intent = intent;
		// Must be assigned before setupWidgets, which reads it to decide whether ivBack is added.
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
		// Both extras are required; if either is missing, isLoadDefaultPage stays false and the
		// page URL is loaded directly.
		if (bundle != null && bundle.containsKey(PARAM_IS_SHOW_DEFAULT_PAGE)
				&& bundle.containsKey(PARAM_DEFAULT_PAGE_URL)) {

			isLoadDefaultPage = bundle.getBoolean(PARAM_IS_SHOW_DEFAULT_PAGE);
			defaultPage = bundle.getString(PARAM_DEFAULT_PAGE_URL);

			if (defaultPage == null) {
				isLoadDefaultPage = false;
			} else {
				isShowErrorPage = false;
			}

		}

		if (isLoadDefaultPage) {

			// Default-page mode loads a local page from award.zip and passes the whole formatted
			// target URL, as it stands, as that page's query string.
			String loadUrl = Utils.getLocalUrl(mContext, "award.zip","award/shiwu.html",true);
			if (!strPageUrl.contains("?")) {
				strPageUrl = strPageUrl + "?flag=1";
			} else {
				strPageUrl = strPageUrl + "&flag=1";
			}
			loadUrl = loadUrl + "?" + formatUrl(strPageUrl, bundle);
			mWebView.getWebView().loadUrl(loadUrl);
		} else {
			mWebView.getWebView().loadUrl(formatUrl(strPageUrl, bundle));
		}

		// Runs after setupWidgets so that ivBack and ivRefresh already exist when their listeners
		// are attached.
		setFunction();
	}

	/**
	 * Acts only while strPageTitle is null or empty: a URL containing "weibo" shows the top bar
	 * through reFreshTop, and any other URL removes the top bar from rlRoot.
	 */
	public void setUrl(String url) {
		if (!checkValidate(strPageTitle)) {
			if (url.contains("weibo")) {
				boolean isChange = true;
				if (isChange) {
					reFreshTop();
				}
			} else if (rlRoot != null) {
				rlRoot.removeView(rlTop);
			}
		}
	}

	private void reFreshTop() {
		if (rlRoot != null) {
			// Removing rlTop before re-adding it keeps it from being added twice, since addView
			// throws for a view that already has a parent.
			rlRoot.removeView(rlTop);
			strPageTitle = Res.getString(mContext, "lab_hot_weibo");
			tvTitle.setText(strPageTitle);
			rlRoot.addView(rlTop);
			ivBack.setImageDrawable(util.getDrawable("assets/pic/iv_home.png"));
			// Clearing the title after showing it keeps checkValidate false, so later setUrl calls
			// still reach this method.
			strPageTitle = "";
			ivBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BrowserDialog.this.dismiss();
				}
			});
		}
	}

	/**
	 * Builds rlRoot holding rlCenter, which holds mWebView and, if requested, ivBack; rlTop and
	 * tvTitle are created here, but rlTop is added to rlRoot only by reFreshTop.
	 */
	public void setupWidgets() {

		// 标题文本
		tvTitle = new TextView(mContext);
		tvTitle.setText(strPageTitle);
		tvTitle.setTextSize(20);
		tvTitle.setTextColor(Color.WHITE);
		LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(tvTitleParams);

		// 根布局
		rlRoot = new RelativeLayout(mContext);
		rlRoot.setPadding(0, 0, 0, 0);
		LayoutParams rlRootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlRoot.setLayoutParams(rlRootParams);

		rlTop = new RelativeLayout(mContext);
		rlTop.setPadding(0, 0, 0, 0);
		rlTop.setId(0x1017);
		LayoutParams rlTopParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTopParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rlTopParams.setMargins(0, 0, 0, 0);
		rlTop.setLayoutParams(rlTopParams);

		rlCenter = new RelativeLayout(mContext);
		rlCenter.setPadding(0, 0, 0, 0);
		rlCenter.setId(0x400C);
		LayoutParams rlContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// rlCenter is positioned below rlTop by the id given to rlTop above.
		rlContentParams.addRule(RelativeLayout.BELOW, 0x1017);
		rlContentParams.addRule(RelativeLayout.ABOVE, 0x4009);
		rlContentParams.setMargins(0, 0, 0, 0);
		rlCenter.setLayoutParams(rlContentParams);

		// 返回按钮
		ivBack = new ImageView(mContext);
		// Chooses the landscape close icon when width is greater than height.
		if (width > height) {
			ivBack.setImageDrawable(util.getDrawable("assets/adImg/ad_close_landscape.png"));
		} else {
			ivBack.setImageDrawable(util.getDrawable("assets/adImg/chacha.png"));
		}
		LayoutParams ivBackParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivBackParams.setMargins(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		ivBackParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivBackParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivBack.setLayoutParams(ivBackParams);

		// 刷新按钮
		ivRefresh = new ImageView(mContext);
		LayoutParams ivRefreshParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivRefreshParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ivRefreshParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivRefresh.setLayoutParams(ivRefreshParams);

		// Stops and drops any earlier web view if setupWidgets is called again on the same dialog.
		if (mWebView != null) {
			mWebView.getWebView().stopLoading();
			mWebView = null;
		}
		// Pages can close the dialog through the LTWebView onPageClose callback.
		mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {

			@Override
			public void onClose() {
				BrowserDialog.this.dismiss();
			}
		});
		LayoutParams mWebViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mWebView.setLayoutParams(mWebViewParams);
		rlCenter.addView(mWebView);
		// ivBack goes inside rlCenter, so it sits over the top-right corner of the web view.
		if(isNeedExitButton){
			rlCenter.addView(ivBack);
		}
		

		rlRoot.addView(rlCenter);

		setContentView(rlRoot);
		Window window = getWindow();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams param = window.getAttributes();
		// The window attributes take the display's full pixel size.
		param.width = dm.widthPixels;
		param.height = dm.heightPixels;
	}

	/**
	 * Either extra may be null if the Intent lacks it.
	 */
	public void loadResource() {
		util = SDKDrawableUtil.getInstance(mContext);
		strPageTitle = intent.getStringExtra(HOME_PAGE_TITLE);
		strPageUrl = intent.getStringExtra(HOME_PAGE_URL);
	}

	private void setFunction() {

		ivBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				BrowserDialog.this.dismiss();
			}
		});

		ivBack.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Shows a pressed background while the finger is down and clears it on up, cancel,
				// outside or hover exit; returning false lets the click listener still receive the
				// click.
				if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					ivBack.setBackgroundDrawable(null);
				} else {
					ivBack.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
				}
				return false;
			}
		});

		ivRefresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mWebView.getWebView().reload();

			}
		});

		ivRefresh.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					ivRefresh.setBackgroundDrawable(null);
				} else {
					ivRefresh.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
				}
				return false;
			}
		});
	}

	/**
	 * Ensures the URL has a "?" and then appends everything through addParam. If the key and value
	 * lists differ in length, only the shorter count is used, e.g. 3 keys and 2 values add 2
	 * pairs. The fixed parameters follow in a set order, with token always last.
	 */
	private String formatUrl(String url, Bundle bundle) {

		if (!url.contains("?")) {
			url = url + "?";
		}

		if (bundle != null && bundle.containsKey(PARAM_KEYS) && bundle.containsKey(PARAM_VALUES)) {
			ArrayList<String> keys = bundle.getStringArrayList(PARAM_KEYS);
			ArrayList<String> values = bundle.getStringArrayList(PARAM_VALUES);
			int len = 0;
			if (keys.size() > values.size()) {
				len = values.size();
			} else {
				len = keys.size();
			}
			for (int i = 0; i < len; i++) {
				String key = keys.get(i);
				String value = values.get(i);
				url = addParam(url, key, value);
			}
		}

		url = addParam(url, "appid", String.valueOf(Global.appId));
		url = addParam(url, "api", String.valueOf(Constants.api));
		url = addParam(url, "language", Locale.getDefault().getLanguage());
		url = addParam(url, "country", Locale.getDefault().getCountry());
		url = addParam(url, "channel_id", Utils.getChannelId(mContext));
		url = addParam(url, "version", Utils.getVersion(mContext));
		url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(mContext)));
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		url = addParam(url, "width", String.valueOf(dm.widthPixels));
		url = addParam(url, "height", String.valueOf(dm.heightPixels));
		url = addParam(url, "densityDpi", String.valueOf(dm.densityDpi));
		url = addParam(url, "density", String.valueOf(dm.density));

		// The token comes from the current account, else from the last login record, else it is
		// empty.
		String token = "";
		Account account = AccountAPI.getCurrentAccount();
		if (account != null) {
			token = account.token.value;
		} else {
			if (AccountAPI.getLastLoginRecord(mContext) == null) {
				token = "";
			} else {
				token = AccountAPI.getLastLoginRecord(mContext).token.value;
			}
			// When there is no current account, every call starts a fastLogin thread that is not
			// awaited, so this URL keeps the older or empty token.
			new Thread() {

				public void run() {
					SingleAPI.fastLogin();
				};
			}.start();

		}
		url = addParam(url, "token", token);
		return url;
	}

	/**
	 * Adds "&" unless the URL already ends in "&" or "?", e.g. "a?" plus k=v gives "a?k=v", and
	 * adding x=y then gives "a?k=v&x=y"; keys and values are appended as given, without encoding.
	 */
	private String addParam(String url, String key, String value) {

		if (!url.endsWith("&") && !url.endsWith("?")) {
			url = url + "&";
		}

		url = url + key + "=" + value;

		return url;
	}

	/**
	 * Returns false for null or "" and true for any other string, whitespace included.
	 */
	private boolean checkValidate(String msg) {
		boolean isValidate = true;

		if (msg == null || "".equals(msg)) {
			isValidate = false;
		}

		return isValidate;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only a back-key press in ACTION_DOWN is handled; every other key goes to the base
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
			int cur_index = list.getCurrentIndex();

			if (list == null || list.getSize() == 0) {
				return super.onKeyDown(keyCode, event);
			} else {
				if (list.getCurrentItem() == null) {
					return super.onKeyDown(keyCode, event);
				} else {
					if (list.getCurrentItem().getUrl() == null) {
						return super.onKeyDown(keyCode, event);
					} else {
						try {
							int step = -1;
							// For a local current page, a history of two entries or fewer falls
							// back to the base dialog; otherwise findStepShouldBack decides how
							// far to go.
							if (list.getCurrentItem().getUrl().contains("file:///")) {
								if (list.getSize() <= 2) {
									return super.onKeyDown(keyCode, event);
								}
								step = findStepShouldBack();
							} else if (cur_index >= 1) {
								if (list.getItemAtIndex(cur_index - 1).getUrl().contains("file:///")) {
									step = -2;
								} else {
									step = -1;
								}
							}
							if (step < 0) {
								// Moves only when the WebView confirms that it can go that far;
								// otherwise the base dialog handles the key.
								if (mWebView.getWebView().canGoBack() && mWebView.getWebView().canGoBackOrForward(step)) {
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
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private int findStepShouldBack() {
		int step = 0;
		WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
		int cur_index = list.getCurrentIndex();

		int i = cur_index;

		while (i >= 0) {

			if (list.getItemAtIndex(i).getUrl().contains("file:///")) {
				step = step - 2;
				i = i - 2;
			} else {
				break;
			}
		}

		return step;
	}

	/**
	 * Reached from ivBack, the reFreshTop handler and onPageClose alike; it stops loading and
	 * clears instance before the base dismiss runs.
	 */
	public void dismiss() {
		if (mWebView.getWebView() != null) {
			mWebView.getWebView().stopLoading();
		}
		instance = null;
		super.dismiss();
	}
}
