/*
 * Describes one ad the game shows at start, such as a notice, activity or sale, and the payment
 * and registration conditions that decide who sees it. The two-argument constructor fills it from
 * JSON and takes its list position from the caller. adToJson writes a list back in the same keys,
 * so the list can be stored and read again later. The no-argument constructor leaves every field
 * at 0 or null, which is enough to call adToJson, since that method reads only the list it is
 * passed.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**游戏广告（初始化弹出的公告、活动等）*/
public class AdData {
	private int id;
	/**
	 * 1 notice, 2 activity, 3 url, 4 pk, 5 market, 6 sale, 7 share, 8 jump, 9 web view.
	 */
	private int type;
	private String title;
	private String image;
	/**
	 * The payload of type: activity id, url, package or charge id.
	 */
	private String value;
	private String pkname;
	/**
	 * 1 shares to WeChat moments, anything else to a friend.
	 */
	private int position;
	/**
	 * The charge point checked for a sale ad, or the share reward.
	 */
	private String validate;
	/**
	 * Below 0 only for players who never paid, 0 for everyone, above 0 the least total paid.
	 */
	private int pay;
	/**
	 * Days after registration before the ad is shown.
	 */
	private int payTime;
	/**
	 * Position in the list shown; never read from JSON.
	 */
	private int index;

	public AdData() {
	}

	/**
	 * Reads the server's ad or the locally stored copy; both use the keys adToJson writes. Absent
	 * keys keep 0 or null. A wrong-typed value stops the remaining keys from being read.
	 */
	public AdData(int index, JSONObject data) {
		// Set before parsing, so index is kept even when a bad value stops the rest.
		this.index = index;
		try {
			if(data.has("id")){
				id = data.getInt("id");
			}
			if(data.has("type")){
				type = data.getInt("type");
			}
			if(data.has("title")){
				title = data.getString("title");
			}
			if(data.has("image")){
				image = data.getString("image");
			}
			if(data.has("value")){
				value = data.getString("value");
			}
			if(data.has("pkname")){
				pkname = data.getString("pkname");
			}
			if(data.has("position")){
				position = data.getInt("position");
			}
			if(data.has("validate")){
				validate = data.getString("validate");
			}
			if(data.has("pay")){
				// For example, pay -1 shows the ad only to players who never paid, and pay 30 only
				// to those who paid at least 30 in total.
				pay = data.getInt("pay");
			}
			if(data.has("payTime")){
				payTime = data.getInt("payTime");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serializes the given list, not this instance, with the server's keys, so the stored copy
	 * reads back through AdData(int, JSONObject). On failure the empty string is returned.
	 */
	public String adToJson(ArrayList<AdData> dataList) {
		try {
			JSONArray ja = new JSONArray();
			for (AdData ad : dataList) {
				JSONObject a = new JSONObject();
				// index is not written, so a list read back gets its positions from the caller
				// again.
				a.put("id", ad.id);
				a.put("type", ad.type);
				a.put("title", ad.title);
				a.put("image", ad.image);
				a.put("value", ad.value);
				a.put("pkname", ad.pkname);
				a.put("position", ad.position);
				a.put("validate", ad.validate);
				a.put("pay", ad.pay);
				a.put("payTime", ad.payTime);
				ja.put(a);
			}
			// An empty list gives "[]".
			return ja.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public int getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getImage() {
		return image;
	}
	public String getValue() {
		return value;
	}
	public String getPkname() {
		return pkname;
	}
	public int getPosition() {
		return position;
	}
	public String getValidate() {
		return validate;
	}
	public int getPay() {
		return pay;
	}
	public int getPayTime() {
		return payTime;
	}
	public int getIndex() {
		return index;
	}
	/**
	 * Changes only the display position; adToJson never stores it.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
