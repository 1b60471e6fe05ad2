/*
 * Full-screen shake-to-match screen. The accelerometer listener registered in the constructor
 * watches for a hard shake. On a shake it vibrates, slides the two phone halves apart and back,
 * and when that animation ends it asks a background thread to fetch one nearby player. show()
 * builds the views, wires the title buttons, starts a first lookup and loads the two sounds, and
 * the lookup thread reports only through the main-looper handler, which plays sounds and swaps the
 * loading row for the result card. The isShake flag blocks a new shake while the halves are still
 * moving, and dismiss() unregisters the sensor.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.biz.NearByPlayerBiz;
import com.telrelix.gamecenter.sdk.offline.models.NearByPlayer;

public class ShakeDialog extends BaseDialog implements SensorEventListener {
	
	private ImageView ivBack = null;
	
	private ImageView ivSetting = null;
	
	private ImageView ivLine1 = null;
	
	private ImageView ivLine2 = null;
	
	private TextView tvShake = null;
	
	private TextView tvPlayer = null;
	
	private ImageView ivIcon = null;
	
	private RelativeLayout itemLayout = null;
	
	private RelativeLayout llShakePhone1 = null;
	
	private RelativeLayout llShakePhone2 = null;
	
	private RelativeLayout rlText = null;
	
	private SensorManager mSensorManager;
	
	private Vibrator vibrator;
	
	/**
	 * Guards onSensorChanged. It is set when a shake is detected and cleared only in the first
	 * half's animation-end callback, so shakes during the roughly one-second animation are
	 * ignored.
	 */
	private boolean isShake = false;
	
	/**
	 * Maps the PLAY_SHAKE_MUSIC and PLAY_GET_PLAYER_MUSIC codes to the sound IDs that SoundPool
	 * returns from load(); it stays null until loadMp3 runs.
	 */
	private SparseIntArray array = null;
	
	private SoundPool mSoundPool = null;
	
	/**
	 * PLAY_SHAKE_MUSIC and PLAY_GET_PLAYER_MUSIC serve both as handler message codes and as keys
	 * into array, so the handler passes its own code to playSound.
	 */
	private static final int PLAY_SHAKE_MUSIC = 1;
	
	private static final int PLAY_GET_PLAYER_MUSIC = 2;
	
	private static final int LOAD_PLAYER_DATA = 3;
	
	private static final int LOAD_PLAYER_DATA_FAILED = 4;
	
	/**
	 * Last matched player, set by the handler from the message object.
	 */
	private NearByPlayer player = null;

	public ShakeDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Listening starts at construction and lasts until dismiss() unregisters it.
		mSensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void show() {
		// Order matters: initView creates the fields that setFunction and the handler use, and the
		// lookup started by loadData reports back through the handler into those views.
		super.show();
		initView();
		setFunction();
		loadData();
		loadMp3();
	}
	
	private void loadMp3() {
		try {
			// Up to 5 streams at once, played on the music stream, so volume follows that stream's
			// level as read in playSound.
			mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			array = new SparseIntArray();
			// Each load returns a sound ID that playSound later looks up by code. A failure on
			// either asset is only printed, which can leave the map partly filled.
			array.put(PLAY_SHAKE_MUSIC, mSoundPool.load(context.getAssets().openFd("shake/shake_sound_male.mp3"),0));
			array.put(PLAY_GET_PLAYER_MUSIC, mSoundPool.load(context.getAssets().openFd("shake/shake_match.mp3"),0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView() {
		// Builds the whole layout in code from width, height, scale, context and util, which come
		// from BaseDialog. It holds a title bar, a centered logo, and a vertical pair of panels:
		// the upper phone with a line at its bottom, and the lower phone with a line at its top.
		// The loading row and the result card sit below the lower phone.
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		root.setLayoutParams(rootParams);
		root.setBackgroundDrawable(util.getDrawable("assets/shake/draw_shake_bg.png", scale));
		
		//--------------------------title-----------------------
		RelativeLayout rlTitle = new RelativeLayout(context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(titleParams);
		BitmapDrawable titleBitmap = (BitmapDrawable) util.getDrawable("assets/shake/draw_shake_title_bg.png", scale);
		// Tiling repeats the title image across the bar instead of stretching it.
		titleBitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		titleBitmap.setDither(true);
		rlTitle.setBackgroundDrawable(titleBitmap);
		
		ivBack = new ImageView(context); 
		// The id lets tvShake be placed RIGHT_OF the back button; ids 0x5006 to 0x5009 only need
		// to differ among siblings of the same RelativeLayout.
		ivBack.setId(0x5006);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		backParams.setMargins(getWidth(20), getWidth(20), getWidth(30), 0);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivBack.setLayoutParams(backParams);
		ivBack.setBackgroundDrawable(util.getDrawable("assets/shake/draw_shake_back.png", scale));
		
		tvShake = new TextView(context);
		RelativeLayout.LayoutParams tvShakeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvShakeParams.addRule(RelativeLayout.RIGHT_OF, 0x5006);
		tvShakeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvShake.setLayoutParams(tvShakeParams);
		tvShake.setText("摇一摇");
		tvShake.setTextColor(Color.WHITE);
		
		ivSetting = new ImageView(context);
		RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		settingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		settingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvShakeParams.setMargins(0, getWidth(20), getWidth(20), 0);
		ivSetting.setLayoutParams(settingParams);
		ivSetting.setBackgroundDrawable(util.getDrawable("assets/shake/draw_shake_setting.png", scale));
		
		ImageView ivLogo = new ImageView(context);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivLogo.setLayoutParams(logoParams);
		ivLogo.setBackgroundDrawable(util.getDrawable("assets/shake/draw_shake_logo.png", scale));
		
		//--------------------------center----------------------------
		LinearLayout llShake = new LinearLayout(context);
		llShake.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams shakeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		shakeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		llShake.setLayoutParams(shakeParams);
		
		llShakePhone1 = new RelativeLayout(context);
		llShakePhone1.setGravity(Gravity.CENTER_HORIZONTAL);
		// Each panel is height / 2 tall, so the two panels stacked in llShake add up to height.
		RelativeLayout.LayoutParams shakePhone1Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height / 2);
		shakePhone1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llShakePhone1.setLayoutParams(shakePhone1Params);
		
		ImageView ivShakePhone1 = new ImageView(context);
		RelativeLayout.LayoutParams shake1Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		shake1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shake1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivShakePhone1.setLayoutParams(shake1Params);
		ivShakePhone1.setBackgroundDrawable(util.getDrawable("assets/shake/draw_shake_phone1.png", scale));
		
		ivLine1 = new ImageView(context);
		RelativeLayout.LayoutParams line1Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		line1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivLine1.setLayoutParams(line1Params);
		// The same tiled drawable backs both divider lines.
		BitmapDrawable lineBitmap = (BitmapDrawable) util.getDrawable("assets/shake/draw_shake_line.png", scale);
		lineBitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		lineBitmap.setDither(true);
		ivLine1.setBackgroundDrawable(lineBitmap);
		
		llShakePhone2 = new RelativeLayout(context);
		llShakePhone2.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams shakePhone2Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height / 2);
		shakePhone2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llShakePhone2.setLayoutParams(shakePhone2Params);
		ImageView ivShakePhone2 = new ImageView(context);
		// Anchor for rlText and itemLayout, which both sit BELOW the lower phone image.
		ivShakePhone2.setId(0x5007);
		RelativeLayout.LayoutParams shake2Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		shake2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		shake2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivShakePhone2.setLayoutParams(shake2Params);
		ivShakePhone2.setBackgroundDrawable(util.getDrawable("assets/shake/draw_shake_phone2.png", scale));		
		
		ivLine2 = new ImageView(context);
		RelativeLayout.LayoutParams line2Params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		line2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivLine2.setLayoutParams(line2Params);
		ivLine2.setBackgroundDrawable(lineBitmap);
		
		rlText = new RelativeLayout(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule(RelativeLayout.BELOW, 0x5007);
		rlText.setLayoutParams(textParams);
		ImageView ivLoading = new ImageView(context);
		ivLoading.setId(0x5008);
		// The pivot in rotateImageView is half of getWidth(80), so the spin turns about the centre
		// of this square.
		RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(getWidth(80), getWidth(80));
		ivLoading.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
		ivLoading.setLayoutParams(ivLoadingParams);
		TextView tvLoading = new TextView(context);
		tvLoading.setText("正在搜寻同一时间摇晃手机的玩家");
		tvLoading.setTextColor(Color.WHITE);
		tvLoading.setTextSize(16);
		RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5008);
		tvLoading.setLayoutParams(tvLoadingParams);
		
		itemLayout = new RelativeLayout(context);
		// Card width is seven eighths of width, e.g. 720 gives 630.
		RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(width * 7 / 8, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.addRule(RelativeLayout.BELOW, 0x5007);
		itemParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		itemParams.setMargins(0, getWidth(50), 0, 0);
		itemLayout.setLayoutParams(itemParams);
		itemLayout.setBackgroundDrawable(util.getNineDrawable("assets/shake/draw_shake_item.9.png"));
		
		ivIcon = new ImageView(context);
		ivIcon.setId(0x5009);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(getWidth(150), getWidth(150));
		iconParams.setMargins(getWidth(40), 0, 0, 0);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivIcon.setLayoutParams(iconParams);
		
		tvPlayer = new TextView(context);
		RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		playerParams.addRule(RelativeLayout.RIGHT_OF, 0x5009);
		playerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		playerParams.setMargins(getWidth(40), getWidth(40), 0, getWidth(40));
		tvPlayer.setLayoutParams(playerParams);
		tvPlayer.setTextSize(16);
		tvPlayer.setTextColor(Color.WHITE);
		
		rlTitle.addView(ivBack);
		rlTitle.addView(tvShake);
		rlTitle.addView(ivSetting);
		
		llShakePhone1.addView(ivShakePhone1);
		llShakePhone1.addView(ivLine1);
		
		rlText.addView(ivLoading);
		rlText.addView(tvLoading);
		
		itemLayout.addView(ivIcon);
		itemLayout.addView(tvPlayer);
		
		llShakePhone2.addView(ivLine2);
		llShakePhone2.addView(ivShakePhone2);
		llShakePhone2.addView(rlText);
		llShakePhone2.addView(itemLayout);
		
		llShake.addView(llShakePhone1);
		llShake.addView(llShakePhone2);
		
		root.addView(rlTitle);
		root.addView(ivLogo);
		root.addView(llShake);
		
		setContentView(root);
		// Lines, loading row and result card start hidden; the shake animation and the handler
		// toggle them.
		ivLine1.setVisibility(View.GONE);
		ivLine2.setVisibility(View.GONE);
		rlText.setVisibility(View.GONE);
		itemLayout.setVisibility(View.GONE);
		
		rotateImageView(ivLoading);
	}
	
	private void rotateImageView(View iv) {
		try {
			// Spins from 0 to 359 degrees about the centre of the getWidth(80) square, one turn
			// per 4000 ms, repeating forever at constant speed because of the linear interpolator.
			RotateAnimation animation = new RotateAnimation(0, 359, getWidth(80) / 2, getWidth(80) / 2);
			animation.setDuration(4000);
			animation.setRepeatCount(Animation.INFINITE);
			AnimationSet animationSet = new AnimationSet(false);
			LinearInterpolator lin = new LinearInterpolator();
			animation.setInterpolator(lin);
			animationSet.addAnimation(animation);
			if (iv != null) {
				iv.startAnimation(animationSet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void translateAnimation(View view, float position, boolean isFirst) {
		try {
			// Moves only vertically, from a 1-pixel offset to position. REVERSE with one repeat
			// makes it go out in 500 ms and back in 500 ms, and fillAfter keeps the final frame.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 1, position);
			animation.setDuration(500);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setFillAfter(true);
			animation.setFillBefore(false);
			animation.setRepeatCount(1);
			// Both halves start together, so only the first call gets a listener, giving one set
			// of callbacks. At start it shows the lines and plays the shake sound; at end it
			// clears the shake flag, hides the lines and requests a new lookup.
			if (isFirst) {
				animation.setAnimationListener(new Animation.AnimationListener() {
	
					@Override
					public void onAnimationStart(Animation animation) {
						ivLine1.setVisibility(View.VISIBLE);
						ivLine2.setVisibility(View.VISIBLE);
						handler.sendEmptyMessage(PLAY_SHAKE_MUSIC);
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) {
	
					}
	
					@Override
					public void onAnimationEnd(Animation animation) {
						isShake = false;
						ivLine1.setVisibility(View.GONE);
						ivLine2.setVisibility(View.GONE);
						// Posting instead of calling loadData keeps the restart on the handler
						// path, which also shows the loading row.
						handler.sendEmptyMessage(LOAD_PLAYER_DATA);
					}
				});
			}
			AnimationSet animationSet = new AnimationSet(false);
			LinearInterpolator lin = new LinearInterpolator();
			animation.setInterpolator(lin);
			animationSet.addAnimation(animation);
			if (view != null) {
				view.startAnimation(animation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setFunction() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing also unregisters the sensor listener through the override below.
				dismiss();
			}
		});
		
		ivSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "设置", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void loadData() {
		// Runs the lookup off the main thread; the result goes back to the handler as msg.obj.
		new Thread() {
			public void run() {
				try {
					 // The arguments "0" and "1" are passed to getIPUser as given, along with the
					 // current token.
					 NearByPlayer result = NearByPlayerBiz.getInstance(context).getIPUser(SdkAPI.getToken(), "0", "1");
					 if (result != null) {
						 handler.obtainMessage(PLAY_GET_PLAYER_MUSIC, result).sendToTarget();
					 } else {
						 handler.sendEmptyMessage(LOAD_PLAYER_DATA_FAILED);
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Bound to the main looper, so messages from the lookup thread and the animation callbacks are
	 * handled on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_SHAKE_MUSIC:
				playSound(PLAY_SHAKE_MUSIC, 1);
				break;
			case PLAY_GET_PLAYER_MUSIC:
				playSound(PLAY_GET_PLAYER_MUSIC, 1);
				player = (NearByPlayer) msg.obj;
				rlText.setVisibility(View.GONE);
				tvPlayer.setText(player.getNickName());
				// The uid must parse as a long. For a non-negative uid, uid mod 6 plus 1 picks one
				// of six avatars: uid 14 gives 14 % 6 = 2, so draw_shake_icon03.jpg.
				ivIcon.setBackgroundDrawable(util.getDrawable("assets/shake/draw_shake_icon0" + (Long.parseLong(player.getUid()) % 6 + 1) + ".jpg", scale));
				itemLayout.setVisibility(View.VISIBLE);
				break;
			// Sent when the shake animation ends: it shows the spinning loading row and starts
			// another lookup.
			case LOAD_PLAYER_DATA:
				rlText.setVisibility(View.VISIBLE);
				loadData();
				break;
			case LOAD_PLAYER_DATA_FAILED:
				rlText.setVisibility(View.GONE);
				Toast.makeText(context, "没有搜寻到玩家", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (isShake) {
			return;
		}
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Any axis above 14 m/s² counts as a shake. Gravity alone is about 9.8, so a phone
			// lying still stays below it, while values (3, 15.2, 8) trigger on the y value.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
				// Set before the animations start, so later events return early until
				// onAnimationEnd clears it.
				isShake = true;
				if (vibrator != null) {
					vibrator.vibrate(500);
				}
				// Hides the previous match while a new search runs.
				itemLayout.setVisibility(View.GONE);
				// The upper half moves up and the lower half moves down by the same getWidth(300)
				// amount; only the first call carries the listener.
				translateAnimation(llShakePhone1, getWidth(-300), true);
				translateAnimation(llShakePhone2, getWidth(300), false);
			}
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Stops sensor callbacks after the dialog closes; without it onSensorChanged would keep
		// firing.
		mSensorManager.unregisterListener(this);
		if (vibrator != null) {
			vibrator = null;
		}
	}
	
	private void playSound(int sound,int number){
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
        // Float fields make the ratio fractional: current 6 of max 15 gives 0.4, which is used for
        // both channels.
        float audioMaxVolum= am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
        float audioCurrentVolum = am.getStreamVolume(AudioManager.STREAM_MUSIC);  
        float audioRatio = audioCurrentVolum/audioMaxVolum;  
		// number goes to SoundPool's loop argument, where 0 plays once and 1 repeats once, so the
		// callers' 1 plays each sound twice. Priority is 1 and rate 1 means normal speed.
		mSoundPool.play(array.get(sound),audioRatio,audioRatio, 1, number, 1);
	}
}
