/*
 * Checks the manifest and the start-up together. Exactly one Activity answers the launcher intent,
 * and opening it shows all eleven demo buttons by their text. Global.gameContext then holds that
 * same Activity, and the GameServer set as proxy has seen a game/getMailList request.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's launcher Activity (found as a launcher finds it) opens with the demo's
 * buttons, and its SdkAPI.initAPI runs through: the SDK keeps it as the game and its start-up
 * thread fetches the mails, its last step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensDemoWithButtonsAndInitialisesSdk() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // With more than one launcher Activity the choice of found.get(0) would be arbitrary, so
        // the test insists on exactly one.
        assertEquals(1, found.size());
        Activity activity = Screen.open(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class));
        List<String> texts = Screen.texts(activity.getWindow().getDecorView());
        for (String button : new String[] {"登录", "排行榜", "聊天室", "新年活动", "摇一摇", "摇钱树----通用版",
                "摇钱树----运营商版本", "弹框", "验证码", "邮件系统", "退出游戏"}) {
            assertTrue(button, texts.contains(button));
        }
        // The same instance, not just the same class: initAPI must keep the very Activity it was
        // called from.
        assertSame(activity, Global.gameContext);
        // Only presence is checked, so a mail fetch repeated during start-up still passes.
        assertFalse(server.received("game/getMailList").isEmpty());
        server.stop();
    }
}
