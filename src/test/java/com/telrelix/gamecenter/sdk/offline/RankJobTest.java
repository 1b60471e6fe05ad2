package com.telrelix.gamecenter.sdk.offline;

import static com.telrelix.gamecenter.sdk.offline.GameCalls.ui;
import static com.telrelix.gamecenter.sdk.offline.GameCalls.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.adapter.RankListAdapter;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.RankListDialog;
import com.unity3d.player.UnityPlayer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rank list and scores, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RankJobTest {
    private static GameServer server;
    private MainTest game;

    @Before
    public void open() {
        if (server == null) server = GameServer.start().useAsProxy();
        server.data().remove("update");
        UnityPlayer.messages.clear();
        game = Screen.open(MainTest.class);
    }

    /** "排行榜" lists the players by the (encoded) scores they sent, highest first; medals (no number) for the first three. */
    @Test
    public void rankListIsOrderedByTheScoresSent() throws Exception {
        String[] names = new String[4];
        int[] scores = {300, 4000, 100, 600};
        for (int i = 0; i < 4; i++) {
            AccountAPI.quickReg(game);
            names[i] = new JSONObject(SdkAPI.addRankData(String.valueOf(scores[i]))).getJSONObject("data").getString("nickname");
        }
        Screen.tap(game, "排行榜");
        List<String> shown = Screen.texts(Screen.top(game));
        assertEquals(Arrays.asList(names[1], "4000", names[3], "600", names[0], "300", "04", names[2], "100", "排行榜", "我的排名：2"), shown);
        ListView list = Pages.find(Screen.top(game), ListView.class);
        for (int i = 0; i < 3; i++) assertNotNull(((RankListAdapter.Item) list.getChildAt(i).getTag()).ivRank.getBackground());
    }

    /** The dialog says that it is loading, and says so when the fetch fails (here: nothing answers). */
    @Test
    public void rankListShowsItsLoadingAndItsFailure() {
        System.setProperty("http.proxyPort", "1");
        new RankListDialog(game, 0).show();
        assertEquals(Arrays.asList("排行榜", "正在拼命加载中....."), Screen.texts(Screen.top(game)));
        Screen.settle();
        server.useAsProxy();
        assertEquals(Arrays.asList("排行榜", "加载失败，请退出重试"), Screen.texts(Screen.top(game)));
    }

    /** Achievements, zhengba, PK cup, arena and the area rank reach the stand-in and come back to the game. */
    @Test
    public void scoreCallsComeBackToTheGame() throws Exception {
        ui(() -> {
            SdkAPI.addChenJiu(500);
            SdkAPI.addScoreT("{\"score\":80}", "2", "zhengbaAdd");
            SdkAPI.pkBaominT("1", "pkBaomin");
            SdkAPI.addJingJiScoreT("{\"score\":70}", "jingjiAdd");
        });
        ui(() -> {
            SdkAPI.addPkScoreT("90", "pkAdd");
            SdkAPI.getChenJiu();
            SdkAPI.getZhengBaiSaiT("2", "zhengba");
            SdkAPI.getJingJiRankT("10", "jingji");
            SingleAPI.getRankData(0, 10, "area");
        });
        ui(() -> SdkAPI.getPkUserCountT("pk"));
        assertEquals(500, firstOfRank(unity("getAchievementRank")).getInt("score"));
        assertEquals(80, firstOfRank(unity("zhengba")).getInt("score"));
        assertEquals(1, new JSONObject(unity("pk")).getJSONObject("data").getInt("count"));
        assertEquals(1, new JSONObject(unity("area")).getInt("status"));
        // arena data and the plain rank score go out encoded (isScore=2), as the server expects
        Map<String, String> arena = server.received("activity/addJingjiScore").get(0);
        assertNotEquals("{\"score\":70}", arena.get("data"));
        assertEquals(70, firstOfRank(unity("jingji")).getInt("score"));
        SdkAPI.addRankData("70");
        List<Map<String, String>> rankScores = server.received("bigbear/addRankData");
        Map<String, String> sent = rankScores.get(rankScores.size() - 1);
        assertNotEquals("70", sent.get("score"));
        assertEquals("2", sent.get("isScore"));
    }

    private static JSONObject firstOfRank(String answer) throws Exception {
        return new JSONObject(answer).getJSONObject("data").getJSONArray("rank").getJSONObject(0);
    }
}
