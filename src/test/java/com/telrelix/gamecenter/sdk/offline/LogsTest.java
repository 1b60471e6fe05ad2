package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrelix.gamecenter.sdk.offline.api.LogAPI;
import com.telrelix.gamecenter.sdk.offline.biz.ErrorLogBiz;
import com.telrelix.gamecenter.sdk.offline.handler.CrashHandler;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What reaches the server's logs: a crash CrashHandler recorded, and the death log's fields. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    private GameServer server;

    @Before
    public void start() {
        server = GameServer.start().useAsProxy();
        Global.gameContext = RuntimeEnvironment.getApplication(); // as SdkAPI.initAPI(activity, 254) leaves them
        Global.appId = 254;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void crashIsRecordedWhereErrorLogBizUploadsFrom() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { }); // the game's own: keeps the JVM alive
        CrashHandler.getInstance().init(Global.gameContext);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash-in-test-7");
        });
        crashing.start();
        crashing.join();
        Thread.setDefaultUncaughtExceptionHandler(null);
        ErrorLogBiz.getInstance().sendErrorLog(Global.gameContext); // as at the next start
        List<Map<String, String>> sent = await("error");
        assertEquals("254", sent.get(0).get("eappid"));
        assertTrue(sent.get(0).get("error").contains("crash-in-test-7"));
    }

    @Test
    public void deathRoadNameIsInTheDeathLog() throws Exception {
        LogAPI.initLogT(1);
        LogAPI.setDeathRoadName(7);
        LogAPI.sendLogT(1, "");
        JSONObject death = new JSONObject(await("game").get(0).get("score"));
        assertEquals(1, death.getInt("logid"));
        assertEquals(7, death.getInt("deadRoadName"));
    }

    /** The logs of that kind once the SDK's sending thread has delivered one (10 s at most). */
    private List<Map<String, String>> await(String kind) throws InterruptedException {
        for (int i = 0; i < 200 && server.log(kind).isEmpty(); i++) Thread.sleep(50);
        return server.log(kind);
    }
}
