/*
 * Builds each operator's PlatformAdapter by name and checks the status, message and content its
 * PaymentCallback reports for init, charge, exit and more games, with the network switched off.
 * The billing classes GameInterface, EgamePay and Utils expose static result fields. Each test
 * sets these to steer the outcome, and tearDown puts them back, since static state outlives a
 * test. In the answers, 100 is success, 101 failure, 102 a cancelled exit and 103 a call left to
 * the game.
 */
package com.telrelix.PaymentSdkV2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.Logic.PaymentKey;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.Screen;
import com.unicom.dcLoader.Utils;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each operator's platform built by name initialises, charges a point of its config, exits and
 * shows more games, answering what the billing stand-in answers. The phone is offline (SMS billing).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformAdapterTest {
    private Activity game;
    private String answer;
    private final PaymentCallback callback = new PaymentCallback() {
        @Override
        public void onCallback(int status, String msg, String content) {
            // A null content adds nothing, but an empty content still adds a space: status 100,
            // msg "支付成功" and content "" read "100 支付成功 ".
            answer = status + " " + msg + (content == null ? "" : " " + content);
        }
    };

    @Before
    public void setUp() {
        game = Screen.open(Activity.class);
        // A null active network is how Robolectric reports no connection.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PaymentJoy.onCreate(game); // offline: no pay limits, no registration day
        Global.gameContext = game; // CM150 reads the player's uid through the game-center SDK
    }

    @After
    public void tearDown() {
        GameInterface.billingResult = 2;
        EgamePay.result = EgamePay.PAY_FAILED;
        EgamePay.confirmExit = false;
        Utils.payFlag = 2;
        Utils.commandResult = "0";
        // This gameid belongs to a different Utils class from the imported one, and
        // chinaTelecomConfirmsOnlyForItsGameIds changes it.
        ReflectionHelpers.setStaticField(com.obtalor.auto.util.Utils.class, "gameid", "");
    }

    private PlatformAdapter start(String operator) {
        PlatformAdapter platform = PlatformAdapter.build(operator);
        // answer is cleared before each call, so a null result means the callback never fired, as
        // when a charge waits on a confirm dialog.
        answer = null;
        platform.onCreate(game, null, callback);
        Screen.settle();
        return platform;
    }

    private String charge(PlatformAdapter platform, String point) {
        HashMap<String, String> map = new HashMap<>();
        map.put(PaymentKey.CHARGE_POINT, point);
        answer = null;
        platform.doCharge(map, callback);
        Screen.settle();
        return answer;
    }

    private String exit(PlatformAdapter platform) {
        platform.exitGame(callback);
        Screen.settle();
        return answer;
    }

    private String moreGame(PlatformAdapter platform) {
        platform.moreGame(callback);
        Screen.settle();
        return answer;
    }

    @Test
    public void chinaMobileChargesOffline() {
        PlatformAdapter cm = start("CM150");
        // billingResult starts at 2, which fails, and the point is shown padded to three digits,
        // so "3" appears as "[003]".
        assertEquals("101 购买道具：[003] 失败！", charge(cm, "3"));
        GameInterface.billingResult = 1;
        // The success content carries the point and its configured price, 4 for point 2.
        assertEquals("100 购买道具：[002] 成功！ {\"chargeIndex\":2,\"goodsPrice\":4}", charge(cm, "2"));
        assertEquals("102 取消退出", exit(cm));
        assertEquals("100 成功调用更新游戏接口", moreGame(cm));
    }

    @Test
    public void chinaTelecomChargesExitsAndShowsMoreGames() {
        PlatformAdapter ct = start("CT");
        assertEquals("100 初始化成功", answer);
        assertEquals("101 道具TOOL3支付失败 错误代码:-1", charge(ct, "3"));
        EgamePay.result = EgamePay.PAY_SUCCESS;
        assertEquals("100 道具TOOL3支付成功 {\"chargeIndex\":3,\"goodsPrice\":6}", charge(ct, "3"));
        assertEquals("102 取消退出", exit(ct));
        assertEquals("100 成功调用更新游戏接口", moreGame(ct));
        EgamePay.confirmExit = true;
        assertEquals("100 成功退出", exit(ct));
        // A confirmed exit also finishes the game's Activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void chinaTelecomConfirmsOnlyForItsGameIds() {
        PlatformAdapter ct = start("CT");
        // mCTopen lists the points that pay without a confirm dialog; the dialog check applies to
        // gameid 155 and not to the default 254 game.
        PaymentJoy.mCTopen = new JSONArray(Arrays.asList(1, 2)); // points the server lets pay at once
        assertEquals("101 道具TOOL3支付失败 错误代码:-1", charge(ct, "3")); // game 254: no confirmation
        assertNull(Screen.topDialog());

        ReflectionHelpers.setStaticField(com.obtalor.auto.util.Utils.class, "gameid", "155");
        assertEquals("101 道具TOOL1支付失败 错误代码:-1", charge(ct, "1"));
        // Point 3 is not in mCTopen, so the charge stops at a confirm dialog and charge returns
        // null.
        assertNull(charge(ct, "3")); // waits for the player
        Dialog confirm = Screen.topDialog();
        // The dialog shows the goods name and its price per purchase, 6 for point 3.
        assertTrue(Screen.texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("复活", "6元/次")));
        ((View) ReflectionHelpers.getField(confirm, "ivClose")).performClick();
        assertEquals("101 支付取消", answer);

        EgamePay.result = EgamePay.PAY_SUCCESS;
        charge(ct, "3");
        ((View) ReflectionHelpers.getField(Screen.topDialog(), "ivConfirm")).performClick();
        assertEquals("100 道具TOOL3支付成功 {\"chargeIndex\":3,\"goodsPrice\":6}", answer);
    }

    @Test
    public void chinaUnicomOrdersMonthlyForListedPoints() {
        PlatformAdapter cu = start("CU");
        assertEquals("100 初始化成功", answer);
        // Point 5 is cuForceCharge in the config, so it takes the path steered by commandResult;
        // "0" fails and the result is passed back as content.
        assertEquals("101 支付失败 {\"result\":\"0\"}", charge(cu, "5")); // config: cuForceCharge=5
        Utils.commandResult = "1";
        assertEquals("100 支付成功 ", charge(cu, "5"));
        // Point 4 takes the path steered by payFlag instead, and payFlag 2 fails with no content
        // after the message.
        assertEquals("101 支付失败0stand-in: not billed", charge(cu, "4"));
        Utils.payFlag = 1;
        assertEquals("100 支付成功 {\"chargeIndex\":4,\"goodsPrice\":10}", charge(cu, "4"));
        // The CU platform leaves exit and more games to the game, answering 103 for both.
        assertEquals("103 自定义退出", exit(cu));
        assertEquals("103 自定义更多游戏", moreGame(cu));
    }

    @Test
    public void configLookUps() {
        PlatformAdapter cu = start("CU");
        assertTrue(cu.isSupportCharge(game, 5));
        assertFalse(cu.isSupportCharge(game, 9)); // a point missing from the config
        assertFalse(PlatformAdapter.isSupportPaymentCharge(game, "CT", 9));
        assertEquals("复活", PlatformAdapter.getPaymentChargeInfo(game, "CM150", "3").optString("goodsName"));
        // getChargePrice gives the price as text; "6" for point 3 matches goodsPrice 6 in the CT
        // charge answers.
        assertEquals("6", PlatformAdapter.getChargePrice(game, "3"));
        assertEquals("5", PlatformAdapter.getDefaultConfig(game, "cuForceCharge"));
        assertEquals("none", PlatformAdapter.getDefaultConfig(game, "nokey", "none"));
        assertEquals("", PlatformAdapter.getDefaultConfigInit(game, "nokey"));
        assertEquals(Arrays.asList("CU", "CT", "CM150"), PlatformAdapter.getSupportPlatform());
    }
}
