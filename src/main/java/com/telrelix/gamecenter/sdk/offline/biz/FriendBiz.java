/*
 * Handles account registration, login and friend requests for the SDK, sitting between FriendNet
 * calls and per-user records kept through RecordUtil. Registration and quick registration both end
 * in login, which on success stores the token, the account record and the last-login username, and
 * sets Global.curAccount. Every record file name is a prefix plus URLConfig.getFlag(), so each
 * flag value keeps its own tokens, accounts and last-login entry. The game-data and friend methods
 * pass requests to FriendNet and return the response JSON as a string, or "" on a null response or
 * an exception.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.ProtocolHead;
import com.telrelix.gamecenter.sdk.offline.models.Token;
import com.telrelix.gamecenter.sdk.offline.net.FriendNet;
import com.telrelix.gamecenter.sdk.offline.utils.Log;
import com.telrelix.gamecenter.sdk.offline.utils.RecordUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FriendBiz
{
    private static final String    TAG                    = "FriendBiz";

    /**
     * Created lazily by getInstance; the public constructor still allows separate instances, each
     * with its own FriendNet.
     */
    private static FriendBiz      instance               = null;
    private Context             mContext               = null;
    /**
     * Every network method recreates this helper if it is null before using it.
     */
    private FriendNet      net                    = null;

    private static final String REG_TIME = "regTime";

    private static final String PARAM_UID                       = "uid";
    private static final String PARAM_TOKEN                     = "token";
    private static final String PARAM_USERNAME                  = "username";
    private static final String PARAM_PASSWORD                  = "password";
    private static final String PARAM_IS_AUTO_LOGIN             = "is_auto_login";
    private static final String PARAM_IS_REMEMBER_PWD           = "is_remember_pwd";
    private static final String PARAM_JOY_COIN                  = "joycoin";
    private static final String PARAM_AVATAR                    = "avatar";
    private static final String PARAM_GENDER                    = "gender";
    private static final String PARAM_GAME_SCORE                = "score";
    private static final String PARAM_NICKNAME                  = "nickname";
    private static final String PARAM_EMAIL                     = "email";
    private static final String PARAM_EXPIRED_TIME              = "expired_time";
    private static final String PARAM_USER_TYPE                 = "user_type";
    private static final String PARAM_SYSTEM_AVATAR             = "system_avatar";

    public FriendBiz(Context context)
    {
        mContext = context;
        net = new FriendNet(mContext);
    }

    /**
     * Returns the first instance ever built; later calls ignore their context argument, so the
     * first caller's context is the one kept.
     */
    public static FriendBiz getInstance(Context context)
    {
        if(null == instance)
        {
            instance = new FriendBiz(context);
        }
        return instance;
    }


    /**
     * 注册
     *
     * @param username
     * @param password
     * @return
     */
    public Account reg(String username, String password)
    {
        // Stays null unless the server reports a positive status, in which case the result is
        // whatever login returns for the same credentials; a status of zero or below, a null head
        // or any exception all give null.
        Account account = null;
        try
        {
            if(net == null)
            {
                net = new FriendNet(mContext);
            }
            ProtocolHead ph = net.reg(username, password);
            if(ph != null && ph.status > 0)
            {
                account = login(username, password);
            }
            else if(ph != null && ph.status <= 0)
            {

            }
        }
        catch (Exception e)
        {
            Log.printStackTrace(e);
        }
        return account;
    }


    /**
     * Asks the server for generated credentials and logs in with them; returns null when the
     * response has no body or any step throws. A null protocol is replaced with an empty one so
     * the body check reads null instead of throwing.
     */
    public Account quickReg()
    {
        try
        {
            if(net == null)
            {
                net = new FriendNet(mContext);
            }
            Protocol<Account> protocol = net.quickReg();
            if(protocol == null)
            {
                protocol = new Protocol<Account>();
            }
            if(protocol.body != null)
            {
                String username = protocol.body.username;
                String password = protocol.body.password;
                Account ac = login(username, password);
                return ac;
            }
        }
        catch (Exception e)
        {
            Log.printStackTrace(e);
        }
        return null;
    }


    /**
     * 认证
     * @param username
     * @param password
     * @return
     */
    public Account login(String username, String password)
    {
        // On a response with a body, fills in what the server does not send: the password,
        // auto-login and remember-password both forced to true, Global.regTime and the username as
        // typed. Returns that body, or null when the response is null, bodiless or an exception
        // occurs; the catch swaps in an empty Protocol so the final return cannot throw.
        Protocol<Account> protocol = null;
        try
        {
            if(net == null)
            {
                net = new FriendNet(mContext);
            }
            getToken(username);
            protocol = net.login(username, password);
            if (protocol == null)
            {
                Log.d("debug","login : " + username + " protocol null");
                protocol = new Protocol<Account>();
            }else {
                if (protocol.head != null){
                    // A head status of -1 removes this username's saved login record, which may
                    // also move the last-login entry to another stored account; the body check
                    // below still runs.
                    if (protocol.head.status == -1){
                        Log.d("debug","login : " + username +" not exist");
                        deleteLoginRecord(username);
                    }
                }
            }
            if (protocol.body != null)
            {
                Token token = protocol.body.token;
                protocol.body.password = password;
                protocol.body.isAutoLogin = true;
                protocol.body.isRememberPwd = true;
                protocol.body.token = token;
                protocol.body.regTime = Global.regTime;
                protocol.body.username = username;

                // Token JSON goes to the sptr file, the account JSON to splr and the username to
                // spv under key spllu, all with the same flag suffix; saveLoginRecord writes the
                // last-login name again with the same value.
                saveToken(protocol.body.username, token);
                saveLastLoginUsername(protocol.body.username);
                saveLoginRecord(protocol.body);
                // Set only when a body arrived, so a failed login leaves the previous current
                // account in place.
                Global.curAccount = protocol.body;
            }
        }
        catch (Exception e)
        {
            Log.printStackTrace(e);
            protocol = new Protocol<Account>();
        }
        return protocol.body;
    }


    /**
     * Reads the token JSON stored for this username in the sptr file of the current flag; gives
     * null when nothing is stored or it cannot be parsed.
     */
    public Token getToken(String username)
    {
        String type = URLConfig.getFlag();
        String fileName = "sptr_"+type;
        String str = RecordUtil.readRecord(mContext, fileName, username);
        Token token = convertToToken(str);
        return token;
    }

    /**
     * Missing keys leave the Token's default value and expiry, while null, empty or malformed
     * input gives null.
     */
    private Token convertToToken(String str)
    {
        try
        {
            if(str != null && !str.equals(""))
            {
                JSONObject resJson = new JSONObject(str);
                if(null != resJson)
                {
                    Token token = new Token();
                    if(resJson.has("token"))
                    {
                        token.value = resJson.getString("token");
                    }
                    if(resJson.has("expired_time"))
                    {
                        token.expiredTime = resJson.getLong("expired_time");
                    }
                    return token;
                }
            }
        }
        catch (Exception e)
        {
            Log.printStackTrace(e);
        }
        return null;
    }


    /**
     * Writes the account JSON under its username, so saving the same username again replaces the
     * earlier record, then marks that name as last logged in. A null account writes nothing.
     */
    public void saveLoginRecord(Account account)
    {
        if(null != account)
        {
            String type = URLConfig.getFlag();
            String fileName = "splr_"+type;
            RecordUtil.writeRecord(mContext, fileName, account.username, convertToAccountJsonStr(account));
            saveLastLoginUsername(account.username);
        }
    }


    private String convertToAccountJsonStr(Account account)
    {
        String res = null;
        try
        {
            JSONObject resJson = new JSONObject();

            // Null or empty avatar, nickname and email are left out, and the password is written
            // only when isRememberPwd is true; convertToAccount reads absent keys back as
            // defaults, with avatar becoming an empty string.
            resJson.put(PARAM_UID, account.uid);
            resJson.put(PARAM_IS_REMEMBER_PWD, account.isRememberPwd);
            resJson.put(PARAM_IS_AUTO_LOGIN, account.isAutoLogin);
            // 游戏币
            resJson.put(PARAM_JOY_COIN, account.joyCoin);
            // 头像
            if (account.avatar != null && !"".equals(account.avatar))
                resJson.put(PARAM_AVATAR, account.avatar);
            // 系统头像
            resJson.put(PARAM_SYSTEM_AVATAR, account.systemAvatar);
            // 昵称
            if (account.nickname != null && !"".equals(account.nickname))
            	resJson.put(PARAM_NICKNAME, account.nickname);
            // 用户名
            resJson.put(PARAM_USERNAME, account.username);
            // 性别
            resJson.put(PARAM_GENDER, account.gender);
            // 用户类型
            resJson.put(PARAM_USER_TYPE, account.userType);
            // 邮箱
            if (account.email != null && !"".equals(account.email))
            	resJson.put(PARAM_EMAIL, account.email);

            // 密码
            if (account.isRememberPwd)
                resJson.put(PARAM_PASSWORD, account.password);
            // 添加注册时间
            resJson.put(REG_TIME, account.regTime);
            res = resJson.toString();
        }

        catch (Exception e)
        {
            Log.d(TAG, "将Account类转换为Json字符串异常");
            Log.printStackTrace(e);
            // A failure yields null, which saveLoginRecord still passes to RecordUtil as the
            // record value.
            res = null;
        }

        return res;
    }

    /**
     * Stores the token under the username in the sptr file; a null token, or one that fails to
     * serialize, is passed on as a null value.
     */
    public void saveToken(String username, Token token)
    {
        String type = URLConfig.getFlag();
        String fileName = "sptr_"+type;
        RecordUtil.writeRecord(mContext, fileName, username, convertToString(token));
    }


    /**
     * Uses the same token and expired_time keys that convertToToken reads back.
     */
    private String convertToString(Token token)
    {
        String res = null;
        if(null != token)
        {
            try
            {
                JSONObject resJson = new JSONObject();
                resJson.put(PARAM_TOKEN, token.value);
                resJson.put(PARAM_EXPIRED_TIME, token.expiredTime);
                res = resJson.toString();
            }
            catch (Exception e)
            {
                Log.printStackTrace(e);
            }
        }
        return res;
    }


    /**
     * 删除登录记录
     * @param uname
     */
    public void deleteLoginRecord(String uname)
    {
        // Removes the account record; when the removed name is also the last-login name,
        // deleteLastLoginUsername picks a replacement from what remains. The token record in sptr
        // is left as it is.
        String type = URLConfig.getFlag();
        String fileName = "splr_"+type;
        RecordUtil.removeRecord(mContext, fileName, uname);
        String lastLoginuname = getLastLoginUsername();
        if(lastLoginuname != null && lastLoginuname.equals(uname))
        {
            deleteLastLoginUsername();
        }
    }


    public String getLastLoginUsername()
    {
        String type = URLConfig.getFlag();
        String fileName = "spv_"+type;
        // The last-login name is a single value under key spllu, so only one account per flag is
        // marked at a time.
        String username = RecordUtil.readRecord(mContext, fileName, "spllu");
        return username;
    }


    /**
     * 删除最后一次的记录
     */
    public void deleteLastLoginUsername()
    {
        // Clears the last-login entry, then refills it with the username of the last account in
        // getLoginRecords' sorted order, so it stays empty only when no parsable records remain.
        // Called from deleteLoginRecord after the record is removed, so the removed account cannot
        // be picked.
        String type = URLConfig.getFlag();
        String fileName = "spv_"+type;
        RecordUtil.removeRecord(mContext, fileName, "spllu");
        ArrayList<Account> accounts = getLoginRecords();
        if (accounts != null && accounts.size() > 0)
        {
            Account latestRecord = accounts.get(accounts.size() - 1);
            if(latestRecord != null)
            {
                saveLastLoginUsername(latestRecord.username);
            }
        }

        Log.d("FriendBiz", "deleteLastLoginUsername and replace lastLoginRecord");
    }

    /**
     * 登录成功后，一个本地用户最后一次登录的账号记录
     *
     * @param username
     */
    private void saveLastLoginUsername(String username)
    {
        // Overwrites the single spllu entry; called from login and from saveLoginRecord.
        String type = URLConfig.getFlag();
        String fileName = "spv_"+type;
        RecordUtil.writeRecord(mContext, fileName, "spllu", username);
    }


    /**
     * 获取登录记录
     *
     * @return
     */
    public ArrayList<Account> getLoginRecords()
    {
        // Returns every stored account that parses, sorted by Account's natural ordering, skipping
        // entries that fail. Gives null when the file has no records, but an empty list when
        // records exist and none parse.
        ArrayList<Account> accounts = new ArrayList<Account>();
        String type = URLConfig.getFlag();
        String fileName = "splr_"+type;
        HashMap<String, String> records = RecordUtil.readAllRecord(mContext, fileName);
        if (records != null && records.size() > 0)
        {
            Account account = null;

            Set<Map.Entry<String, String>> set = records.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext())
            {
                Map.Entry<String, String> entity = it.next();
                account = convertToAccount(entity.getValue());
                if (null != account)
                    accounts.add(account);

            }


            // 排序
            Collections.sort(accounts);
            return accounts;

        }

        return null;
    }


    /**
     * 将Record转换为Account对象
     *
     * @param accountJsonStr
     * @return
     */
    private Account convertToAccount(String accountJsonStr)
    {

        // Keys that are absent leave Account defaults, except avatar, which becomes "". The
        // password is read only when the stored remember-password flag is true, and the token
        // comes from the separate sptr record rather than this JSON. Any parse or type error makes
        // the whole record null.
        Account account = null;
        try
        {

            JSONObject resJson = new JSONObject(accountJsonStr);

            account = new Account();

            if (resJson.has(PARAM_UID))
                account.uid = resJson.getInt(PARAM_UID);
            if (resJson.has(PARAM_IS_AUTO_LOGIN))
                account.isAutoLogin = resJson.getBoolean(PARAM_IS_AUTO_LOGIN);

            if (resJson.has(PARAM_IS_REMEMBER_PWD))
                account.isRememberPwd = resJson.getBoolean(PARAM_IS_REMEMBER_PWD);
            // 游戏币
            if (resJson.has(PARAM_JOY_COIN))
                account.joyCoin = resJson.getLong(PARAM_JOY_COIN);
            // 头像本地
            if (resJson.has(PARAM_AVATAR))
                account.avatar = resJson.getString(PARAM_AVATAR);
            else
                account.avatar = "";

            // 系统头像idx
            if (resJson.has(PARAM_SYSTEM_AVATAR))
                account.systemAvatar = resJson.getInt(PARAM_SYSTEM_AVATAR);

            // 昵称
            if (resJson.has(PARAM_NICKNAME))
                account.nickname = resJson.getString(PARAM_NICKNAME);
            // 用户名
            if (resJson.has(PARAM_USERNAME))
                account.username = resJson.getString(PARAM_USERNAME);
            // 性别
            if (resJson.has(PARAM_GENDER))
                account.gender = resJson.getInt(PARAM_GENDER);
            // 用户类型
            if (resJson.has(PARAM_USER_TYPE))
                account.userType = resJson.getInt(PARAM_USER_TYPE);
            // token
            account.token = getToken(account.username);
            // 邮箱
            if (resJson.has(PARAM_EMAIL))
                account.email = resJson.getString(PARAM_EMAIL);
            // 保存的密码
            if (account.isRememberPwd)
            {
                if (resJson.has(PARAM_PASSWORD))
                    account.password = resJson.getString(PARAM_PASSWORD);
            }
            // 注册时间
            if (resJson.has(REG_TIME))
                account.regTime = resJson.getLong(REG_TIME);

        }
        catch (Exception e)
        {
            Log.d(TAG, "将Json字符串转换为Account类异常");
            Log.printStackTrace(e);
            account = null;
        }

        return account;
    }

    /**
     * Sends the data with the token through FriendNet.saveData and returns the response JSON as
     * text; "" when the response is null or the call throws.
     */
    public String gameData(String token, String data)
    {
        try
        {
            if (net == null)
            {
                net = new FriendNet(mContext);
            }


            JSONObject json = net.saveData(token, data);
            if (json != null)
                return json.toString();


        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Returns the FriendNet.getFriendList response for appid and uid as text, or "" on a null
     * response or exception.
     */
    public String getFriendList(String appid, String uid)
    {
    	try
        {
            if (net == null)
            {
                net = new FriendNet(mContext);
            }


            JSONObject json = net.getFriendList(appid, uid);
            if (json != null)
                return json.toString();


        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

  /**
   * Passes appid, uid and f_uid to FriendNet.dropFriend and returns the response JSON as text, or
   * "" on a null response or exception.
   */
  public String dropFriend(String appid, String uid, String f_uid)
  {
	  try
      {
          if (net == null)
          {
              net = new FriendNet(mContext);
          }


          JSONObject json = net.dropFriend(appid, uid, f_uid);
          if (json != null)
              return json.toString();
      } catch (Exception e)
      {
          e.printStackTrace();
      }
      return "";
	
  }
  
  
  
  /**
   * Same pattern with FriendNet.addFriend: response JSON as text, "" on a null response or
   * exception.
   */
  public String addFriend(String appid, String uid, String f_uid)
  {
	  try
      {
          if (net == null)
          {
              net = new FriendNet(mContext);
          }


          JSONObject json = net.addFriend(appid, uid, f_uid);
          if (json != null)
              return json.toString();
      } catch (Exception e)
      {
          e.printStackTrace();
      }
      return "";
	
  }
  
  /**
   * Same pattern with FriendNet.findFriend: response JSON as text, "" on a null response or
   * exception.
   */
  public String findFriend(String appid, String uid, String f_uid)
  {
	  try
      {
          if (net == null)
          {
              net = new FriendNet(mContext);
          }


          JSONObject json = net.findFriend(appid, uid, f_uid);
          if (json != null)
              return json.toString();
      } catch (Exception e)
      {
          e.printStackTrace();
      }
      return "";
	  
  }
  
  

}
