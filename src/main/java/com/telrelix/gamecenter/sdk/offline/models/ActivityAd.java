/*
 * Parses an advertisement record from a JSON object into fields, and starts a picture download
 * through ImageDownloader for each icon URL it reads. Only the constructor reads JSON or triggers
 * downloads; the getters and setters afterwards just read or replace stored values.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONObject;

/***
 * 模式（1.满额赠送 2.赠送额度）广告。广告弹出方式（1：免费广告，2：充值广告）
 *
 */
public class ActivityAd {
	
	public static final int FREE_TYPE = 1;
	public static final int PAY_TYPE = 2;
	
	
	private int type;
	private int id;
	private String title;
	private String content;
	private String titleIcon;
	private String giftIcon;
	//1.充值后2.关卡界面3.相应的商品页面
	private int site;
	private ArrayList<String> propIconList = null;
	private ArrayList<Integer> propAmountList = null;
	private Context context = null;
	
	public ActivityAd(){}

	/**
	 * With null data nothing is set and propIconList stays null. Otherwise missing keys keep their
	 * defaults, and a wrongly typed value aborts the remaining keys, because one try wraps them
	 * all; only the des block has its own try.
	 */
	public ActivityAd(Context context, JSONObject data){
		if(data != null){
			try{
				this.context = context;
				this.propIconList = new ArrayList<String>();
				if(data.has("type")){
					type = data.getInt("type");//赠送方式
				}
				if(data.has("id")){
					id = data.getInt("id");
				}
				if(data.has("title")){
					title = data.getString("title");
				}
				// des holds a JSON string whose data key is a comma-separated list; for each entry
				// containing an underscore, the number after the last underscore is appended.
				// Example: "a_b_5,c_2" gives [5, 2]. An entry without an underscore is skipped, a
				// non-numeric tail skips only that entry, and propAmountList stays null when des
				// or data is absent.
				try{
					if(data.has("des")){
						content = data.getString("des");
						JSONObject json = new JSONObject(content);
						if(json.has("data")){
							String str = json.getString("data");
							String[] strings = str.split(",");
							if(strings != null && strings.length > 0){
								propAmountList = new ArrayList<Integer>();
								for(int i = 0;i<strings.length;i++){
									try{
										String temp = strings[i];
										if(!"".equals(temp) && temp.contains("_")){
											propAmountList.add(Integer.parseInt(temp.split("_")[temp.split("_").length - 1]));
										}
									}catch(Exception e){e.printStackTrace();}
								}
							}
						}
					}
				}catch(Exception e){e.printStackTrace();}
				if(data.has("title_icon")){
					titleIcon = data.getString("title_icon");
					loadPic(titleIcon);
				}
				if(data.has("gift_icon")){
					giftIcon = data.getString("gift_icon");
					loadPic(giftIcon);
				}
				// Up to four prop icons are collected in order prop1 to prop4, and empty strings
				// are skipped. List positions then shift: an empty prop2 puts prop3 at index 1.
				if(data.has("prop1")){
					String temp = data.getString("prop1");
					if(!"".equals(temp)){
						propIconList.add(temp);
						loadPic(temp);
					}
				}
				if(data.has("prop2")){
					String temp = data.getString("prop2");
					if(!"".equals(temp)){
						propIconList.add(temp);
						loadPic(temp);
					}
				}
				if(data.has("prop3")){
					String temp = data.getString("prop3");
					if(!"".equals(temp)){
						propIconList.add(temp);
						loadPic(temp);
					}
				}
				if(data.has("prop4")){
					String temp = data.getString("prop4");
					if(!"".equals(temp)){
						propIconList.add(temp);
						loadPic(temp);
					}
				}
				if(data.has("site")){
					site = data.getInt("site");
				}
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Does nothing without a context or a non-empty URL; otherwise each call creates its own
	 * ImageDownloader and asks it for the picture.
	 */
	private void loadPic(String url){
		if(context == null || url == null || "".equals(url)) return;
		ImageDownloader picUtil = new ImageDownloader(context);
		picUtil.getPic(url);
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitleIcon() {
		return titleIcon;
	}
	public void setTitleIcon(String titleIcon) {
		this.titleIcon = titleIcon;
	}
	public String getGiftIcon() {
		return giftIcon;
	}
	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}
	public int getSite() {
		return site;
	}
	public void setSite(int site) {
		this.site = site;
	}

	public ArrayList<String> getPropIconList() {
		return propIconList;
	}

	public void setPropIconList(ArrayList<String> propIconList) {
		this.propIconList = propIconList;
	}

	public ArrayList<Integer> getPropAmountList() {
		return propAmountList;
	}

	public void setPropAmountList(ArrayList<Integer> propAmountList) {
		this.propAmountList = propAmountList;
	}
	
}
