/*
 * Builds a scrollable list of nine buttons, each sending one fixed-argument save-archive, PvP or
 * PvE request through SdkAPI. The layout is built first and SdkAPI is initialised afterwards in
 * onCreate. Each click builds its own arguments from constants or SdkAPI.getUid, so no state is
 * kept between clicks.
 */
package com.telrelix.gamecenter.sdk.offline.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;

import java.util.Random;

import org.json.JSONObject;

/**
 * Demo screen for the save-archive, PvP and PvE calls. Every SdkAPI call takes its numbers as
 * strings, with the game's callback (named after the call) as the last argument.
 */
public class PvpActivity extends Activity {
	
	private Button btnGameArchive = null;
	private Button btnGetPvpUserList = null;
	private Button btnGetPvpUserData = null;
	private Button btnAddPvpScore = null;
	private Button btnGetPvpRank = null;
	private Button btnGamePveInit = null;
	private Button btnAddGamePve = null;
	private Button btnAddPveScore = null;
	private Button btnGetPveRank = null;
	private Context mContext = null;
	
	/**
	 * One LayoutParams instance shared by all nine buttons: full width, height wrapped to the
	 * text.
	 */
	LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
		// Runs after initView, but still inside onCreate, so initialisation is done before any
		// button can be tapped.
		SdkAPI.initAPI(this,254);
	}
	
	private void initView() {
		LinearLayout viewRoot = new LinearLayout(mContext);
		viewRoot.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView root = new ScrollView(mContext);
		LayoutParams rootParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the ScrollView take the remaining height of the vertical root.
		rootParam.weight=1;
		root.setLayoutParams(rootParam);
		FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(contentParam);
		// 游戏存档接口
		btnGameArchive = new Button(mContext);
		btnGameArchive.setText("游戏存档");
		btnGameArchive.setLayoutParams(param);
		btnGameArchive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The archive is nested JSON in which the user object is serialised to a
					// string before it is stored under "user", so it travels as an escaped string,
					// not as an object. Each list entry is a comma-separated string of
					// underscore-separated fields and is passed through unchanged.
					JSONObject dataJson = new JSONObject();
					
					JSONObject userJson = new JSONObject();
					userJson.put("level", 3);
					userJson.put("vip", 0);
					// The random suffix runs from 0 to 99, so repeated saves usually carry
					// different nicknames.
					userJson.put("nickname", "我是大神"+(new Random().nextInt(100)));
					userJson.put("uid", SdkAPI.getUid());
					userJson.put("score", 1024);
					userJson.put("icon", 4);
					// The player's uid fills both uid and roleId.
					userJson.put("roleId", SdkAPI.getUid());
					
					dataJson.put("user", userJson.toString());
					dataJson.put("roleList", "1_101_3,1_102_4");
					dataJson.put("petList", "1_103_3,1_104_4");
					dataJson.put("weaponList", "1_105_3,1_106_4");
					dataJson.put("goodsList", "1_107_3,1_108_4");
					dataJson.put("other", "");
					SdkAPI.gameArchiveT(dataJson.toString(),"gameArchive");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// PVP竞技赛接口
		btnGetPvpUserList = new Button(mContext);
		btnGetPvpUserList.setText("PVP竞技赛下发前十位");
		btnGetPvpUserList.setLayoutParams(param);
		btnGetPvpUserList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.getPvpUserListT("1","1000","getPvpUserList");
			}
		});

		// 取得PVP竞技赛对手存档
		btnGetPvpUserData = new Button(mContext);
		btnGetPvpUserData.setText("取得PVP竞技赛对手存档");
		btnGetPvpUserData.setLayoutParams(param);
		btnGetPvpUserData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sample requests the archive of the current player's own uid.
				SdkAPI.getPvpUserDataT(SdkAPI.getUid(),"getPvpUserData");
			}
		});
		// PVP竞技赛结果上传
		btnAddPvpScore = new Button(mContext);
		btnAddPvpScore.setText("PVP竞技赛结果上传");
		btnAddPvpScore.setLayoutParams(param);
		btnAddPvpScore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.addPvpScoreT("1","1024","0","addPvpScore");
			}
		});
		// PVP竞技赛排行榜
		btnGetPvpRank = new Button(mContext);
		btnGetPvpRank.setText("PVP竞技赛排行榜");
		btnGetPvpRank.setLayoutParams(param);
		btnGetPvpRank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.getPvpRankT("0","10","getPvpRank");
			}
		});
		// PVE世界BOSS初始化接口
		btnGamePveInit = new Button(mContext);
		btnGamePveInit.setText("PVE世界BOSS初始化接口");
		btnGamePveInit.setLayoutParams(param);
		btnGamePveInit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.gamePveInitT("gamePveInit");
			}
		});
		// PVE世界BOSS参加接口
		btnAddGamePve = new Button(mContext);
		btnAddGamePve.setText("PVE世界BOSS参加接口");
		btnAddGamePve.setLayoutParams(param);
		btnAddGamePve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.addGamePveT("addGamePve");
			}
		});
		// PVE世界BOSS死亡伤害值上传接口
		btnAddPveScore = new Button(mContext);
		btnAddPveScore.setText("PVE世界BOSS死亡伤害值上传接口");
		btnAddPveScore.setLayoutParams(param);
		btnAddPveScore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.addPveScoreT("1","100","1564","245","1024","addPveScore");
			}
		});
		// PVE排行榜
		btnGetPveRank = new Button(mContext);
		btnGetPveRank.setText("PVE世界BOSS排行榜");
		btnGetPveRank.setLayoutParams(param);
		btnGetPveRank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.getPveRankT("0","15","getPveRank");
			}
		});
		
		
		// These calls fix the on-screen order of the buttons.
		content.addView(btnGameArchive);
		content.addView(btnGetPvpUserList);
		content.addView(btnGetPvpUserData);
		content.addView(btnAddPvpScore);
		content.addView(btnGetPvpRank);
		content.addView(btnGamePveInit);
		content.addView(btnAddGamePve);
		content.addView(btnAddPveScore);
		content.addView(btnGetPveRank);
		// A ScrollView holds a single child, so all buttons go into content first.
		root.addView(content);

		viewRoot.addView(root);
		setContentView(viewRoot);
	}
}
