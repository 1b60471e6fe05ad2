/*
 * Stand-in for the game's own servers (the users/games hosts of config/URLConfig, the push, log,
 * pay-limit, channel and file hosts written in the code). It is NOT the real server, only a plain
 * stand-in that lets the project's code run: it keeps what it is sent in memory and answers from
 * that and from the data file stubs/server/data.json, with the fields the SDK's code reads.
 * Requests it cannot answer get 404 and a log line. Start it with GameServer.start().useAsProxy():
 * the SDK's plain HttpURLConnection requests then reach it through the JVM's proxy setting with
 * their full URL, so the host names in the code stay as written.
 */
package com.telrelix.gamecenter.sdk.offline.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers every request through one HttpServer: handle reads it into a Req, answers it under the
 * instance lock and writes the reply. All state lives only in in-memory maps keyed by uid. A login
 * token or a uid or guid field resolves to that uid, and a JVM restart loses everything.
 */
public class GameServer {

    /** Hosts whose paths are API calls (the last two for requests sent straight to the port). */
    private static final Set<String> API_HOSTS = set("users.prod-host.example,users.demo-host.example,"
            + "games.prod-host.example,games.demo-host.example,users.example,push.example,logserver.example,"
            + "users.pay-service.example,accounts.pay.example,data.example,data.sdk-vendor.example,data.pay.example,"
            + "127.0.0.1,localhost");
    /** Device and app fields every call carries (BaseNet.getBasicParams, PaymentLimitBiz.getBasicParams). */
    private static final Set<String> BASIC = set("android_version,screen_width,screen_height,has_google_market,"
            + "operator,language,country,imsi,imei,sdkVer,regTime,package_name,net_type,app_id,uuid,version,mobile,"
            + "versionCode,singing,gameid,opName,channel_id,guid,usb,androidid,iccid,mnc,cellId,lac,packageName,uid,"
            + "channelId,versioncode,token");
    /** Data calls passed through to the game as they are: data file or what was sent. */
    private static final Set<String> PASS = set("bigbear/getDo,bigbear/getRecharge,bigbear/getLogInit,"
            + "bigbear/getPacksList,bigbear/getPacks,bigbear/addGoods,bigbear/rechargeGoods,bigbear/putMyReward,"
            + "bigbear/getRate,bigbear/getPuzzlePieces,bigbear/getScoreList,bigbear/addScoreByMc,bigbear/addRewards,"
            + "bigbear/isSendShiWu/,bigbear/getChannelId,game/shareApp,game/birdAd,game/birdBigAd,game/getModelConfig,"
            + "game/getCollectionData,game/initLog,game/locationXY,game/pushMessage,community/getPlanData/,"
            + "community/getUserTearm/,community/appImage,game/getIndexZip,activity/config/,"
            + "activity/luckyWheelResult/,activity/getJingjiConfig,activity/getJingjiReward");
    /** Logs a test may read with log(kind): kind -> path. */
    private static final Map<String, String> LOGS = new HashMap<>();
    static {
        String[] kinds = {"click", "game/addGameClickLog", "online", "game/addOnlineLog", "error", "game/addGameErrorLog",
                "game", "bigbear/addRechargeLog", "write", "game/writeLog", "plan", "community/writePlanLog/",
                "event", "Initlog/writeLog", "pay", "game/addLog", "push", "game/pushMsgOpen"};
        for (int i = 0; i < kinds.length; i += 2) LOGS.put(kinds[i], kinds[i + 1]);
    }

    private final HttpServer http;
    private final JSONObject data;
    private final List<Req> requests = new ArrayList<>();
    private final Map<Integer, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Per player: key/values, game data, archive, level, vip, PK/PVE state and pass-through values by path. */
    private final Map<Integer, JSONObject> stored = new HashMap<>();
    private final Map<Integer, Set<Integer>> friends = new HashMap<>();
    /** Score boards: name -> player -> best score (a number, or the text as sent when it is not one). */
    private final Map<String, Map<Integer, Object>> boards = new HashMap<>();
    private final Set<String> usedKeys = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 10001;

    /** Starts a stand-in on 127.0.0.1 and a free port with the lists of stubs/server/data.json. */
    public static GameServer start() {
        try {
            File file = new File(System.getProperty("basedir", "."), "stubs/server/data.json");
            return new GameServer(new JSONObject(new String(Files.readAllBytes(file.toPath()), UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("game server stand-in did not start", e);
        }
    }

    private GameServer(JSONObject data) throws IOException {
        this.data = data;
        // Port 0 lets the system choose a free port on the loopback address; port() reports it.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            // Daemon threads keep a forgotten server from holding the JVM open.
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Sends every plain-HTTP request of this JVM here (localhost names too), with its full URL. */
    public GameServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        // An empty list overrides the JVM default, which sends localhost and 127.* straight out
        // instead of through the proxy.
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        // Clears the proxy only while it still points at this instance, so stopping an older
        // server leaves a newer one's setting alone.
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
        http.stop(0);
    }

    /** The loaded data file; a test may change it before the call that reads it. */
    public JSONObject data() {
        return data;
    }

    /** The parameters of every request received for a path (e.g. "user/login"), oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Req r : requests) if (r.path.equals(path)) out.add(new LinkedHashMap<>(r.params));
        return out;
    }

    /** A log received: click, online, error, game (typed game logs), write, plan, event, pay or push. */
    public List<Map<String, String>> log(String kind) {
        return received(LOGS.get(kind));
    }

    /** The stored account of a user name (without its password), or null. */
    public synchronized JSONObject account(String username) throws JSONException {
        JSONObject a = byName(username);
        return a == null ? null : copy(a);
    }

    // ---- HTTP ----

    private static final class Req {
        String method, host, authority, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Object out;
            // Answers run one at a time because the account, token and board maps are plain
            // collections; reading the body stays outside the lock.
            synchronized (this) {
                requests.add(r);
                out = answer(r);
            }
            if (out == null) {
                System.out.println("[GameServer] 404 " + r.method + " " + r.authority + "/" + r.path);
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            } else if (out instanceof byte[]) {
                send(ex, 200, r.path.endsWith(".png") ? "image/png" : "application/octet-stream", (byte[]) out);
            } else {
                String type = out instanceof JSONObject ? "application/json" : "text/plain";
                send(ex, 200, type + "; charset=utf-8", out.toString().getBytes(UTF_8));
            }
        } catch (Exception e) {
            System.out.println("[GameServer] 500 " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpExchange there is no body, which an empty array needs.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        r.method = ex.getRequestMethod();
        r.authority = uri.getRawAuthority() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
        r.host = r.authority == null ? "" : r.authority.replaceAll(":\\d+$", "");
        r.path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        form(r.params, uri.getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            multipart(r, body, boundary.group(1));
        } else {
            form(r.params, new String(body, UTF_8));
        }
        return r;
    }

    /** Form fields; a field sent twice keeps its last value, as the PHP servers read it (e.g. app_id after the basic one). */
    private static void form(Map<String, String> params, String text) throws IOException {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            params.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        Pattern name = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"");
        // ISO-8859-1 maps each byte to one char and back, so uploaded file bytes survive the split
        // unchanged; text fields are decoded as UTF-8 afterwards.
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            // Drops the CRLF that precedes the next boundary, so it is not part of the value.
            String content = part.substring(head + 4).replaceFirst("\r\n$", "");
            Matcher m = name.matcher(headers);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(ISO_8859_1);
            if (headers.contains("filename=")) r.files.put(m.group(1), bytes);
            else r.params.put(m.group(1), new String(bytes, UTF_8));
        }
    }

    // ---- Answers ----

    private Object answer(Req r) throws Exception {
        String p = r.path;
        // a picture: the one uploaded there, else a mid-tone colour of its own (from the path), under which text stays readable
        if (p.startsWith("img/")) return uploads.containsKey(p) ? uploads.get(p) : png(8, 8, 0x606060 + (p.hashCode() & 0x3F3F3F));
        JSONObject files = data.optJSONObject("files");
        // downloadable configs: the shipped asset file the data file names (a path in the project)
        String file = files == null ? null : files.optString(r.host + "/" + p, null);
        if (file != null) return new String(Files.readAllBytes(new File(System.getProperty("basedir", "."), file).toPath()), UTF_8);
        if (r.host.matches("downloads?\\.example") && p.endsWith(".apk")) {
            return zip(Map.of("stand-in.txt", ("Placeholder body for " + p + " from the game-server stand-in").getBytes(UTF_8)));
        }
        if (r.host.equals("cdn.example") && p.equals("1151/newyear.zip")) return newYearZip();
        if (!API_HOSTS.contains(r.host)) return null;
        // A valid token wins; otherwise the uid or guid field counts only if it names a stored
        // account. 0 means no player.
        int tok = token(r), uid = tok != 0 ? tok : player(r);
        JSONObject me = accounts.get(tok);
        switch (p) {
            // accounts (user/*, and the friend SDK's User/*)
            case "user/quickReg":
                return quickReg();
            case "User/reg":
                if ("2".equals(r.get("type"))) return quickReg();
                // fall through: a normal registration
            case "user/reg":
                return reg(r);
            case "user/login":
            case "User/loginNew":
                return login(r);
            case "user/loginout":
                return tokens.remove(r.get("token")) != null ? ok() : fail(0, "token无效");
            case "user/userInfo":
                return me == null ? fail(-1, "token无效") : ok().put("user", copy(me));
            case "user/keepalive":
                return me == null ? fail(-1, "token无效") : ok().put("expired_time", now() + 7 * 86400);
            case "user/updateAccount":
                return updateAccount(r, me);
            case "user/updatePass":
                if (me == null) return fail(-1, "token无效");
                if (!passwordOk(tok, r.get("old_pass"))) return fail(-2, "原密码错误");
                passwords.put(tok, md5(r.get("new_pass")));
                return ok();
            case "user/updateAvatar":
                if (me == null) return fail(-1, "token无效");
                if (!r.files.isEmpty()) {
                    String url = upload(r, tok);
                    me.put("avatar", url);
                    return ok().put("avatar", url);
                }
                me.put("system_avatar", num(r.get("system_avatar"), 0));
                return ok();
            case "jmobi/up.php": {
                if (me == null || r.files.isEmpty()) return fail(-1, "上传失败");
                String url = upload(r, tok);
                me.put("avatar", url);
                return ok().put("msg", new JSONObject().put("avatar", url).put("url", url).put("data", url).toString());
            }
            case "user/updateUser":
                if (me == null) return fail(-1, "token无效");
                for (String key : new String[] {"nickname", "email", "phone", "gender", "system_avatar", "city"}) {
                    if (!r.params.containsKey(key)) continue;
                    String value = key.equals("nickname") ? URLDecoder.decode(r.get(key), "UTF-8") : r.get(key); // the nickname dialog sends it URL-encoded
                    me.put(key, key.matches("gender|system_avatar|city") ? (Object) num(value, 0) : value);
                    filled(me, key);
                }
                return ok().put("msg", "修改成功");
            case "user/userExists":
                return byName(r.get("username")) != null ? ok() : fail(0, "用户名不存在");
            case "user/emailExists":
                for (JSONObject a : accounts.values()) if (a.optString("email").equals(r.get("email")) && !r.get("email").isEmpty()) return ok();
                return fail(0, "邮箱不存在");
            case "user/showCoin/":
                return me == null ? fail(-1, "token无效") : ok().put("coin", me.getLong("coin"));
            case "community/consumeScore":
                return me == null ? fail(-1, "token无效") : ok();

            // friend SDK: cloud save and friends (these send the player's uid)
            case "Newgame/saveGameData":
                if (uid == 0) return fail(-1, "未登录");
                if (r.params.containsKey("data")) mine(uid).put("gameData", r.get("data"));
                return ok().put("data", mine(uid).optString("gameData", ""));
            case "friend/getFriends": {
                JSONArray list = new JSONArray();
                for (int f : friendsOf(uid)) {
                    list.put(new JSONObject().put("frienduid", String.valueOf(f)).put("nick", accounts.get(f).optString("nickname"))
                            .put("level", String.valueOf(mine(f).optInt("level"))).put("face", accounts.get(f).optString("avatar")));
                }
                return new JSONObject().put("code", 0).put("data", list);
            }
            case "friend/addFriend": {
                JSONObject f = find(r.get("friend_uid"));
                if (uid == 0 || f == null) return new JSONObject().put("code", 6);
                if (f.getInt("id") == uid) return new JSONObject().put("code", 3);
                // Set.add returns false for a friend already listed, giving code 2.
                return new JSONObject().put("code", friendsOf(uid).add(f.getInt("id")) ? 1 : 2);
            }
            case "friend/dropFriend":
                for (String f : r.get("friend_uid").split(",")) friendsOf(uid).remove(num(f.trim(), 0));
                return new JSONObject().put("code", 0);
            case "friend/findFriends": {
                JSONArray list = new JSONArray();
                String word = r.get("friend_uid");
                for (JSONObject a : accounts.values()) {
                    if (!word.isEmpty() && (String.valueOf(a.getInt("id")).equals(word) || a.optString("username").contains(word)
                            || a.optString("nickname").contains(word))) {
                        list.put(new JSONObject().put("uid", a.getInt("id")).put("nick", a.optString("nickname")).put("face", a.optString("avatar")));
                    }
                }
                return new JSONObject().put("code", list.length() > 0 ? 0 : 2).put("data", list);
            }
            case "friend/getIPUser": {
                JSONArray near = data.optJSONArray("nearby");
                int i = num(r.get("offset"), 0);
                return near == null || i >= near.length() ? fail(0, "没有附近的玩家") : ok().put("data", near.get(i));
            }

            // key/values and game info
            case "Newgame/updateKeyValue":
            case "Newgame/setKeyValue": {
                if (uid == 0) return fail(-1, "未登录");
                JSONObject kv = mine(uid).optJSONObject("kv");
                if (kv == null) mine(uid).put("kv", kv = new JSONObject());
                kv.put(r.get("key"), r.get("value"));
                return ok().put("data", kv);
            }
            case "newGame/getGameInfo": {
                int who = r.get("uid").isEmpty() ? uid : num(r.get("uid"), 0);
                return accounts.containsKey(who) ? ok().put("data", gameInfo(who)) : fail(0, "没有这个玩家");
            }
            case "newGame/updateLevel":
            case "newGame/updateVip": {
                if (uid == 0) return fail(-1, "未登录");
                String key = p.endsWith("Level") ? "level" : "vip";
                mine(uid).put(key, num(r.get(key), 0));
                return ok().put("data", gameInfo(uid));
            }

            // scores and ranks
            case "bigbear/addRankData":
            case "bigbear/addRankDataNew":
            case "community/addRankData/":
                return addScore("score", uid, plain(r.get("score")));
            case "bigbear/getAddRank":
                return rank("score", uid, 0, 50, 0);
            case "community/getRankData/":
                return rank("score", uid, 0, num(r.get("limit"), 50), num(r.get("city"), 0));
            case "bigbear/addChenJiu":
                return addScore("chenjiu", uid, r.get("score"));
            case "bigbear/getChenJiu":
                return rank("chenjiu", uid, 0, num(r.get("limit"), 50), 0);
            case "activity/addJingjiScore":
                return addScore("jingji", uid, plain(r.get("data")));
            case "activity/getJingjiRank":
                return rank("jingji", uid, 0, num(r.get("limit"), 50), 0);
            case "bigbear/addScore/":
                return addScore("zhengba" + r.get("type"), uid, r.get("data"));
            case "bigbear/getZhengBaiSai/":
                return rank("zhengba" + r.get("type"), uid, 0, 50, 0);
            case "bigbear/pkBaomin":
                if (uid == 0) return fail(-1, "未登录");
                mine(uid).put("pk", r.get("type"));
                return ok().put("data", new JSONObject().put("type", r.get("type")));
            case "bigbear/addPkScore":
                return addScore("pk", uid, r.get("data"));
            case "bigbear/getPkUserCount": {
                int count = 0;
                for (JSONObject s : stored.values()) if (s.has("pk")) count++;
                // Limit 0 lists nobody; only myrank is wanted.
                JSONObject my = rank("pk", uid, 0, 0, 0).getJSONObject("data").getJSONObject("myrank");
                return ok().put("data", new JSONObject().put("count", count).put("rank", my.getInt("rank")));
            }

            // PVP / PVE archive and ranks
            case "Newgame/gameArchive":
                if (uid == 0) return fail(-1, "未登录");
                mine(uid).put("archive", r.get("data"));
                return ok();
            case "Newgame/getPvpUserList": {
                // Fetches 11 so that, with the caller dropped, up to 10 others remain.
                JSONArray all = rank("pvp", uid, 0, 11, 0).getJSONObject("data").getJSONArray("rank"), list = new JSONArray();
                for (int i = 0; i < all.length() && list.length() < 10; i++) {
                    if (all.getJSONObject(i).getInt("uid") != uid) list.put(all.getJSONObject(i));
                }
                return ok().put("data", list);
            }
            case "Newgame/getPvpUserData": {
                JSONObject s = stored.get(num(r.get("fuid"), 0));
                return s == null || !s.has("archive") ? fail(0, "没有存档") : ok().put("data", s.get("archive"));
            }
            case "Newgame/addPvpScore":
                return addScore("pvp", uid, r.get("score"));
            case "Newgame/getPvpRank":
                return rank("pvp", uid, num(r.get("Offset"), 0), num(r.get("Limit"), 10), 0);
            case "Newgame/gamePveInit": {
                Object best = board("pve").get(uid);
                return ok().put("data", new JSONObject().put("count", mine(uid).optInt("pve")).put("maxScore", best == null ? 0 : best));
            }
            case "Newgame/addGamePve":
                if (uid == 0) return fail(-1, "未登录");
                mine(uid).put("pve", mine(uid).optInt("pve") + 1);
                return ok().put("data", new JSONObject().put("count", mine(uid).getInt("pve")));
            case "Newgame/addPveScore":
                return addScore("pve", uid, r.get("score"));
            case "Newgame/getPveRank":
                return rank("pve", uid, num(r.get("Offset"), 0), num(r.get("Limit"), 10), 0);

            // lists the server holds (data file)
            case "game/checkVersion": {
                JSONObject update = data.optJSONObject("update");
                return update == null || update.getInt("versionCode") <= num(r.get("versionCode"), 0) ? fail(0, "已是最新版本")
                        : ok().put("data", new JSONObject().put("download", update.getString("download")));
            }
            case "game/getCheckApk/":
                return copy(data.getJSONObject("checkApk")).put("status", 1);
            case "game/getAppQuit":
                return copy(data.getJSONObject("exitApps")).put("status", 1);
            case "game/getMailList":
                return ok().put("data", data.optJSONArray("mails"));
            case "game/getRechargeAD/":
                return ok().put("data", data.optJSONArray("activityAds"));
            case "game/getActData":
                return ok().put("data", data.optJSONArray("activityCentre")).put("icon", data.optString("activityIcon"));
            case "message/getUserMsg":
                return ok().put("data", data.optJSONArray("userMsgs"));
            case "bigbear/getAdList":
                return ok().put("data", data.optJSONArray("ads"));
            case "bigbear/pushMsg":
                return ok().put("data", data.optJSONObject("pushMsg"));
            case "client/App2Service/getAppInfo/": {
                JSONObject app = data.getJSONObject("apps").optJSONObject(r.get("app_id"));
                return app == null ? fail(0, "没有这个应用") : copy(app).put("status", 1);
            }
            case "bigbear/getCDKey": {
                JSONObject keys = data.getJSONObject("cdkeys");
                String key = plain(r.get("cdkey"));
                if (!keys.has(key)) return fail(-1, "兑换码无效");
                // Used keys are kept per player, so one code works once for each player.
                if (!usedKeys.add(uid + ":" + key)) return fail(-2, "兑换码已使用");
                return ok().put("data", keys.get(key)).put("msg", "兑换成功");
            }
            case "Apporder/initRecharge": {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                JSONObject a = accounts.get(uid);
                return copy(data.getJSONObject("payLimits")).put("status", 1).put("date_time", day.format(new Date()))
                        .put("reg_time", day.format(new Date(a == null ? System.currentTimeMillis() : a.getLong("regTime") * 1000)));
            }
            case "sp/mm2channel.php":
                return data.getJSONObject("mmChannels").optString(r.get("mmid"), "");

            // logs: kept in the request list (log(kind))
            case "game/addGameClickLog":
            case "game/addOnlineLog":
            case "game/addGameErrorLog":
            case "game/writeLog":
            case "community/writePlanLog/":
            case "bigbear/addRechargeLog":
            case "Initlog/writeLog":
            case "game/addLog":
            case "game/pushMsgOpen":
                return ok();
            default:
                return pass(r, uid);
        }
    }

    /** A pass-through call: the data file's answer for the path, else what this player sent there last. */
    private Object pass(Req r, int uid) throws JSONException {
        JSONObject file = data.optJSONObject("passThrough");
        if (!PASS.contains(r.path) && (file == null || !file.has(r.path))) return null;
        JSONObject sent = new JSONObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) if (!BASIC.contains(e.getKey())) sent.put(e.getKey(), plain(e.getValue()));
        // Basic device fields are left out, and a call that sends nothing else keeps the previous
        // values.
        if (sent.length() > 0) mine(uid).put(r.path, sent);
        Object out = file != null && file.has(r.path) ? file.get(r.path) : mine(uid).optJSONObject(r.path);
        return ok().put("data", out == null ? new JSONObject() : out);
    }

    private JSONObject quickReg() throws Exception {
        // A six-digit password, 100000 to 999999, returned in clear once.
        String password = String.valueOf(100000 + random.nextInt(900000));
        return copy(newAccount(null, password)).put("status", 1).put("password", password);
    }

    private JSONObject reg(Req r) throws Exception {
        String username = r.get("username");
        if (username.isEmpty() || r.get("password").isEmpty()) return fail(-3, "用户名和密码不能为空");
        if (byName(username) != null) return fail(-1, "用户名已存在");
        JSONObject a = newAccount(username, r.get("password"));
        if (!r.get("nickname").isEmpty()) a.put("nickname", r.get("nickname"));
        a.put("email", r.get("email")).put("gender", num(r.get("gender"), 0));
        return copy(a).put("status", 1);
    }

    private JSONObject login(Req r) throws Exception {
        JSONObject a = byName(r.get("username"));
        if (a == null) return fail(-1, "用户不存在");
        int uid = a.getInt("id");
        if (!passwordOk(uid, r.get("password"))) return fail(-2, "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        long now = now();
        return copy(a).put("status", 1).put("token", token).put("expired_time", now + 7 * 86400).put("time", now).put("online", 1);
    }

    private JSONObject updateAccount(Req r, JSONObject me) throws Exception {
        if (me == null) return fail(-1, "token无效");
        if (!passwordOk(me.getInt("id"), r.get("old_pass"))) return fail(-2, "密码错误");
        String username = r.get("new_user");
        if (username.isEmpty()) return fail(-3, "用户名不能为空");
        JSONObject other = byName(username);
        if (other != null && other != me) return fail(-1, "用户名已存在");
        me.put("username", username);
        filled(me, "username");
        return ok();
    }

    private JSONObject newAccount(String username, String password) throws Exception {
        int uid = nextUid++;
        JSONObject a = new JSONObject().put("id", uid).put("username", username == null ? "player" + uid : username)
                .put("nickname", "玩家" + uid).put("gender", 0).put("email", "").put("system_avatar", 1).put("avatar", "")
                .put("coin", 0).put("city", 0).put("score", 0).put("user_type", 0).put("autograph", "")
                .put("regTime", now()).put("ziliao", new JSONArray());
        accounts.put(uid, a);
        passwords.put(uid, md5(password));
        return a;
    }

    /** Records in "ziliao" (AccountNet reads it as the list of filled-in fields) that a field was set. */
    private static void filled(JSONObject a, String field) throws JSONException {
        JSONArray list = a.getJSONArray("ziliao");
        for (int i = 0; i < list.length(); i++) if (field.equals(list.getString(i))) return;
        list.put(field);
    }

    private String upload(Req r, int uid) {
        // Keys number uploads across all players, e.g. the third upload overall, by uid 10001,
        // becomes img/custom/10001_3.png.
        String key = "img/custom/" + uid + "_" + (uploads.size() + 1) + ".png";
        uploads.put(key, r.files.values().iterator().next());
        return "http://" + r.authority + "/" + key;
    }

    private JSONObject gameInfo(int uid) throws JSONException {
        JSONObject s = mine(uid);
        return new JSONObject().put("uid", uid).put("nickname", accounts.get(uid).optString("nickname"))
                .put("level", s.optInt("level")).put("vip", s.optInt("vip")).put("kv", s.optJSONObject("kv"));
    }

    private JSONObject addScore(String name, int uid, String sent) throws JSONException {
        if (uid == 0) return fail(-1, "未登录");
        Object score = scoreOf(sent), old = board(name).get(uid);
        // Keeps the better number: an old 120 against a new 90 stays 120. A text score on either
        // side always replaces the old one.
        if (!(old instanceof Number && score instanceof Number && ((Number) old).doubleValue() >= ((Number) score).doubleValue())) {
            board(name).put(uid, score);
        }
        JSONObject my = rank(name, uid, 0, 0, 0).getJSONObject("data").getJSONObject("myrank");
        return ok().put("data", my);
    }

    /** A board ordered by score (numbers first, highest first; scores that are no number after, as sent). */
    private JSONObject rank(String name, int uid, int offset, int limit, int city) throws JSONException {
        List<Map.Entry<Integer, Object>> list = new ArrayList<>(board(name).entrySet());
        if (city > 0) list.removeIf(e -> accounts.get(e.getKey()).optInt("city") != city);
        // Scores that are not numbers order as negative infinity and sink to the end.
        list.sort((a, b) -> Double.compare(order(b.getValue()), order(a.getValue())));
        JSONArray rank = new JSONArray();
        // A caller not on the board gets rank 0 and score 0.
        JSONObject my = entry(0, uid, 0);
        for (int i = 0; i < list.size(); i++) {
            JSONObject e = entry(i + 1, list.get(i).getKey(), list.get(i).getValue());
            if (list.get(i).getKey() == uid) my = e;
            // Ranks still count from the top: offset 2 and limit 3 list ranks 3 to 5.
            if (i >= offset && rank.length() < limit) rank.put(e);
        }
        return ok().put("data", new JSONObject().put("myrank", my).put("rank", rank));
    }

    private JSONObject entry(int rank, int uid, Object score) throws JSONException {
        JSONObject a = accounts.get(uid);
        return new JSONObject().put("rank", rank).put("uid", uid).put("nickname", a == null ? "" : a.optString("nickname")).put("score", score);
    }

    private static double order(Object score) {
        return score instanceof Number ? ((Number) score).doubleValue() : Double.NEGATIVE_INFINITY;
    }

    /**
     * A value as the player gave it: the SDK DES-encodes some values (utils.EncryptUtil, with the key
     * it names), which the server decodes; any other text stays as sent.
     */
    private static String plain(String sent) {
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_DES_KEY".getBytes(UTF_8))));
            return new String(des.doFinal(Base64.getDecoder().decode(sent)), UTF_8);
        } catch (Exception e) {
            return sent;
        }
    }

    /** The score as a number: plain, or the "score" of a JSON text; otherwise the text as sent. */
    private static Object scoreOf(String sent) {
        try {
            double d = Double.parseDouble(sent.trim());
            // Whole values under 1e15 become long, so "120" is stored as 120 rather than 120.0.
            if (Double.isFinite(d)) return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        } catch (NumberFormatException e) {
            // not a plain number
        }
        try {
            // A JSON text is unwrapped by its score field, e.g. {"score":"75"} gives 75; a missing
            // field falls through to the text as sent.
            Object inner = new JSONObject(sent).opt("score");
            if (inner != null) return scoreOf(String.valueOf(inner));
        } catch (JSONException e) {
            // not JSON either
        }
        return sent;
    }

    // ---- helpers ----

    private int token(Req r) {
        Integer uid = tokens.get(r.get("token"));
        return uid == null ? 0 : uid;
    }

    /** The player of a call without a valid token: its uid (friend SDK, activity centre) or guid field. */
    private int player(Req r) {
        for (String key : new String[] {"uid", "guid"}) {
            int uid = num(r.get(key), 0);
            if (accounts.containsKey(uid)) return uid;
        }
        return 0;
    }

    private JSONObject byName(String username) {
        for (JSONObject a : accounts.values()) if (a.optString("username").equals(username)) return a;
        return null;
    }

    private JSONObject find(String uidOrName) {
        JSONObject a = accounts.get(num(uidOrName, 0));
        return a != null ? a : byName(uidOrName);
    }

    private boolean passwordOk(int uid, String sentMd5) {
        return sentMd5 != null && sentMd5.equalsIgnoreCase(passwords.get(uid));
    }

    private JSONObject mine(int uid) {
        // Creates the store on first use, so calls without a player file their values under uid 0.
        return stored.computeIfAbsent(uid, k -> new JSONObject());
    }

    private Set<Integer> friendsOf(int uid) {
        return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private Map<Integer, Object> board(String name) {
        return boards.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 1);
    }

    private static JSONObject fail(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int num(String s, int fallback) {
        try {
            // A null field text lands in the catch and gives the fallback.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    private static Set<String> set(String commaList) {
        return new HashSet<>(Arrays.asList(commaList.split(",")));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** A text of the data file: a string, or an array of lines. */
    private static String text(Object value) throws JSONException {
        if (!(value instanceof JSONArray)) return String.valueOf(value);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((JSONArray) value).length(); i++) out.append(((JSONArray) value).getString(i)).append('\n');
        return out.toString();
    }

    /** newyear.zip as NewYearBiz unzips it: newyear/new_year_activity.xml and its images (name: [width, height, "#colour"]). */
    private byte[] newYearZip() throws Exception {
        JSONObject spec = data.getJSONObject("newYearZip");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("newyear/new_year_activity.xml", text(spec.get("new_year_activity.xml")).getBytes(UTF_8));
        JSONObject images = spec.getJSONObject("images");
        for (Iterator<String> names = images.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONArray image = images.getJSONArray(name);
            // The colour text drops its leading # and is read as hex RRGGBB.
            entries.put("newyear/" + name, png(image.getInt(0), image.getInt(1), Integer.parseInt(image.getString(2).substring(1), 16)));
        }
        return zip(entries);
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A placeholder image of one colour (0xRRGGBB). */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        // Each row is a filter byte (0, none) plus three bytes per pixel: width 8 gives 25 bytes.
        int row = 1 + 3 * width;
        byte[] rows = new byte[height * row];
        // Column 0 of a row is the filter byte; columns 1, 2, 3 take shifts 16, 8, 0 (red, green,
        // blue), then the pattern repeats.
        for (int i = 0; i < rows.length; i++) rows[i] = (byte) (i % row == 0 ? 0 : rgb >> (16 - 8 * ((i % row - 1) % 3)));
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(rows);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Bit depth 8, colour type 2 (RGB), default compression and filter, no interlace.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) {
        CRC32 crc = new CRC32();
        // The CRC covers the type and body but not the length, as PNG requires.
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(body);
        png.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        png.writeBytes(type.getBytes(ISO_8859_1));
        png.writeBytes(body);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
