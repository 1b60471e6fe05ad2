/*
 * Turns a notification JSON object into a NotifyInfo, using one key for either a web URL or a
 * target package depending on the type. The parse method is the only way in, and it returns null
 * instead of throwing.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class NotifyInfo {
	public static final String P_ID = "id";
	public static final String P_TYPE = "type";
	public static final String P_TITILE = "title";
	public static final String P_CONTENT = "name";
	public static final String P_PKGNAME = "pkgName";
	public static final String P_TIME = "time";
	
	public static final int TYPE_OPEN_WEB = 1;
	public static final int TYPE_OPEN_GAME = 0;
	
	public long showTime;
	public int id;
	public int type;
	public String pkgName;
	public String title;
	public String content;
	public String url;
	
	
	@SuppressLint("SimpleDateFormat")
	public static NotifyInfo parse(Context context, JSONObject j){
		NotifyInfo info = null;
		try {
			if(j!=null){
				info = new NotifyInfo();
				// The time string is parsed with the pattern below, in the default time zone, into
				// epoch milliseconds. A string that does not match throws, and the catch turns
				// that into a null result.
				if(j.has(P_TIME)){
					String patt = "yyy-MM-dd HH:mm:ss";
					SimpleDateFormat format =  new SimpleDateFormat(patt);
					String sc = j.getString(P_TIME);
					long time = format.parse(sc).getTime();
					info.showTime = time;
				}
				if(j.has(P_ID)){
					info.id = j.getInt(P_ID);
				}
				// Without a type the whole object is discarded: info becomes null even if id and
				// time were already read.
				if(j.has(P_TYPE)){
					info.type = j.getInt(P_TYPE);
					if(j.has(P_TITILE)){
						info.title = j.getString(P_TITILE);
					}
					if(j.has(P_CONTENT)){
						info.content = j.getString(P_CONTENT);
					}
					if(j.has(P_PKGNAME)){
						// Type 1 stores the pkgName value as url, and any other type treats it as
						// a package name. For example, type 0 with pkgName "" gets the host app's
						// package name.
						if(info.type==TYPE_OPEN_WEB)
							info.url = j.getString(P_PKGNAME);
						else {
							info.pkgName = j.getString(P_PKGNAME);
							if(info.pkgName==null||"".equals(info.pkgName))
								info.pkgName = context.getPackageName();
						}
					}else{
						// A missing pkgName key falls back to the host package for every type,
						// including the web type.
						info.pkgName = context.getPackageName();
					}
				}else{
					info=null;
				}
			}
		} catch (Exception e) {
			info = null;
		}
		return info;
	}
}
