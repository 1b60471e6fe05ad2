/*
 * Each test starts a fresh GameServer and MainTest, shows one check dialog and drives it by
 * tapping clickable views in the top view. Listener answers collect in the results list, so
 * assertions read the whole sequence as one string, and outcomes are also read from the server's
 * click log through logged(). The helpers rely on the dialogs' layout. In the code check, texts 1
 * and 2 are the digits and each answer button is a TextView showing one digit. In the icon check,
 * each option is a child of a LinearLayout whose background is its picture.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The checks a game asks the player to pass: the check code from demo.MainTest's "验证码" (tap the
 * two digits shown, three tries), the check icon (pick the same picture, five wrong picks or back), the
 * message box and the recharge chooser; each tells its listener true or false, and the checks log
 * their outcome (id 2 passed, 1 failed; type 107; the wrong tries).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckCodeTest {
    private GameServer server;
    private MainTest main;
    /**
     * Collects listener answers in call order; JUnit makes a new instance per test, so each test
     * starts with an empty list.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void open() {
        server = GameServer.start().useAsProxy();
        server.data().remove("update");
        main = Screen.open(MainTest.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void checkCodePassesWithTheDigitsShownAfterAWrongTry() {
        Screen.tap(main, "验证码");
        // Texts come in view order: the prompt, then the two digits of the question.
        List<String> shown = Screen.texts(Screen.top(main));
        assertEquals("请输入下面的数字：", shown.get(0));
        // wrong returns a doubled digit that differs from the answer's first digit, so the very
        // first tap is already wrong.
        enter(wrong(shown.get(1) + shown.get(2)));
        assertTrue(Screen.texts(Screen.top(main)).contains("输入有误，请重新输入"));
        // A wrong try swaps in a new question, so the digits are read again.
        shown = Screen.texts(Screen.top(main)); // a new question
        enter(shown.get(1) + shown.get(2));
        // The result reaches MainTest's own listener, which shows it as a toast.
        assertEquals("true", ShadowToast.getTextOfLatestToast());
        assertNull(Screen.topDialog());
        // Passing after one wrong try logs id 2, type 107 and param 1, the number of wrong tries.
        assertEquals("2/107/1", logged());
    }

    @Test
    public void checkCodeFailsAfterThreeWrongTries() {
        GameCalls.ui(() -> SdkAPI.checkCode(results::add));
        // Three wrong tries use up every attempt; each try reads the current question first.
        for (int i = 0; i < 3; i++) {
            List<String> shown = Screen.texts(Screen.top(main));
            enter(wrong(shown.get(1) + shown.get(2)));
        }
        assertEquals("[false]", results.toString());
        assertNull(Screen.topDialog());
        // Failing logs id 1 with the three wrong tries as its param.
        assertEquals("1/107/3", logged());
    }

    @Test
    public void checkIconPassesWithTheSamePictureAndFailsAfterFiveWrongPicksOrOnTheBackKey() {
        GameCalls.ui(() -> SdkAPI.checkIcon(results::add));
        assertEquals("[付费验证, 请点击以下相同的图片继续付费流程]", Screen.texts(Screen.top(main)).toString());
        pick(true);
        assertEquals("[true]", results.toString());
        GameCalls.ui(() -> SdkAPI.checkIcon(results::add));
        // Five wrong picks end the check with false and close the dialog.
        for (int i = 0; i < 5; i++) pick(false);
        assertEquals("[true, false]", results.toString());
        assertNull(Screen.topDialog());
        GameCalls.ui(() -> SdkAPI.checkIcon(results::add));
        // The back key on a fresh check also ends it with false.
        Screen.topDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[true, false, false]", results.toString());
    }

    @Test
    public void messageAndRechargeChooserTellTheButtonTapped() {
        // Confirm and then cancel add true and then false to results.
        GameCalls.ui(() -> SdkAPI.showMessage(2, "确定要购买吗？", results::add));
        assertEquals("[提  示, 确定要购买吗？]", Screen.texts(Screen.top(main)).toString());
        Screen.tap(Screen.clickables(Screen.top(main)).get(1)); // confirm
        GameCalls.ui(() -> SdkAPI.showMessage(2, "确定要购买吗？", results::add));
        Screen.tap(Screen.clickables(Screen.top(main)).get(2)); // cancel
        GameCalls.ui(() -> SdkAPI.checkcharge(results::add));
        List<View> charge = Screen.clickables(Screen.top(main)); // SMS, WeChat, confirm
        charge.get(2).performClick(); // SMS, chosen at first
        GameCalls.ui(() -> SdkAPI.checkcharge(results::add));
        charge = Screen.clickables(Screen.top(main));
        // Choosing WeChat before confirming turns the answer to false, while confirming with the
        // first choice gave true.
        charge.get(1).performClick();
        charge.get(2).performClick();
        assertEquals("[true, false, true, false]", results.toString());
        assertNull(Screen.topDialog());
    }

    /** Taps the answer buttons showing these two digits. */
    private void enter(String digits) {
        // For each digit, taps the first clickable TextView showing it. A digit with no matching
        // button is skipped silently.
        for (char digit : digits.toCharArray()) {
            for (View button : Screen.clickables(Screen.top(main))) {
                if (!(button instanceof TextView) || !((TextView) button).getText().toString().equals(String.valueOf(digit))) continue;
                Screen.tap(button);
                break;
            }
        }
    }

    /** Two digits of the buttons that are not the answer. */
    private String wrong(String answer) {
        for (View button : Screen.clickables(Screen.top(main))) {
            String digit = button instanceof TextView ? ((TextView) button).getText().toString() : "";
            // Example: with answer "47" and a "7" button found first, "47" does not start with
            // "7", so it returns "77", which is wrong on the first tap.
            if (!digit.isEmpty() && !answer.startsWith(digit)) return digit + digit;
        }
        // No digit button at all means the top view is not the check-code dialog.
        throw new AssertionError();
    }

    /** Picks the option showing the same picture as the big one, or one that does not. */
    private void pick(boolean right) {
        List<View> taps = Screen.clickables(Screen.top(main));
        // The big picture is the ImageView without a click listener; if there are several, the
        // last one found wins.
        Bitmap shown = null;
        for (ImageView v : images(Screen.top(main), new ArrayList<>())) if (!v.hasOnClickListeners()) shown = bitmap(v.getDrawable());
        for (View v : taps) { // the options sit on their pictures (the close button, shown after a wrong pick, does not)
            Drawable option = ((View) v.getParent()).getBackground();
            // The LinearLayout test runs before bitmap(), so the close button's parent background
            // is never cast.
            if (!(v.getParent() instanceof LinearLayout) || bitmap(option).sameAs(shown) != right) continue;
            Screen.tap(v);
            // 600 ms moves the clock past that delay, and settle then runs whatever the delay
            // released.
            Screen.pass(600); // the mark shows half a second
            Screen.settle();
            return;
        }
        // No matching option means the dialog is not laid out as expected.
        throw new AssertionError();
    }

    /**
     * Depth-first collection of ImageViews that have a drawable; found is filled and returned so
     * the call can be used inline.
     */
    private static List<ImageView> images(View view, List<ImageView> found) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) found.add((ImageView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) images(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    private static Bitmap bitmap(Drawable d) {
        // Works only for BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) d).getBitmap();
    }

    /** id/type/param of the newest click log. */
    private String logged() {
        // Entries the server logged under "click", with the newest last.
        List<Map<String, String>> log = server.log("click");
        Map<String, String> last = log.get(log.size() - 1);
        return last.get("id") + "/" + last.get("type") + "/" + last.get("param");
    }
}
