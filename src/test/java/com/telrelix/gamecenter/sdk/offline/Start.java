/*
 * Runs the app for a person to look at rather than to assert anything. It starts a GameServer as
 * proxy and opens the Activity named by the activity property, or else the manifest's launcher. It
 * taps the labels of the tap property in order, then prints the texts of the Activity, of every
 * dialog shown (closed ones marked) and of every toast. Last, it draws the Activity with the open
 * dialogs centred over it into target/start-<name>.png. The run passes as long as nothing throws,
 * and a class that cannot be loaded ends it early with a message.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: opens the app under Robolectric as a user would (README, "Start").
 * -Dactivity=<class> picks an Activity of the manifest (default: the launcher),
 * -Dtap="label1,label2" taps buttons by their text, in order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        System.out.println("game server stand-in on 127.0.0.1:" + server.port());
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
            // With no launcher found, the name stays empty, Class.forName fails and the run ends
            // at the catch below.
            name = found.isEmpty() ? "" : found.get(0).activityInfo.name;
        }
        Class<?> type;
        try {
            type = Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("Activity " + name + " is not built yet (left out of the build)");
            return;
        }
        Activity activity = Screen.open(type.asSubclass(Activity.class));
        // An unset property splits into one empty label, and "a,,b" gives an empty middle one; the
        // check below skips both.
        for (String label : System.getProperty("tap", "").split(",")) {
            if (label.trim().isEmpty()) continue;
            // Looked up again for each label after the earlier taps have run; a label that is not
            // found is printed and skipped rather than failing the run.
            View button = Screen.find(Screen.top(activity), label.trim());
            System.out.println(button == null ? "no button \"" + label + "\"" : "tap \"" + label + "\"");
            if (button != null) Screen.tap(activity, label.trim());
        }
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        // getShownDialogs also keeps dialogs already dismissed, hence the check on isShowing and
        // the closed mark.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("== dialog " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? "" : " (closed)"));
            print(dialog.getWindow().getDecorView());
        }
        for (Toast toast : shadowOf(app).getShownToasts()) {
            System.out.println("== toast");
            // A toast with a custom view has its view's texts printed; otherwise the text held in
            // the shadow's text field is read by reflection.
            if (toast.getView() != null) print(toast.getView());
            else System.out.println("  " + ReflectionHelpers.getField(shadowOf(toast), "text")); // a text toast has no view
        }
        screenshot(activity, new File("target/start-" + type.getSimpleName() + ".png"));
    }

    /**
     * Prints each text of the view's tree on its own line, indented under the == heading printed
     * before it.
     */
    private static void print(View view) {
        for (String text : Screen.texts(view)) System.out.println("  " + text);
    }

    /** The Activity with every dialog still showing drawn over it, centred. */
    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of 0, so a window that was never laid out
        // still gives a 1×1 image.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog: on a screen 1080 wide, a dialog 900 wide is shifted (1080-900)/2
            // = 90 to the right; save and restore undo the shift before the next dialog.
            canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        // Makes the target folder on the first run; the result is ignored because the folder may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
