/*
 * Shows a full-screen, three-reel slot-style lottery built entirely in code, which charges
 * diamonds or gold per spin and reports spends and charges to the Unity game. show() calls
 * loadData, initView, setFunction, initData and loadMp3 in that order, because the views need
 * lotteryBiz and the listeners need the views. A start tap deducts the price from the local
 * balances, takes target offsets from LotteryBiz and scrolls each reel for a different time. Each
 * reel's finish callback stores its item id in result and calls isReward, which only goes on once
 * all three scrolling flags are true again. The same flags block the rule button, a second spin
 * and dismiss while any reel is moving.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.biz.LotteryBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.listener.OnWheelScrollListener;
import com.telrelix.gamecenter.sdk.offline.listener.PageCloseListener;
import com.telrelix.gamecenter.sdk.offline.models.LotteryItem;
import com.telrelix.gamecenter.sdk.offline.ui.adapter.LotteryAdapter;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.WheelView;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONObject;

public class LotteryDialog extends BaseDialog {
	/**
	 * True while a reel is idle; the scroll listeners set a flag false on start and true on
	 * finish. view_2 toggles scrolling3 and view_3 toggles scrolling2, but every check ANDs all
	 * three, so the pairing does not change any outcome.
	 */
	private boolean scrolling1 = true;
	private boolean scrolling2 = true;
	private boolean scrolling3 = true;
	private WheelView view_1 = null;
	private WheelView view_2 = null;
	private WheelView view_3 = null;
	private TextView tvTimes = null;
	private ImageView ivClose = null;
	
	private LotteryBiz lotteryBiz = null;

	private Button startBtn;
	private Button ruleBtn;
	/**
	 * Local copies of the caller's balances: a spin lowers one of them, and isReward raises them
	 * by the amounts won.
	 */
	private int diamondNum;
	private int goldNum;
	private TextView tvPrice = null;
	private int[] lottery;
	/**
	 * Item id under the centre of each reel, indexed by reel (0 to 2), filled by the finish
	 * callbacks and passed to checkLottery.
	 */
	private int[] result = new int[3];
	private static final int PLAY_MUSIC_1 = 1;
	private static final int PLAY_MUSIC_2 = 2;
	private static final int PLAY_MUSIC_3 = 3;
	private SoundPool mSoundPool = null;
	private SparseIntArray array = null;
	private ImageView ivRedLine = null;
	/**
	 * Expected as "type_amount". For example "1_10" gives consumeType 1 and consumeNum 10, so the
	 * label reads 消耗钻石 x 10.
	 */
	private String lotteryPrice = "";
	private int consumeType = 0;	//1为钻石，其他为金币
	private int consumeNum = 0;
	/**
	 * Posts sound requests to the main looper. The message codes are the same keys loadMp3 uses
	 * for the SoundPool sample ids.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_MUSIC_1:
				playSound(PLAY_MUSIC_1, 0);
				break;
			case PLAY_MUSIC_2:
				playSound(PLAY_MUSIC_2, 0);
				break;
			case PLAY_MUSIC_3:
				playSound(PLAY_MUSIC_3, 0);
				break;
			}
		}
		
	};

	/**
	 * The translucent fullscreen theme lets the drawn frame and reels float over the game. goldNum
	 * and diamondNum are the balances the spin checks against.
	 */
	public LotteryDialog(Context context, int goldNum, int diamondNum) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.goldNum = goldNum;
		this.diamondNum = diamondNum;
	}

	@Override
	public void show() {
		super.show();
		// Any setup exception prints its trace and closes the dialog. dismiss() goes through here
		// because all scrolling flags start out true.
		try{
			loadData();
			initView();
			setFunction();
			initData();
			loadMp3();
			// Logs the open on a worker thread so the logging call stays off the UI thread.
			new Thread(){
				@Override
				public void run() {
					LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 1, 108);
				}
			}.start();
		}catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}
	
	private void loadData(){
		lotteryBiz = LotteryBiz.getInstance(context);
	}

	
	private void initView(){
		// Sizes come from BaseDialog's width, height, getWidth and scale. In the layout params, -2
		// is WRAP_CONTENT and -1 is MATCH_PARENT.
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
		layout.setLayoutParams(layoutParams);
		
		LinearLayout viewLayout = new LinearLayout(context);
		// The reel strip is centred, spans the width less 60-unit side margins, and is a third of
		// the screen height plus getWidth(30).
		RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(-1, height/3+getWidth(30));
		viewLayoutParams.setMargins(getWidth(60), 0, getWidth(60), 0);
		viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewLayout.setGravity(Gravity.CENTER);
		viewLayout.setOrientation(LinearLayout.HORIZONTAL);
		viewLayout.setLayoutParams(viewLayoutParams);

		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(-1, height/3+getWidth(20));
		// With weight 1 on a shared params object, the three reels split the strip width equally.
		viewParams.weight = 1.0f;
		
		
		view_1 = new WheelView(context);
		view_1.setLayoutParams(viewParams);
		view_1.setVisibleItems(3);
		// Every reel gets an adapter over the same item list, so a wheel index maps straight to
		// getItemList() in the finish callbacks.
		view_1.setViewAdapter(new LotteryAdapter(context, lotteryBiz.util.getItemList()));
		view_1.setCyclic(true);
		view_1.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_item_bg.png"));

		view_2 = new WheelView(context);
		view_2.setLayoutParams(viewParams);
		view_2.setVisibleItems(3);
		view_2.setViewAdapter(new LotteryAdapter(context, lotteryBiz.util.getItemList()));
		view_2.setCyclic(true);
		view_2.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_item_bg.png"));

		view_3 = new WheelView(context);
		view_3.setLayoutParams(viewParams);
		view_3.setVisibleItems(3);
		view_3.setViewAdapter(new LotteryAdapter(context, lotteryBiz.util.getItemList()));
		view_3.setCyclic(true);
		view_3.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_item_bg.png"));
	
		
		startBtn = new Button(context);
		// The fixed id lets ruleBtn sit to the right of startBtn through RIGHT_OF.
		startBtn.setId(20500);
		RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(-2, -2);
		startParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		startParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		startParams.setMargins(0, 0, 0, height/5+getWidth(20));
		startBtn.setLayoutParams(startParams);
		startBtn.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_go_btn.png", scale));
		
		ruleBtn = new Button(context);
		RelativeLayout.LayoutParams ruleParams = new RelativeLayout.LayoutParams(-2, -2);
		ruleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ruleParams.addRule(RelativeLayout.RIGHT_OF, 20500);
		ruleParams.setMargins(0, 0, 0, height/4);
		ruleBtn.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_rule_btn.png", scale));
		ruleBtn.setLayoutParams(ruleParams);
		
		tvTimes = new TextView(context);
		RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(-2, -2);
		tvTimes.setLayoutParams(timeParams);
		
		
		RelativeLayout contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, height*3/4);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_bg.png", scale));
		
		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(-2, -2);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.setMargins(0, height/5 + getWidth(50), getWidth(20), 0);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/adImg/ad_close_landscape.png", scale));
		
		RelativeLayout redLineLayout = new RelativeLayout(context);
		redLineLayout.setPadding(0, 0, 0, getWidth(20));
		RelativeLayout.LayoutParams redLineLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
		redLineLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		redLineLayout.setLayoutParams(redLineLayoutParams);
		
		ivRedLine = new ImageView(context);
		RelativeLayout.LayoutParams ivRedLineParams = new RelativeLayout.LayoutParams(width*5/6, getWidth(260));
		ivRedLine.setLayoutParams(ivRedLineParams);
		ivRedLine.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_red_line.png", scale));
		ivRedLine.setVisibility(View.GONE);
		
		tvPrice = new TextView(context);
		RelativeLayout.LayoutParams tvPriceParams = new RelativeLayout.LayoutParams(-2, -2);
		tvPriceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvPriceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvPriceParams.setMargins(0, 0, 0, height/6);
		tvPrice.setLayoutParams(tvPriceParams);
		tvPrice.setTextColor(Color.WHITE);
		
		viewLayout.addView(view_1);
		viewLayout.addView(view_2);
		viewLayout.addView(view_3);
	
		redLineLayout.addView(ivRedLine);
		
		// Add order sets drawing order: the frame in contentLayout is drawn over the reels, and
		// the red line, added last, is drawn over everything.
		layout.addView(viewLayout);
		layout.addView(contentLayout);
		layout.addView(startBtn);
		layout.addView(ruleBtn);
		layout.addView(ivClose);
		layout.addView(tvPrice);
		layout.addView(redLineLayout);
		
		setContentView(layout);
	}

	private void initData(){
		// Resets the reels to item 0, hides the win line and re-reads the price. It runs at show
		// and again after each award dialog closes.
		view_1.setCurrentItem(0);
		view_2.setCurrentItem(0);
		view_3.setCurrentItem(0);
		ivRedLine.setVisibility(View.GONE);
		
        lotteryPrice = LotteryBiz.getInstance(context).getLotteryPrice();
        // If the price is empty or has no "_", consumeType and consumeNum keep their previous
        // values (initially 0, meaning a gold cost of 0) and the label is left as it was. A
        // non-numeric part throws NumberFormatException; show() catches that and dismisses.
        if(!"".equals(lotteryPrice) && lotteryPrice.contains("_")){
        	consumeType = Integer.parseInt(lotteryPrice.split("_")[0]);
        	consumeNum = Integer.parseInt(lotteryPrice.split("_")[1]);
        	if(consumeType == 1){
        		tvPrice.setText("消耗钻石 x "+consumeNum);
        	}else{
        		tvPrice.setText("消耗金币 x "+consumeNum);
        	}
        }
	}
	
	private void setFunction(){
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ruleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The rules open only while all reels are idle.
				if(scrolling1 && scrolling2 && scrolling3){
				handler.sendEmptyMessage(PLAY_MUSIC_1);
				new LotteryRuleDialog(context).show();
				}
			}
		});
		// Swaps in the pressed image while the finger is down and restores it on up, cancel or
		// exit. Returning false lets the click still fire.
		ruleBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_OUTSIDE){
					v.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_rule_btn.png", scale));
				}else{
					v.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_rule_btn_clicked.png", scale));
				}
				return false;
			}
		});
		startBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(scrolling1 && scrolling2 && scrolling3){
					new Thread(){
						@Override
						public void run() {
							LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 2, 108);
						}
					}.start();
					// The price is subtracted before the check. For example, diamondNum 5 and
					// consumeNum 10 give -5, so doCharge runs and no spin starts.
					if(consumeType == 1){
						diamondNum = diamondNum - consumeNum;
						if(diamondNum<0){
							doCharge();
							return;
						}
						
					}else{
						goldNum = goldNum - consumeNum;
						if(goldNum<0){
							doCharge();
							return;
						}
					}
					// Tells the game to deduct the same "type_amount" pair from its own balance.
					SingleAPI.sendMessageToUnity("reduceUserItems", consumeType+"_"+consumeNum);
					ivRedLine.setVisibility(View.GONE);
					// getRandomData yields one offset per reel, which is negated into a scroll
					// distance. The durations of 3500, 4500 and 5500 ms make the reels stop left
					// to right.
					lottery = LotteryBiz.getInstance(context).getRandomData();
					handler.sendEmptyMessage(PLAY_MUSIC_1);
					mixWheel(view_1, -lottery[0], 3500);
					mixWheel(view_2, -lottery[1], 4500);
					mixWheel(view_3, -lottery[2], 5500);
				}
			}
		});
		startBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_OUTSIDE){
					v.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_go_btn.png", scale));
				}else{
					v.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_go_btn_clicked.png", scale));
				}
				return false;
			}
		});
		
		view_1.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling1 = false;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling1 = true;
				// Converts the stopped wheel index into the item id that checkLottery compares.
				result[0] = lotteryBiz.util.getItemList().get(wheel.getCurrentItem()).getId();
				isReward();
				
			}
		});
		
		view_2.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling3 = false;
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling3 = true;
				result[1] = lotteryBiz.util.getItemList().get(wheel.getCurrentItem()).getId();
				isReward();
	
			}
		});
		
		view_3.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling2 = false;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling2 = true;
				result[2] = lotteryBiz.util.getItemList().get(wheel.getCurrentItem()).getId();
				isReward();
				
			}
		});
		
		
	}
	
	/**
	 * 钻石或金币不足，通知游戏发起购买并关闭抽奖界面
	 */
	private void doCharge(){
		try{
		// The charge config is parsed as JSON and acts only when it has chargeId; the raw string
		// is then forwarded to the game. Without chargeId the dialog stays open and the spin is
		// just skipped, while a parse error dismisses the dialog.
		String chargeStr = LotteryBiz.getInstance(context).getLotteryCharge();
		JSONObject jsonObj = new JSONObject(chargeStr);
		
		if(jsonObj.has("chargeId")){
			final int chargeId = jsonObj.getInt("chargeId");
			SingleAPI.sendMessageToUnity("discountForLottery", LotteryBiz.getInstance(context).getLotteryCharge());
			new Thread(){
				@Override
				public void run() {
					LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 3, 108,chargeId);
				}
			}.start();
			dismiss();
			
			
		}
		}catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

	private void isReward(){
		
		// The stop sound plays for each reel as it finishes, and the early return keeps the award
		// step for the last reel to stop.
		handler.sendEmptyMessage(PLAY_MUSIC_2);
		if(!scrolling1 || !scrolling2 || !scrolling3){
			return ;
		}
		ivRedLine.setVisibility(View.VISIBLE);
		handler.sendEmptyMessage(PLAY_MUSIC_3);
		// Items won with id 1 add to diamonds and id 2 add to gold; other ids leave the local
		// balances unchanged.
		final ArrayList<LotteryItem> itemList = LotteryBiz.getInstance(context).checkLottery(result);
		for(LotteryItem item:itemList){
			if(item.getId() == 1){
				diamondNum+=item.getAmount();
			}
			if(item.getId() == 2){
				goldNum+=item.getAmount();
			}
		}
		// A single 500 ms timer delays the award dialog so the win line and award sound come
		// first. When the award dialog closes, initData resets the reels for the next spin.
		new CountDownTimer(500,500) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				new LotteryAwardDialog(context, itemList,new PageCloseListener() {
					
					@Override
					public void onClose(Object obj) {
						initData();
					}
				}).show();
			}
		}.start();
		
		
	}
	
	
	
	private void mixWheel(WheelView wv,int distance,int times){
		// A zero offset skips the scroll, so that reel fires no callbacks and its result entry
		// keeps its earlier value.
		if(distance != 0){
			wv.scroll(distance, times);
		}
	}
	
	/**
	 * Volume follows the music stream level: for example, current 7 of max 15 plays at about 0.47
	 * on both channels. number is the loop count, so 0 plays once; priority and rate are 1.
	 */
	private void playSound(int sound,int number) {  
	        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);  
	        float audioMaxVolum = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
	        float audioCurrentVolum = am.getStreamVolume(AudioManager.STREAM_MUSIC);  
	        float audioRatio = audioCurrentVolum / audioMaxVolum;  
	        mSoundPool.play(array.get(sound), audioRatio, audioRatio, 1, number, 1);  
	    }  
	
	private void loadMp3(){
		try{
		// A SoundPool with up to three streams; each load id is stored under the PLAY_MUSIC code
		// that the handler sends. A failure is only printed, so the dialog still opens.
		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);  
		array = new SparseIntArray();
		array.put(PLAY_MUSIC_1, mSoundPool.load(context.getAssets().openFd("lottery/button.mp3"), 0));
		array.put(PLAY_MUSIC_2, mSoundPool.load(context.getAssets().openFd("lottery/stop.ogg"), 0));
		array.put(PLAY_MUSIC_3, mSoundPool.load(context.getAssets().openFd("lottery/award.ogg"), 0));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// The dialog ignores dismiss while any reel scrolls. Otherwise it closes, frees the
		// SoundPool and, if Constants.isDownload is set, clears the flag and fetches the lottery
		// config file.
		if(scrolling1 && scrolling2 && scrolling3){
		super.dismiss();
		if(mSoundPool != null){
			mSoundPool.release();
		}
		if(Constants.isDownload){
			Constants.isDownload = false;
			final String downloadUrl = "https://res.example/225/lottery_config.xml";
			new ImageDownloader(context).downloadFile(downloadUrl);
		}
		}
	}
	
}
