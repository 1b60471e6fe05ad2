package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.brower.BrowserActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Web pages: in a dialog (MainTest "新年活动" → SdkAPI.openDialogUrl; openWebPage, showWebPage,
 * closeCurrentDialog) and in BrowserActivity (SingleAPI.showRankPage, showItemDetailPage): the URL
 * each loads with the SDK's params, the "jsi" bridge called as the page's JavaScript calls it, the
 * local error and default pages. The pages themselves are remote; a WebView here runs no JS.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void dialogPagesLoadTheirUrlAndAnswerThePage() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        Activity main = Screen.open(MainTest.class);
        Screen.tap(main, "新年活动");
        Dialog dialog = Screen.topDialog();
        View page = dialog.getWindow().getDecorView();
        assertTrue(Pages.url(page), Pages.url(page).matches("http://www\\.baidu\\.com\\?appid=254&app_id=254&api=\\d+&.*&token=\\w+"));
        assertTrue(Screen.clickables(page).isEmpty()); // no exit button asked for

        Object jsi = Pages.bridge(page);
        Pages.js(jsi, "startNormalLevel", "level 3");
        Pages.js(jsi, "AddDidmond", "50");
        assertEquals(Arrays.asList("level 3", "50"), Arrays.asList(GameCalls.unity("StartNormalLevel"), GameCalls.unity("AddDidmond")));
        assertEquals(Arrays.asList("0", "1"), Arrays.asList(Pages.js(jsi, "isInstall", "com.example.none"), Pages.js(jsi, "isInstall", main.getPackageName())));
        Pages.js(jsi, "showErrorPage");
        assertTrue(Pages.url(page), Pages.url(page).endsWith("/.telrelix/" + main.getPackageName() + "/app/webPage/error/error.html"));
        Pages.js(jsi, "close");
        assertFalse(dialog.isShowing());

        GameCalls.ui(() -> SdkAPI.openWebPage("http://activity.example:8100/activity/news", true));
        List<View> exit = Screen.clickables(Screen.topDialog().getWindow().getDecorView());
        assertEquals(1, exit.size());
        exit.get(0).performClick();
        assertEquals(null, Screen.topDialog());

        GameCalls.ui(() -> SdkAPI.showWebPage("7"));
        page = Screen.topDialog().getWindow().getDecorView();
        assertTrue(Pages.url(page), Pages.url(page).matches("http://activity\\.example:8100/activity/\\?&uid=\\d+&.*&data=.+&id=7&appid=254&.*"));
        SdkAPI.closeCurrentDialog();
        assertEquals(null, Screen.topDialog());
        server.stop();
    }

    @Test
    public void browserActivityShowsThePageWithItsButtonsAndLocalPages() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        Activity main = Screen.open(MainTest.class);
        GameCalls.ui(SingleAPI::showRankPage);
        BrowserActivity browser = open(shadowOf(main.getApplication()).getNextStartedActivity());
        View page = browser.getWindow().getDecorView();
        assertTrue(Pages.url(page), Pages.url(page).matches("http://games\\.prod-host\\.example:8100/community/top\\.php\\?appid=254&api=.*&token=\\w+"));
        Pages.js(Pages.bridge(page), "showPage", "{\"title\":\"排行\",\"data\":[{\"name\":\"周榜\",\"url\":\"http://games.prod-host.example:8100/community/top.php?week=1\"}]}");
        assertEquals(Arrays.asList("排行", "周榜"), Screen.texts(page));
        Screen.tap(browser, "周榜");
        assertEquals("http://games.prod-host.example:8100/community/top.php?week=1", Pages.url(page));
        WebView web = Pages.find(page, WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.example/landing"); // another site: the browser
        assertEquals("http://ads.example/landing", shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://games.prod-host.example:8100/community/top.php?week=2");
        assertEquals("http://games.prod-host.example:8100/community/top.php?week=2", Pages.url(page));
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", Pages.url(page));
        assertTrue(Pages.url(page), Pages.url(page).endsWith("/app/webPage/error/error.html"));
        Pages.js(Pages.bridge(page), "backToHome");
        assertTrue(browser.isFinishing());

        GameCalls.ui(() -> SingleAPI.showItemDetailPage("{}", "cb")); // the local default page around the remote one
        page = open(shadowOf(main.getApplication()).getNextStartedActivity()).getWindow().getDecorView();
        assertTrue(Pages.url(page), Pages.url(page).matches("file:///.*/app/webPage/award/shiwu\\.html\\?"
                + "http://games\\.prod-host\\.example:8100/jmobi/war_shiwu\\.php\\?flag=1&data=\\{\\}&appid=254&.*"));
        server.stop();
    }

    private static BrowserActivity open(Intent intent) {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        Screen.settle();
        return browser;
    }
}
