/*
 * Sends account HTTP POST requests and turns the JSON replies into Protocol or ProtocolHead
 * results: registration, login, logout, token renewal, profile and avatar changes, existence
 * checks and coin lookup. Each public method builds the shared parameter list with BaseNet's
 * getBasicParams, adds its own named fields, posts through HttpClientUtil, then reads the reply
 * head with parseProtocolHead. Replies that carry a user pass through postAccount and then
 * parseAccountFromJson. The constructor loads localized error strings once, and the failure paths
 * of quickReg and postAccount use them when they map socket exceptions to negative status codes.
 * Most failures are logged and reported as null, false or -1 rather than thrown.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;
import android.util.SparseArray;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Res;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.PackageInfoUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.io.EOFException;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountNet extends BaseNet {

    private static final String TAG = "AccountNet";
    /**
     * Key names for the request and reply are sent exactly as written, so PARAM_PROVINCE goes out
     * under the key "city" and PARAM_HAS_SELECT_INFOS under "ziliao".
     */
    private static final String PARAM_AVATAR = "avatar";
    private static final String PARAM_FRIENDS = "friends";
    private static final String PARAM_USERS = "users";
    private static final String PARAM_PROVINCE = "city";
    private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
    private static final String PARAM_USER = "user";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_NICKNAME = "nickname";
    private static final String PARAM_NEW_USERNAME = "new_user";
    private static final String PARAM_OLD_PASSWORD = "old_pass";
    private static final String PARAM_NEW_PASSWORD = "new_pass";
    private static final String PARAM_UID = "uid";
    private static final String PARAM_FRIEND_UID = "friend_uid";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_EXPIRED_TIME = "expired_time";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_JOY_COIN = "coin";
    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_TRACE = "trace";
    private static final String PARAM_ID = "id";
    private static final String PARAM_USER_TYPE = "user_type";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_HAS_SELECT_INFOS = "ziliao";
    private static final String PARAM_GAMEBOX_ONLINE = "gamebox";
    private static final String PARAM_CHANNEL = "channel";
    private static final String LOGIN_TIME = "time";
    private static final String REG_TIME = "regTime"; // 注册时间
    private static final String LOGIN_TYPE = "loginType";

    /**
     * Each of these messages goes with one negative status code in the catch blocks of quickReg
     * and postAccount.
     */
    private String strConnectFailed = null;
    private String strConnectClose = null;
    private String strConnectLose = null;
    private String strNetError = null;
    private String strTimeOut = null;

    /**
     * This is shared across calls: each mapped failure stores a new instance here, and quickReg
     * and postAccount return whatever the field holds at that moment.
     */
    private Protocol<Account> protocol = null;

    public AccountNet(Context context) {
        super(context);
        // The strings must be loaded before any request can fail, because the catch blocks copy
        // them into the result.
        loadResource();
    }

    /**
     * Res.getString looks each message up by resource name in the given Context.
     */
    private void loadResource() {
        strConnectClose = Res.getString(mContext, "connect_close");
        strConnectLose = Res.getString(mContext, "connect_lose");
        strConnectFailed = Res.getString(mContext, "connect_fail");
        strNetError = Res.getString(mContext, "lab_net_error");
        strTimeOut = Res.getString(mContext, "request_time_out");
    }

    /**
     * 快速注册
     * 
     * @return Protocol<Account>
     */
    public Protocol<Account> quickReg() {
        try {
            List<BasicNameValuePair> params = getBasicParams(URLConfig.URL_QUICK_REG);
            // postAccount handles its own exceptions, so the catch below only sees failures thrown
            // before or outside that call.
            Protocol<Account> protocol = postAccount(URLConfig.URL_QUICK_REG, params, null);
            return protocol;
        } catch (Exception e) {
            Log.printStackTrace(e);
            // This assigns the field, not a local, because the local protocol declared inside the
            // try block is out of scope here.
            protocol = new Protocol<Account>();
            // ConnectException is a subclass of SocketException, so it has to be tested first or
            // it would get -10002. Exception types not listed here leave the head as the new
            // Protocol sets it up.
            if (e instanceof ConnectException) {
                protocol.head.status = -10001;
                protocol.head.msg = strConnectClose;
            } else if (e instanceof SocketException) {
                protocol.head.status = -10002;
                protocol.head.msg = strConnectFailed;
            } else if (e instanceof EOFException) {
                protocol.head.status = -10003;
                protocol.head.msg = strConnectLose;
            } else if (e instanceof UnknownHostException) {
                protocol.head.status = -10004;
                protocol.head.msg = strNetError;
            } else if (e instanceof SocketTimeoutException) {
                protocol.head.status = -10005;
                protocol.head.msg = strTimeOut;
            }
            // The result is the shared field that was just filled above.
            return this.protocol;
        }
    }

    /**
     * 普通注册
     * 
     * @param username
     * @param nickname
     * @param password
     * @param email
     * @param gender
     */
    public ProtocolHead reg(String username, String nickname, String password, String email, int gender) {
        // This stays null when the call throws or postAccount returns null. The password is sent
        // exactly as passed in, with no Tools.MD5 step as in login.
        ProtocolHead head = null;
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_USERNAME, username));
            params.add(new BasicNameValuePair(PARAM_NICKNAME, nickname));
            params.add(new BasicNameValuePair(PARAM_PASSWORD, password));
            params.add(new BasicNameValuePair(PARAM_EMAIL, email));
            params.add(new BasicNameValuePair(PARAM_GENDER, String.valueOf(gender)));
            // A null jsonName makes postAccount parse the account from the top level of the reply.
            Protocol<Account> protocol = postAccount(URLConfig.URL_USER_REG, params, null);
            if (protocol != null) {
                head = protocol.head;
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return head;
    }

    /**
     * 修改用户名
     * 
     * @param newUserName
     * @param password
     * @param token
     * @return
     */
    public ProtocolHead updateUsername(String newUserName, String password, Token token) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_NEW_USERNAME, newUserName));
            // Only the password is hashed with Tools.MD5. The new username and the token are sent
            // as they are.
            params.add(new BasicNameValuePair(PARAM_OLD_PASSWORD, Tools.MD5(password)));
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_USERNAME, params);
            if (resJson != null) {
                // The method returns null when the reply is null or any step throws.
                return parseProtocolHead(resJson);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * 修改密码
     * 
     * @param newPassword
     * @param oldPassword
     * @param token
     * @return
     */
    public ProtocolHead updatePassword(String newPassword, String oldPassword, Token token) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            // The new password is sent as passed in, and only the old one goes through Tools.MD5.
            params.add(new BasicNameValuePair(PARAM_NEW_PASSWORD, newPassword));
            params.add(new BasicNameValuePair(PARAM_OLD_PASSWORD, Tools.MD5(oldPassword)));
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_PASSWORD, params);
            if (resJson != null) {
                return parseProtocolHead(resJson);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * 普通登录
     * 
     * @param username
     * @param password
     * @return Protocol<Account>
     */
    public Protocol<Account> login(String username, String password, Token token) {
        Protocol<Account> protocol = null;
        try {
            List<BasicNameValuePair> params = getBasicParams(URLConfig.URL_USER_LOGIN);
            // The list is replaced by whatever getPackageInfo returns, so package fields come
            // before the login fields added below.
            params = PackageInfoUtil.getInstance(mContext).getPackageInfo(params);
            params.add(new BasicNameValuePair(PARAM_USERNAME, username));
            // Global.loginType is read at call time, so it must be set before login is called.
            params.add(new BasicNameValuePair(LOGIN_TYPE, String.valueOf(Global.loginType)));
            params.add(new BasicNameValuePair(PARAM_PASSWORD, Tools.MD5(password)));
            // The token is optional, and the key is left out entirely when it is null.
            if (token != null) {
                params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            }
            // The channel is always sent as "1".
            params.add(new BasicNameValuePair(PARAM_CHANNEL, String.valueOf(1)));
            protocol = postAccount(URLConfig.URL_USER_LOGIN, params, null);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return protocol;
    }

    /**
     * 使用token注销用户
     * 
     * @param token
     * @return
     */
    public boolean logout(Token token) {
        boolean result = false;
        // The list is built outside the try block, so an exception from getBasicParams reaches the
        // caller.
        List<BasicNameValuePair> params = getBasicParams();
        if (token != null) {
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
        }
        try {
            JSONObject json = HttpClientUtil.postJSON(URLConfig.URL_USER_LOGOUT, params);
            // Only a status of exactly 1 counts as success. A null reply or a missing status key
            // ends in the catch block, and the method returns false.
            if (json.getInt("status") == 1) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return result;
    }

    /**
     * 检查see 用户信息
     * 
     * @param token
     * @return
     */
    public Protocol<Account> getUserInfo(Token token) {
        Protocol<Account> protocol = null;
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            // PARAM_USER tells postAccount to read the account from the nested "user" object
            // instead of the top level.
            protocol = postAccount(URLConfig.URL_GET_USER_INFO, params, PARAM_USER);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return protocol;
    }

    /**
     * 延长token
     * 
     * @param token
     * @return
     */
    public Protocol<Token> keepToken(Token token) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_KEEP_TOKEN, params);
            if (resJson != null) {
                Protocol<Token> protocol = new Protocol<Token>();
                protocol.head = parseProtocolHead(resJson);
                // On a positive status the caller's own Token object becomes the body, and its
                // expiredTime is overwritten in place when the reply has a new value.
                if (protocol.head.status > 0) {
                    protocol.body = token;
                    if (resJson.has(PARAM_EXPIRED_TIME)) {
                        protocol.body.expiredTime = resJson.getLong(PARAM_EXPIRED_TIME);
                    }
                }
                return protocol;
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * 改变系统头像
     * 
     * @param systemAvatar
     * @param token
     */
    public ProtocolHead updateSysAvatar(int systemAvatar, Token token) {
        ProtocolHead head = null;
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_SYSTEM_AVATAR, String.valueOf(systemAvatar)));
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            // This uses the same endpoint as updateCustomAvatart, but as a plain form post
            // carrying a system avatar number.
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_AVATAR, params);
            head = parseProtocolHead(resJson);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return head;
    }

    /**
     * 上传自定义头像
     * 
     * @param avatarFile
     * @param token
     * @return
     */
    public Protocol<String> updateCustomAvatart(File avatarFile, Token token) {
        Protocol<String> protocol = null;
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            // postImage sends the file together with the parameters to the same avatar URL that
            // updateSysAvatar uses.
            JSONObject resJson = HttpClientUtil.postImage(URLConfig.URL_UPDATE_AVATAR, avatarFile, params);
            protocol = new Protocol<String>();
            protocol.head = parseProtocolHead(resJson);
            // The body stays null when the reply has no "avatar" key.
            if (resJson.has(PARAM_AVATAR)) {
                protocol.body = resJson.getString(PARAM_AVATAR);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return protocol;
    }

    /**
     * 上传自定义头像
     * 
     * @param avatarFile
     * @param token
     * @return
     */
    public Protocol<String> uploadAvatarFromWeb(File avatarFile, Token token) {
        Protocol<String> protocol = null;
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            JSONObject resJson = HttpClientUtil.postImage(URLConfig.URL_UPLOAD_AVATAR_WEB, avatarFile, params);
            protocol = new Protocol<String>();
            // Only the head is filled in, and the body is never set.
            protocol.head = parseProtocolHead(resJson);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return protocol;
    }

    /**
     * 更改用户信息
     * 
     * @param nickname
     * @param gender
     * @param email
     * @param token
     * @return ProtocolHead
     */
    public ProtocolHead updateUserInfo(String nickname, int gender, int sys_avatar, String email, Token token) {
        ProtocolHead head = null;
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            // Sentinel values mean "leave unchanged": gender -1, a negative sys_avatar and null
            // strings are left out of the request. For example, updateUserInfo(null, -1, 3, null,
            // t) sends only the token and system_avatar=3.
            if (gender != -1) {
                params.add(new BasicNameValuePair(PARAM_GENDER, String.valueOf(gender)));
            }
            if (email != null) {
                params.add(new BasicNameValuePair(PARAM_EMAIL, email));
            }
            if (nickname != null) {
                params.add(new BasicNameValuePair(PARAM_NICKNAME, nickname));
            }
            if (sys_avatar >= 0) {
                params.add(new BasicNameValuePair(PARAM_SYSTEM_AVATAR, String.valueOf(sys_avatar)));
            }
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_USER_INFO, params);
            head = parseProtocolHead(resJson);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return head;
    }

    /**
     * 更改用户所在城市
     * 
     * @param token
     * @param province
     * @return ProtocolHead
     */
    public ProtocolHead updateCityInfo(Token token, int province) {
        ProtocolHead head = null;
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            // The province number goes out under the key "city" to the same endpoint as
            // updateUserInfo.
            params.add(new BasicNameValuePair(PARAM_PROVINCE, String.valueOf(province)));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_USER_INFO, params);
            head = parseProtocolHead(resJson);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return head;
    }

    /**
     * 判断用户名是否存在
     * 
     * @param username
     * @return
     */
    public boolean isUsernameExists(String username) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_USERNAME, username));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_CHECK_USERNAME_EXISTS,
                    params);
            ProtocolHead head = parseProtocolHead(resJson);
            // The result is true only for a positive status. A network error and a plain "does not
            // exist" both return false.
            if (head != null && head.status > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return false;
    }

    /**
     * 判断邮箱是否存在
     * 
     * @param email
     * @return
     */
    public boolean isEmailExists(String email) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_EMAIL, email));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_CHECK_EMAIL_EXISTS, params);
            ProtocolHead head = parseProtocolHead(resJson);
            // As in isUsernameExists, any failure is reported the same way as "not found".
            if (head != null && head.status > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return false;
    }

    /**
     * post获取Account
     * 
     * @param url
     * @param params
     * @return Protocol<Account>
     */
    private Protocol<Account> postAccount(String url, List<BasicNameValuePair> params,
            String jsonName) {
        try {
            JSONObject resJson = HttpClientUtil.postJSON(url, params);
            Log.d("debug", "login - result status " + resJson.optInt("status"));
            if (resJson != null) {
                Protocol<Account> protocol = new Protocol<Account>();
                protocol.head = parseProtocolHead(resJson);
                // The body is parsed only for a positive status. Otherwise it is left unset and
                // the head carries the server's status and message.
                if (protocol.head != null && protocol.head.status > 0) {
                    // A null or empty jsonName parses the whole reply. Otherwise the named child
                    // object is parsed, for example "user" from getUserInfo.
                    protocol.body = parseAccountFromJson(jsonName == null || jsonName.equals("") ? resJson
                            : resJson.getJSONObject(jsonName));
                }
                return protocol;
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            // The exception mapping is the same as in quickReg, and it writes the shared field,
            // not a local.
            protocol = new Protocol<Account>();
            if (e instanceof ConnectException) {
                protocol.head.status = -10001;
                protocol.head.msg = strConnectClose;
            } else if (e instanceof SocketException) {
                protocol.head.status = -10002;
                protocol.head.msg = strConnectFailed;
            } else if (e instanceof EOFException) {
                protocol.head.status = -10003;
                protocol.head.msg = strConnectLose;
            } else if (e instanceof UnknownHostException) {
                protocol.head.status = -10004;
                protocol.head.msg = strNetError;
            } else if (e instanceof SocketTimeoutException) {
                protocol.head.status = -10005;
                protocol.head.msg = strTimeOut;
            }
        }
        // This line is reached only when the try block did not return, and it hands back the
        // shared field.
        return this.protocol;
    }

    /**
     * JSON转Account
     * 
     * @param resJson
     * @return Account
     */
    private Account parseAccountFromJson(JSONObject resJson) {
        // Each key is copied only when present, so absent keys leave the Account defaults. A value
        // of the wrong type aborts the whole parse, and the method returns null.
        try {
            Account account = new Account();
            // "id" takes priority, and "uid" is read only when "id" is absent.
            if (resJson.has(PARAM_ID)) {
                account.uid = resJson.getInt(PARAM_ID);
            } else if (resJson.has(PARAM_UID)) {
                account.uid = resJson.getInt(PARAM_UID);
            }
            if (resJson.has(PARAM_USERNAME)) {
                account.username = resJson.getString(PARAM_USERNAME);
            }
            if (resJson.has(PARAM_NICKNAME)) {
                account.nickname = resJson.getString(PARAM_NICKNAME);
            }
            if (resJson.has(PARAM_USER_TYPE)) {
                account.userType = resJson.getInt(PARAM_USER_TYPE);
            }
            if (resJson.has(PARAM_AVATAR)) {
                account.avatar = resJson.getString(PARAM_AVATAR);
            }
            if (resJson.has(PARAM_JOY_COIN)) {
                account.joyCoin = resJson.getLong(PARAM_JOY_COIN);
            }
            if (resJson.has(PARAM_SYSTEM_AVATAR)) {
                account.systemAvatar = resJson.getInt(PARAM_SYSTEM_AVATAR);
            }
            if (resJson.has(PARAM_GENDER)) {
                account.gender = resJson.getInt(PARAM_GENDER);
            }
            if (resJson.has(PARAM_TYPE)) {
                account.type = resJson.getInt(PARAM_TYPE);
            }
            if (resJson.has(PARAM_PASSWORD)) {
                account.password = resJson.getString(PARAM_PASSWORD);
            }
            if (resJson.has(PARAM_EMAIL)) {
                account.email = resJson.getString(PARAM_EMAIL);
            }
            // The list is created even for an empty array. An entry equal to "username" also sets
            // isUpdateUsername. Errors here are caught locally, so the remaining fields are still
            // parsed.
            if (resJson.has(PARAM_HAS_SELECT_INFOS)) {
                account.hasSelectInfos = new ArrayList<String>();
                try {
                    JSONArray infos = resJson.getJSONArray(PARAM_HAS_SELECT_INFOS);
                    if (infos != null && infos.length() > 0) {
                        String info = null;
                        for (int i = 0; i < infos.length(); i++) {
                            info = infos.getString(i);
                            if (info.equals(PARAM_USERNAME)) {
                                account.isUpdateUsername = true;
                            }
                            account.hasSelectInfos.add(info);
                        }
                    }
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
            }
            if (resJson.has(PARAM_TOKEN)) {
                account.token = new Token();
                account.token.value = resJson.getString(PARAM_TOKEN);
                if (resJson.has(PARAM_EXPIRED_TIME)) {
                    account.token.expiredTime = resJson.getLong(PARAM_EXPIRED_TIME);
                }
            }
            if (resJson.has("online")) {
                account.isOnline = resJson.getInt("online") != 0;
            }
            if (resJson.has(PARAM_GAMEBOX_ONLINE)) {
                account.isGameboxOnline = resJson.getInt(PARAM_GAMEBOX_ONLINE) != 0;
            }
            if (resJson.has("appname")) {
                account.appName = resJson.getString("appname");
            }
            if (resJson.has("appList")) {
                // Keys are parsed as integers, so {"12":"Foo"} becomes put(12, "Foo"). A
                // non-numeric key stops the loop, but entries already added are kept.
                account.playedAppNams = new SparseArray<String>();
                try {
                    JSONObject appListJson = resJson.getJSONObject("appList");
                    Iterator<String> it = appListJson.keys();
                    while (it.hasNext()) {
                        String id = it.next();
                        Object result = appListJson.get(id);
                        account.playedAppNams.put(Integer.parseInt(id), result.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (resJson.has("score")) {
                account.score = resJson.getInt("score");
            }
            if (resJson.has("autograph")) {
                account.signature = resJson.getString("autograph");
            }
            // The "city" key is the same one that updateCityInfo sends province under.
            if (resJson.has("city")) {
                account.province = resJson.getInt("city");
            }
            if (resJson.has(REG_TIME)) {
                account.regTime = resJson.getLong(REG_TIME);
                // The value is also written to the static Global.regTime, so the most recently
                // parsed account's registration time is visible globally.
                Global.regTime = resJson.getLong(REG_TIME);
            }
            if (resJson.has(LOGIN_TIME)) {
                account.loginTime = resJson.getLong(LOGIN_TIME);
            }
            return account;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * 查看ID金币
     * 
     * @param token
     * @return
     */
    public int showCoin(String token) {
        // -1 is returned on any failure, on a non-positive status, and also when the status is
        // positive but the reply has no "coin" key.
        int result = -1;
        List<BasicNameValuePair> param = getBasicParams();
        if (token != null) {
            param.add(new BasicNameValuePair(PARAM_TOKEN, token));
        }
        try {
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_SHOW_COIN, param);
            if (resJson != null) {
                int status = resJson.getInt("status");
                if (status > 0) {
                    if (resJson.has("coin")) {
                        result = resJson.getInt("coin");
                        // A successful lookup also updates the cached current account held by
                        // AccountAPI.
                        AccountAPI.getCurrentAccount().joyCoin = result;
                    }
                } else {
                    result = -1;
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return result;
    }

    /**
     * 
     * @param nikeName
     *            昵称
     * @param phone
     *            电话号码
     * @param token
     *            标识
     */
    public String updateUser(String nikeName, String phone, String token) {
        // The list is built outside the try block, and all three values are added even when null.
        List<BasicNameValuePair> param = getBasicParams();
        param.add(new BasicNameValuePair("nickname", nikeName));
        param.add(new BasicNameValuePair("phone", phone));
        param.add(new BasicNameValuePair("token", token));
        // An empty string is returned if postString throws. Otherwise the raw reply text is
        // returned unparsed.
        String str = "";
        try {
            str = HttpClientUtil.postString(URLConfig.URL_UPDATE_USER, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
