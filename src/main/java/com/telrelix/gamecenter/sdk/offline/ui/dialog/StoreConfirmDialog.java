/*
 * Shows a confirmation for one store item and sends that item's command as a text message when the
 * user confirms. On show it reads the screen size, builds a full-screen translucent layout in
 * code, and fills the text from a '#'-split template with the item's name and reward. The confirm
 * image calls sendSMS with a SendReceiver that holds this dialog's handler, and the handler shows
 * any String carried by a message with what 0 or 1 as a toast. The close image only dismisses.
 * Image sizes use StoreDialog.scale, which is set when a StoreDialog is constructed.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.biz.SendReceiver;
import com.telrelix.gamecenter.sdk.offline.models.ScoreStore;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public class StoreConfirmDialog extends Dialog {

	private Context mContext = null;
	
	private int RL_WP = LayoutParams.WRAP_CONTENT;
	
	private int RL_MP = LayoutParams.MATCH_PARENT;
	
	private SDKDrawableUtil util = null;
	
	private ImageView ivClose = null;
	
	private ImageView ivConfirm = null;
	
	private ScoreStore scoreStore = null;
	
	private String msg;
	
	private String strContent = null;
	
	private String tel = null;
	
	/**
	 * Screen pixel size, read again on each show and used to scale the layout from a 720x1280
	 * reference.
	 */
	private int width,height;
	
	/**
	 * tel is the destination number, strContent the '#' template and scoreStore the item whose
	 * name, reward and command are used.
	 */
	public StoreConfirmDialog(Context context,String tel, String strContent,ScoreStore scoreStore) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
		this.tel = tel;
		this.scoreStore = scoreStore;
		this.strContent = strContent;
	}
	
	@Override
	public void show() {
		// The views are built after super.show(), so the content is set on every show.
		super.show();
		util = SDKDrawableUtil.getInstance(mContext);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
	    DisplayMetrics dm = new DisplayMetrics();  
	    wm.getDefaultDisplay().getMetrics(dm);  
	     width = dm.widthPixels;  
	    height = dm.heightPixels;
		initResource();
		setFunction();
	}
	
	private void initResource() {
		RelativeLayout root = new RelativeLayout(mContext);
		// Multiplying before dividing keeps the ratio from truncating to zero; on a 1080x1920
		// screen this gives 526*1080/720 = 789 by 395*1920/1280 = 592 (592.5 truncated).
		LayoutParams rootParams = new LayoutParams(526 * width / 720, 395 * height / 1280);
		rootParams.setMargins(0, 10, 5, 0);
		root.setLayoutParams(rootParams);
		
		RelativeLayout contentLayout = new RelativeLayout(mContext);
		LayoutParams contentLayoutParams = new LayoutParams(526 * width / 720, 395 * height / 1280);
		contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setBackgroundDrawable(util.getDrawable("assets/store/draw_store_confirm_bg.png"));
		contentLayout.setLayoutParams(contentLayoutParams);
		
		ivClose = new ImageView(mContext);
		LayoutParams ivCloseParams = new LayoutParams(RL_WP, RL_WP);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/store/draw_store_close.png",StoreDialog.scale));
		
		TextView content = new TextView(mContext);
		LayoutParams contentParams = new LayoutParams(RL_WP, RL_WP);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentParams.setMargins(30, 0, 30, 0);
		content.setLayoutParams(contentParams);
		// The template has three parts split by '#', with the item name and reward inserted between them
		if(!"".equals(strContent)&&strContent.contains("#")){
			String[] datas = strContent.split("#");
			// Example: "Buy # for # coins?" splits into "Buy ", " for " and " coins?", so an item
			// named Sword with reward 100 reads "Buy Sword for 100 coins?". split drops trailing
			// empty strings, so a template ending in '#' yields two parts and msg is left as it
			// was.
			if(datas.length==3){
				msg = datas[0]+scoreStore.getName()+datas[1]+scoreStore.getReward()+datas[2];
			}
		}
		// msg is a field, so when the template does not match it keeps its value from an earlier
		// show, or null on the first.
		content.setText(msg);
		ivConfirm = new ImageView(mContext);
		LayoutParams ivConfirmParams = new LayoutParams(RL_WP, RL_WP);
		ivConfirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivConfirmParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivConfirmParams.setMargins(0, 0, 0, 10);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirm.setImageDrawable(util.getDrawable("assets/store/draw_store_confirm_btn.png",StoreDialog.scale));
		
		contentLayout.addView(content);
		// Children added later are drawn above earlier ones, so the close and confirm images sit
		// over the text.
		contentLayout.addView(ivClose);
		contentLayout.addView(ivConfirm);
		root.addView(contentLayout);
		setContentView(root);
	}
	
	private void setFunction(){
		ivClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
				
			}
			
		});
		ivConfirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each tap creates and registers a new SendReceiver, so repeated taps send
				// repeated messages.
				sendSMS(mContext,scoreStore.getCmd(),tel,new SendReceiver(handler));
				
			}
			
		});
	}
	
	/**
	 * The receiver is registered for the "com.telrelix.Order" action before sending, and the same
	 * action is the sent intent handed to SmsManager, so the receiver hears the send result; the
	 * msg parameter here is the command, not the field.
	 */
	private void sendSMS(Context context, String msg, String number, SendReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelix.Order");
		context.registerReceiver(receiver, filter);
		SmsManager manager = SmsManager.getDefault();
		Intent it1 = new Intent("com.telrelix.Order");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, it1, 0);
		Log.i("SendSMS", "msg:" + msg);
		manager.sendTextMessage(number, null, msg, pi, null);
	}
	/**
	 * The handler binds to the looper of the thread that constructs the dialog, so receiver
	 * messages are handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				String res = (String) msg.obj;
				Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};

	};
	
}
