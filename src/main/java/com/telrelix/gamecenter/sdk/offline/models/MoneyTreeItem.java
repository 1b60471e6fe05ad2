/*
 * One money-tree prize, filled through setters; items of the same type form a group, and amount
 * keeps the possible amounts as text.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**摇钱树中的奖品*/
public class MoneyTreeItem {
	private int id;
	/**
	 * One of the MoneyTreePercent TYPE_ constants; items are grouped by it.
	 */
	private int type;
	private String name;
	/**
	 * Either "n" or "n1,n2,...", from which MoneyTreeBiz picks one at random.
	 */
	private String amount;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returned as text: "10,20,50" means one of 10, 20 or 50.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}

}
