/*
 * Builds every server endpoint URL the SDK calls, choosing demo or production host roots once,
 * when the class is first initialized. A static block reads Global.type and sets SERVER_ROOT,
 * GAMES_ROOT and CENTER_ROOT. Every later static field is then concatenated from those roots and
 * fixed path segments, so each URL is fixed for the life of the class. Java runs static
 * initializers in textual order, so every derived constant must stay below the static block; above
 * it, the constant would be built from a null root and start with "null". getFlag is the only
 * method, and it reads SERVER_ROOT at call time rather than at initialization.
 */
package com.telrelix.gamecenter.sdk.offline.config;

import com.telrelix.gamecenter.sdk.offline.Global;

/**
 * Holds only static members and keeps no instance state.
 */
public class URLConfig {

	/**
	 * These four keys are plain literal constants, so the compiler inlines them where they are
	 * used. Reading them does not run the static block; only the non-constant URL fields force
	 * Global.type to be read.
	 */
	public static final String START_ACTIVITY_INDEX = "start_activity_index";
	public static final String START_ACTIVITY_SOURCE_STYPE_TYPE = "from_out_side_start_type";
	public static final String START_ACTIVITY_TO_APP_INFO_AUTO_DOWNLOAD_KEY = "auto_download";
	public static final String START_ACTIVITY_FROM_OUTSIDE_FROM = "from_out_side";

	/**
	 * URL主域名 正式环境：用正式数据 demo环境：用测试数据
	 */
	public static String SERVER_ROOT;
	/**
	 * Private, so callers reach the games host only through the URLs derived from it below. Unlike
	 * SERVER_ROOT, it cannot be read directly.
	 */
	private static String GAMES_ROOT;
	/**
	 * Public and not final, like SERVER_ROOT. Reassigning either one later affects only code that
	 * reads the field directly, never the URLs already concatenated below.
	 */
	public static String CENTER_ROOT;
	static {
		// Global.type is read exactly once, when this class is first initialized, so it must hold
		// its final value by then. The value 2 selects the demo hosts; any other value falls
		// through to production.
		if (Global.type == 2) {
			SERVER_ROOT = "http://users.demo-host.example/";
			GAMES_ROOT = "http://games.demo-host.example/";
			CENTER_ROOT = "http://center.demo-host.example/";
		} else {
			// The production user and games roots carry port 8100, while the center root uses the
			// scheme's default port.
			SERVER_ROOT = "http://users.prod-host.example:8100/";
			GAMES_ROOT = "http://games.prod-host.example:8100/";
			CENTER_ROOT = "http://center.prod-host.example/";
		}
	}

	/** 升级接口的根 上层暴露接口的根 **/
	private static final String Client = GAMES_ROOT + "client/";
	/**
	 * Segment constants like this one are appended after a root, so each carries its own trailing
	 * slash and no leading one. Client, just above, is built from GAMES_ROOT and works only
	 * because it is declared after the static block.
	 */
	private static final String JMOBI = "jmobi/";
	private static final String BIG_BEAR_CONTROL = "bigbear/";
	private static final String ACCOUNT_CONTROL = "user/";
	private static final String COMMUNITY = "community/";
	private static final String CONTROLER_APP = "App2Service/";
	private static final String GET_INFO = "getAppInfo/";
	private static final String ADD_RAND_SCORE = "addRankData/";
	private static final String GET_RANK_DATA = "getRankData/";
	private static final String CONFIG_LIST = "configList/";
	
	/**
	 * Unlike the roots, INVITE_LOG has no trailing slash. That is why the two URLs below append
	 * segments that begin with "/", for example SERVER_ROOT + "Initlog" + "/writeLog".
	 */
	private static final String INVITE_LOG = SERVER_ROOT + "Initlog" ;
	public static final String UPDATE_NEW_CONFIG = INVITE_LOG+"/initWriteLog";
	public static final String SEND_EVENTS = INVITE_LOG+"/writeLog";
	
	/**
	 * 特定图片根URL地址
	 */
	public static final String URL_SYS_AVATAR_ROOT = SERVER_ROOT + "img/avatar/";// 系统提供的头像图片
	/**
	 * RESTFUL列表URL模板
	 * =======================================================================
	 */
	public static final String VIEW_SCORE_URL = GAMES_ROOT + "community/top.php"; // 查看排名
	public static final String WIEW_PRIZE_URL = GAMES_ROOT + "community/top_index.php"; // 查看排名
	/**
	 * Ends with "?", so callers append query parameters directly, with no separator of their own.
	 */
	public static final String URL_PERSONAL_DETAIL = GAMES_ROOT + JMOBI + "info_edit.php?"; // 编辑个人信息
	public static final String URL_SHARE_PAGE = GAMES_ROOT + JMOBI + "share_score.php"; // 分享页面
	public static final String VIEW_TEAM_URL = GAMES_ROOT + JMOBI + "war_info.php";
	public static final String VIEW_MY_TEAM_URL = GAMES_ROOT + JMOBI + "war_team_info.php";
	public static final String VIEW_FRIEND_URL = GAMES_ROOT + JMOBI + "friends.php";
	public static final String VIEW_ADD_FRIEND_URL = GAMES_ROOT + JMOBI + "friends_add.php"; // 添加好友

	public static final String URL_GET_AWARD = GAMES_ROOT + JMOBI + "war_award_get.php";
	public static final String URL_AWARD_DETAIL_PAGE = GAMES_ROOT + JMOBI + "war_award.php"; // 领奖详情页面

	public static final String URL_GET_USER_MSG_LIST = SERVER_ROOT + "message/" + "getUserMsg";//获取个人消息列表，
	public static final String URL_PK_BAOMIN = SERVER_ROOT + "bigbear/" + "pkBaomin";//报名参加血战
	public static final String URL_ADD_PK_SCORE = SERVER_ROOT + "bigbear/" + "addPkScore";//提交血战成绩
	public static final String URL_GET_PK_USER_COUNT = SERVER_ROOT + "bigbear/" + "getPkUserCount";//获取我当天的排名和本次血战第几名完成
	/**
	 * The query string is open-ended: app_id is fixed in the literal, and the uid value must be
	 * appended by the caller. The URL is not complete on its own.
	 */
	public static final String URL_ADD_USER_MSG = SERVER_ROOT + "message/" + "addUserMsg?app_id=1151&uid=";//添加用户的消息请求地址

	public static final String URL_GET_ACTION_DATA = SERVER_ROOT + "bigbear/" + "getDo";
	public static final String URL_GET_RECHARGE_DATA = SERVER_ROOT + "bigbear/"+ "getRecharge";
	public static final String URL_GET_LOG_INIT = SERVER_ROOT + "bigbear/"+ "getLogInit";
	public static final String URL_GET_CDKEY_GOODS = SERVER_ROOT + "bigbear/"+ "getCDKey";
	/**
	 * Resolves to the same string as URL_SHARE_APP further down; both constants name one endpoint.
	 */
	public static final String URL_GET_APP_SHARE = SERVER_ROOT + "game/"+ "shareApp";
	public static final String URL_GET_BIRD_AD = SERVER_ROOT + "game/"+ "birdAd";
	public static final String URL_GET_BIRD_BIG_AD = SERVER_ROOT + "game/"+ "birdBigAd";
	public static final String URL_GET_PACKS_LIST = SERVER_ROOT + BIG_BEAR_CONTROL+ "getPacksList";
	public static final String URL_GET_PACKS = SERVER_ROOT + BIG_BEAR_CONTROL+ "getPacks";
	public static final String URL_ADD_GOODS = SERVER_ROOT + BIG_BEAR_CONTROL+ "addGoods";
	
	public static final String URL_GET_SCORE_LIST = SERVER_ROOT + BIG_BEAR_CONTROL+ "getScoreList";
	public static final String URL_ADD_SCORE_MC = SERVER_ROOT + BIG_BEAR_CONTROL+ "addScoreByMc";
	public static final String URL_GET_LOCATION_XY = SERVER_ROOT + "game/"+ "locationXY";

	public static final String URL_GET_RATE = SERVER_ROOT + BIG_BEAR_CONTROL+ "getRate";//消息弹出频率

	public static final String URL_ADD_SCORE_BEAR = SERVER_ROOT + BIG_BEAR_CONTROL+ "addRankData";
	public static final String URL_ADD_SCORE_BEAR_NEW = SERVER_ROOT + BIG_BEAR_CONTROL+ "addRankDataNew";
	public static final String URL_GET_RANK_BEAR = SERVER_ROOT + BIG_BEAR_CONTROL+ "getAddRank";
	public static final String URL_GET_CHANNELID_BEAR = SERVER_ROOT + BIG_BEAR_CONTROL+ "getChannelId";//获取可提现总积分
	public static final String URL_PUT_MYREWARD_BEAR = SERVER_ROOT + BIG_BEAR_CONTROL+ "putMyReward";//获取我的提现纪录
	public static final String URL_GET_PUZZLE_PIECES = SERVER_ROOT + BIG_BEAR_CONTROL+ "getPuzzlePieces";//领取碎片
	public static final String URL_ADD_RECHARGE_LOG = SERVER_ROOT + BIG_BEAR_CONTROL+ "addRechargeLog";//添加充值记录
	public static final String URL_ADD_RECHARGE_GOODS = SERVER_ROOT + BIG_BEAR_CONTROL+ "rechargeGoods";//充值发放物品

	/**
	 * The only URL built from Client, which comes from GAMES_ROOT rather than SERVER_ROOT. The
	 * result is games root + "client/App2Service/getAppInfo/".
	 */
	public static final String URL_GET_APP_INFO = Client + CONTROLER_APP + GET_INFO;//获取游戏的详细信息
	/**
	 * COMMUNITY plus ADD_RAND_SCORE gives the path "community/addRankData/" on the users host.
	 * This is a different path from the "bigbear/addRankData" of URL_ADD_SCORE_BEAR.
	 */
	public static final String URL_UPLOAD_SCORE = SERVER_ROOT + COMMUNITY+ ADD_RAND_SCORE;//上传游戏分数
	public static final String URL_GET_RANK_DATA = SERVER_ROOT + COMMUNITY+ GET_RANK_DATA;//获取游戏排行榜信息
	public static final String URL_GET_CONFIG_LIST = SERVER_ROOT + ACCOUNT_CONTROL + CONFIG_LIST; // 从后台获取配置信息
	public static final String URL_USER_REG = SERVER_ROOT + ACCOUNT_CONTROL + "reg"; // 用户注册
	public static final String URL_QUICK_REG = SERVER_ROOT + ACCOUNT_CONTROL + "quickReg"; // 用户注册（不带手机号）
	public static final String URL_USER_LOGIN = SERVER_ROOT + ACCOUNT_CONTROL + "login"; // 用户登录
	public static final String URL_USER_LOGOUT = SERVER_ROOT + ACCOUNT_CONTROL + "loginout";// 注销用户
	public static final String URL_CHECK_USERNAME_EXISTS = SERVER_ROOT + ACCOUNT_CONTROL + "userExists"; // 校验用户名是否已经占用
	public static final String URL_UPDATE_USER_INFO = SERVER_ROOT + ACCOUNT_CONTROL + "updateUser";// /修改用户信息（地址，昵称等个人信息）
	public static final String URL_UPDATE_USERNAME = SERVER_ROOT + ACCOUNT_CONTROL + "updateAccount"; // 修改用户名
	public static final String URL_UPDATE_PASSWORD = SERVER_ROOT + ACCOUNT_CONTROL + "updatePass"; // 修改密码
	public static final String URL_UPDATE_AVATAR = SERVER_ROOT + ACCOUNT_CONTROL + "updateAvatar"; // 修改用户头像
	public static final String URL_SHOW_SELECT_AVATAR = GAMES_ROOT + JMOBI + "info.php";// 提供网页修改头像和上传头像,使用Handle获取选定的头像
	public static final String URL_UPLOAD_AVATAR_WEB = GAMES_ROOT + JMOBI + "up.php";// 上传头像
	public static final String URL_KEEP_TOKEN = SERVER_ROOT + ACCOUNT_CONTROL + "keepalive";// 保持Token
	public static final String URL_GET_USER_INFO = SERVER_ROOT + ACCOUNT_CONTROL + "userInfo";// 获取用户信息
	public static final String URL_CHECK_EMAIL_EXISTS = SERVER_ROOT + ACCOUNT_CONTROL + "emailExists"; // 校验电子邮箱是否已经占用
	public static final String URL_CONSUME_COIN = SERVER_ROOT + COMMUNITY + "consumeScore";// 将用户在游戏中挣得的积分保存到服务器
	/**
	 * Written with the literal "user/" instead of ACCOUNT_CONTROL; the resulting prefix is
	 * identical.
	 */
	public static final String URL_SHOW_COIN = SERVER_ROOT + "user/showCoin/";// 显示物品所需的积分
	public static final String URL_GET_ROBOT_INVITE = SERVER_ROOT + "user/"+"invit/";// 好友召回验证码

	public static final String URL_GET_APP_RECOMMEND = SERVER_ROOT + "game/getAppRecommend";// 获取推荐的应用列表
	public static final String URL_COMMIT_APP_RECOMMEND = SERVER_ROOT + "game/submitAppRecommend";// 提交好友推荐的应用记录
	
	/**
	 * These community endpoints also write the segment as a literal "community/" instead of using
	 * COMMUNITY, giving the same string.
	 */
	public static final String URL_GET_PLAN_DATA = SERVER_ROOT + "community/" + "getPlanData/";// 视野计划的详细说明
	public static final String URL_GET_USER_TEARM = SERVER_ROOT + "community/" + "getUserTearm/";// 获取组队活动
	public static final String URL_WRITE_PLANE_LOG = SERVER_ROOT + "community/" + "writePlanLog/";// 请求视野计划的统计日志
	public static final String URL_ACTIVITY_HOME = GAMES_ROOT + JMOBI + "war.php";

	/**
	 * 
	 * URL地址
	 * 1、初始化用户活跃度日志 2、拉取广告列表 3、获取游戏信息 4、升级 5、VIP 6、点击log 7、拉取任务列表 8、成就系统
	 */
	public static final String URL_INIT_LOG = SERVER_ROOT + "game/" + "initLog";
	public static final String URL_WRITE_LOG = SERVER_ROOT + "game/" + "writeLog";
	public static final String URL_SHARE_APP = SERVER_ROOT + "game/" + "shareApp";
	public static final String URL_MODEL_CONFIG = SERVER_ROOT + "game/" + "getModelConfig";
	public static final String URL_AD_LIST = SERVER_ROOT + "bigbear/" + "getAdList";
	/**
	 * Spelled "newGame/" here, while the URLs from URL_UPDATE_KEY_VALUE onward use "Newgame/". URL
	 * paths are case-sensitive and the strings are sent as written, so each must match its server
	 * route exactly.
	 */
	public static final String URL_GET_GAME_INFO = SERVER_ROOT + "newGame/" + "getGameInfo";
	public static final String URL_UPDATE_LEVEL = SERVER_ROOT + "newGame/" + "updateLevel";
	public static final String URL_UPDATE_VIP = SERVER_ROOT + "newGame/" + "updateVip";
	public static final String URL_CHECK_APK = SERVER_ROOT + "game/" + "getCheckApk/";
	public static final String URL_ADD_GAME_CLICK_LOG = SERVER_ROOT + "game/" + "addGameClickLog";
	public static final String URL_ADD_ONLINE_LOG = SERVER_ROOT + "game/" + "addOnlineLog";
	public static final String URL_GET_APP_QUIT = SERVER_ROOT + "game/" + "getAppQuit";
	public static final String URL_GET_MAIL_LIST = SERVER_ROOT + "game/" + "getMailList";
	public static final String URL_ADD_CHENJIU = SERVER_ROOT + BIG_BEAR_CONTROL + "addChenJiu";
	public static final String URL_GET_CHENJIU = SERVER_ROOT + BIG_BEAR_CONTROL + "getChenJiu";
	public static final String URL_ADD_GAME_ERROR_LOG = SERVER_ROOT + "game/" + "addGameErrorLog";
	/** 嗨游项目 **/
	public static final String URL_UPDATE_KEY_VALUE = SERVER_ROOT +"Newgame/"+ "updateKeyValue";
	public static final String URL_SET_KEY_VALUE = SERVER_ROOT +"Newgame/"+ "setKeyValue";
	/*新嗨游增加等API*/
	public static final String URL_GET_ZHENGBAISAI= SERVER_ROOT + BIG_BEAR_CONTROL + "getZhengBaiSai/";
	public static final String URL_ADD_SCORE= SERVER_ROOT + BIG_BEAR_CONTROL + "addScore/";
	public static final String URL_GET_RECHARGE_AD = SERVER_ROOT + "game/" + "getRechargeAD/";
	public static final String URL_IS_SEND_SHIWU = SERVER_ROOT + "bigbear/" + "isSendShiWu/";
	
	/**活动大转盘**/
	public static final String URL_LUCKY_WHEEL_CONFIG = SERVER_ROOT + "activity/" + "config/";//抽奖配置
	public static final String URL_LUCKY_WHEEL_RESULT = SERVER_ROOT + "activity/" + "luckyWheelResult/";//获取抽奖结果

	public static final String URL_GET_IP_USER= SERVER_ROOT + "friend/" + "getIPUser";
	/**
	 * Resolves to the same string as URL_UPDATE_USER_INFO, since ACCOUNT_CONTROL is also "user/".
	 */
	public static final String URL_UPDATE_USER= SERVER_ROOT + "user/" + "updateUser";
	
	public static final String URL_GET_JINGJI_CONFIG= SERVER_ROOT + "activity/" + "getJingjiConfig";//竞技配置
	public static final String URL_ADD_JINGJI_SCORE= SERVER_ROOT + "activity/" + "addJingjiScore";//添加竞技分数
	public static final String URL_GET_JINGJI_RANK= SERVER_ROOT + "activity/" + "getJingjiRank";//获取竞技排行
	public static final String URL_GET_JINGJI_REWARD= SERVER_ROOT + "activity/" + "getJingjiReward";//领取竞技奖励

	public static final String URL_GET_ACTDATA= SERVER_ROOT + "game/" + "getActData";
	public static final String URL_GET_COLLECTIONDATA= SERVER_ROOT + "game/" + "getCollectionData";
	public static final String URL_ADD_REWARDS= SERVER_ROOT + BIG_BEAR_CONTROL + "addRewards";
	public static final String ULR_CHECK_VERSION= SERVER_ROOT + "game/" + "checkVersion";//检查是否更新
	/**
	 * Uses "User/" with a capital U, which is a different path string from the "user/" prefix of
	 * URL_USER_REG and the other account URLs.
	 */
	public static final String URL_LOGIN = SERVER_ROOT + "User/"+"loginNew";//登陆接口 新嗨游（快速登陆）
	public static final String URL_REG = SERVER_ROOT + "User/"+"reg";//注册接口 新嗨游
	public static final String URL_SAVE_DATA = SERVER_ROOT + "Newgame/"+"saveGameData";//保存用户游戏数据 
		
	/** 游戏好友系统 **/
	public static final String URL_GET_FRIENDS = SERVER_ROOT + "friend/"+"getFriends";//游戏好友系统获取接口列表
	public static final String URL_DROP_FRIEND = SERVER_ROOT + "friend/"+"dropFriend";// 游戏好友删除接口 
	public static final String URL_ADD_FRIEND = SERVER_ROOT + "friend/"+"addFriend";//游戏好友系统添加好友接口
	public static final String URL_FIND_FRIENDS = SERVER_ROOT + "friend/"+"findFriends";//游戏好友系统查找好友接口
	
	/** pvp新功能 **/
	public static final String URL_GAME_ARCHIVE = SERVER_ROOT + "Newgame/"+"gameArchive";//游戏存档，中途退出时，提交用户pk数据，防止作弊
	public static final String URL_GET_PVP_USERLIST = SERVER_ROOT + "Newgame/"+"getPvpUserList";
	public static final String URL_GET_PVP_USERDATA = SERVER_ROOT + "Newgame/"+"getPvpUserData";
	public static final String URL_ADD_PVP_SCORE = SERVER_ROOT + "Newgame/"+"addPvpScore";//pvp游戏完成调用
	public static final String URL_GET_PVP_RANK = SERVER_ROOT + "Newgame/"+"getPvpRank";//pvp游戏排行榜调用
	
	/** pve新功能 **/
	public static final String URL_GAME_PVE_INIT = SERVER_ROOT + "Newgame/"+"gamePveInit";//pve游戏initData
	public static final String URL_ADD_GAME_PVE = SERVER_ROOT + "Newgame/"+"addGamePve";//游戏存档，中途退出时，提交用户pve数据，防止作弊
	public static final String URL_ADD_PVE_SCORE = SERVER_ROOT + "Newgame/"+"addPveScore";//pve游戏完成调用
	public static final String URL_GET_PVE_RANK = SERVER_ROOT + "Newgame/"+"getPveRank";//pve游戏排行榜调用
		
	public static final int APP_STORE_INTENT_START_APP_INFO_INDEX = 30;	
	
	/**
	 * Plain literal keys rather than URLs. Like the keys at the top, they are compile-time
	 * constants and do not depend on the host switch.
	 */
	public static final String LAUNCH_APPSTORE_APP_INFO_ACTIVITY = "appInfo";
	public static final String LAUNCH_APPSTORE_KEY = "activityKey";
	public static final String LAUNCH_APPSTORE_PACKAGE_NAME = "search_content";
	
	/**王者之战新功能**/
	public final static String URL_NEW_ACTIVITY = "http://games.prod-host.example:8100/activity/";
	/**
	 * These push and notify URLs, along with URL_NEW_ACTIVITY and URL_LOAD_GAME, are full literals
	 * rather than root-based. They therefore point at the production or web host whatever
	 * Global.type selects, and are inlined into callers as compile-time constants.
	 */
	public final static String URL_PUSH_MESSAGE = "http://users.prod-host.example:8100/game/pushMessage";
	public final static String URL_PUSH_MSG_OPEN = "http://users.prod-host.example:8100/game/pushMsgOpen";
	public final static String URL_LOAD_GAME = "http://h5.web-host.example/bearrun/load.php";
	public final static String U_NOTIFY_CONFIG = "http://users.prod-host.example:8100/bigbear/pushMsg";
	/**
	 * Copies SERVER_ROOT as it stood at initialization; a later reassignment of SERVER_ROOT does
	 * not change this value.
	 */
	public static final String URL_AVATAR_PIC = SERVER_ROOT;
	
	public static final String URL_GET_AD_INFO = SERVER_ROOT + COMMUNITY + "appImage";
	public static final String URL_GET_WEBPAGE = SERVER_ROOT + "game/getIndexZip";// 获取网页配置
	// 活动详细页面
	public static final String URL_ACTIVITY_DETAIL_PAGE = GAMES_ROOT + JMOBI + "plan_detail.php";
	public static final String URL_WAR_TOP_PAGE = GAMES_ROOT + JMOBI + "war_top.php";
	public static final String URL_WAR_ITEM = GAMES_ROOT + JMOBI + "war_shiwu.php";
	public static final String URL_ACTIVITY_PAGE = GAMES_ROOT + JMOBI + "activity.php";
	public static final String URL_BEAR_ACTIVITY_PAGE = GAMES_ROOT + JMOBI + "bearActivity.php";
	public static final String URL_BEAR_RECHARGE_PAGE = GAMES_ROOT + "bear/index.php";
	/**
	 * The m and a query parameters are already in the literal, so any further parameter must be
	 * appended with "&", not "?".
	 */
	public static final String URL_BEAR_OLD_RANK = GAMES_ROOT + "bear/index.php?m=Top"; //排行榜网页
	public static final String URL_BEAR_MY_DJJ = GAMES_ROOT + "bear/index.php?m=Center&a=my"; //领奖页面
	public static final String URL_BEAR_KEFU = GAMES_ROOT + "bear/index.php?m=Top&a=kefu"; //客服
	public static final String URL_BEAR_ACTION = GAMES_ROOT + "bear/index.php?m=Top&a=act";
	
	/**
	 * Same index.php route as the bear pages above; only the value of the a parameter differs.
	 */
	public static final String TELENT_BROWSER_HE_URL = GAMES_ROOT + "bear/index.php?m=Top&a=he";
	public static final String TELENT_BROWSER_OPEN_URL = GAMES_ROOT + "bear/index.php?m=Top&a=tencent";
	public static final String TELENT_BROWSER_ACTION_URL = GAMES_ROOT + "bear/index.php?m=Top&a=tencentAct";

	public static final String getFlag() {
		return SERVER_ROOT.substring(
				SERVER_ROOT.indexOf("//") + "//".length(),
				SERVER_ROOT.indexOf(".") + 1);
	}
}
