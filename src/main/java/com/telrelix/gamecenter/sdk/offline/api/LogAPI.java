/*
 * Static front for games over LogBiz. Every method forwards to LogBiz.getInstance() with no logic
 * of its own, so field checks, storage and sending rules all live in LogBiz. A log is built in
 * three steps: initLogT with its type, then the setters of that kind, then sendLogT. Calls for one
 * log must follow this order, because the setters carry no type and only fill whatever LogBiz is
 * building.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import com.telrelix.gamecenter.sdk.offline.log.LogBiz;

/**
 * Static front of LogBiz for games: initLogT(type), then the setters of that kind, then
 * sendLogT(type, callback). Types are those of LogParam (1 death, 2 consume, 3 charge, 5 output,
 * 6 snap, 7 click, 8 page).
 */
public class LogAPI {

	/**
	 * Must come before the setters of the same log type.
	 */
	public static void initLogT(int type) {
		LogBiz.getInstance().initLog(type);
	}

	/**
	 * callback is passed to LogBiz unchanged as a string.
	 */
	public static void sendLogT(int type, String callback) {
		LogBiz.getInstance().sendLog(type, callback);
	}

	/**
	 * Charge log fields (type 3), here through setChargePath.
	 */
	public static void setChargeHeroId(String heroId) {
		LogBiz.getInstance().setChargeHeroId(heroId);
	}

	public static void setChargeId(int chargeId) {
		LogBiz.getInstance().setChargeId(chargeId);
	}

	public static void setChargeLevel(int level) {
		LogBiz.getInstance().setChargeLevel(level);
	}

	public static void setChargeMoney(float money) {
		LogBiz.getInstance().setChargeMoney(money);
	}

	public static void setChargePath(int path) {
		LogBiz.getInstance().setChargePath(path);
	}

	/**
	 * Click log fields (type 7), here through setClickPage.
	 */
	public static void setClickHeroId(String heroId) {
		LogBiz.getInstance().setClickHeroId(heroId);
	}

	public static void setClickId(int id) {
		LogBiz.getInstance().setClickId(id);
	}

	public static void setClickPage(int page) {
		LogBiz.getInstance().setClickPage(page);
	}

	/**
	 * Consume log fields (type 2), here through setConsumePath.
	 */
	public static void setConsumeCardNum(int cardNum) {
		LogBiz.getInstance().setConsumeCardNum(cardNum);
	}

	public static void setConsumeDiamondNum(int diamondNum) {
		LogBiz.getInstance().setConsumeDiamondNum(diamondNum);
	}

	public static void setConsumeDistance(int distance) {
		LogBiz.getInstance().setConsumeDistance(distance);
	}

	public static void setConsumeHeroId(String heroId) {
		LogBiz.getInstance().setConsumeHeroId(heroId);
	}

	public static void setConsumeItemId(int itemId) {
		LogBiz.getInstance().setConsumeItemId(itemId);
	}

	public static void setConsumePath(int path) {
		LogBiz.getInstance().setConsumePath(path);
	}

	/**
	 * Death log fields (type 1), here through setDeathScore.
	 */
	public static void setDeathCoinCollection(int coinCollection) {
		LogBiz.getInstance().setDeathCoinCollection(coinCollection);
	}

	public static void setDeathDiamondNum(int diamondNum) {
		LogBiz.getInstance().setDeathDiamondNum(diamondNum);
	}

	public static void setDeathDistance(int distance) {
		LogBiz.getInstance().setDeathDistance(distance);
	}

	public static void setDeathGameStar(int gameStar) {
		LogBiz.getInstance().setDeathGameStar(gameStar);
	}

	public static void setDeathGameTime(int gameTime) {
		LogBiz.getInstance().setDeathGameTime(gameTime);
	}

	public static void setDeathHeroId(String heroId) {
		LogBiz.getInstance().setDeathHeroId(heroId);
	}

	public static void setDeathItemCosts(String itemCosts) {
		LogBiz.getInstance().setDeathItemCosts(itemCosts);
	}

	public static void setDeathItems(String items) {
		LogBiz.getInstance().setDeathItems(items);
	}

	public static void setDeathPath(int path) {
		LogBiz.getInstance().setDeathPath(path);
	}

	public static void setDeathResult(int result) {
		LogBiz.getInstance().setDeathResult(result);
	}

	public static void setDeathRevieveCount(int revieveCount) {
		LogBiz.getInstance().setDeathRevieveCount(revieveCount);
	}

	/**
	 * Forwards to LogBiz.setDeadRoadName; the two names differ.
	 */
	public static void setDeathRoadName(int deadRoadName) {
		LogBiz.getInstance().setDeadRoadName(deadRoadName);
	}

	public static void setDeathScore(int score) {
		LogBiz.getInstance().setDeathScore(score);
	}

	/**
	 * Output log fields (type 5), here through setOutPutType.
	 */
	public static void setOutPutGamemode(int gamemode) {
		LogBiz.getInstance().setOutPutGamemode(gamemode);
	}

	public static void setOutPutItems(String items) {
		LogBiz.getInstance().setOutPutItems(items);
	}

	public static void setOutPutType(int type) {
		LogBiz.getInstance().setOutPutType(type);
	}

	/**
	 * Page log fields (type 8), here through setPageType.
	 */
	public static void setPageFrom(String from) {
		LogBiz.getInstance().setPageFrom(from);
	}

	public static void setPageRemark(String remark) {
		LogBiz.getInstance().setPageRemark(remark);
	}

	public static void setPageTo(String To) {
		LogBiz.getInstance().setPageTo(To);
	}

	public static void setPageType(int type) {
		LogBiz.getInstance().setPageType(type);
	}

	/**
	 * Snap log fields (type 6), here through setSnapType.
	 */
	public static void setSnapHeroId(String HeroId) {
		LogBiz.getInstance().setSnapHeroId(HeroId);
	}

	public static void setSnapItems(String items) {
		LogBiz.getInstance().setSnapItems(items);
	}

	public static void setSnapLevel(int level) {
		LogBiz.getInstance().setSnapLevel(level);
	}

	public static void setSnapPetId(String petId) {
		LogBiz.getInstance().setSnapPetId(petId);
	}

	public static void setSnapType(int type) {
		LogBiz.getInstance().setSnapType(type);
	}
}
