/*
 * Central table of fixed names and some shared mutable values for the offline SDK: relative
 * storage paths rooted per package, asset paths, SharedPreferences file and key names, type codes
 * and store link settings. The path constants are built by string concatenation when the class
 * initialises, so all of them depend on PKG_NAME. Several non-final statics, such as the developer
 * type, red-dot state, download flags and frame flag, are process-wide state that other code reads
 * and assigns directly.
 */
package com.telrelix.gamecenter.sdk.offline.config;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.models.ExitApp;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {
    /**
     * Evaluated once when Constants is first loaded, so Global.gameContext must already be set by
     * then; if it is null, class initialisation throws and every later use of Constants fails as
     * well.
     */
    public static final String PKG_NAME = Global.gameContext.getPackageName();
    public static final String VISION_CODE = "2.3.4";

    /**
     * All storage paths are relative and sit under a per-package root. For example, PKG_NAME
     * "com.a.b" gives PATH_RECORD ".telrelix/com.a.b/users/records/".
     */
    private static final String PATH_ROOT = ".telrelix/" + PKG_NAME;
    private static final String PATH_BASE = PATH_ROOT + "/users/";
    private static final String PATH_APP = PATH_ROOT + "/app/";

    /**
     * Subfolder names end with "/" so they can be appended directly to a base path that already
     * ends with "/".
     */
    private static final String ICON = "icon/";
    private static final String PIC = "pic/";
    private static final String WEBPAGE = "webPage/";

    /**
     * Derived from PATH_APP: with PKG_NAME "com.a.b", PATH_APP_ICON is
     * ".telrelix/com.a.b/app/icon/".
     */
    public static final String PATH_APP_ICON = PATH_APP + ICON;
    public static final String PATH_RECORD = PATH_BASE + "records/";
    public static final String PATH_SYS_AVATAR = PATH_BASE + "avatar/";
    public static final String PATH_CUSTOMER_AVATAR = PATH_BASE + "customer/";
    public static final String PATH_CONFIG = PATH_BASE + "configs/";
    public static final String PATH_DOWNLOAD = PATH_BASE + "download/";

    public static final String PATH_AD_PIC = PATH_APP + PIC;
    /**
     * This path is not under the per-package root. It is ".telrelix/error/log/" for every package.
     */
    public static final String PATH_ERROR_LOG = ".telrelix/" + "error/" + "log/";
    public static final String PATH_WEB_PAGE = PATH_APP + WEBPAGE;

    public static final String ZIP_AWARD_DEFAULT = "award.zip";
    public static final String URL_AWARD_DEFAULT_PAGE = "award/shiwu.html";

    public static final String ZIP_LOAD_ERROR = "error.zip";
    public static final String URL_LOAD_ERROR = "error/error.html";

    public static final String RES_CONFIG = "res.cfg";
    public static final String RECORD_SUFFIX = ".rd";
    public static final String AVATAR_SUFFIX = ".png";

    /**
     * TYPE_ALL is -1, so it cannot collide with the positive codes 1 to 3.
     */
    public static final int TYPE_ALL = -1;
    public static final int TYPE_INTERNAL = 1;
    public static final int TYPE_FOREIGN = 2;
    public static final int TYPE_INTERNAL_OPERATORS = 3;
    public static final String SMSNUMBER = "1060000000";
    public static final String HE_GAME_CENTER = "Emag_GameHallAndroid4_Signed.apk";

    /**
     * 开发者类型
     */
    public static final int UNITY_DEVELOPER = 1; // unity 游戏
    public static final int JAVA_DEVELOPER = 0; // java 游戏
    /**
     * Non-final and starting at JAVA_DEVELOPER (0); other code can switch it to UNITY_DEVELOPER
     * (1) at run time.
     */
    public static int curDeveloperType = JAVA_DEVELOPER; // 默认为java游戏

    /**
     * 运营配置
     */
    public static final String TAOBAO_DOMAIN = "taobao.com";
    public static int api = 2;
    // 只用来区分 官方计费通道(中国移动,中国联通,中国电信)和第三方计费通道(其他运营商)
    public static boolean is_operators = false;
  
    /**
     * 天猫商城地址配置
     */
    public static String TMALL_DOMAIN = "tmall.com";
    public static String TAOBAO_CLENT_PACK = "com.taobao.taobao";
    public static String TAOBAO_LINK_ADDR = "http://shop-demo.example";
    /**
     * 支付宝地址配置
     */
    public static String ALIPAY_DOMAIN = "taobao.com";
    public static String ALIPAY_CLENT_PACK = "com.eg.android.AlipayGphone";
    public static String ALIPAY_LINK_ADDR = "http://shop-demo.example";
    
    

    public static final String FILE_INFOS = "file_infos";
    public static final String SHOW_AD = "show_ad";

    public static final String ASSETS = "/assets/";
    public static final String ASSETS_CONFIG_PATH = ASSETS + "configs/";
    public static final String ASSETS_RES_PATH = ASSETS + "resources/";
    public static final String ASSETS_AVATAR_PATH = ASSETS_RES_PATH + "avatar/";
    /**
     * Built by concatenation: ASSETS_AVATAR_CONFIG is "/assets/resources/avatar/avatar.cfg".
     */
    public static final String ASSETS_AVATAR_CONFIG = ASSETS_AVATAR_PATH
	    + "avatar.cfg";

    /**
     * These red-dot fields are plain statics with no locking, shared by every caller in the
     * process. impApp, appList and positionMap start null and curPosition starts at -1, so readers
     * must handle those initial values.
     */
    public static boolean isShow = false; // 是否需要显示游戏弹窗的小红点
    public static ExitApp impApp = null; // 需要显示的带有红点的游戏icon
    public static ArrayList<ExitApp> appList = null;
    public static boolean isDownload = true; // 启动app时从off_game接口下载数据
    public static boolean isDownloadMoneyTree = true; // 任务界面所需数据，在启动app时下载即可.首页的搖錢樹初次加載時不顯示紅點
    public static int curPosition = -1; // 游戏弹窗小红点在哪个游戏icon上面

    public static HashMap<Integer, Integer> positionMap = null; // 具体标题与ExitApp里面的id配对 ，适用于红点数量不一致处理
    public static boolean isNeedFrame = true; // SDK窗口是否带边框、按Home键时关闭（聊天室为false）

    // 下面为本地存储的文件名 或 存储的key 的命名
    public static final String SP_BASE_CONFIG = "base_config";
    public static final String SP_VARIABLE = "spv";// sp的变量
    public static final String SP_USER_MSG_FILE = "user_msg_file";// 账户信息
    public static final String SP_USER_MSG_KEY = "user_msg";
    public static final String SP_LOGIN_RECORD = "splr";// 登录成功信息。
    public static final String SP_TOKEN_RECORD = "sptr";// token 和 登录方式
    public static final String SP_MAIL_FILE = "mail_file";// 保存邮件的sp文件
    public static final String SP_MAIL_KEY = "mail";// 保存邮件的值的key
    public static final String LOGIN_APPID_KEY = "login_appid_key";// 登录的appid
    public static final String LOGIN_CHANNELID_KEY = "login_channelid_key";// 登录的渠道号
    public static final String LOGIN_VERSIONCODE_KEY = "login_versioncode_key";// 登录的versioncode
    public static final String LOGIN_TYPE_FILE = "login_type_file";// 保存登录属性的sp文件
    public static final String SP_DELETE_MAIL_ID_KEY = "delete_mail_id";// 保存删除邮件的id的key
    public static final String SHORT_CUT_FILE = "short_cut_file";// 保存快捷方式的sp文件
    public static final String SHORT_CUT_KEY = "short_cut_key";// 保存快捷方式的key
    public static final String SP_WEBPAGE_FILE = "webpage";// 保存的是url的内容
    public static final String LOTTERY_FILE = "lottery_file";// 摇奖的tag
    public static final String LOTTERY_TIMES_LEY = "lottery_times_ley";
    public static final String MONEY_TREE_FILE = "money_tree_file"; // 摇钱树
    public static final String MONEY_TREE_TIMES_KEY = "money_tree_times_key";
    public static final String MONEY_TREE_DATE_KEY = "money_tree_date_key";
    public static final String MONEY_TREE_CHARGE_KEY = "money_tree_charge_key";
    public static final String USER_SEX_FILE = "user_sex_file"; // 保存用户sex的文件
    public static final String USER_SEX_KEY = "user_sex"; // 保存用户sex的key
    public static final String SP_KEY_GAMEBOX_NAME = "pkg_gamebox"; // gamebox游戏名称

    public static final int SEX_FEMALE = 0;
    public static final int SEX_MALE = 1;
    public static final int SEX_UN_KNOWN = 2;

    public static final String INIT_AD_FILE = "init_ad_file";
    public static final String INIT_AD_KEY = "init_ad";
    public static final String SP_CHECK_APK_FILE = "abcdefg";
    public static final String SP_CHECK_APK_KEY = "aaaaaaaa";
    public static final String SP_CHECK_SIGN_KEY = "bbbbbbbb";
    public static final String SP_CHECK_CHANNEL_KEY = "cccccccc";
    public static final String SP_KEY_WEBPAGE = "web_page";
    public static final String ACTIVITY_AD_KEY = "activity_ad";
    public static final String ACTIVITY_AD_FILE = "activity_ad_file";
    public static final String ACTIVITY_AD_DISCOUNT_KEY = "activity_ad_discount_key";
    public static final String AD_PIC_RESOURCE = "ad_pic_resource";
    public static final String AD_PIC_FILE = "adpic";

    public static final String SP_KEY_LAST_LOGIN_USERNAME = "spllu"; // 保存最后一次登录的用户名的key

    public static final String SP_KEY_DIALOG_FLAG_URL_FILE = "message_url"; // 保存URL
    public static final String SP_KEY_DIALOG_FLAG_URL_FILE_VERSION = "version"; // 保存version

}
