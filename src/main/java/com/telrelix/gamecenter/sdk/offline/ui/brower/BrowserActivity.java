/*
 * Shows a web page inside a top bar (back, refresh, title), a center web view and a bottom row of
 * up to four link buttons. loadResource copies the intent extras into fields, and setupWidgets
 * builds the views from those fields. onCreate then loads a start URL built by formatUrl and wires
 * the listeners in setFunction. formatUrl adds the caller's key/value pairs, then app, locale,
 * screen and account-token parameters. Later, setData and setUrl change the title, buttons and top
 * bar, with button changes applied through mHandler. The back key walks the web view history past
 * local file pages, and onActivityResult uploads a picked image through the page's script bridge.
 */
package com.telrelix.gamecenter.sdk.offline.ui.brower;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.listener.OnResultListener;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.URLDATA;
import com.telrelix.gamecenter.sdk.offline.ui.LTActivity;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.LTWebView;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.SDKGameboxToast;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends LTActivity {
    /**
     * Intent extra key; a value equal to FULL_SCREEN leaves out both the top and bottom bars.
     */
    public final static String SCREEN = "screen";
    public final static String FULL_SCREEN = "full_screen";
    /**
     * Intent extra keys for the start URL and title; BTN_URL_n and BTN_TITLE_n give the link and
     * label of the nth bottom button.
     */
    public final static String HOME_PAGE_URL = "home_page_url";
    public final static String HOME_PAGE_TITLE = "home_page_title";
    public final static String BTN_URL_1 = "btn_url_1";
    public final static String BTN_URL_2 = "btn_url_2";
    public final static String BTN_URL_3 = "btn_url_3";
    public final static String BTN_URL_4 = "btn_url_4";

    public final static String BTN_TITLE_1 = "btn_title_1";
    public final static String BTN_TITLE_2 = "btn_title_2";
    public final static String BTN_TITLE_3 = "btn_title_3";
    public final static String BTN_TITLE_4 = "btn_title_4";

    /**
     * Read together with PARAM_IS_SHOW_DEFAULT_PAGE; both keys must be present before either is
     * used.
     */
    public final static String PARAM_DEFAULT_PAGE_URL = "default_page_url";
    public final static String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default";// 是否启用默认中奖页面

    /**
     * Two string lists, paired by index, that are appended to the start URL as key=value.
     */
    public final static String PARAM_KEYS = "param_key";
    public final static String PARAM_VALUES = "param_values";

    public final static int SCORE_PAGE = 1;
    public final static int PRIZE_PAGE = 2;
    public final static int HISTORY_SCORE_PAGE = 3;
    /**
     * Request code that onActivityResult matches for an image picked by the page.
     */
    public static final int RESULT_CODE = 1001;

    /**
     * Static, so shared by all instances; onCreate here only ever sets it to false, when a default
     * page URL is given.
     */
    public static boolean isShowErrorPage = true;

    /**
     * Recorded in onCreate and cleared in onDestroy only if it still refers to the destroyed
     * activity.
     */
    private static BrowserActivity mInstance = null;

    /**
     * Tells mHandler to rebuild the bottom buttons from the current fields.
     */
    private final static int MSG_UPDATA_BTN = 4;
    private static final int MSG_SHOW_TOAST = 8;

    private RelativeLayout rlTop = null;
    private RelativeLayout rlCenter = null;
    private RelativeLayout rlBottom = null;
    private RelativeLayout rlRoot = null;
    private LinearLayout llBtn = null;

    private LTWebView mWebView = null;
    private ImageView ivBack = null;
    private ImageView ivRefresh = null;
    private Button btn_1 = null;
    private Button btn_2 = null;
    private Button btn_3 = null;
    private Button btn_4 = null;

    private SDKDrawableUtil util = null;
    private TextView tvTitle = null;
    private String strPageUrl = null;
    private String strPageTitle = null;

    /**
     * Bottom-button labels and links; a button is placed in the row only when its link is non-null
     * and non-empty.
     */
    private String strTitle_1 = "";
    private String strTitle_2 = "";
    private String strTitle_3 = "";
    private String strTitle_4 = "";
    private String strUrl_1 = "";
    private String strUrl_2 = "";
    private String strUrl_3 = "";
    private String strUrl_4 = "";
    /**
     * Value of the SCREEN extra; it is null when the extra is absent, and null counts as not full
     * screen.
     */
    private String isFullScreen = "";

    private CookieManager manager = null;
    /**
     * Set only when the intent carries both default-page keys and the URL is non-null.
     */
    private boolean isLoadDefaultPage = false;
    private String defaultPage = null;

    private URLDATA urldata = null;

    /**
     * Returns the activity recorded by onCreate; when none is recorded, it constructs an instance
     * directly and keeps it, and the system has not started that instance.
     */
    public static BrowserActivity getInstance() {
	if (null == mInstance) {
	    mInstance = new BrowserActivity();
	}
	return mInstance;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	mInstance = this;
	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	util = SDKDrawableUtil.getInstance(mContext);
	// The sync manager is created before CookieManager is used, and cookies are accepted so pages
	// can keep a session across loads.
	CookieSyncManager.createInstance(mContext);
	manager = CookieManager.getInstance();
	manager.setAcceptCookie(true);

	Bundle bundle = this.getIntent().getExtras();

	// A missing key or a null default URL leaves the normal start page in effect.
	if (null != bundle && bundle.containsKey(PARAM_IS_SHOW_DEFAULT_PAGE)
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
	    String loadUrl = Utils.getLocalUrl(mContext, "award.zip",
		    "award/shiwu.html", true);
	    // flag=1 is joined with ? or &, depending on whether the URL already has a query.
	    if (!strPageUrl.contains("?")) {
		strPageUrl += "?flag=1";
	    } else {
		strPageUrl += "&flag=1";
	    }
	    loadUrl += "?" + formatUrl(strPageUrl, bundle);
	    mWebView.getWebView().loadUrl(loadUrl);
	} else {
	    mWebView.getWebView().loadUrl(formatUrl(strPageUrl, bundle));
	}

	// Listeners are attached only after the views exist, because setFunction dereferences every
	// one of them.
	setFunction();

    }

    /**
     * Replaces the title (an empty string keeps the old one, null clears it) and takes the first
     * four list entries as label/link pairs. Entries past index 3 are ignored, and slots the list
     * does not reach keep their old values.
     */
    public void setData(String title, ArrayList<URLDATA> list) {
	if (!"".equals(title)) {
	    strPageTitle = title;
	}

	if (null != list) {
	    for (int i = 0; i < list.size(); i++) {
		urldata = list.get(i);
		switch (i) {
		case 0:
		    strTitle_1 = urldata.title;
		    strUrl_1 = urldata.url;
		    break;
		case 1:
		    strTitle_2 = urldata.title;
		    strUrl_2 = urldata.url;
		    break;
		case 2:
		    strTitle_3 = urldata.title;
		    strUrl_3 = urldata.url;
		    break;
		case 3:
		    strTitle_4 = urldata.title;
		    strUrl_4 = urldata.url;
		    break;
		}
	    }
	}

	// Posting makes initBtn, which touches views, run on the thread of the looper that mHandler
	// was created with, whatever thread calls setData.
	Message msg = new Message();
	msg.what = MSG_UPDATA_BTN;
	mHandler.sendMessage(msg);
    }

    /**
     * Bound to the looper of the thread that creates the activity; only MSG_UPDATA_BTN is acted
     * on.
     */
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {

	    switch (msg.what) {
	    case MSG_UPDATA_BTN:
		initBtn();
		break;
	    }
	}
    };

    /**
     * Does nothing until setupWidgets has created llBtn. It clears the row and re-adds, in slot
     * order, only the buttons whose link is valid, so gaps close up. For example, links in slots 1
     * and 3 only give two buttons sharing the row.
     */
    private void initBtn() {
	if (null == llBtn) {
	    return;
	}
	llBtn.removeAllViews();
	tvTitle.setText(strPageTitle);
	btn_1.setText(strTitle_1);
	btn_2.setText(strTitle_2);
	btn_3.setText(strTitle_3);
	btn_4.setText(strTitle_4);

	if (checkValidate(strUrl_1)) {
	    llBtn.addView(btn_1);
	}
	if (checkValidate(strUrl_2)) {
	    llBtn.addView(btn_2);
	}
	if (checkValidate(strUrl_3)) {
	    llBtn.addView(btn_3);
	}
	if (checkValidate(strUrl_4)) {
	    llBtn.addView(btn_4);
	}
    }

    /**
     * 根据传回的URL刷新或移除顶部标题栏
     * 
     * @param url
     */
    public void setUrl(String url) {
	// Acts only when the page title is null or empty, so a caller-given title keeps the top bar as
	// built.
	if (!checkValidate(strPageTitle)) {
	    boolean open = false;
	    // A URL containing weibo shows the top bar with a fixed title; any other URL removes the
	    // bar.
	    if (url.contains("weibo")) {
		open = true;
	    }
	    if (open) {
		reFreshTop();
	    } else if (null != rlRoot) {
		rlRoot.removeView(rlTop);
	    }
	}
    }

    private void reFreshTop() {
	if (null != rlRoot) {
	    // Removing first keeps addView from failing on a view that already has a parent.
	    rlRoot.removeView(rlTop);
	    strPageTitle = Res.getString(mContext, "lab_hot_weibo");
	    tvTitle.setText(strPageTitle);
	    rlRoot.addView(rlTop);
	    ivBack.setImageDrawable(util
		    .getDrawable("assets/pic/iv_home.png"));
	    // Cleared after display so later setUrl calls still pass the empty-title check and can
	    // hide or show the bar again.
	    strPageTitle = "";
	    ivBack.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    finish();
		}
	    });
	}
    }

    @Override
    public void setupWidgets() {
	tvTitle = new TextView(mContext);
	// strPageTitle comes from loadResource, which must run before this method.
	tvTitle.setText(strPageTitle);
	tvTitle.setTextSize(20);
	tvTitle.setTextColor(Color.WHITE);
	RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	tvTitle.setLayoutParams(tvTitleParams);

	//root
	rlRoot = new RelativeLayout(mContext);
	rlRoot.setPadding(0, 0, 0, 0);
	RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);
	rlRoot.setLayoutParams(rlRootParams);

	rlTop = new RelativeLayout(mContext);
	rlTop.setPadding(0, 0, 0, 0);
	rlTop.setId(0x1017);
	rlTop.setBackgroundDrawable(util
		.getDrawable("assets/pic/draw_browser.png"));
	RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	rlTopParams.addRule(RelativeLayout.CENTER_VERTICAL);
	rlTopParams.setMargins(0, 0, 0, 0);
	rlTop.setLayoutParams(rlTopParams);

	//bottom
	rlBottom = new RelativeLayout(mContext);
	rlBottom.setId(0x4009);
	rlBottom.setBackgroundDrawable(util
		.getDrawable("assets/pic/draw_browser.png"));
	RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	rlBottom.setLayoutParams(rlBottomParams);

	//center
	rlCenter = new RelativeLayout(mContext);
	rlCenter.setPadding(0, 0, 0, 0);
	rlCenter.setId(0x400c);
	RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);
	// The center fills the space between the top and bottom bars through their ids; in full-screen
	// mode those bars are never added, so nothing limits the center within the root.
	rlContentParams.addRule(RelativeLayout.BELOW, 0x1017);
	rlContentParams.addRule(RelativeLayout.ABOVE, 0x4009);
	rlContentParams.setMargins(0, 0, 0, 0);
	rlCenter.setLayoutParams(rlContentParams);

	ivBack = new ImageView(mContext);
	ivBack.setImageDrawable(util
		.getDrawable("assets/pic/draw_btn_back_bg.png"));
	RelativeLayout.LayoutParams ivBackParams = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	ivBackParams.addRule(RelativeLayout.CENTER_VERTICAL);
	ivBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	ivBack.setLayoutParams(ivBackParams);

	ivRefresh = new ImageView(mContext);
	ivRefresh.setImageDrawable(util
		.getDrawable("assets/pic/draw_iv_refresh.png"));
	RelativeLayout.LayoutParams ivRefreshParams = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	ivRefreshParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	ivRefreshParams.addRule(RelativeLayout.CENTER_VERTICAL);
	ivRefresh.setLayoutParams(ivRefreshParams);

	// On a rebuild, the old web view stops loading before it is dropped and replaced.
	if (null != mWebView) {
	    mWebView.getWebView().stopLoading();
	    mWebView = null;
	}
	// The page can ask to close, which finishes this activity.
	mWebView = new LTWebView(this, new LTWebView.onPageClose() {

	    @Override
	    public void onClose() {
		finish();
	    }
	});
	RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	mWebView.setLayoutParams(mWebViewParams);

	llBtn = new LinearLayout(mContext);
	LinearLayout.LayoutParams llBtnParams = new LinearLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	llBtnParams.gravity = Gravity.CENTER;
	llBtn.setLayoutParams(llBtnParams);

	LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	// Equal weights split the row equally among whatever buttons initBtn adds.
	btnParams.weight = 1.0f;

	// The buttons are only created and labelled here; initBtn decides which ones go into llBtn.
	btn_1 = new Button(mContext);
	btn_1.setText(strTitle_1);
	btn_1.setBackgroundDrawable(util
		.getDrawable("assets/pic/draw_score_btn.png"));
	btn_1.setLayoutParams(btnParams);

	btn_2 = new Button(mContext);
	btn_2.setText(strTitle_2);
	btn_2.setBackgroundDrawable(util
		.getDrawable("assets/pic/draw_score_btn.png"));
	btn_2.setLayoutParams(btnParams);

	btn_3 = new Button(mContext);
	btn_3.setText(strTitle_3);
	btn_3.setBackgroundDrawable(util
		.getDrawable("assets/pic/draw_score_btn.png"));
	btn_3.setLayoutParams(btnParams);

	btn_4 = new Button(mContext);
	btn_4.setText(strTitle_4);
	btn_4.setBackgroundDrawable(util
		.getDrawable("assets/pic/draw_score_btn.png"));
	btn_4.setLayoutParams(btnParams);

	rlTop.addView(ivBack);
	rlTop.addView(ivRefresh);
	rlTop.addView(tvTitle);

	rlCenter.addView(mWebView);
	rlBottom.addView(llBtn);

	// In full-screen mode neither bar is added here; reFreshTop is then the only shown path that
	// adds the top bar.
	if (!FULL_SCREEN.equals(isFullScreen)) {
	    rlRoot.addView(rlTop);
	    rlRoot.addView(rlBottom);
	}

	rlRoot.addView(rlCenter);

	setContentView(rlRoot);
    }

    @Override
    public void loadResource() {
	// Reads every extra into a field; a missing extra becomes null, and checkValidate and the
	// full-screen test treat null as absent.
	util = SDKDrawableUtil.getInstance(mContext);
	Intent intent = getIntent();
	strPageTitle = intent.getStringExtra(HOME_PAGE_TITLE);
	strPageUrl = intent.getStringExtra(HOME_PAGE_URL);
	strTitle_1 = intent.getStringExtra(BTN_TITLE_1);
	strTitle_2 = intent.getStringExtra(BTN_TITLE_2);
	strTitle_3 = intent.getStringExtra(BTN_TITLE_3);
	strTitle_4 = intent.getStringExtra(BTN_TITLE_4);
	strUrl_1 = intent.getStringExtra(BTN_URL_1);
	strUrl_2 = intent.getStringExtra(BTN_URL_2);
	strUrl_3 = intent.getStringExtra(BTN_URL_3);
	strUrl_4 = intent.getStringExtra(BTN_URL_4);

	isFullScreen = intent.getStringExtra(SCREEN);
    }

    /**
     * 添加事件监听
     */
    private void setFunction() {

	ivBack.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});

	// Shows a pressed background while a touch is in progress and clears it when the touch ends,
	// leaves or is cancelled. Returning false lets the click listener still receive the tap.
	ivBack.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT
			|| event.getAction() == MotionEvent.ACTION_UP
			|| event.getAction() == MotionEvent.ACTION_OUTSIDE
			|| event.getAction() == MotionEvent.ACTION_CANCEL) {
		    ivBack.setBackgroundDrawable(null);
		} else {
		    ivBack.setBackgroundDrawable(util
			    .getDrawable("assets/pic/draw_btn_ck_bg.png"));
		}
		return false;
	    }
	});

	// Reload repeats the current URL, so parameters that formatUrl added to the start page are
	// sent again.
	ivRefresh.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		mWebView.getWebView().reload();
	    }
	});
	ivRefresh.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT
			|| event.getAction() == MotionEvent.ACTION_UP
			|| event.getAction() == MotionEvent.ACTION_OUTSIDE
			|| event.getAction() == MotionEvent.ACTION_CANCEL) {
		    ivRefresh.setBackgroundDrawable(null);
		} else {
		    ivRefresh.setBackgroundDrawable(util
			    .getDrawable("assets/pic/draw_btn_ck_bg.png"));
		}
		return false;
	    }
	});

	// Each button reads its link field at click time, so changes made by setData take effect
	// without new listeners.
	btn_1.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		mWebView.getWebView().loadUrl(strUrl_1);
	    }
	});

	btn_2.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		mWebView.getWebView().loadUrl(strUrl_2);

	    }
	});

	btn_3.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		mWebView.getWebView().loadUrl(strUrl_3);

	    }
	});

	btn_4.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		mWebView.getWebView().loadUrl(strUrl_4);

	    }
	});
    }

    /**
     * 拼接url
     * 
     * @param url
     * @return String
     */
    private String formatUrl(String url, Bundle bundle) {

	if (!url.contains("?")) {
	    url += "?";
	}

	if (null != bundle) {
	    if (bundle.containsKey(PARAM_KEYS)
		    && bundle.containsKey(PARAM_VALUES)) {
		ArrayList<String> keys = bundle
			.getStringArrayList(PARAM_KEYS);
		ArrayList<String> values = bundle
			.getStringArrayList(PARAM_VALUES);

		// Pairs are taken by index up to the shorter list, so 3 keys and 2 values append only the
		// first two pairs.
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
	}

	// The fixed parameters always follow the caller's pairs, in this order, and token is last.
	url = addParam(url, "appid", String.valueOf(Global.appId));
	url = addParam(url, "api", String.valueOf(Constants.api));
	url = addParam(url, "language", Locale.getDefault()
		.getLanguage());
	url = addParam(url, "country", Locale.getDefault()
		.getCountry());
	url = addParam(url, "channel_id", Utils.getChannelId(mContext));
	url = addParam(url, "version", Utils.getVersion(mContext));
	url = addParam(url, "versionCode",
		String.valueOf(Utils.getVersionCode(mContext)));
	// Width, height and density come from the default display, with sizes in pixels.
	WindowManager wm = (WindowManager) mContext
		.getSystemService(Context.WINDOW_SERVICE);
	DisplayMetrics dm = new DisplayMetrics();
	wm.getDefaultDisplay().getMetrics(dm);

	url = addParam(url, "width",
		String.valueOf(dm.widthPixels));
	url = addParam(url, "height",
		String.valueOf(dm.heightPixels));
	url = addParam(url, "densityDpi",
		String.valueOf(dm.densityDpi));
	url = addParam(url, "density", String.valueOf(dm.density));

	// The token comes from the current account, else from the last login record, else it stays
	// empty.
	String token = "";
	Account account = AccountAPI.getCurrentAccount();
	if (account != null) {
	    token = account.token.value;
	} else {
	    // With no current account, a background fastLogin is started; this URL does not wait for
	    // it and carries the older or empty token.
	    if (AccountAPI.getLastLoginRecord(mContext) == null) {
		token = "";
	    } else {
		token = AccountAPI.getLastLoginRecord(mContext).token.value;
	    }
	    // 再次进行快速登录，获取最新token
	    new Thread() {
		@Override
		public void run() {
		    SingleAPI.fastLogin();
		}
	    }.start();
	}
	url = addParam(url, "token", token);
	return url;
    }

    /**
     * 拼接key=value
     * 
     * @param url
     * @param key
     * @param value
     * @return String
     */
    private String addParam(String url, String key, String value) {
	// Adds & only when the URL does not already end in ? or &. For example, …?appid=7 plus key api
	// gives …?appid=7&api=….
	if (!url.endsWith("&") && !url.endsWith("?")) {
	    url += "&";
	}

	url += key + "=" + value;
	return url;
    }

    /**
     * 检查用户传入的参数是否合法（这里未对URL进行判断）
     * 
     * @param msg
     * @return boolean
     */
    private boolean checkValidate(String msg) {
	// Valid means non-null and non-empty; nothing else is checked.
	if (msg != null && !"".equals(msg)) {
	    return true;
	}

	return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// Only a RESULT_OK result for RESULT_CODE with non-null data is handled; every other result is
	// ignored.
	switch (requestCode) {
	case RESULT_CODE:
	    switch (resultCode) {
	    case Activity.RESULT_OK:
		if (null != data) {
		    // Get the URI of the selected file
		    final Uri uri = data.getData();
		    ContentResolver cr = getContentResolver();
		    try {
			Bitmap temp = BitmapFactory.decodeStream(cr
				.openInputStream(uri));
			// A stream that cannot be decoded gives null, and handling ends here.
			if (null == temp) {
			    break;
			}

			// An image is rejected only when both sides exceed 512 pixels: 600x400 is uploaded,
			// 600x600 is not.
			if (temp.getWidth() > 512 && temp.getHeight() > 512) {
			    String strPicLarge = Res.getString(mContext,
				    "lab_pic_large");
			    SDKGameboxToast.getInstance(mContext)
				    .show(strPicLarge);

			} else {

			    // The upload goes through the web view's script bridge; without a bridge the image
			    // is not sent.
			    JavaScriptInterface caller = mWebView.getCaller();
			    if (null != caller) {
				caller.upload(temp, new OnResultListener() {

				    @Override
				    public void onSuccess(String... msg) {
					// Both callbacks index msg[0] and msg[1], so they need at least two values. A
					// non-empty msg[0] is a URL to load, and a non-null msg[1] is posted to
					// mHandler as MSG_SHOW_TOAST.
					if (null != msg[1]) {
					    Message message = new Message();
					    message.obj = msg[1];
					    message.what = MSG_SHOW_TOAST;
					    mHandler.sendMessage(message);
					}

					if (null != msg[0]
						&& !"".equals(msg[0])) {
					    mWebView.getWebView().loadUrl(
						    msg[0]);
					}

					// After a successful upload, the page receives the current account's avatar as
					// a JSON object under the key avatar.
					JSONObject json = new JSONObject();
					try {
					    json.put(
						    "avatar",
						    AccountAPI
							    .getCurrentAccount().avatar);
					    caller.onEditUserInfoSuccess(json
						    .toString());
					} catch (JSONException e) {
					    e.printStackTrace();
					}
				    }

				    @Override
				    public void onFailed(String... msg) {
					if (null != msg[1]) {
					    Message message = new Message();
					    message.obj = msg[1];
					    message.what = MSG_SHOW_TOAST;
					    mHandler.sendMessage(message);
					}

					if (null != msg[0]
						&& !"".equals(msg[0])) {
					    mWebView.getWebView().loadUrl(
						    msg[0]);
					}
				    }
				});
			    }
			}

		    } catch (FileNotFoundException e) {
		    }
		}
		break;

	    default:
		break;
	    }
	    break;

	default:
	    break;
	}
    }

    // 手机返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only a back key press is handled here; every other key goes to the superclass.
	int step = -1;
	boolean rs = false;
	if ((keyCode == KeyEvent.KEYCODE_BACK)
		&& event.getAction() == KeyEvent.ACTION_DOWN) {
	    WebBackForwardList list = mWebView.getWebView()
		    .copyBackForwardList();
	    int cur_index = list.getCurrentIndex();

	    // Empty or unreadable history falls back to the default back handling.
	    if (list == null || list.getSize() == 0
		    || list.getCurrentItem() == null
		    || list.getCurrentItem().getUrl() == null)
		return super.onKeyDown(keyCode, event);

	    try {
		// On a local file page with more than two history entries, the step skips back over local
		// pages; with fewer, the superclass handles the key.
		if (list.getCurrentItem().getUrl().contains("file:///")) {
		    if (list.getSize() > 2) {
			step = findStepShouldBack();
		    } else {
			return super.onKeyDown(keyCode, event);
		    }
		} else if (cur_index >= 1
			&& list.getItemAtIndex(cur_index - 1).getUrl()
				.contains("file:///")) {
		    // The previous entry is a local file page, so going back two entries skips past it.
		    step = -2;
		} else if (cur_index >= 1) {
		    step = -1;
		} else {
		    step = -1;
		}

		// When the web view can move by step, it does so and the key is consumed; otherwise the
		// superclass handles it.
		if (step < 0) {
		    // 在盒子中能执行后退操作，则执行
		    if (mWebView.getWebView().canGoBack()
			    && mWebView.getWebView().canGoBackOrForward(step)) {
			mWebView.getWebView().goBackOrForward(step);
			rs = true;
		    }
		    // 否则调用系统方法
		    else {
			rs = super.onKeyDown(keyCode, event);
		    }
		} else {
		    // 盒子中能执行后退操作，则将webview返回上一级
		    if (mWebView.getWebView().canGoBack()) {
			mWebView.getWebView().goBack();
			rs = true;
		    } else {
			rs = super.onKeyDown(keyCode, event);
		    }

		}
	    } catch (Exception e) {
		// Any failure while reading the history falls back to the default back handling.
		Log.printStackTrace(e);
		rs = super.onKeyDown(keyCode, event);
	    }
	} else {
	    rs = super.onKeyDown(keyCode, event);
	}
	return rs;
    }

    /**
     * Counts back from the current entry, two entries at a time, while the entry is a local file
     * page. For example, with current index 4, entries 4 and 2 local and entry 0 not, step goes -2
     * then -4. If entry 0 is local too, i reaches -2 and step is -6, which canGoBackOrForward then
     * rejects.
     */
    private int findStepShouldBack() {
	int step = 0;
	WebBackForwardList list = mWebView.getWebView()
		.copyBackForwardList();
	int cur_index = list.getCurrentIndex();

	int i = cur_index;
	while (i >= 0 && list.getItemAtIndex(i).getUrl().contains("file:///")) {
	    i -= 2;
	    step -= 2;
	}
	return step;
    }

    @Override
    protected void onDestroy() {
	// Stops any load in progress before the activity goes away.
	if (null != mWebView.getWebView()) {
	    mWebView.getWebView().stopLoading();
	}
	// Cleared only if it still refers to this activity, so a newer instance recorded by onCreate
	// is kept.
	if (mInstance == this) {
	    mInstance = null;
	}
	super.onDestroy();
    }
}
