/*
 * Runs account work for the SDK: each public operation calls the server through AccountNet and
 * then mirrors the outcome into local key-value records written through RecordUtil. There are
 * three record stores, each named with a prefix plus URLConfig.getFlag(): "sptr_" holds a token
 * JSON per username, "splr_" holds an account JSON per username, and "spv_" holds the last-login
 * username under the key "spllu". After a server call succeeds, Global.curAccount is updated first
 * and then the stored record is rewritten through changeLoginRecord, which moves the token, record
 * and last-login name together. Avatar images are read from local folders and downloaded only when
 * the file is missing.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.net.AccountNet;
import com.obtalor.auto.util.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.RecordUtil;
import com.telrelix.gamecenter.sdk.offline.utils.SynFileDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the context and one AccountNet built in the constructor; all shared account state
 * lives in Global and in the record stores, so several instances see the same data.
 */
public class AccountBiz {

    /**
     * JSON keys shared by convertToAccount and convertToAccountJsonStr (and, for token and
     * expired_time, by the token converters); renaming one makes records already saved unreadable
     * for that field.
     */
    private static final String PARAM_UID               = "uid";
    private static final String PARAM_USERNAME          = "username";
    private static final String PARAM_PASSWORD          = "password";
    private static final String PARAM_NICKNAME          = "nickname";
    private static final String PARAM_EMAIL             = "email";
    private static final String PARAM_GENDER            = "gender";
    private static final String PARAM_JOY_COIN          = "joycoin";
    private static final String PARAM_TOKEN             = "token";
    private static final String PARAM_EXPIRED_TIME      = "expired_time";
    private static final String PARAM_AVATAR            = "avatar";
    private static final String PARAM_SYSTEM_AVATAR     = "system_avatar";
    private static final String PARAM_IS_AUTO_LOGIN     = "is_auto_login";
    private static final String PARAM_IS_REMEMBER_PWD   = "is_remember_pwd";
    private static final String PARAM_USER_TYPE         = "user_type";
    private static final String REG_TIME         = "regTime";
    private static final String PARAM_GAME_SCORE         = "score";
    
    private static final String TAG = "AccountBiz";
    
    /**
     * Context used both for RecordUtil storage and for building the app-private avatar paths.
     */
    private Context mContext;
    
    private AccountNet accountNet;
    
    public AccountBiz(Context context) {
        this.mContext = context;
        accountNet = new AccountNet(mContext);
    }
    
    
    /**
     * 邮箱是否已注册
     * @param email
     * @return
     */
    public boolean isEmailExists(String email) {
    	// Goes straight to the network and leaves local records untouched.
    	return accountNet.isEmailExists(email);
    }
    /**
     * 快速注册
     * @return
     */
    public Protocol<Account> quickReg() {
        // A server body means an account was created, so the method logs in at once with the
        // returned username and password, with auto-login and remember-password both on. The
        // caller therefore receives the login protocol rather than the registration one. If the
        // body is null, the registration protocol, with its head, is returned unchanged. Any
        // exception yields an empty Protocol instead of null.
        Protocol<Account> proto = null;
        
        try {
            proto = accountNet.quickReg();
            if(proto == null) {
                proto = new Protocol<Account>();
            }
            if(proto.body != null) {
                String username = proto.body.username;
                String password = proto.body.password;
                proto = login(username, password, true, true);
            }
        } catch(Exception e) {
            Log.printStackTrace(e);
            proto = new Protocol<Account>();
        }
        
        return proto;
    }
    
    /**
     * 注册
     * @param regName 注册用户名
     * @param nickname 昵称
     * @param password 密码
     * @param email 电子邮件
     * @param gender 性别
     * @return 注册结果
     */
    public Protocol<Account> reg(String regName, String nickname, String password, String email, int gender) {
    	// Status above zero means the account was created, and the login result is returned.
    	// Status zero or below copies the server head so the caller can read the error. A null
    	// head leaves the empty Protocol, so callers never receive null from here.
    	Protocol<Account> proto = new Protocol<Account>();
        
        try {
        	ProtocolHead ht = accountNet.reg(regName, nickname, password, email, gender);
        	
            if(ht != null && ht.status > 0) {
                // 注册成功了.next to login
            	proto = login(regName, password, true, true);
            	if(proto == null) {
            		proto = new Protocol<Account>();
            	}
            } else if(ht != null && ht.status <= 0) {
            		proto.head = ht;
            }
        } catch(Exception e) {
            Log.printStackTrace(e);
            proto = new Protocol<Account>();
        }
        
        return proto;
    }

    /**
     * 登录
     * @param username
     * @param password
     * @return
     */
    public Protocol<Account> login(String username, String password, boolean isAutoLogin, boolean isRemeberPwd) {
        // Any token stored for this username is sent with the credentials. On a response body, the
        // fields the server does not supply are filled from the arguments and from Global.regTime.
        // The token, last-login name and account record are then saved, and Global.curAccount is
        // set.
        Protocol<Account> rep = null;
        // 登录
        try {
            Token curToken = getToken(username);
            rep = accountNet.login(username, password, curToken);
            if(rep == null) {
            	Log.d("debug","login : "+username+" protocol null");
                rep =  new Protocol<Account>();
            } else {
	            // 处理检测用户名是否存在
	            if(rep.head != null && rep.head.status == -1) {
	            	// Status -1 is taken to mean the username is unknown to the server, so its
	            	// local record is removed; deleteLoginRecord also picks a new last-login name
	            	// if this one was the last.
	            	Log.d("debug","login : "+username+" not exist");
	                // 用户名不存在~~~
	                deleteLoginRecord(username);
	            }
	            
	            // 处理登录成功.
	            if(rep.body != null) {
	                // 用服务器返回的token
	                Token serverToken = rep.body.token;
	                // The password is put back from the argument. convertToAccountJsonStr writes
	                // it to storage only when isRememberPwd is true.
	                rep.body.password = password;
	                rep.body.isAutoLogin = isAutoLogin;
	                rep.body.isRememberPwd = isRemeberPwd;
	                if(serverToken != null) {
	                    rep.body.token = serverToken;
	                }
	                // Global.regTime is set by fastLogin from the stored record just before
	                // logging in, so a re-login keeps the registration time that was saved
	                // earlier.
	                rep.body.regTime = Global.regTime;
	                rep.body.username = username;
	                // 保存token
	                saveToken(rep.body.username, serverToken);
	                // 保存登录记录
	                saveLastLoginUsername(rep.body.username);
	                
	                // saveLoginRecord writes the last-login name again, so the record and the
	                // last-login key always point at the same username after a login.
	                saveLoginRecord(rep.body);
	                
	                Global.curAccount = rep.body;
	            }
            }
        } catch(Exception e) {
            Log.printStackTrace(e);
            rep = new Protocol<Account>();
        }
        
        return rep;
    }
    
    
    /**
     * 注销
     * @return
     */
    public boolean logout(String uname) {
        // Only the server session is ended with the stored token; the token, the record and the
        // last-login name all stay on the device.
        Token curToken = getToken(uname);
        return accountNet.logout(curToken);
    }
    
    /**
     * 验证token，并获取用户信息
     * @param value
     * @return 登陆成功？
     */
    public Protocol<Account> getUserInfo(String value) {
        // The token is built from the raw value alone, so expiredTime keeps the Token default. On
        // success, that token is stored under the username the server returns, not under a name
        // supplied by the caller.
        Protocol<Account> rep = null;
        try {
            Token t = new Token();
            t.value = value;
            
            // A null reply becomes an empty Protocol so the body check below can run.
            rep = accountNet.getUserInfo(t);
            if(rep == null) {
                rep = new Protocol<Account>();
            }
            
            if(rep.body != null) {
                rep.body.token = t;
                // 保存token
                saveToken(rep.body.username, t);
                // 保存登录记录
                saveLastLoginUsername(rep.body.username);
                saveLoginRecord(rep.body);
                Global.curAccount = rep.body;
            }
        } catch(Exception e) {
            Log.printStackTrace(e);
            rep = new Protocol<Account>();
        }
        
        return rep;
    }
    
    /**
     * 更换用户名
     * @param newUsername
     * @param oldUsername
     * @param password
     * @return 是否成功
     */
    public boolean updateUsername(String newUsername, String oldUsername, String password) {
        // The server call is authorised with the token stored under the old name. On success,
        // changeLoginRecord moves the record and token to the new key while keeping the password
        // (null means keep). Global.curAccount is then renamed. The account from AccountAPI is
        // flagged and gets "username" added to hasSelectInfos.
        boolean isSuc = true;
        
        Token currentToken = getToken(oldUsername);
        ProtocolHead ht = accountNet.updateUsername(newUsername, password, currentToken);
        if(ht != null && ht.status > 0) {
            // 更新username到缓存
            changeLoginRecord(oldUsername, newUsername, null);
            Global.curAccount.username = newUsername;
            Account curAccount = AccountAPI.getCurrentAccount();
            if(curAccount != null) {
            	curAccount.isUpdateUsername = true;
            	 curAccount.hasSelectInfos.add("username");
            }
        } else {
            isSuc = false;
        }
        
        return isSuc;
    }
    /**
     * 更换用户名--->只更换缓存里的用户名
     * @param newUsername
     * @param oldUsername
     */
    public void updateUsername(String newUsername, String oldUsername){
    	// Local-only rename: it re-keys the stored record and token and renames Global.curAccount,
    	// with no server call.
    	changeLoginRecord(oldUsername, newUsername, null);
        Global.curAccount.username = newUsername;
    }
    
    
    
    /**
     * 更换用户昵称
     * @param newNickname
     * @param oldUsername
     * @param pwd
     */
    public void updateNickname(String newNickname, String oldUsername, String pwd){

    	// Local-only change. It applies only when the stored record holds no password (password
    	// not remembered) or when pwd matches the stored one. For example, a stored "abc" with pwd
    	// "abd" leaves both the record and Global untouched.
    	Account ac = getLoginRecord(oldUsername);
    	if(ac.password == null || ac.password.equals(pwd)) {
	        ac.nickname = newNickname;
	        changeLoginRecord(oldUsername, ac);
	        Global.curAccount.nickname = newNickname;
    	}
    }
    
    /**
     * 更换密码
     * @param newPassword
     * @param oldUsername
     * @param oldPassword
     * @return
     */
    public boolean updatePassword(String newPassword, String oldUsername, String oldPassword) {
        // The server checks oldPassword against the stored token. On success, the new password
        // replaces the stored one under the same username, and changeLoginRecord keeps it on disk
        // only if remember-password is set.
        Token currentToken = getToken(oldUsername);
        boolean isSuc = true;
        ProtocolHead ht = accountNet.updatePassword(newPassword, oldPassword, currentToken);
        if(ht != null && ht.status > 0) {
            // 更新password到缓存
            changeLoginRecord(oldUsername, null, newPassword);
            Global.curAccount.password = newPassword;
        } else {
            isSuc = false;
        }
        return isSuc;
    }
    
    /**
     * 更换密码--->只更换缓存中的密码
     * @param newPassword
     * @param oldUsername
     */
    public void updatePassword(String newPassword, String oldUsername){
    	// Local-only password change with no server call.
    	changeLoginRecord(oldUsername, null, newPassword);
        Global.curAccount.password = newPassword;
    }
    
    /**
     * 若newUsername == null 则代表不换
     * 若newPassword == null 则代表不换
     * @param oldUsername
     * @param newUsername
     * @param newPassword
     */
    private void changeLoginRecord(String oldUsername, String newUsername, String newPassword) {
        // The old record is loaded first, and the changes are applied to that copy.
        Account ac = getLoginRecord(oldUsername);
        if(newUsername == null) {
            newUsername = oldUsername;
        } else {
            ac.username = newUsername;
        }
        if(newPassword != null) {
            ac.password = newPassword;
        }
        
        // 换token
        Token t = getToken(oldUsername);
        delToken(oldUsername);
        // 删除上次登录
        deleteLastLoginUsername();
        // 删除上次登录记录
        deleteLoginRecord(oldUsername);
        // 保存上次登录记录
        saveLastLoginUsername(newUsername);
        // 保存登录记录
        saveLoginRecord(ac);
        // 换token
        saveToken(newUsername, t);
    }
    /**
     * Same re-keying as the three-argument form, but the new key is ac.username and the whole
     * account is written as given. A null account does nothing.
     */
    private void changeLoginRecord(String oldUsername, Account ac) {
    	
    	if(ac != null) {
    		   
	        // 换token
	    	Token t = getToken(oldUsername);
	        delToken(oldUsername);
	        // 删除上次登录
	        deleteLastLoginUsername();
	        // 删除上次登录记录
	        deleteLoginRecord(oldUsername);
	        // 保存上次登录记录
	        saveLastLoginUsername(ac.username);
	        // 保存登录记录
	        saveLoginRecord(ac);
	        // 保存token
	        saveToken(ac.username, t);
    	}
    }
    
    /**
    * 将字符串转换为Token
    * @param resStr
    * @return
    */
    private Token convertToToken(String resStr) {
        
        // Null or empty input returns null. Keys missing from the JSON leave the Token defaults,
        // and a parse error is logged and also returns null.
        try {
            if(resStr != null && !resStr.equals("") ) {
                JSONObject resJson = new JSONObject(resStr);
    
                if(resJson != null) {
                    Token token = new Token();
                    
                    if(resJson.has(PARAM_TOKEN)) {
                        token.value = resJson.getString(PARAM_TOKEN);
                    }
                    if(resJson.has(PARAM_EXPIRED_TIME)) {
                        token.expiredTime = resJson.getLong(PARAM_EXPIRED_TIME);
                    }
                    
                    return token;
                }
            }
        } catch(Exception e) {
            Log.printStackTrace(e);
        }
        
        return null;
    }
    
    // 将Token转换为字符串
    private String convertToString(Token token) {
    	// A null token gives null, and saveToken then writes that null as the stored value.
    	if(token != null) {
	        try {
	            JSONObject resJson = new JSONObject();
	        
	            resJson.put(PARAM_TOKEN, token.value);    
	            resJson.put(PARAM_EXPIRED_TIME, token.expiredTime);
    
	            return resJson.toString();
	        } catch (Exception e) {
	            Log.printStackTrace(e);
	        }
    	}
        return null;
    }

    /**
     * 保持登录不掉线
     * @param uname
     */
    public boolean keepToken(String uname) {
    	// On a body, the refreshed token replaces the stored one under the same name. A null reply
    	// or null body returns false and leaves the stored token as it was.
    	final Token curToken = getToken(uname);
    	Protocol<Token> token = accountNet.keepToken(curToken);
    	if(token != null && token.body != null) {
    		saveToken(uname, token.body);
    		return true;
    	}
    	
    	return false;
    }
    
    // 保存令牌
    public void saveToken(String username, Token token){
    	// Tokens are kept per username inside a store named from the current URLConfig flag, so
    	// each flag value has its own set of tokens.
    	String xmlName = "sptr_" + URLConfig.getFlag();
    	RecordUtil.writeRecord(mContext, xmlName, username, convertToString(token));
    }
    
    // 获得令牌
    public Token getToken(String username){
    	String xmlName = "sptr_" + URLConfig.getFlag();
    	String ss = RecordUtil.readRecord(mContext, xmlName, username);
    	Token token = convertToToken(ss);
    	return token;
    }
    // 删除令牌
    public void delToken(String username){
    	String xmlName = "sptr_" + URLConfig.getFlag();
    	RecordUtil.removeRecord(mContext, xmlName, username);
    }
    
    // 保存最后一次登陆的用户名
    private void saveLastLoginUsername(String username){
    	// One fixed key inside the "spv_" store, so only a single last-login name exists per flag.
    	String xmlName = "spv_" + URLConfig.getFlag();
    	RecordUtil.writeRecord(mContext, xmlName, "spllu", username);
    }

    /**
     * 保存登陆记录(里面包括账户信息，同时保存最新登录用户名、做为下次登录选中用户)
     * @param ac
     */
    public void saveLoginRecord(Account ac) {
    	// Keyed by username, so saving a second account with the same name overwrites the first.
    	// It also marks that user as the last login; a null account is ignored.
    	if(ac != null) {
	    	String xmlName = "splr_" + URLConfig.getFlag();
	        RecordUtil.writeRecord(mContext, xmlName, ac.username, convertToAccountJsonStr(ac));
	        saveLastLoginUsername(ac.username);
    	}
    }
    
    /**
     * 根据用户名，获取登陆记录
     * @return
     */
    public Account getLoginRecord(String uname) {
    	// Parses every stored record, each of which also reads its token, then scans them in
    	// order. A null or empty name, or no match, returns null.
    	if(uname != null && !uname.equals("")) {
	    	ArrayList<Account> acs = getLoginRecords();
	    	if(acs != null && acs.size() > 0) {
	    		for(Account ac : acs) {
	    			if(ac.username.equals(uname)) {
	    				return ac;
	    			}
	    		}
	    	}
    	}
    	
    	return null;
    }
    
    /**
     * 获取所有的登陆记录(从旧到新)
     * @return
     */
    public ArrayList<Account> getLoginRecords() {
    	// Returns null rather than an empty list when the store has no entries. Entries whose JSON
    	// fails to parse are dropped, so a store that has only bad entries yields an empty list.
    	ArrayList<Account> acs = new ArrayList<Account>();
    	
    	String xmlName = "splr_" + URLConfig.getFlag();
    	HashMap<String, String> records = RecordUtil.readAllRecord(mContext, xmlName);
    	
    	if(records != null && records.size() > 0) {
    		Set<Map.Entry<String, String>> set = records.entrySet();
    		Iterator<Map.Entry<String, String>> iter = set.iterator();
    		
    		while(iter.hasNext()){
    			Map.Entry<String, String> ent = iter.next();
    			Account tmp = convertToAccount(ent.getValue());
    			if(tmp != null) {
    				acs.add(tmp);
    			}
    		}
    		
    		// Ordered by Account's own comparison; deleteLastLoginUsername treats the last element
    		// as the newest login.
    		Collections.sort(acs);
    	} else {
    		acs = null;
    	}
    	
    	return acs;
    }
    
    /**
     * 更改系统头像
     * @param username
     * @param avatarId
     * @return
     */
    public boolean updateSysAvatar(String username, int avatarId) {
        // Clearing avatar makes getAvatar skip the custom image and fall back to the system image
        // for avatarId.
        boolean isSuc = true;
        
        Token currentToken = getToken(username);
        ProtocolHead ht = accountNet.updateSysAvatar(avatarId, currentToken);
        if(ht != null && ht.status > 0) {
            Global.curAccount.systemAvatar = avatarId;
            Global.curAccount.avatar = null;
            changeLoginRecord(username, Global.curAccount);
        } else {
            isSuc = false;
        }
        
        return isSuc;
    }

    /**
     * A null head is replaced with a default ProtocolHead, so the status check decides the result.
     * The city id is stored in the province field, and "city" is added to hasSelectInfos only
     * once.
     */
    public boolean updateUserCityInfo(String username,  int cityId) {
        boolean isSuc = true;
        
        Token currentToken = getToken(username);
        ProtocolHead ht = accountNet.updateCityInfo(currentToken,cityId);
        if(ht == null){
        	ht = new ProtocolHead();
        }
        if(ht != null && ht.status > 0) {
        	Global.curAccount.province = cityId;
            changeLoginRecord(username, Global.curAccount);
            if(!Global.curAccount.hasSelectInfos.contains("city")){
            	Global.curAccount.hasSelectInfos.add("city");
            }
        } else {
            isSuc = false;
        }
        return isSuc;
    }
    /**
     * @param username
     * @param cusAvatartFile
     * @return
     */
    public Protocol<String> updateCustomAvatart(String username, File cusAvatartFile) {
        // On success, the body carries the new avatar URL. The uploaded file is copied locally
        // under the name derived from that URL, so getCusAvatar finds it without downloading it.
        Token currentToken = getToken(username);

        Protocol<String> protocol = accountNet.updateCustomAvatart(cusAvatartFile, currentToken);
        
        if(protocol == null) {
        	protocol = new Protocol<String>();
        }
        
        if(protocol != null && protocol.head.status > 0) {
            Global.curAccount.avatar = protocol.body;
            changeLoginRecord(username, Global.curAccount);
            String fileName = FileUtil.getFileNameFromDownloadUrl(Global.curAccount.avatar);
            String avatarSavePath;
            // External storage is used when Tools.hasSdCard reports one, otherwise the app-private
            // data folder. The file path is the folder string plus the file name with no separator
            // added, so PATH_CUSTOMER_AVATAR is expected to end with one.
            if(Tools.hasSdCard(mContext)) {
            	avatarSavePath = Environment.getExternalStorageDirectory()+"/"+Constants.PATH_CUSTOMER_AVATAR;
            } else {
            	avatarSavePath = "/data/data/"+mContext.getPackageName()+"/"+Constants.PATH_CUSTOMER_AVATAR;
            }
			FileUtil.sureDirExists(avatarSavePath);
            File existFile = new File(avatarSavePath+fileName);
            // 删除已经存在头像
            if(existFile.exists()) {
            	// An existing file is removed first so the copy below replaces any earlier image
            	// of the same name.
            	existFile.delete();
            } 
            FileUtil.copyFile(cusAvatartFile, existFile);
		} 
        
        return protocol;
    }
    
    
    /**
     * 修改为资源网头像
     * @param username
     * @param cusAvatartFile
     * @return
     */
    public Protocol<HashMap<String, String>> uploadAvatarFromWeb(String username, File cusAvatartFile) {
        // The server result comes back as a JSON string in head.msg, not in the body. The head is
        // passed through unchanged, and the body map gets "url" and "data" when present. resData
        // stays null when there is no message or when the message is not valid JSON.
        Token currentToken = getToken(username);
        String url = "";
        
        Protocol<String> protocol = accountNet.uploadAvatarFromWeb(cusAvatartFile, currentToken);
        
    	Protocol<HashMap<String, String>> res = new Protocol<HashMap<String, String>>();
    	HashMap<String, String> resData = null;
    	res.head = protocol != null ? protocol.head : null;
        if(protocol != null && protocol.head != null && protocol.head.msg != null) {
        	try {
        		JSONObject result = new JSONObject(protocol.head.msg);
        		 
                if(result != null) {
                	 resData = new HashMap<String, String>();
                	
                	if(result.has("avatar")) {
                		// Only an "avatar" entry changes Global.curAccount and the stored record;
                		// "url" and "data" are only returned to the caller.
                		Global.curAccount.avatar = result.getString("avatar");
           			 	changeLoginRecord(username, Global.curAccount);
                	}
                	if(result.has("url")) {
                		url = result.getString("url");
                		resData.put("url", url);
                	}
                	if(result.has("data")) {
                		String data = result.getString("data");
                		resData.put("data", data);
                	}
                }
        	} catch(JSONException e) {
        		Log.printStackTrace(e);
        	} finally {
        		// The finally block runs after a parse success or a JSONException, so the local
        		// copy is written either way. Its name comes from whatever
        		// Global.curAccount.avatar holds at that moment.
        		String fileName = FileUtil.getFileNameFromDownloadUrl(Global.curAccount.avatar);
                String avatarSavePath;
                if(Tools.hasSdCard(mContext)) {
                	avatarSavePath = Environment.getExternalStorageDirectory()+"/"+Constants.PATH_CUSTOMER_AVATAR;
                } else {
                	avatarSavePath = "/data/data/"+mContext.getPackageName()+"/"+Constants.PATH_CUSTOMER_AVATAR;
                }
    			FileUtil.sureDirExists(avatarSavePath);
                File existFile = new File(avatarSavePath+fileName);
                // 删除已经存在头像
                if(existFile.exists()) {
                	existFile.delete();
                } 
                FileUtil.copyFile(cusAvatartFile, existFile);
        	}
        }  
        res.body = resData;
       
        return res;
    }
    
    /**
     * 更新用户信息
     * @param username
     * @param nickname
     * @param gender
     * @param sysAvatar
     * @param email
     * @return
     */
    public boolean updateUserInfo(String username, String nickname, int gender, int sysAvatar, String email) {
    	// A null head is replaced with a default ProtocolHead, so the status check below decides
    	// the result.
    	Token currentToken = getToken(username);
    	ProtocolHead ht = accountNet.updateUserInfo(nickname, gender,sysAvatar,email, currentToken);
    	
    	if(ht == null){
    		ht = new ProtocolHead();
    	}
    	boolean isSuc = true;
    
    	// Empty strings, a gender below 0 and a sysAvatar below 0 mean leave unchanged. For
    	// example, gender -1 with sysAvatar 4 keeps the current gender and sets the system avatar
    	// to 4. The whole current account is then rewritten to the record.
    	if(ht != null && ht.status > 0) {
    		if(nickname != null && !nickname.equals("")){
	         	Global.curAccount.nickname = nickname;
	         }
	         if(email != null && !email.equals("")){
	        	 Global.curAccount.email = email;
	         }

	         if(gender > -1){
	        	 Global.curAccount.gender = gender;
	         }

	         if(sysAvatar >= 0){
	        	 Global.curAccount.systemAvatar = sysAvatar;
	         }
	         		
    		changeLoginRecord(username, Global.curAccount);
    	} else{
    		isSuc = false;
    	}
    	
    	
    	return isSuc;
    }
    
    /**
     * 将json转换为Account数据集
     * @param accountJsonStr 源json
     */
    private Account convertToAccount(String accountJsonStr) {
        // Missing keys keep the Account defaults, except avatar, which becomes "". The token is
        // not in the JSON; it is fetched from the token store by username. Any exception,
        // including invalid JSON, returns null, and getLoginRecords then skips that entry.
        Account ac = null;
        
        try {
            JSONObject entity = new JSONObject(accountJsonStr);
            
            ac = new Account();
            
            if(entity.has(PARAM_UID)) {
                ac.uid = entity.getInt(PARAM_UID);
            }
        
            if(entity.has(PARAM_IS_AUTO_LOGIN)) {
                ac.isAutoLogin = entity.getBoolean(PARAM_IS_AUTO_LOGIN);
            }
            
            if(entity.has(PARAM_IS_REMEMBER_PWD)) {
                ac.isRememberPwd = entity.getBoolean(PARAM_IS_REMEMBER_PWD);
            }
            
            if(entity.has(PARAM_JOY_COIN)) {
                ac.joyCoin = entity.getLong(PARAM_JOY_COIN);
            }
            
            if(entity.has(PARAM_AVATAR)) {
                ac.avatar = entity.getString(PARAM_AVATAR);
            }else{
            	ac.avatar="";
            }
            
            if(entity.has(PARAM_SYSTEM_AVATAR)) {
                ac.systemAvatar = entity.getInt(PARAM_SYSTEM_AVATAR);
            }
            
            if(entity.has(PARAM_NICKNAME)) {
                ac.nickname = entity.getString(PARAM_NICKNAME);
            }
            
            if(entity.has(PARAM_USERNAME)) {
                ac.username = entity.getString(PARAM_USERNAME);
            }
            
            if(entity.has(PARAM_GENDER)) {
                ac.gender = entity.getInt(PARAM_GENDER);
            }
            
            if(entity.has(PARAM_USER_TYPE)) {
                ac.userType = entity.getInt(PARAM_USER_TYPE);
            }
            
            ac.token = getToken(ac.username);
            
            if(entity.has(PARAM_EMAIL)) {
                ac.email = entity.getString(PARAM_EMAIL);
            }
            // 记住密码时，才读取密码字段
            if(ac.isRememberPwd && entity.has(PARAM_PASSWORD)) {
                ac.password = entity.getString(PARAM_PASSWORD);
            }
           
            if(entity.has(REG_TIME)) {
            	ac.regTime = entity.getLong(REG_TIME);
            }
        } catch(Exception e) {
            Log.d(TAG, "将Json字符串转换为Account类异常");
            Log.printStackTrace(e);
            ac = null;
        }
        
        return ac;
    }
    /**
     * 将Account转换为Json字符串
     * @param ac
     * @return
     */
    private String convertToAccountJsonStr(Account ac) {
        // Empty avatar, nickname and email are left out, and convertToAccount turns a missing
        // avatar into "". The token is never written here because it lives in its own store. An
        // exception returns null, which is then stored as the record value.
        String result = null;
        
        try {
            JSONObject entity = new JSONObject();
            
            entity.put(PARAM_UID, ac.uid);
            entity.put(PARAM_IS_REMEMBER_PWD, ac.isRememberPwd);
            entity.put(PARAM_IS_AUTO_LOGIN, ac.isAutoLogin); 
            entity.put(PARAM_JOY_COIN,ac.joyCoin);
            
            if(ac.avatar !=null && !"".equals(ac.avatar)){
            	entity.put(PARAM_AVATAR,ac.avatar);
            }
           
            entity.put(PARAM_SYSTEM_AVATAR, ac.systemAvatar);
            if(ac.nickname !=null && !"".equals(ac.nickname))
            	entity.put(PARAM_NICKNAME,ac.nickname);
            entity.put(PARAM_USERNAME,ac.username);
            entity.put(PARAM_GENDER,ac.gender);
            entity.put(PARAM_USER_TYPE,ac.userType);
            if(ac.email !=null && !"".equals(ac.email))
                entity.put(PARAM_EMAIL,ac.email);
            if(ac.isRememberPwd) {
                entity.put(PARAM_PASSWORD, ac.password);
            }
            entity.put(REG_TIME, ac.regTime);
            result = entity.toString();
        } catch(Exception e) {
            Log.d(TAG, "将Account类转换为Json字符串异常");
            Log.printStackTrace(e);
            result = null;
        }
        
        return result;
    }
    
    /**
     * 通过用户名是否已注册
     * @param username
     * @return
     */
    public boolean isUsernameExists(String username) {
        return accountNet.isUsernameExists(username);
    }
    
    /**
     * 删除上次登陆记录
     */
    public void deleteLastLoginUsername() {
        // After the key is removed, the last element of the sorted records becomes the new
        // last-login name. If there are no records, the key stays absent and getLastLoginUsername
        // returns whatever RecordUtil gives for a missing key.
        String xmlName = "spv_" + URLConfig.getFlag();
        RecordUtil.removeRecord(mContext, xmlName, "spllu");
        
        // 从所有登陆记录中获取
        ArrayList<Account> lrs = getLoginRecords();
        if(lrs != null && lrs.size() > 0) {
        	Account ac = lrs.get(lrs.size() - 1);
        	if(ac != null) {
        		saveLastLoginUsername(ac.username);
        	}
        }
        Log.d(TAG, "deleteLastLoginUsername and replace lastLoginRecord");
    }
    
    /**
     * 获得最后一次登陆记录
     * @return
     */
    public Account getLastLoginRecord() {
    	// Resolves through the stored name; a missing or empty name makes getLoginRecord return
    	// null.
    	String username = getLastLoginUsername();
    	return getLoginRecord(username);
    }
    
    /**
     * 删除登录记录
     * @param username 待删除的用户名
     */
    public void deleteLoginRecord(String username) {
        
        // The record is removed before the check, so any replacement last-login name is chosen
        // only from the remaining accounts.
        String xmlName = "splr_" + URLConfig.getFlag();
        RecordUtil.removeRecord(mContext, xmlName, username);
        
        // 这里需要处理，当删除当前的记录，上一次记录也要清空
        String lastLoginUsername = getLastLoginUsername();
        if(lastLoginUsername != null && lastLoginUsername.equals(username)) {
            deleteLastLoginUsername();
        }
    }
    
    /**
     * 获得上次登陆用户的用户名~
     * @return
     */
    public String getLastLoginUsername(){
        String xmlName = "spv_" + URLConfig.getFlag();
        String ss = RecordUtil.readRecord(mContext, xmlName, "spllu");
        return ss;
    }
    
    /**
     * 清空所有登录记录
     */
    public void clearAllLoginRecord() {
    	// Clears the account records and the last-login key; tokens in the "sptr_" store are kept.
    	String xmlName = "splr_" + URLConfig.getFlag();
        RecordUtil.clearRecord(mContext, xmlName);
        
        RecordUtil.removeRecord(mContext, "spv_" + URLConfig.getFlag(), "spllu");
    }
    
    
    // 先判断自定义头像是否存在
    public Bitmap getAvatar(String cusAvatar, int sysAvatarId) {
        // A non-empty custom avatar URL is tried first. A failed custom load falls back to the
        // system image, and any exception returns null.
        Bitmap avatar = null;
        try {
            if(cusAvatar != null && !cusAvatar.equals("") ) {
                // 获得用户头像
                avatar = getCusAvatar(cusAvatar);
                
                // 若自定义头像没有取到，则获取系统默认
                if(avatar == null) {
                    avatar = getSysAvatar(sysAvatarId);
                }
            } else {
                avatar = getSysAvatar(sysAvatarId);
            }
        } catch(Exception e) {
            Log.printStackTrace(e);
            avatar = null;
        }
        return avatar;
    }
    /**
     * 获取余额
     * @return
     */
    public int showCoin(){
    	// -1 means no account is logged in or it holds no token; otherwise the balance is queried
    	// with the current token.
    	return ( AccountAPI.getCurrentAccount()==null || AccountAPI.getCurrentAccount().token==null )?-1:accountNet.showCoin(AccountAPI.getCurrentAccount().token.value);
    }
    
    /**
     * The local file name is derived from the URL. If no such file exists, download() is called
     * before decoding the same path, so the file is expected to be written by then.
     * BitmapFactory.decodeFile returns null when the file is absent or not an image.
     */
    private Bitmap getCusAvatar(String cusAvatar) {
        Bitmap avatar = null;
        
        try {
            // 创建用户文件夹
            String cusAvatarPath = Constants.PATH_CUSTOMER_AVATAR;
            if(Tools.hasSdCard(mContext)) {
                cusAvatarPath = Environment.getExternalStorageDirectory().getPath()+"/"+cusAvatarPath;
            } else {
            	cusAvatarPath = "/data/data/"+mContext.getPackageName()+"/"+cusAvatarPath;
            }
            FileUtil.sureDirExists(cusAvatarPath);
                
            // 本地是否存在头像
            String cusAvatarFileName = FileUtil.getFileNameFromDownloadUrl(cusAvatar);

            String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
            File   cusAvatarFile = new File(cusAvatarFilePath);
            if(cusAvatarFile.exists()) {
                avatar = BitmapFactory.decodeFile(cusAvatarFilePath);
            } else {
            	// 下载到用户到文件夹下~~~
            	SynFileDownloader accountAvatarDownloader = new SynFileDownloader(cusAvatarFileName, cusAvatar, cusAvatarPath);
            	
            	accountAvatarDownloader.download();
            	avatar = BitmapFactory.decodeFile(cusAvatarFilePath);
            }
        } catch(Exception e) {
            Log.printStackTrace(e);
            avatar = null;
        }
        
        return avatar;
    }

    
    /**
     * System avatars are stored as the id plus ".png". For example, id 3 reads "3.png" from the
     * folder or downloads URLConfig.URL_SYS_AVATAR_ROOT + "3.png" into it.
     */
    private Bitmap getSysAvatar(int avatarId) {
        Bitmap avatar = null;
        
        try {
            // 创建用户文件夹
            String cusAvatarPath = Constants.PATH_SYS_AVATAR;
            if(Tools.hasSdCard(mContext)) {
            	cusAvatarPath = Environment.getExternalStorageDirectory().getPath()+"/"+cusAvatarPath;
            } else {
            	cusAvatarPath = "/data/data/"+mContext.getPackageName()+"/"+cusAvatarPath;
            }
            
            FileUtil.sureDirExists(cusAvatarPath);
                
            // 本地是否存在头像
            String cusAvatarFileName = avatarId+".png";
            String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
            File   cusAvatarFile = new File(cusAvatarFilePath);
            if(cusAvatarFile.exists()) {
                avatar = BitmapFactory.decodeFile(cusAvatarFilePath);
            } else {
            	String cusAvatar = URLConfig.URL_SYS_AVATAR_ROOT+avatarId+".png";
            	// 下载到用户到文件夹下~~~
            	SynFileDownloader accountAvatarDownloader = new SynFileDownloader(cusAvatarFileName, cusAvatar, cusAvatarPath);
            	
            	accountAvatarDownloader.download();
            	avatar = BitmapFactory.decodeFile(cusAvatarFilePath);
            }
        } catch(Exception e) {
            Log.printStackTrace(e);
            avatar = null;
        }
        
        return avatar;
    }
    
    
    /**
     * 获得系统头像总数~
     * @return
     */
    public int getSysAvatarCount(){
    	// Fallback order: PNG files in the external folder, then PNG files in the app-private
    	// folder, then the asset config. With a card, zero external files and 12 private files,
    	// the result is 12. Without a card, the external folder is never checked.
    	int totalCount = 0;
    	if(Tools.hasSdCard(mContext)) {
    		// 优先: 内置头像
        	String sysAvatarPath = Environment.getExternalStorageDirectory().getPath()+"/"+Constants.PATH_SYS_AVATAR;
        	totalCount = countSameTypeFile(sysAvatarPath, ".png");
        	
        	if(totalCount <= 0) {
        		sysAvatarPath = "/data/data/"+mContext.getPackageName()+"/"+Constants.PATH_SYS_AVATAR;
        		
        		totalCount = countSameTypeFile(sysAvatarPath, ".png");
        		
        		if(totalCount <= 0) {
        			sysAvatarPath = "/assets/resources/avatar/avatar.cfg";
        			totalCount = getFileCountFromAssetsConfig(sysAvatarPath);
        		}
        	}
    	} else {
    		// 优先: 内置头像
        	String sysAvatarPath = "/data/data/"+mContext.getPackageName()+"/"+Constants.PATH_SYS_AVATAR;
        	
    		totalCount = countSameTypeFile(sysAvatarPath, ".png");
    		
    		if(totalCount <= 0) {
    			sysAvatarPath = "/assets/resources/avatar/avatar.cfg";
    			totalCount = getFileCountFromAssetsConfig(sysAvatarPath);
    		}
    	}
    	
    	return totalCount;
    }
    
    private int getFileCountFromAssetsConfig(String path){
    	// 配置文件每行列出一个头像文件
    	int count = 0;
    	try {
    		// The config is read from the class path. A missing resource makes InputStreamReader
    		// throw on the null stream, which is logged, and the count stays 0.
    		BufferedReader reader = new BufferedReader(new InputStreamReader(AccountBiz.class.getResourceAsStream(path), "UTF-8"));
    		String line;
    		while((line = reader.readLine()) != null) {
    			// Only non-blank lines are counted; a file with "1.png", an empty line and "2.png"
    			// gives 2.
    			if(!"".equals(line.trim())) {
    				count++;
    			}
    		}
    		reader.close();
    	} catch(Exception e) {
    		Log.printStackTrace(e);
    	}
    	return count;
    }
    
    /**
     * A folder that does not exist counts as 0.
     */
    private int countSameTypeFile(String filePath, String endWith) {
    	File dir = new File(filePath);
    	return countSameTypeFile(dir, endWith);
    }
    /**
     * The match is a case-sensitive suffix test on names only, so "A.PNG" is not counted and a
     * sub-folder whose name ends in ".png" is.
     */
    private int countSameTypeFile(File dir, String endWith) {
    	int count = 0;
    	if(dir != null && dir.exists()){
    		String[] fileNames = dir.list();
    		if(fileNames != null) {
    			final int size = fileNames.length;
    			if(size > 0) {
    				for(int i=0;i<size;i++) {
    					if(fileNames[i].endsWith(endWith)) {
    						count++;
    					}
    				}
    			}
    		}
    	}
    	return count;
    }
    
    
    /**
     * 快速登录
     * @param uname
     * @param pwd
     * @return
     */
    public Protocol<Account> fastLogin(String uname, String pwd) {
    	// With a name and a password, the call goes to AccountAPI.login. With a name but an empty
    	// password, the method returns null. With no name, the last stored record is used: if
    	// there is none, a quick registration runs; otherwise its regTime is loaded into Global
    	// and the stored credentials are used to log in.
    	Protocol<Account> result = null;
    	if(uname != null && !"".equals(uname)) {
    		if(pwd != null && !"".equals(pwd)) {
    			// 正式登录
    			Log.d("debug","fastLogin - login : "+uname);
    			result = AccountAPI.login(mContext, uname, pwd, true, true);
    		}
    	} else {
    		result = new Protocol<Account>();
    		result.body = AccountAPI.getLastLoginRecord(mContext);
    		// 登录账号为空
            if(result.body == null) {
            	Log.d("debug","fastLogin : reg");
            	result = AccountAPI.quickReg(mContext);
            } else {
            	Global.regTime = result.body.regTime;
            	Log.d("debug","fastLogin : login use local uname : "+result.body.username);
            	// 正式登录
            	result = AccountAPI.login(mContext, result.body.username, result.body.password, result.body.isAutoLogin, result.body.isRememberPwd);
    		}
    	}
    	
    	return result;
    }
    
    
    /***
     * 修改用户信息
     * @param nickName
     * @param memphone
     * @param token
     * @return
     */
    public String updateUser(String nickName, String memphone, String token){
    	// A fresh AccountNet is built for this call instead of the field, and the server's raw
    	// string reply is returned without touching local records.
    	AccountNet accountNet2 = new AccountNet(mContext);
    	return accountNet2.updateUser(nickName, memphone, token);
    }
}
