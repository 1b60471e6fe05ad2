/*
 * Builds a scrollable column of demo buttons in code, each wired to one SDK call or dialog, then
 * initialises SdkAPI once the layout is set. The login button is the only one routed through the
 * activity's own onClick by view id; every other button has an inline listener. Background work
 * reports back by posting a Message to mHandler, which turns the message code into a toast on the
 * main thread. Destroying this activity ends the whole process.
 */
package com.telrelix.gamecenter.sdk.offline.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.listener.CheckCodeListener;
import com.telrelix.gamecenter.sdk.offline.listener.MailCloseListener;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.MoneyTreeDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.RankListDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ShakeDialog;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.SDKGameboxToast;

public class MainTest extends Activity implements OnClickListener{

	/**
	 * Assigned in onCreate before init runs, so every listener and the handler can rely on it; it
	 * is null before onCreate.
	 */
	private Context mContext = null;
	private ScrollView root = null;
	private LinearLayout content;
	/**
	 * One LayoutParams instance shared by every button: full width, height wrapped to the button's
	 * text.
	 */
	LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	/**
	 * View id that addButton gives the login button; onClick matches it to call login.
	 */
	private static final int ID_LOGIN = 1;
	
	/**
	 * Message codes read by mHandler; MSG_SHOW_TOAST and MSG_RESULT share one branch, so both show
	 * msg.obj the same way.
	 */
	private static final int MSG_SHOW_TOAST = 5;
	private static final int MSG_GET_AVATAR_PIC_FAILED = 4;
	private static final int MSG_RESULT = 2;
	private static final int MSG_GET_USER_MSG_SUCCESS = 6;
	
	private Button btnInitGameAd = null;
	private Button btnAdTest = null;
	private Button btnMoneyTree = null;
	private Button btnMoneyTree2 = null;
	private Button btnShake = null;
	private Button btnPush = null;
	private Button btnSim = null;
	private Button btnExitGame = null;
	private Button btnMail = null;
	private Button btnActivity = null;
	private Button btnNeaYearDownload = null;
	private Button btnNeaYearActivity = null;
	private Button btnRank = null;
	/**
	 * Created during field initialisation on the main thread, so the no-argument constructor binds
	 * it to the main Looper and handleMessage runs on the UI thread even when a worker thread
	 * sends.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_GET_AVATAR_PIC_FAILED:{
					Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
					break;
				}
				case MSG_GET_USER_MSG_SUCCESS:{
					// The cast and unboxing require msg.obj to be a non-null Integer; anything
					// else throws here on the main thread.
					int messageCount = (Integer)msg.obj;
					Toast.makeText(mContext, "玩家消息数=" + messageCount, Toast.LENGTH_SHORT).show();
					break;
				}
				case MSG_SHOW_TOAST:
				case MSG_RESULT:{
					// msg.obj must be non-null because its toString becomes the toast text.
					SDKGameboxToast.getInstance(mContext).show(msg.obj.toString());
					break;
				}
				default:
					break;
			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout is built before the SDK is initialised; both finish before onCreate returns,
		// so no button can be tapped before initAPI has run.
		init();
		
		//把自己appid放进去
		SdkAPI.initAPI(this,254);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Builds the tree viewRoot, then a ScrollView, then the vertical content column holding the
	 * buttons, and installs it with setContentView.
	 */
	private void init() {
		LinearLayout viewRoot = new LinearLayout(mContext);
		viewRoot.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(mContext);
		tv.setText(Html.fromHtml("<font color=\"#FFFFFF\">大家好</font>"));
		
		root = new ScrollView(mContext);
		LayoutParams rootParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the ScrollView fill the height left in the vertical viewRoot instead of
		// only wrapping its content.
		rootParam.weight=1;
		root.setLayoutParams(rootParam);
		FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(contentParam);
		
		// Must come after content is created, because addButton appends to the content field and
		// would throw a NullPointerException on null.
		addButton(ID_LOGIN,"登录");

		btnRank = new Button(mContext);
		btnRank.setText("排行榜");
		btnRank.setLayoutParams(param);
		btnRank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				new RankListDialog(mContext, 0).show();
			}
		});

		btnNeaYearDownload = new Button(mContext);
		btnNeaYearDownload.setText("聊天室");
		btnNeaYearDownload.setLayoutParams(param);
		btnNeaYearDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.onlineChatRoom(1);
			}
		});

		btnNeaYearActivity = new Button(mContext);
		btnNeaYearActivity.setText("新年活动");
		btnNeaYearActivity.setLayoutParams(param);
		btnNeaYearActivity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.openDialogUrl("http://www.baidu.com");
			}
		});
		btnSim = new Button(mContext);
		btnSim.setText("sim卡");
		btnSim.setLayoutParams(param);
		btnSim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String str = getOpName();
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();

			}
		});

		btnPush = new Button(mContext);
		btnPush.setText("聊天室");
		btnPush.setLayoutParams(param);
		btnPush.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SdkAPI.getActivityPage();

			}
		});
		
		
		btnMail = new Button(mContext);
		btnMail.setText("邮件系统");
		btnMail.setLayoutParams(param);
		btnMail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The unread count is read once before the dialog opens and again in onClose, so
				// the two toasts show the count before and after; the mailCount passed to onClose
				// is not used.
				Toast.makeText(mContext, "未读消息 "+SdkAPI.getNeverReadMailNum(), Toast.LENGTH_SHORT).show();
				SdkAPI.showMailDialog("", new MailCloseListener() {
					
					@Override
					public void onClose(int mailCount) {
						Toast.makeText(mContext, "未读消息 "+SdkAPI.getNeverReadMailNum(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
		btnActivity = new Button(mContext);
		btnActivity.setText("验证码");
		btnActivity.setLayoutParams(param);
		btnActivity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SdkAPI.checkCode(new CheckCodeListener() {
					
					@Override
					public void onResult(boolean finished) {
						
						// Concatenating with an empty string turns the boolean into the text
						// "true" or "false".
						Toast.makeText(mContext, "" + finished, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
		btnExitGame = new Button(mContext);
		btnExitGame.setText("退出游戏");
		btnExitGame.setLayoutParams(param);
		btnExitGame.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SdkAPI.showExitGame();
			}
		});
		
		btnInitGameAd = new Button(mContext);
		btnInitGameAd.setText("弹框");
		btnInitGameAd.setLayoutParams(param);
		btnInitGameAd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SdkAPI.getAdPage();
			}
		});
		
		btnAdTest = new Button(mContext);
		btnAdTest.setText("广告位测试");
		btnAdTest.setLayoutParams(param);
		btnAdTest.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AdTestDialog(mContext).show();
			}
		});
		
		btnMoneyTree2 = new Button(mContext);
		btnMoneyTree2.setText("摇钱树----通用版");
		btnMoneyTree2.setLayoutParams(param);
		btnMoneyTree2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new MoneyTreeDialog(mContext, true).show();
			}
		});
		
		
		btnShake = new Button(mContext);
		btnShake.setText("摇一摇");
		btnShake.setLayoutParams(param);
		btnShake.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ShakeDialog(mContext).show();
			}
		});
		
		btnMoneyTree = new Button(mContext);
		btnMoneyTree.setText("摇钱树----运营商版本");
		btnMoneyTree.setLayoutParams(param);
		btnMoneyTree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new MoneyTreeDialog(mContext, false).show();
			}
		});
		
		
		// The order of these calls sets the on-screen order below the login button; only buttons
		// added here are shown.
		content.addView(btnRank);
		content.addView(btnNeaYearDownload);
		content.addView(btnNeaYearActivity);
		content.addView(btnPush);
		content.addView(btnShake);
		content.addView(btnMoneyTree2);
		content.addView(btnMoneyTree);
		content.addView(btnInitGameAd);
		content.addView(btnAdTest);
		
		content.addView(btnActivity);
		content.addView(btnMail);
		content.addView(btnExitGame);
		
		
		// A ScrollView takes a single direct child, which is why all buttons sit inside content
		// rather than in root.
		root.addView(content);

		viewRoot.addView(root);
		setContentView(viewRoot);
	}

	/**
	 * Gives the button an id and the activity as listener, so taps reach the shared onClick
	 * switch; content must already exist.
	 */
	private void addButton(int id,String text) {
		Button button = new Button(mContext);
		button.setId(id);
		button.setText(text);
		button.setLayoutParams(param);
		button.setOnClickListener(this);
		content.addView(button);
	}

	/**
	 * Maps the SIM's subscriber id to a short code by prefix: null or empty gives "NOSIM", and for
	 * example "46001..." gives "CU". Any prefix not listed falls through to "CM", the same code as
	 * the first group. getSubscriberId throws a SecurityException unless the app holds phone-state
	 * permission.
	 */
	public String getOpName()
	{
		String ProvidersName = null;

		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getSubscriberId();
		if ((IMSI == null) || ("".equals(IMSI))) {
			ProvidersName = "NOSIM";
		} else if ((IMSI.startsWith("46000")) || (IMSI.startsWith("46002")) || (IMSI.startsWith("46007"))) {
			ProvidersName = "CM";
		} else if ((IMSI.startsWith("46001")) || (IMSI.startsWith("46006"))) {
			ProvidersName = "CU";
		} else if ((IMSI.startsWith("46003")) || (IMSI.startsWith("46005"))) {
			ProvidersName = "CT";
		} else {
			ProvidersName = "CM";
		}
		return ProvidersName;
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("debug", "onPause");
	}
	
	@Override
	protected void onDestroy() {
		// System.exit(0) ends the process at this point, so the statement after it does not run
		// and all in-memory state is dropped.
		System.exit(0);
		super.onDestroy();
	}

	/**
	 * Runs SingleAPI.fastLogin on a new thread and reports through mHandler, since widgets may
	 * only be touched on the main thread.
	 */
	private void login(){
		new Thread(){

			public void run() {
				Protocol<Account> result = SingleAPI.fastLogin();
				Message msg = new Message();
				msg.what = MSG_RESULT;
				// Login counts as successful only when both the result and its body are non-null;
				// either being null yields the failure text.
				if(result!=null && result.body != null){
					msg.obj = "登录成功";
				} else {
					msg.obj = "登录失败";
				}
				mHandler.sendMessage(msg);
			};

		}.start();
	}
	@Override
	public void onClick(View v) {
		// Only ID_LOGIN is handled; clicks from any other view id are ignored.
		int id = v.getId();
		switch (id) {
		case ID_LOGIN:
			login();
			break;
		default:
			break;
		}
	}


}
