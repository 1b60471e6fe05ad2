/*
 * Holds one user's profile and login state as public fields, orders accounts for display through
 * compareTo, and serializes the nickname and avatar to JSON. When no avatar URL is set, the avatar
 * falls back to a numbered system image under URL_SYS_AVATAR_ROOT.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import android.util.SparseArray;

import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料
 * @package com.telrelix.gamecenter.sdk.offline.models
 */
public class Account implements Comparable <Account>{
	
	public static final int TYPE_GUEST = 0;//游客
	public static final int TYPE_OTHER = 1;//其它注册(普通账号+电子邮箱+QQ+微信+XL)
	
	//查询参数类型
	public static final String UPDATE_PARAM_USERNAME = "username";
	public static final String UPDATE_PARAM_NICKNAME = "nickname";
	public static final String UPDATE_PARAM_AVATAR = "avatar";
	public static final String UPDATE_PARAM_PROVINCE = "city";
	
	public int type;//用户类型
	public int uid;
	public Token token;
	public String username;
	public String password;
	public String nickname;
	public String email;
	public String avatar;
	public String signature;
	public int systemAvatar = 0;
	/**
	 * Starts at -1, which is neither of the two listed values, until something assigns it.
	 */
	public int gender = -1;//1是男生，0是女生
	public long joyCoin;
	public int score;
	public String appName;
	public int province;
	public boolean isUpdateUsername = false;
	public boolean isRememberPwd = true;
	public boolean isAutoLogin = true;
	public int userType;
	public long regTime;
	public long loginTime;
	public boolean isOnline;
	public boolean isGameboxOnline;
	public long lastLoginTime;
	public ArrayList<String> hasSelectInfos;//标注哪些信息已填写过
	public SparseArray<String> playedAppNams;//选择过的游戏
	
	/**
	 * Online accounts sort before offline ones; within the same online state the later
	 * lastLoginTime comes first, and equal times fall back to nickname order. Example: two offline
	 * accounts with times 200 and 100 give -1 for the one at 200, so it sorts first. On equal
	 * times a null nickname on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(Account another) {
		// The four branches below cover every combination of the two isOnline flags, so this
		// starting value is always replaced.
		int ret = -1;
		if(this.isOnline && !another.isOnline){
			ret = -1;
		}else if(this.isOnline && another.isOnline){
			if(lastLoginTime > another.lastLoginTime){
				ret = -1;
			}else if(lastLoginTime == another.lastLoginTime){
				ret = this.nickname.compareTo(another.nickname);
			}else{
				ret = 1;
			}
		}else if(!this.isOnline && another.isOnline){
			ret = 1;
		}else{
			if(lastLoginTime > another.lastLoginTime){
				ret = -1;
			}else if(lastLoginTime == another.lastLoginTime){
				ret = this.nickname.compareTo(another.nickname);
			}else{
				ret = 1;
			}
		}
		return ret;
	}
	
	public String toJson(){
		JSONObject json = new JSONObject();
		try{
			json.put("nickname", nickname);
			// A null or empty avatar is replaced by the system image URL, e.g. systemAvatar 3
			// gives the root followed by 3.png; with the default 0 it is 0.png.
			if(avatar != null && !"".equals(avatar)){
				json.put("avatar", avatar);
			} else {
				json.put("avatar", URLConfig.URL_SYS_AVATAR_ROOT + systemAvatar + ".png");
			}
		}catch(JSONException e){
			Log.printStackTrace(e);
		}
		return json.toString();
	}
	
	/**
	 * Builds the same system-avatar URL as toJson, but from the index passed in rather than from
	 * systemAvatar.
	 */
	public String getSysAvatarUrl(int sys_avatar){
		return URLConfig.URL_SYS_AVATAR_ROOT + sys_avatar + ".png";
	}
	
}
