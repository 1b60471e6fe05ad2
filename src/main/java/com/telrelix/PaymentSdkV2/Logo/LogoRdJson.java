/*
 * Reads a JSON file from the Activity's assets and builds a LogoCfgData from it. The top-level
 * keys version and type_num are required, followed by objects logo_type1 through logo_typeN. Each
 * of these holds logo1 through logoM, where M is its logo_num. Any missing key, wrong type or I/O
 * error is logged and yields null instead of a partial result.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Logo.LogoCfgData.Logo_type;
import com.telrelix.PaymentSdkV2.Logo.LogoCfgData.Logo_type.Logo;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class LogoRdJson {

	private static final String TAG = "LogoRdJson";
	/**
	 * 被LogoConfig管理，读取assets目录下指定的文件
	 * 同时解析文件数据，存放在LogoCfgData中，
	 * 此对象被管理即LogoConfig只拥有对其的唯一对象
	 */
	public LogoCfgData readCfgFile(String path,Activity _mainActivity){
		//读取资源文件
		try {
			String res = "";
			InputStream in = _mainActivity.getAssets().open(path);
		
			// The whole file is read into one buffer sized by available() and decoded with the
			// platform default charset.
			int lenght = in.available();  
			byte[] buffer = new byte[lenght];
			in.read(buffer); 
			res= new String(buffer);  
			JSONObject jsonObjAll = new JSONObject(res.trim());
			LogoCfgData lcd = new LogoCfgData();
			lcd.setVersion(jsonObjAll.getString("version"));
			lcd.setType_num(jsonObjAll.getInt("type_num"));
			Map<String,Logo_type> lt = new TreeMap<String, Logo_type>();
			Logo_type logo_type = null;
			for (int i = 1; i <= lcd.getType_num(); i++) {
				JSONObject json = jsonObjAll.getJSONObject("logo_type"+i);
				// Logo_type is an inner class, so it is created through the enclosing lcd
				// instance.
				logo_type = lcd.new Logo_type();
				logo_type.setLogo_name(json.getString("logo_name"));
				logo_type.setLogo_orientation(json.getInt("logo_orientation"));
				logo_type.setLogo_type(json.getString("logo_type"));
				logo_type.setLogo_num(json.getInt("logo_num"));
				logo_type.setBl_reserve1(json.getString("type_reserve1"));
				logo_type.setBl_reserve2(json.getString("type_reserve2"));
				Map<Integer,Logo> logos = new TreeMap<Integer, Logo>();
				Logo logo = null;
				for (int y = 1; y <= logo_type.getLogo_num(); y++) {
					JSONObject jsona = json.getJSONObject("logo"+y);	
					logo = logo_type.new Logo();
					logo.setLogo_src(jsona.getString("logo_src"));
					logo.setLogo_time(jsona.getInt("logo_time"));
					logo.setLogo_bgcolor_r(jsona.getInt("logo_bgcolor_r"));
					logo.setLogo_bgcolor_g(jsona.getInt("logo_bgcolor_g"));
					logo.setLogo_bgcolor_b(jsona.getInt("logo_bgcolor_b"));
					logo.setLg_reserve1(jsona.getString("lg_reserve1"));
					logo.setLg_reserve2(jsona.getString("lg_reserve2"));
					logos.put(y, logo);
				}
				logo_type.setLogos(logos);
				// Types are keyed by logo_name, so when two types share a name only the later one
				// is kept; the TreeMap orders them by name.
				lt.put(logo_type.getLogo_name(), logo_type);
			}
			lcd.setLogoTypes(lt);
			return lcd;
		} catch (Exception e) {
			Log.e(TAG, "can not read logodata");
			e.printStackTrace();
		}
		
		return null;
	}
}
