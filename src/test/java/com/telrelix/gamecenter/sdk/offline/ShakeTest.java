/*
 * Drives the shake screen from end to end against a GameServer set as proxy. Opening it from
 * MainTest sends one friend/getIPUser request. A reading near gravity sends none, and a strong
 * reading sends a second request whose answer appears in the dialog. An accelerometer is added to
 * Robolectric's SensorManager before the tap, so it is present when the dialog opens. Each sensor
 * event is followed by virtual time and by a wait on the threads started since the snapshot, so
 * the request has finished before the server's log is read.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ShakeDialog;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Shake for nearby players (MainTest "摇一摇"): the screen asks friend/getIPUser on opening and
 * after each shake of the accelerometer, and shows the player found; the phone at rest (gravity
 * alone) asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    @Test
    public void shakeAsksTheServerAndShowsTheNearbyPlayer() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        // Without an update entry the start-up check has nothing to offer, so Screen.topDialog
        // below finds the shake dialog rather than an update prompt.
        server.data().remove("update");
        Activity main = Screen.open(MainTest.class);
        ShadowSensorManager sensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER); // the phone's
        // Added before the tap that opens the dialog, so the sensor already exists when the dialog
        // looks for listeners to attach.
        sensors.addSensor(accelerometer);
        Screen.tap(main, "摇一摇");
        Dialog shake = Screen.topDialog();
        assertTrue(shake instanceof ShakeDialog);
        List<String> shown = Screen.texts(shake.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("附近的玩家"));
        assertEquals(1, server.received("friend/getIPUser").size());

        // The answer the next getIPUser gets: one player, whose nickname the last assertion looks
        // for in the dialog.
        server.data().put("nearby", new JSONArray().put(new JSONObject().put("uid", 30003).put("nickName", "同时摇的玩家")));
        // Threads alive now; Screen.settle is given this set so it can tell the threads the shake
        // starts from those already running.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.3f, 0.2f, 9.8f}).build()); // at rest
        Screen.pass(2000);
        Screen.settle(before);
        // Still one request: about 9.8 on z alone is gravity, so this reading does not count as a
        // shake.
        assertEquals(1, server.received("friend/getIPUser").size());
        // An x reading of 16, well beyond gravity, counts as a shake and starts the second
        // request.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {16f, 4f, 9.8f}).build());
        Screen.pass(2000); // the phone splits and closes again (1 s), then it asks again
        Screen.settle(before);
        List<Map<String, String>> asked = server.received("friend/getIPUser");
        assertEquals(2, asked.size());
        // The request after a shake starts again from offset 0 rather than paging on from the
        // first answer.
        assertEquals("0", asked.get(1).get("offset"));
        assertTrue(Screen.texts(shake.getWindow().getDecorView()).contains("同时摇的玩家"));
        server.stop();
    }
}
