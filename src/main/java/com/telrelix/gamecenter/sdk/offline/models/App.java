/*
 * Describes a game entry that can be downloaded or installed: it is built from a server JSON
 * object, carries a download status, and prints itself for debugging through toString. The
 * constructor reads most keys in separate try blocks so that one missing key does not stop the
 * rest. The status field is never read from JSON, so it stays 0, which is STATUS_NOT_DOWNLOAD,
 * until assigned.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import com.telrelix.gamecenter.sdk.offline.utils.Log;

import org.json.JSONObject;

/**
 * 游戏配置信息
 * @package com.telrelix.gamecenter.sdk.offline.models
 */
public class App{
	
	//app内置的ID号
	public static final int APP_ID_FRIEND = 1001;
	public static final int APP_ID_SCORE_TASK = 1002;
	public static final int APP_ID_SCORE_STORE = 1003;
	public static final int APP_ID_VS_PAGE = 1004;//暂时不开放
	public static final int APP_ID_EXCHANGE = 1005;
	public static final int APP_ID_PERSONAL_INFO = 1006;
	public static final int APP_ID_ERENA = 1007;//排行榜
	public static final int APP_ID_JOY_STORE = 1008;//聚梦商城
	public static final int APP_ID_FORUM = 1009;
	public static final int APP_ID_ONEKEY_SHARE = 1012;//一键分享
	
	//app状态描述
	public static final int STATUS_NOT_DOWNLOAD = 0;//未下载
	public static final int STATUS_DOWNLOADED = 1;//已下载
	public static final int STATUS_DOWNLOADED_PART = 2;//部分下载
	public static final int STATUS_INSTALLED = 3;//已安装
	public static final int STATUS_DOWNLOADING = 4;//下载中
	public static final int STATUS_DOWNLOAD_PAUSE = 5;//暂停中
	public static final int STATUS_DOWNLOAD_ERROR = 6;//下载异常
	public static final int STATUS_AUTO_INSTALL = 7;//自动安装
	public static final int STATUS_AUTO_UNINSTALL = 8;//自动删除
	
	public static final int DOWNLAOD_TYPE_DIRECT_DOWNLOAD = 1;//直接下载apk
	public static final int DOWNLOAD_TYPE_FROM_MARKET = 2;//本地g网下载
	public static final int OPEN_WEB_VIEW = 3;//打开网页
	public static final int OPEN_FUNCTION_PAGE = 4;//打开某功能页面
	
	//app信息
	public int id;//id
	public int appId;//app相关id
	public String appName;//app名称
	public String adaptScreen;//屏幕分辨率字符串
	public String adaptSDK;//适应的SDK版本
	public String appType;//app类型
	public String version;//版本号
	public int verCode;//版本Code
	public int upgradeVerCode;//升级内部版本号
	public String upgradeVersion;//升级版本号
	public String downUrl;//背包中下载的url
	public int downType;//背包中下载类型
	public int sort;
	public int isPop;
	public String pkgName;//包名
	public long pkgSize;//包大小
	public String iconUrl;//图标
	/**
	 * Defaults to 1 and keeps that value when the JSON has no usable isShow.
	 */
	public int isShow = 1;//是否显示
	public int onlineNum;//在线人数
	public int downNum;//下载数量
	public String appCate;//分类
	public String desc;//描述
	public String googlePlayUrl;//google商城下载链接
	public int smallType;//用于数据收集 0：来自背包 1：规定的微信公众号 2：来自消息 3：开屏广告 -1：其它 4.微信收藏 5.退出广告
	public String data;//任务
	public String screenShot;//游戏截图
	
	/**
	 * Takes one of the STATUS_ constants above; the JSON constructor leaves it untouched.
	 */
	public int status;//下载状态
	
	public App() {
		
	}
	
	/**
	 * appId falls back from appId to id, appName from name to appName, and downUrl from downUrl to
	 * downloadUrl. If both keys of a pair are missing, the fallback's exception reaches the outer
	 * catch and every later field keeps its default. Example: a JSON without name and appName
	 * leaves adaptScreen through screenShot unset even when those keys are present.
	 */
	public App(JSONObject json) {
		try {
			try {
				appId = json.getInt("appId");
			} catch (Exception e) {
				appId = json.getInt("id");
			}
			try {
				appName = json.getString("name");
			} catch (Exception e) {
				appName = json.getString("appName");
			}
			// Each of these keys is optional; a missing or mistyped value is ignored and the field
			// keeps its default.
			try {
				adaptScreen = json.getString("adaptScreen");
			} catch (Exception e) {
			}
			try {
				adaptSDK = json.getString("adaptSDK");
			} catch (Exception e) {
			}
			try {
				appType = json.getString("type");
			} catch (Exception e) {
			}
			try {
				version = json.getString("version");
			} catch (Exception e) {
			}
			try {
				verCode = json.getInt("verCode");
			} catch (Exception e) {
			}
			try {
				upgradeVerCode = json.getInt("upgradeVerCode");
			} catch (Exception e) {
			}
			try {
				upgradeVersion = json.getString("upgradeVersion");
			} catch (Exception e) {
			}
			try {
				downUrl = json.getString("downUrl");
			} catch (Exception e) {
				downUrl = json.getString("downloadUrl");
			}
			try {
				downType = json.getInt("downType");
			} catch (Exception e) {
			}
			try {
				sort = json.getInt("sort");
			} catch (Exception e) {
			}
			try {
				isPop = json.getInt("isPop");
			} catch (Exception e) {
			}
			try {
				pkgName = json.getString("pkgName");
			} catch (Exception e) {
			}
			try {
				pkgSize = json.getLong("pkgSize");
			} catch (Exception e) {
			}
			try {
				iconUrl = json.getString("iconUrl");
			} catch (Exception e) {
			}
			try {
				isShow = json.getInt("isShow");
			} catch (Exception e) {
			}
			try {
				onlineNum = json.getInt("onlineNum");
			} catch (Exception e) {
			}
			try {
				downNum = json.getInt("downNum");
			} catch (Exception e) {
			}
			try {
				appCate = json.getString("category");
			} catch (Exception e) {
			}
			// The last five keys are checked with has instead of a separate try, so a value of the
			// wrong type here jumps to the outer catch and skips the keys after it.
			if(json.has("desc")){
				desc = json.getString("desc");
			}
			if(json.has("googleUrl")){
				googlePlayUrl = json.getString("googleUrl");
			}
			if(json.has("notice_type")){
				smallType = json.getInt("notice_type");
			}
			if(json.has("mission")) {
				data = json.getString("mission");
			}
			if (json.has("screenShotUrls")) {
				screenShot = json.getString("screenShotUrls");
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}
	
	/**
	 * Builds a multi-line debug dump of the main fields; desc, googlePlayUrl, data and screenShot
	 * are left out.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("====================\n");
		sb.append("appId:").append(appId).append("\n");
		sb.append("appName:").append(appName).append("\n");
		sb.append("appType:").append(appType).append("\n");
		sb.append("adaptScreen:").append(adaptScreen).append("\n");
		sb.append("adaptSDK:").append(adaptSDK).append("\n");
		sb.append("downType:").append(downType).append("\n");
		sb.append("downUrl:").append(downUrl).append("\n");
		sb.append("version:").append(version).append("\n");
		sb.append("verCode:").append(verCode).append("\n");
		sb.append("upgradeVerCode:").append(upgradeVerCode).append("\n");
		sb.append("upgradeVersion:").append(upgradeVersion).append("\n");
		sb.append("sort:").append(sort).append("\n");
		sb.append("pkgName:").append(pkgName).append("\n");
		sb.append("pkgSize:").append(pkgSize).append("\n");
		sb.append("isPop:").append(isPop).append("\n");
		sb.append("iconUrl:").append(iconUrl).append("\n");
		sb.append("isShow:").append(isShow).append("\n");
		sb.append("smallType:").append(smallType).append("\n");
		sb.append("status:").append(status);
		// The label follows the number with no separator. STATUS_AUTO_INSTALL,
		// STATUS_AUTO_UNINSTALL and unknown values print only the number.
		switch (status) {
		case STATUS_NOT_DOWNLOAD: sb.append("未下载");break;
		case STATUS_DOWNLOADED: sb.append("已下载");break;
		case STATUS_DOWNLOADED_PART: sb.append("下载部分");break;
		case STATUS_DOWNLOADING: sb.append("下载中");break;
		case STATUS_DOWNLOAD_PAUSE: sb.append("下载暂停");break;
		case STATUS_DOWNLOAD_ERROR: sb.append("下载出错");break;
		case STATUS_INSTALLED: sb.append("已安装");break;
		}
		sb.append("\n");
		sb.append("====================\n");
		return sb.toString();
	}
}
