/*
 * Holds one mail message as received or as stored on the device, where read and reward marks are
 * added. The JSON constructor reads either form. toJson writes a whole list in the same keys,
 * marks included, so storing and reading back keeps them. Fields are public and have no setters,
 * so callers change the marks directly before the list is stored again.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**邮件*/
public class Mail {
	/**
	 * getInt also accepts a numeric string such as "12".
	 */
	public int id;
	public String title;
	public String content;
	/**
	 * What the detail page's button does (MailDetailDialog): 1 close, 2 reward, 3 url, 4 web page,
	 * 5 market, 6 charge, 7 game page, 8 sms, 9 open app, 10 share.
	 */
	public int type;
	/**
	 * The payload of type: reward string, url, package or charge id.
	 */
	public String value;
	/**
	 * 0 unread, 1 read. Only the local copy carries it; the server sends none.
	 */
	public int isRead = 0;
	/**
	 * 1 once the reward has been taken. Only the local copy carries it.
	 */
	public int isReward = 0;

	/**
	 * Reads the server's mail or the locally stored copy; both use the keys toJson writes. Absent
	 * keys keep the defaults. A type mismatch stops parsing, keeping fields already read.
	 */
	public Mail(JSONObject json) {
		// The marks keep their 0 defaults unless the stored copy carries them.
		try {
			if(json.has("id")){
				this.id = json.getInt("id");
			}
			if(json.has("title")){
				this.title = json.getString("title");
			}
			if(json.has("content")){
				this.content = json.getString("content");
			}
			if(json.has("type")){
				this.type = json.getInt("type");
			}
			if(json.has("value")){
				this.value = json.getString("value");
			}
			if(json.has("isRead")){
				this.isRead = json.getInt("isRead");
			}
			if(json.has("isReward")){
				this.isReward = json.getInt("isReward");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Gives an unread, unrewarded mail with id and type 0 and null text.
	 */
	public Mail() {
	}

	public String toJson(ArrayList<Mail> mailList) {
		// Serializes the given list, not this instance. On failure the empty string is returned.
		try {
			JSONArray ja = new JSONArray();
			// Entries keep list order; an empty list gives "[]".
			for (int i = 0; i < mailList.size(); i++) {
				Mail mail = mailList.get(i);
				JSONObject m = new JSONObject();
				m.put("id", mail.id);
				m.put("title", mail.title);
				m.put("content", mail.content);
				m.put("type", mail.type);
				m.put("value", mail.value);
				m.put("isRead", mail.isRead);
				m.put("isReward", mail.isReward);
				ja.put(m);
			}
			return ja.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
