/*
 * Test activity whose seven buttons each build and send one sample log through LogAPI. Each
 * handler follows the same sequence: initLogT with a type number, then setters filled with fixed
 * sample values, then sendLogT with the same type number and an empty string. The screen is built
 * in code as a ScrollView of buttons inside a vertical LinearLayout. SdkAPI is initialised once in
 * onCreate, after the views are set.
 */
package com.telrelix.gamecenter.sdk.offline.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telrelix.gamecenter.sdk.offline.api.LogAPI;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;

public class LogTest extends Activity {
    /**
     * Field names differ from the logs the buttons send: btnShowRankPage sends the death log,
     * btnGetUserMsg the consume log, btnShowUserMsg the charge log and btnAddUsermsg the click
     * log.
     */
    private Button btnShowRankPage = null;
    private Button btnGetUserMsg = null;
    private Button btnShowUserMsg = null;
    private Button btnAddUsermsg = null;
    private Button btnSnap = null;
    private Button btnPage = null;
    private Button btnOutPut = null;
    private Context mContext = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mContext = this;
	    // initView runs before SdkAPI.initAPI. Taps are handled only after onCreate returns, so
	    // initAPI has always run before any handler reaches LogAPI.
	    initView();
	    // Same app id as the main demo screen: the logs need the SDK's context and login.
	    SdkAPI.initAPI(this, 254);
	}
	/**
	 * A field initialiser runs during construction, so this object already exists when onCreate
	 * calls initView; all seven buttons share it.
	 */
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
		    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
		    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	private void initView() {
		LinearLayout viewRoot = new LinearLayout(mContext);
		viewRoot.setOrientation(LinearLayout.VERTICAL);
		ScrollView root = new ScrollView(mContext);
		LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A weight of 1 lets the ScrollView take the remaining height of the vertical viewRoot.
		rootParam.weight = 1;
		root.setLayoutParams(rootParam);
		
		// FrameLayout params are used because the content sits directly inside the ScrollView.
		FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(contentParam);
		
		btnShowRankPage = new Button(mContext);
		btnShowRankPage.setText("死亡日志");
		btnShowRankPage.setLayoutParams(param);
		btnShowRankPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 1 for the death log. The setters below fill its fields before sendLogT(1,
				// "") at the end.
				LogAPI.initLogT(1);//日志种类
				LogAPI.setDeathScore(20);//本次游戏分数 为INT
				LogAPI.setDeathDistance(12);//跑动的距离
				LogAPI.setDeathRoadName(12);//死亡主道路名字 当前游戏进行的那个道路的名字
				LogAPI.setDeathRevieveCount(0);//复活次数
				// Item lists use id_count pairs separated by commas, so "12_3,1_4" is item 12 with
				// count 3 and item 1 with count 4.
				LogAPI.setDeathItemCosts("12_3,1_4");//结构：物品ID_数量，物品ID_数量
				LogAPI.setDeathDiamondNum(0);//死亡时钻石数量
				LogAPI.setDeathResult(1);//游戏结算 1:通关；2死亡；3掉落
				LogAPI.setDeathItems("12_3,1_4");//死亡道具使用
				LogAPI.setDeathGameStar(3);	 //获得星级数 3：3星 2:2星 1：1星
				LogAPI.setDeathCoinCollection(120);//死亡金币收集 120 ：金币数量
				LogAPI.setDeathGameTime(10);//单局记录 本次游戏记录 ：10秒
				LogAPI.setDeathPath(2);
				// The hero id setters here and in the other handlers receive the same "12_3,1_4"
				// string as the item lists.
				LogAPI.setDeathHeroId("12_3,1_4");
				// The second argument is an empty string in every handler in this class.
				LogAPI.sendLogT(1, "");
			}
		});
		
		btnGetUserMsg = new Button(mContext);
		btnGetUserMsg.setText("消耗日志");
		btnGetUserMsg.setLayoutParams(param);
		btnGetUserMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 2 for the consume log, sent with sendLogT(2, "").
				LogAPI.initLogT(2);
				LogAPI.setConsumeItemId(20);//消费物品ID
				LogAPI.setConsumeDistance(12);//购买物品距离  精确到米（跑动到当前道路的距离）
				LogAPI.setConsumeCardNum(2);//购买物品数量  2：数量
				LogAPI.setConsumeDiamondNum(0);//购买时钻石数量 0：数量
				LogAPI.setConsumeHeroId("12_3,1_4");
				LogAPI.setConsumePath(32);
				LogAPI.sendLogT(2, "");
			}
		});
		
		btnShowUserMsg = new Button(mContext);
		btnShowUserMsg.setText("充值日志");
		btnShowUserMsg.setLayoutParams(param);
		btnShowUserMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogAPI.initLogT(3);
				// The amount is passed as a float, while the level -1 follows the note for
				// merchant charges.
				LogAPI.setChargeMoney(20.00f);
				LogAPI.setChargeId(21);     //计费点，不同计费点金额不同
				LogAPI.setChargeLevel(-1);//充值档次 不同档次充值数量不同(商人充值传-1)
				LogAPI.setChargeHeroId("12_3,1_4");
				LogAPI.setChargePath(32);
				LogAPI.sendLogT(3, "");
			}
		});
		
		btnAddUsermsg = new Button(mContext);
		btnAddUsermsg.setText("点击日志");
		btnAddUsermsg.setLayoutParams(param);
		btnAddUsermsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogAPI.initLogT(7); //日志种类
				LogAPI.setClickHeroId("12_3,1_4");
				LogAPI.setClickId(20);//点击位置 每个位置一个固定值
				LogAPI.setClickPage(103);  //当前所在页面 每个界面一个固定值
                LogAPI.sendLogT(7, "");
			}
		});
		
		btnSnap = new Button(mContext);
		btnSnap.setText("临时日志");
		btnSnap.setLayoutParams(param);
		btnSnap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 6; setSnapPetId takes the string "2", while setSnapLevel and setSnapType
				// take ints.
				LogAPI.initLogT(6);
				LogAPI.setSnapHeroId("12_3,1_4");
				LogAPI.setSnapItems("12_3,1_4");
				LogAPI.setSnapLevel(2);
				LogAPI.setSnapPetId("2");
				LogAPI.setSnapType(1);
				LogAPI.sendLogT(6, "");
			}
		});
		
		btnPage = new Button(mContext);
		btnPage.setText("页面跳转日志");
		btnPage.setLayoutParams(param);
		btnPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 8; the from and to pages are passed as plain text labels.
				LogAPI.initLogT(8);
				LogAPI.setPageType(1);
				LogAPI.setPageFrom("首页");
				LogAPI.setPageTo("游戏");
				LogAPI.setPageRemark("备注备注");
				LogAPI.sendLogT(8, "");
			}
		});
		
		btnOutPut = new Button(mContext);
		btnOutPut.setText("产出日志");
		btnOutPut.setLayoutParams(param);
		btnOutPut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 5 for the output log, with its items in the same id_count form.
				LogAPI.initLogT(5);
				LogAPI.setOutPutType(1);
				LogAPI.setOutPutGamemode(2);
				LogAPI.setOutPutItems("12_3,1_4");
				LogAPI.sendLogT(5, "");
			}
		});
		// The add order differs from the creation order. The consume button is placed above the
		// death button, so the screen shows consume, death, charge, click, temporary, page-jump
		// and output logs from top to bottom.
		content.addView(btnGetUserMsg);
		content.addView(btnShowRankPage);
		content.addView(btnShowUserMsg);
		content.addView(btnAddUsermsg);
		content.addView(btnSnap);
		content.addView(btnPage);
		content.addView(btnOutPut);
		root.addView(content);
		viewRoot.addView(root);
		setContentView(viewRoot);
	}
}
