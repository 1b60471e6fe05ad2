package com.telrelix.gamecenter.sdk.offline.models;

/**
 * @package com.telrelix.gamecenter.sdk.offline.models
 */
public class DownloadModel {
   public static final int DOWN_NORMAL = 0;//default:非G NET市场下载
   /**
    * This is the only alternative to the default; new instances use DOWN_NORMAL until downloadType
    * is set.
    */
   public static final int DOWN_MARKET = 1;
   // 游戏id
   public int id;
   // 游戏包名
   public String pkgname;
   // 游戏名称
   public String name;
   // 游戏下载地址
   public String downUrl;
   public String googlePlayDownloadUrl;
   // 下载类型
   public int downloadType = DOWN_NORMAL;
}
