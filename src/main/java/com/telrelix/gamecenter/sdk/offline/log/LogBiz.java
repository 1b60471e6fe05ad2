/*
 * Process-wide front for the seven log kinds: it keeps one BaseLog per kind, creates it in
 * initLog, forwards each typed setter to the matching instance and sends it with sendLog. Callers
 * must call initLog(type) before any setter or sendLog for that kind, because the fields start
 * null and a call on one throws NullPointerException. Values set on an instance persist across
 * sends until initLog replaces it with a fresh object whose fields are back at their defaults.
 */
package com.telrelix.gamecenter.sdk.offline.log;

public class LogBiz {
	/**
	 * Created on the first getInstance call.
	 */
	private static LogBiz instance = null;
	/**
	 * Each of these stays null until initLog is called with the matching type.
	 */
	private BaseLog clickLog = null;
	private BaseLog chargeLog = null;
	private BaseLog consumeLog = null;
	private BaseLog deathLog = null;
	private BaseLog outPutLog = null;
	private BaseLog pageLog = null;
	private BaseLog snapLog = null;
	/**
	 * Private, so getInstance is the only way to get the object.
	 */
	private LogBiz(){

	}
	/**
	 * The first call constructs the object, and every later call returns that same object.
	 */
	public static LogBiz getInstance() {
		if (instance == null) {
			instance = new LogBiz();			
		}
		return instance;
	}
	
	/**
	 * Replaces the instance for logType with a new one and discards anything set earlier. For
	 * example, initLog(1), then setDeathScore(50), then initLog(1) leaves score at 0. Types with
	 * no case, such as 4, are ignored.
	 */
	public void initLog(int logType){
		switch(logType){
		case LogParam.DEATH_TYPE:
			deathLog = new DeathLog();
			break;
		case LogParam.CONSUME_TYPE:
			consumeLog = new ConsumeLog();
			break;
		case LogParam.CHARGE_TYPE:
			chargeLog = new ChargeLog();
			break;
		case LogParam.CLICK_TYPE:
			clickLog = new ClickLog();
			break;
		case LogParam.PAGE_TYPE:
			pageLog = new PageLog();
			break;
		case LogParam.OUTPUT_TYPE:
			outPutLog = new OutputLog();
			break;
		case LogParam.SNAP_TYPE:
			snapLog = new SnapLog();
			break;
		default:
			break;			
		}
	}
	
	/**
	 * Sends with "" as the callback name, which is what the reply forwarding receives when the
	 * developer type is 1.
	 */
	public void sendLog(int logType){
		sendLog(logType,"");
	}
	
	/**
	 * Dispatches to the instance for logType; a type with no case does nothing, while a known type
	 * not yet initialised throws NullPointerException.
	 */
	public void sendLog(int logType,String callbackName){
		switch(logType){
		case LogParam.DEATH_TYPE:
			deathLog.sendLog(callbackName);
			break;
		case LogParam.CONSUME_TYPE:
			consumeLog.sendLog(callbackName);
			break;
		case LogParam.CHARGE_TYPE:
			chargeLog.sendLog(callbackName);
			break;
		case LogParam.CLICK_TYPE:
			clickLog.sendLog(callbackName);
			break;
		case LogParam.PAGE_TYPE:
			pageLog.sendLog(callbackName);
			break;
		case LogParam.OUTPUT_TYPE:
			outPutLog.sendLog(callbackName);
			break;
		case LogParam.SNAP_TYPE:
			snapLog.sendLog(callbackName);
			break;
		default:
			break;			
		}
	}
	
	
	/**
	 * The setters below only forward to the instance of their kind, so each needs initLog for that
	 * kind first, and a value set on one kind never reaches the others.
	 */
	public void setDeathScore(int score) {
		deathLog.setScore(score);
	}
	
	public void setDeathDistance(int distance) {
		deathLog.setDistance(distance);
	}

	public void setDeadRoadName(int deadRoadName) {
		deathLog.setDeadRoadName(deadRoadName);
	}
	
	public void setDeathRevieveCount(int revieveCount) {
		deathLog.setRevieveCount(revieveCount);
	}
	
	public void setDeathItemCosts(String itemCosts) {
		deathLog.setItemCosts(itemCosts);
	}
	
	public void setDeathDiamondNum(int diamondNum) {
		deathLog.setDiamondNum(diamondNum);
	}
	
	public void setDeathResult(int result) {
		deathLog.setResult(result);
	}
	
	public void setDeathItems(String items) {
		deathLog.setItems(items);
	}
	
	public void setDeathGameStar(int gameStar) {
		deathLog.setGameStar(gameStar);
	}
	
	public void setDeathCoinCollection(int coinCollection) {
		deathLog.setCoinCollection(coinCollection);
	}
	
	public void setDeathGameTime(int gameTime) {
		deathLog.setGameTime(gameTime);
	}
	
	public void setDeathPath(int path) {
		deathLog.setPath(path);
	}

	public void setDeathHeroId(String heroId) {
		deathLog.setHeroId(heroId);
	}
	
	public void setDeathParam(String val){
		deathLog.setParam(val);
	}	
	
	public void setDeathParam2(String val){
		deathLog.setParam2(val);
	}
	
	
	/**
	 * Consume setters fill consumeLog only, and the values reach the JSON when ConsumeLog.sendLog
	 * reads them.
	 */
	public void setConsumeItemId(int itemId) {
		consumeLog.setItemId(itemId);
	}
	
	public void setConsumeDistance(int distance) {
		consumeLog.setDistance(distance);
	}

	public void setConsumeMaxLevel(int maxLevel) {
		consumeLog.setMaxLevel(maxLevel);
	}
	
	public void setConsumeCardNum(int cardNum) {
		consumeLog.setCardNum(cardNum);
	}
	
	public void setConsumeDiamondNum(int diamondNum) {
		consumeLog.setDiamondNum(diamondNum);
	}
	
	public void setConsumePath(int path) {
		consumeLog.setPath(path);
	}

	public void setConsumeHeroId(String heroId) {
		consumeLog.setHeroId(heroId);
	}
	
	public void setConsumeParam(String val){
		consumeLog.setParam(val);
	}	
	
	public void setConsumeParam2(String val){
		consumeLog.setParam2(val);
	}
	

	/**
	 * Money is a float and ChargeLog writes it as a JSON number.
	 */
	public void setChargeMoney(float money) {
		chargeLog.setMoney(money);
	}

	public void setChargeId(int chargeId) {
		chargeLog.setChargeId(chargeId);
	}


	public void setChargeLevel(int level) {
		chargeLog.setLevel(level);
	}
	
	/**
	 * Sets maxLevel on the charge instance, a field separate from the one setChargeLevel sets.
	 */
	public void setChargeMaxLevel(int level) {
		chargeLog.setMaxLevel(level);
	}
	
	public void setChargePath(int path) {
		chargeLog.setPath(path);
	}

	public void setChargeHeroId(String heroId) {
		chargeLog.setHeroId(heroId);
	}
	
	public void setChargeParam(String val){
		chargeLog.setParam(val);
	}	
	
	public void setChargeParam2(String val){
		chargeLog.setParam2(val);
	}
	

	public void setClickPage(int page) {
		clickLog.setPage(page);
	}
	
	public void setClickId(int id) {
		clickLog.setId(id);
	}
	

	public void setClickHeroId(String heroId) {
		clickLog.setHeroId(heroId);
	}

	public void setClickParam(String val){
		clickLog.setParam(val);
	}	
	
	public void setClickParam2(String val){
		clickLog.setParam2(val);
	}
	

	/**
	 * Output setters cover type, items and gamemode, the fields OutputLog writes.
	 */
	public void setOutPutType(int type) {
		outPutLog.setType(type);
	}

	public void setOutPutItems(String items) {
		outPutLog.setItems(items);
	}

	public void setOutPutGamemode(int gamemode) {
		outPutLog.setGamemode(gamemode);
	}

	public void setOutPutParam(String val){
		outPutLog.setParam(val);
	}	
	
	public void setOutPutParam2(String val){
		outPutLog.setParam2(val);
	}
	
	/**
	 * Snap setters fill snapLog, which initLog creates as a SnapLog for SNAP_TYPE.
	 */
	public void setSnapHeroId(String HeroId) {
		snapLog.setHeroId(HeroId);
	}

	public void setSnapItems(String items) {
		snapLog.setItems(items);
	}
	
	public void setSnapType(int type) {
		snapLog.setType(type);
	}
	
	public void setSnapLevel(int level) {
		snapLog.setLevel(level);
	}
	
	public void setSnapPetId(String petId) {
		snapLog.setPetId(petId);
	}
	
	public void setSnapParam(String val){
		snapLog.setParam(val);
	}	
	
	public void setSnapParam2(String val){
		snapLog.setParam2(val);
	}
	

	/**
	 * Page setters fill pageLog, whose sendLog writes type, from, to and remark.
	 */
	public void setPageType(int type) {
		pageLog.setType(type);
	}

	public void setPageFrom(String from) {
		pageLog.setFrom(from);
	}

	public void setPageTo(String To) {
		pageLog.setTo(To);
	}

	public void setPageRemark(String remark) {
		pageLog.setRemark(remark);
	}

	public void setPageParam(String val){
		pageLog.setParam(val);
	}	
	
	public void setPageParam2(String val){
		pageLog.setParam2(val);
	}
	
	
}
