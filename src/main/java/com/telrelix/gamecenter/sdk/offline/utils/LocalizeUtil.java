/*
 * Holds localized strings parsed from an XML stream, by default the asset localize.xml, as a map
 * from a language_country key to a map of string keys to text. getInstance creates one shared
 * instance on the first call; later calls return it and ignore their arguments, including a
 * different stream. getValueByKey takes the language from setDefaultLocale if set, otherwise from
 * the device locale. It falls back to en_US when that language has no map.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * @ClassName: LocalizeUtil
 * @Description: 从xml读取多语言文本
 */
public class LocalizeUtil {

	private Context mContext = null;
	private static LocalizeUtil instance = null;
	private HashMap<String, HashMap<String, String>> values=new HashMap<String, HashMap<String, String>>();
	private String defaultLanguageKey = null;

	public void setDefaultLocale(Locale locale){
		// Locale.toString yields the same language_country form, for example zh_CN, as the keys
		// built in init.
		defaultLanguageKey = locale.toString();
	}
	
	/**
	 * Uses the same key derivation as getValueByKey, but without the en_US fallback.
	 */
	public String getCurrentLanguageKey(){
		if(defaultLanguageKey != null){
			return defaultLanguageKey;
		}
		else{
			String country = Locale.getDefault().getCountry();
			String language = Locale.getDefault().getLanguage();
			return language+"_"+country;
		}
	}
	
	public static LocalizeUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocalizeUtil(context);
		}
		return instance;
	}

	public static LocalizeUtil getInstance(Context context, InputStream is) {
		if (instance == null) {
			instance = new LocalizeUtil(context,is);
		}
		return instance;
	}

	private LocalizeUtil(Context context) {
		mContext = context;
		try {
			// If the asset cannot be opened, the error is printed and the instance keeps an empty
			// map.
			InputStream is = mContext.getAssets().open("localize.xml");
			init(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private LocalizeUtil(Context context, InputStream is) {
		mContext = context;
		init(is);
	}
	
	private void init(InputStream is) {
		XmlPullParser parser = Xml.newPullParser();
		int event;
		try {
			parser.setInput(is, "UTF-8");
			event = parser.getEventType();
			HashMap<String, String> map = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if(parser.getName().equals("language")){
						map=new HashMap<String, String>();
						// Attributes are read by position: the first is the country and the second
						// the language; the key is language_country, as getValueByKey looks it up.
						String country = parser.getAttributeValue(0);
						String language = parser.getAttributeValue(1);
						String key = language +"_"+country;
						values.put(key, map);
					}else if(parser.getName().equals("key")){
						// A key element fills the map of the most recent language element, so
						// every key must come after a language element. Its first attribute is the
						// string name.
						String k = parser.getAttributeValue(0);
						event=parser.next();//移到标签内的文本
						String v = parser.getText();
						map.put(k, v);
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// A parse error stops reading; languages and keys read up to that point stay
			// available.
			e.printStackTrace();
		}
	}

	public String getValueByKey(String key) {
		String keyLanguage="";
		if(defaultLanguageKey != null){
			keyLanguage = defaultLanguageKey;
		}else{
			String language = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			keyLanguage = language + "_" + country;
		}
		
		if (!values.containsKey(keyLanguage)) {
			// Locale.US.toString() is en_US, so that language serves as the fallback for any
			// locale absent from the XML.
			keyLanguage = Locale.US.toString();
		}
		String value = values.get(keyLanguage).get(key);
		return value;
	}

}
