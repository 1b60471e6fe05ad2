package com.telrelix.gamecenter.sdk.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** What the start and the tests do as the user and the host: tap, wait, read the screen. */
public final class Screen {
    private Screen() {
    }

    /**
     * Opens an Activity as the user does: external storage mounted and the manifest's
     * permissions granted (as on a phone after install), created, started and resumed, then
     * settled, its own threads included.
     */
    public static <T extends Activity> T open(Class<T> type) {
        Set<Thread> before = threads();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) shadowOf(app).grantPermissions(asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        T activity = Robolectric.buildActivity(type).setup().get();
        settle(before);
        return activity;
    }

    /** The window a user would tap in: the newest dialog still showing, else the Activity. */
    public static View top(Activity activity) {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The newest dialog still showing, or null. */
    public static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** Runs the main looper until the threads started meanwhile have ended or idle (30 s at most). */
    public static void settle() {
        settle(threads());
    }

    /**
     * Runs the main looper until every non-daemon thread not in {@code before} has ended or waits
     * with nothing to do (an idle pool thread), 30 s at most.
     */
    public static void settle(Set<Thread> before) {
        // Frames follow the clock, so a never-ending animation can't keep the looper busy; the
        // clock moves 50 ms a round, which draws the screens and runs what is due meanwhile.
        ShadowChoreographer.setPaused(true);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= t.isAlive() && !t.isDaemon() && !before.contains(t) && t != Thread.currentThread() && !idle(t);
            }
            if (!busy) break;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        pass(100); // what came last, then a frame for the views it changed
    }

    /** Lets this much time pass on the main looper, frame by frame. */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Waits with nothing to do, e.g. an idle worker of the framework's "SharedPreferences" pool. A
     * thread of the program's own that waits (for a lock, or a file being loaded) goes on in a moment.
     */
    private static boolean idle(Thread t) {
        boolean ownCode = false;
        for (StackTraceElement frame : t.getStackTrace()) {
            if (frame.getMethodName().equals("getTask") && frame.getClassName().endsWith("ThreadPoolExecutor")) return true;
            ownCode |= frame.getClassName().startsWith("com.telrelix.") || frame.getClassName().startsWith("com.obtalor.");
        }
        return t.getState() == Thread.State.WAITING && !ownCode;
    }

    /** Taps the visible view showing this text in the top window, then settles; false if none. */
    public static boolean tap(Activity activity, String label) {
        View view = find(top(activity), label);
        Set<Thread> before = threads();
        if (view != null) view.performClick();
        settle(before);
        return view != null;
    }

    /** Taps this view (e.g. an image button, which has no text), then settles as tap(activity, label) does. */
    public static void tap(View view) {
        Set<Thread> before = threads();
        view.performClick();
        settle(before);
    }

    private static Set<Thread> threads() {
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    public static View find(View view, String label) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible views of a window that act on a tap (text or not), in layout order. */
    public static List<View> clickables(View view) {
        List<View> found = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return found;
        if (view.hasOnClickListeners()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(clickables(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The visible texts of a window, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
