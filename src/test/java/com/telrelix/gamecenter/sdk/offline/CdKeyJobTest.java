/*
 * Exercises CD-key exchange through SdkAPI's callback and Unity entry points, with one GameServer
 * shared by every test in the class. The first @Before also installs a wrapping ProxySelector that
 * records any URI selected on the main looper, so a test can show its network calls left the UI
 * thread. Later runs reuse both the server and the selector. Each test opens a fresh MainTest. The
 * dialog tests type into the top EditText and press the confirm label found by resource name.
 */
package com.telrelix.gamecenter.sdk.offline;

import static com.telrelix.gamecenter.sdk.offline.GameCalls.ui;
import static com.telrelix.gamecenter.sdk.offline.GameCalls.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CD keys and exchange codes, by API and by their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CdKeyJobTest {
    /**
     * Static, so the server and the proxy selector outlive each test; the first open() starts it.
     */
    private static GameServer server;
    /** Requests made on the UI thread: Android refuses them (NetworkOnMainThreadException), the JVM does not. */
    private static final List<URI> onUiThread = Collections.synchronizedList(new ArrayList<>());
    private MainTest game;

    @Before
    public void open() {
        // Guarding on null stops the selector from being wrapped again for every test, which would
        // nest the recorders.
        if (server == null) {
            server = GameServer.start().useAsProxy();
            ProxySelector system = ProxySelector.getDefault();
            ProxySelector.setDefault(new ProxySelector() {
                public List<Proxy> select(URI uri) {
                    // Only records the URI: selection is always delegated to the previous default,
                    // so routing through the server proxy is unchanged.
                    if (Looper.getMainLooper().isCurrentThread()) onUiThread.add(uri);
                    return system.select(uri);
                }

                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                    system.connectFailed(uri, address, e);
                }
            });
        }
        server.data().remove("update");
        game = Screen.open(MainTest.class);
    }

    /** Both dialogs exchange the code typed (the Unity one sends it encoded), off the UI thread: the Java one answers its callback, the Unity one the game. */
    @Test
    public void cdKeyDialogsExchangeTheCodeOffTheUiThread() throws Exception {
        List<String> answers = new ArrayList<>();
        // Cleared so that only requests made by this test count toward the final check.
        onUiThread.clear();
        ui(() -> SdkAPI.showCDKey(answers::add));
        // enter fills the top view's EditText and taps confirm, so each dialog must be on top when
        // it is called.
        enter("GIFT888");
        ui(() -> SdkAPI.showCDKeyT("cdkey"));
        enter("VIP666");
        // The Java dialog answers with JSON text through the callback, and its data field holds
        // the reward string the server returned for that code.
        assertEquals("1_2_888", new JSONObject(answers.get(0)).getString("data"));
        // The Unity dialog's answer is read back by the message name "cdkey" it was given.
        assertEquals("1_5_1", new JSONObject(unity("cdkey")).getString("data"));
        List<Map<String, String>> sent = server.received("bigbear/getCDKey");
        // The last cdkey the server received differs from the typed text, which shows the Unity
        // path does not send it as typed.
        assertNotEquals("VIP666", sent.get(sent.size() - 1).get("cdkey"));
        // The list itself is the failure message, naming any request that was made on the main
        // thread.
        assertTrue(onUiThread.toString(), onUiThread.isEmpty());
    }

    /** A code is taken once per player; a code the server does not hold is refused. */
    @Test
    public void cdKeyIsAcceptedOnce() throws Exception {
        ui(() -> SdkAPI.getCDKeyT("VIP666", "first"));
        ui(() -> SdkAPI.getCDKeyT("VIP666", "again"));
        assertEquals("1_5_1", new JSONObject(unity("first")).getString("data"));
        // Exchanging the same code a second time as the same player comes back with status -2.
        assertEquals(-2, new JSONObject(unity("again")).getInt("status"));
        // An unknown code gives status -1; getCDKey returns its JSON directly instead of through a
        // callback.
        assertEquals(-1, new JSONObject(SdkAPI.getCDKey("NOSUCHKEY")).getInt("status"));
    }

    /**
     * Uses the first EditText found in the game's top view. The confirm label comes from the
     * "lab_confirm" resource, so it follows the app's strings.
     */
    private void enter(String code) {
        Pages.find(Screen.top(game), EditText.class).setText(code);
        Screen.tap(game, Res.getString(game, "lab_confirm"));
    }
}
