/*
 * Models a user message and keeps the full list of them as a JSON array string in private shared
 * preferences. The JSON constructor and toJson use the same keys, so saveUserMsg can read the
 * stored array back, flag one message as read and rewrite the whole list. Global.gameContext must
 * be set before saving.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import android.app.Activity;
import android.content.SharedPreferences;

import com.telrelix.gamecenter.sdk.offline.Global;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMsg {
	public int id;
	public String content;
	public String time;
	public String reward;
	public int type;
	public String baomin;
	/**
	 * Starts at 0 for unread; saveUserMsg sets 1 on the matched message.
	 */
	public int isRead = 0;
	public int uuid = 0;
	
	/**
	 * Every key is optional. A value of the wrong type is printed, and the fields after it keep
	 * their defaults.
	 */
	public UserMsg(JSONObject json) {
		try {
			if(json.has("id")){
				this.id = json.getInt("id");
			}
			if(json.has("content")){
				this.content = json.getString("content");
			}
			if(json.has("time")){
				this.time = json.getString("time");
			}
			if(json.has("reward")){
				this.reward= json.getString("reward");
			}
			if(json.has("type")){
				this.type = json.getInt("type");
			}
			if(json.has("baomin")){
				this.baomin= json.getString("baomin");
			}
			if(json.has("isRead")){
				this.isRead= json.getInt("isRead");
			}
			if(json.has("uuid")){
				this.uuid= json.getInt("uuid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public UserMsg() {
	}
	/**
	 * id 信息ID
	 * content 信息内容
	 * time 推送时间
	 * type 消息类型
	 * baomin 报名信息
	 * reward 领奖状态
	 * isRead 是否已读
	 */
	public String toJson(ArrayList<UserMsg> userMsgList) {
		try {
			JSONArray ja = new JSONArray();
			for (int i = 0; i < userMsgList.size(); i++) {
				UserMsg msg = userMsgList.get(i);
				JSONObject u = new JSONObject();
				u.put("id", msg.id);
				u.put("content", msg.content);
				u.put("time", msg.time);
				u.put("reward", msg.reward);
				u.put("type", msg.type);
				u.put("baomin", msg.baomin);
				u.put("isRead", msg.isRead);
				u.put("uuid", msg.uuid);
				ja.put(u);
			}
			return ja.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Marks every stored message whose id equals messageId as read and rewrites the array, while
	 * the other messages keep their read state.
	 */
	public void saveUserMsg(int messageId) {
		SharedPreferences sharedPreferences = Global.gameContext.getSharedPreferences("user_msg_file", Activity.MODE_PRIVATE);
		String values = sharedPreferences.getString("user_msg", "");
		UserMsg userMsg = null;
		ArrayList<UserMsg> userMsgList = new ArrayList<UserMsg>();
		// An empty stored value skips parsing, so an empty list is serialized and "[]" is written
		// back.
		if (!"".equals(values)) {
			try {
				JSONArray jsonArray = new JSONArray(values);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					userMsg = new UserMsg(jsonObject);
					if(userMsg.id==messageId)
						userMsg.isRead=1;
					userMsgList.add(userMsg);
				}
			} catch (Exception e) {
				// If parsing fails partway, only the messages read before the error go into the
				// list, so the rest are not written back.
				e.printStackTrace();
			}
		}		
		String strValues = toJson(userMsgList);
		if (sharedPreferences != null) {

			SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器

			editor.putString("user_msg", strValues);

			// commit writes to storage synchronously before returning.
			editor.commit();

		}
	}

}
