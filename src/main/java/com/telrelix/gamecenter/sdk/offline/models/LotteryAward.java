/*
 * Links one slot-machine outcome kind, given by same, to the award it pays; both fields are set
 * through setters, so award stays null until setAward is called.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import java.util.HashMap;

/**老虎机结果对应的奖励*/
public class LotteryAward {
	/**
	 * 0 all different, 2 two the same, 3 three the same.
	 */
	private int same;
	/**
	 * same 0 and 2: {0: "id_amount,id_amount"}; same 3: {item type: amount}.
	 */
	private HashMap<Integer, String> award;

	public int getSame() {
		return same;
	}
	public void setSame(int same) {
		this.same = same;
	}
	public HashMap<Integer, String> getAward() {
		return award;
	}
	public void setAward(HashMap<Integer, String> award) {
		this.award = award;
	}

}
