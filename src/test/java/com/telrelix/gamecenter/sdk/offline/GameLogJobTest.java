/*
 * Checks that game logs from the LogTest demo buttons and from the SDK's log methods reach a local
 * GameServer with the expected fields. The server is static and is started only once for the
 * class, so the tests measure against counts or last entries rather than whole logs. Each log's
 * payload arrives as a JSON string in the "score" field, or in other fields for the written, plan,
 * click and online logs.
 */
package com.telrelix.gamecenter.sdk.offline;

import static com.telrelix.gamecenter.sdk.offline.GameCalls.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.biz.LogBiz;
import com.telrelix.gamecenter.sdk.offline.demo.LogTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game logs, from the LogTest demo and the SDK's log calls, as the stand-in receives them. */
@RunWith(RobolectricTestRunner.class)
public class GameLogJobTest {
    private static GameServer server;
    private LogTest demo;

    @Before
    public void open() {
        if (server == null) server = GameServer.start().useAsProxy();
        server.data().remove("update");
        demo = Screen.open(LogTest.class);
    }

    /** Each LogTest button sends its kind of log with the demo's values, under the player's token. */
    @Test
    public void logButtonsSendTheirLogs() throws Exception {
        // The server is shared, so the count taken before the taps limits the check to the logs
        // from this test.
        int sent = server.log("game").size();
        // The tap order fixes the order of the logids below, so changing this array means changing
        // the expected list.
        for (String label : new String[] {"消耗日志", "死亡日志", "充值日志", "点击日志", "临时日志", "页面跳转日志", "产出日志"}) {
            assertTrue(label, Screen.tap(demo, label));
        }
        List<Map<String, String>> logs = server.log("game");
        logs = logs.subList(sent, logs.size());
        List<Integer> kinds = new ArrayList<>();
        for (Map<String, String> log : logs) {
            assertEquals(SdkAPI.getToken(), log.get("token"));
            // Each game log's "score" holds a JSON string, and its logid names the kind of log,
            // for example 1 for the death log, the second button.
            kinds.add(new JSONObject(log.get("score")).getInt("logid"));
        }
        assertEquals(Arrays.asList(2, 1, 3, 7, 6, 8, 5), kinds);
        // Index 1 is the death log and index 2 the charge log, following the tap order.
        JSONObject death = new JSONObject(logs.get(1).get("score"));
        assertEquals(20, death.getInt("score"));
        assertEquals(12, death.getInt("deadRoadName"));
        assertEquals(21, new JSONObject(logs.get(2).get("score")).getInt("chargeId"));
        JSONObject click = new JSONObject(logs.get(3).get("score"));
        assertEquals(103, click.getInt("page"));
        assertEquals("12_3,1_4", click.getString("HeroID"));
        assertEquals("游戏", new JSONObject(logs.get(5).get("score")).getString("to"));
    }

    /** The SDK's other log calls: recharge, plan and written logs, log settings, click and online time. */
    @Test
    public void sdkLogCallsReachTheServer() throws Exception {
        // The recharge amount "6" is sent as the game log's score, as the last game log below
        // shows.
        assertEquals(1, new JSONObject(SdkAPI.addRechargeLog("6")).getInt("status"));
        assertTrue(SingleAPI.sendLog("{\"level\":3}"));
        SingleAPI.sendLog(7);
        assertEquals(1, new JSONObject(SingleAPI.getLogInit()).getJSONObject("data").getInt("log"));
        // In SdkAPI's log settings, "log" is an array, and its entry at index 6 is 8, while
        // SingleAPI's settings give a single number.
        assertEquals(8, new JSONObject(SdkAPI.getLogInit()).getJSONObject("data").getJSONArray("log").getInt(6));
        // The click log is sent through LogBiz directly, with the token, id 5 and type 106; only
        // the type is checked.
        LogBiz.getInstance(demo).addGameClickLog(SdkAPI.getToken(), 5, 106);
        // addOnlineLog runs on the UI thread, and its log carries the token and the current
        // account's loginTime as "time".
        ui(SdkAPI::addOnlineLog);
        assertEquals("6", last(server.log("game")).get("score"));
        assertEquals("{\"level\":3}", last(server.log("write")).get("data"));
        assertEquals("7", last(server.log("plan")).get("id"));
        assertEquals("106", last(server.log("click")).get("type"));
        Map<String, String> online = last(server.log("online"));
        assertEquals(SdkAPI.getToken(), online.get("token"));
        assertEquals(String.valueOf(AccountAPI.getCurrentAccount().loginTime), online.get("time"));
    }

    private static Map<String, String> last(List<Map<String, String>> list) {
        return list.get(list.size() - 1);
    }
}
