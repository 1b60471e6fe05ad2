/*
 * Holds every field any log record may carry, so one set of setters serves all seven log kinds,
 * and each subclass picks its own fields when it overrides sendLog and builds its JSON. Values
 * stay set across sends, so a value given once is reused by every later send on the same instance.
 * Because this class implements LogParam, subclasses use its key and type constants unqualified.
 */
package com.telrelix.gamecenter.sdk.offline.log;

import com.telrelix.gamecenter.sdk.offline.utils.Log;

public abstract class BaseLog implements LogParam {
	/**
	 * Has no setter, because each subclass's sendLog assigns its own type constant here just
	 * before writing it to the JSON.
	 */
	protected int logid;
	protected int score;
	protected int distance;
	protected int deadRoadName;	
	protected int revieveCount;
	protected String itemCosts;
	protected int diamondNum;
	protected int result;
	protected String items;
	protected int gameStar;
	protected int coinCollection;
	protected int gameTime;
	
	protected String heroId;
	
	protected int itemId;	
	protected int cardNum;
	
	protected float money;
	protected int chargeId;
	protected int level;
	
	protected int page;
	protected int id;
	
	protected int type;
	
	protected int path;
	protected int maxLevel;

	/**
	 * Subclasses omit this key for the empty string, which their check rejects, and for null,
	 * because org.json's put drops a key whose value is null.
	 */
	protected String param; //自定义日志内容
	/**
	 * Follows the same omission rules as param.
	 */
	protected String param2;
	
	protected String petId;
	protected String from;
	protected String to;
	
	protected String remark;	
	protected int gamemode;
	
	public BaseLog(){
		
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public void setDistance(int distance) {
		this.distance = distance;
	}


	public void setDeadRoadName(int deadRoadName) {
		this.deadRoadName = deadRoadName;
	}

	public void setRevieveCount(int revieveCount) {
		this.revieveCount = revieveCount;
	}

	public void setItemCosts(String itemCosts) {
		this.itemCosts = itemCosts;
	}

	public void setDiamondNum(int diamondNum) {
		this.diamondNum = diamondNum;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public void setGameStar(int gameStar) {
		this.gameStar = gameStar;
	}

	public void setCoinCollection(int coinCollection) {
		this.coinCollection = coinCollection;
	}

	public void setGameTime(int gameTime) {
		this.gameTime = gameTime;
	}

	public void setPath(int path) {
		this.path = path;
	}

	public void setHeroId(String heroId) {
		this.heroId = heroId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	
	public void setCardNum(int cardNum) {
		this.cardNum = cardNum;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public void setChargeId(int chargeId) {
		this.chargeId = chargeId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setParam(String val){
		this.param = val;
	}	
	
	public void setParam2(String val){
		this.param2 = val;
	}	
	
	/**
	 * Does nothing here; each subclass overrides it to serialize and post its own fields, and
	 * passes callbackName on for the reply.
	 */
	public void sendLog(String callbackName) { 
		
	}
	
	/**
	 * Writes txt at info level under the fixed tag "BaseLog".
	 */
	protected void log(String txt){
		Log.i("BaseLog", txt);		
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setGamemode(int gamemode) {
		this.gamemode = gamemode;
	}

	public void setPetId(String petId) {
		this.petId = petId;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}
}
