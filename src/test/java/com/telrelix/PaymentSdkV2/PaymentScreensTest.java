/*
 * Opens each payment screen on a plain Activity and drives it as a player would. It clicks views
 * pulled out of private fields by reflection, then runs the main looper so that posted work and
 * timers take effect. Every dialog answers through a callback that appends to results, so each
 * test asserts the whole ordered list, which also proves no extra answer was given. The more-games
 * test instead follows the started Intent into URLCenterActivity and reads what its WebView
 * loaded.
 */
package com.telrelix.PaymentSdkV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelix.PaymentSdkV2.MoreGame.CenterConfig;
import com.telrelix.PaymentSdkV2.MoreGame.CenterManager;
import com.telrelix.PaymentSdkV2.MoreGame.MoreGameCenter;
import com.telrelix.PaymentSdkV2.MoreGame.URLCenterActivity;
import com.telrelix.PaymentSdkV2.dialog.CheckCodeDialog;
import com.telrelix.PaymentSdkV2.dialog.CheckIconDialog;
import com.telrelix.PaymentSdkV2.dialog.LogoDialog;
import com.telrelix.PaymentSdkV2.dialog.MessageDialog;
import com.telrelix.PaymentSdkV2.dialog.Network1Dialog;
import com.telrelix.PaymentSdkV2.dialog.NetworkDialog;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;
import com.telrelix.gamecenter.sdk.offline.Screen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The more-games centre, the logo and splash, and the payment verification and confirm dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Activity and an empty
     * results list.
     */
    private final Activity game = Screen.open(Activity.class);
    private final List<Boolean> results = new ArrayList<>();

    private static void tap(Object dialog, String field) {
        ((View) ReflectionHelpers.getField(dialog, field)).performClick();
        // The click may post its outcome to the main looper, so idling the looper makes the
        // callback or the dismissal happen before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wait(int millis) {
        // Advances Robolectric's clock instead of sleeping, so delayed posts such as the logo's
        // 2-second timer fire at once and in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void moreGamesCentreFromConfig() {
        assertTrue(CenterConfig.getInstance().loadConfigFile("joy_center.chg", game));
        // Index 1 is the second centre that loadConfigFile registered with CenterManager.
        MoreGameCenter centre = CenterManager.getInstance().getGameCenters().get(1);
        assertEquals("更多游戏", centre.getCenter_name());
        centre.enterGameCenter(game);
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(URLCenterActivity.class.getName(), opened.getComponent().getClassName());
        URLCenterActivity page = Robolectric.buildActivity(URLCenterActivity.class, opened).setup().get();
        // The WebView is found by position, as the first child of the first child of the content
        // view, so changing how URLCenterActivity nests its layout breaks this lookup.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("http://games.example/more", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logoThenSplash() {
        PlatformAdapter.initLogo(game); // joy_logo.chg: one begin logo for 2 s
        ViewGroup content = game.findViewById(android.R.id.content);
        // initLogo lays its view over the existing content, so the logo is taken from the last
        // child of content rather than by id.
        ImageView logo = (ImageView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertNotNull(logo.getDrawable());
        wait(2000);
        assertEquals("telrelix.intent.action.SPLASH", shadowOf(game).getNextStartedActivity().getAction());
        // When the logo's time is up, the Activity both starts the SPLASH action and finishes
        // itself.
        assertTrue(game.isFinishing());

        // A null callback is passed, and the splash still closes itself after 2 s.
        LogoDialog splash = new LogoDialog(game, null);
        splash.show();
        assertTrue(splash.isShowing());
        wait(2000);
        assertFalse(splash.isShowing());
    }

    @Test
    public void checkCodeFailsAfterTwoWrongPicksAndTwoWrongAnswers() {
        CheckCodeDialog code = new CheckCodeDialog(game, results::add);
        code.show();
        for (int i = 0; i < 2; i++) {
            String[] sum = ((TextView) ReflectionHelpers.getField(code, "tvLine_1")).getText().toString().split(" ");
            // tvLine_1 holds a sum written as "a + b" with spaces, so sum[0] and sum[2] are the
            // operands; for "3 + 4" the right answer is "7", and the first option not showing 7
            // gets clicked.
            String right = String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[2]));
            for (TextView option : ReflectionHelpers.<List<TextView>>getField(code, "viewList")) {
                if (!option.getText().toString().equals(right)) {
                    option.performClick();
                    break;
                }
            }
            tap(code, "ivConfirm");
        }
        // After the two wrong picks the dialog takes a typed answer, and two wrong ones end it.
        for (int i = 0; i < 2; i++) {
            ReflectionHelpers.<EditText>getField(code, "editText").setText("99");
            tap(code, "ivConfirm");
        }
        // Four misses produce exactly one answer, false, and the dialog has closed itself.
        assertEquals(Arrays.asList(false), results);
        assertFalse(code.isShowing());
    }

    @Test
    public void checkIconPassesOnTheSamePictureOrFailsWhenClosed() {
        CheckIconDialog icon = new CheckIconDialog(game, results::add);
        icon.show();
        int same = ReflectionHelpers.getField(icon, "showPosition");
        // showPosition is the index of the matching picture, so clicking it passes; the 500 ms
        // wait lets the pass be reported before the next dialog opens.
        ReflectionHelpers.<List<View>>getField(icon, "imageList").get(same).performClick();
        wait(500);
        icon = new CheckIconDialog(game, results::add);
        icon.show();
        same = ReflectionHelpers.getField(icon, "showPosition");
        // (same + 1) % 3 always picks a different one of the three pictures, for example 2 gives
        // 0; the wrong pick alone adds nothing to results.
        ReflectionHelpers.<List<View>>getField(icon, "imageList").get((same + 1) % 3).performClick();
        tap(icon, "ivClose"); // asks "若取消将无法获得更好的游戏体验，确定取消吗？"
        Dialog sure = Screen.topDialog();
        assertTrue(Screen.texts(sure.getWindow().getDecorView()).contains("若取消将无法获得更好的游戏体验，确定取消吗？"));
        // Confirming the cancel question is what reports false for the second icon dialog.
        tap(sure, "ivConfirm");
        assertEquals(Arrays.asList(true, false), results);
        assertFalse(icon.isShowing());
    }

    @Test
    public void promptsAnswerTheTappedButton() {
        MessageDialog message = new MessageDialog(game, 2, "确定购买吗？", results::add);
        message.show();
        assertTrue(Screen.texts(message.getWindow().getDecorView()).contains("确定购买吗？"));
        tap(message, "ivConfirm");
        NetworkDialog network = new NetworkDialog(game, 2, "在线礼包", results::add);
        network.show();
        tap(network, "ivClose");
        Network1Dialog gift = new Network1Dialog(game, 2, "在线礼包", results::add);
        gift.show();
        assertTrue(Screen.texts(gift.getWindow().getDecorView()).contains("领取")); // the OK button's word
        tap(gift, "zxlbOk");
        Screen.settle(); // Network1Dialog answers on a thread of its own
        // Confirm on MessageDialog gives true, closing NetworkDialog gives false, and the gift's
        // OK gives true.
        assertEquals(Arrays.asList(true, false, true), results);
    }
}
