/*
 * Taps every PVP and PVE button of the demo activity through a local GameServer. It then checks
 * the answer each one sends to the game through Unity. The answers are JSON. Some fields are
 * themselves JSON strings, so they are parsed a second time.
 */
package com.telrelix.gamecenter.sdk.offline;

import static com.telrelix.gamecenter.sdk.offline.GameCalls.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.PvpActivity;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PVP / PVE demo buttons, their answers handed to the game through Unity. */
@RunWith(RobolectricTestRunner.class)
public class PvpJobTest {

    @Test
    public void pvpAndPveButtonsAnswerTheGame() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        PvpActivity demo = Screen.open(PvpActivity.class);
        for (String label : new String[] {"游戏存档", "PVP竞技赛结果上传", "PVP竞技赛下发前十位", "取得PVP竞技赛对手存档", "PVP竞技赛排行榜",
                "PVE世界BOSS参加接口", "PVE世界BOSS死亡伤害值上传接口", "PVE世界BOSS初始化接口", "PVE世界BOSS排行榜"}) {
            // Screen.tap returns false when no visible view shows the label, and the label becomes
            // the failure message.
            assertTrue(label, Screen.tap(demo, label));
        }
        assertEquals(1, new JSONObject(unity("gameArchive")).getInt("status"));
        // The "data" field is a JSON string, and "user" inside it is another one. Each needs its
        // own parse.
        JSONObject archive = new JSONObject(new JSONObject(unity("getPvpUserData")).getString("data"));
        // The archive must belong to the account that is signed in now.
        assertEquals(SdkAPI.getUid(), new JSONObject(archive.getString("user")).getString("uid"));
        assertEquals(1024, new JSONObject(unity("addPvpScore")).getJSONObject("data").getInt("score"));
        // The list is empty because only this test's player has posted a score.
        assertEquals(0, new JSONObject(unity("getPvpUserList")).getJSONArray("data").length()); // no one else played
        assertEquals(1024, new JSONObject(unity("getPvpRank")).getJSONObject("data").getJSONObject("myrank").getInt("score"));
        assertEquals(1, new JSONObject(unity("addGamePve")).getJSONObject("data").getInt("count"));
        JSONObject pve = new JSONObject(unity("gamePveInit")).getJSONObject("data");
        assertEquals(1564, pve.getInt("maxScore"));
        assertEquals(1, pve.getInt("count"));
        assertEquals(1564, new JSONObject(unity("getPveRank")).getJSONObject("data").getJSONArray("rank").getJSONObject(0).getInt("score"));
        // The PVE rank request must send a Limit of "15".
        assertEquals("15", server.received("Newgame/getPveRank").get(0).get("Limit"));
    }
}
