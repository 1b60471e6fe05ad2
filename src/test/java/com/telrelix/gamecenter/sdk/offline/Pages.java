/*
 * Helpers that reach into an SDK web page's window. They find the WebView in the view tree, read
 * its last loaded URL, and fetch the object registered under "jsi". They can then call that
 * object's bridge methods as page JavaScript would, and afterwards run the work those calls post.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.lang.reflect.Method;

/** What a web page shown by the SDK gets: its WebView, the URL it loads, the "jsi" bridge its JavaScript calls. */
final class Pages {
    private Pages() {
    }

    /** The first view of this type in a window, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and the starting view counts, so a window that is itself of
        // the type returns itself.
        if (type.isInstance(view)) return type.cast(view);
        // For a view that is not a ViewGroup the loop condition is false, so a leaf ends the
        // search with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The URL the window's WebView was last told to load. */
    static String url(View window) {
        return shadowOf(find(window, WebView.class)).getLastLoadedUrl();
    }

    /**
     * Calls the bridge as the page's JavaScript does: it reaches only the public methods the
     * bridge exports with @JavascriptInterface. Then lets the main looper run what the call posted.
     */
    static Object js(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            // A method matches on its name and argument count only, and the first match wins. An
            // argument of the wrong type fails inside invoke.
            if (m.getName().equals(name) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                Object result = m.invoke(bridge, args);
                // Settling also waits for any threads the call started, not just the main looper.
                Screen.settle();
                return result;
            }
        }
        // Throwing an AssertionError fails the test when no exported method fits.
        throw new AssertionError("the page's JavaScript cannot call " + name);
    }

    /** The object the window's WebView hands the page's JavaScript as "jsi". */
    static Object bridge(View window) {
        return shadowOf(find(window, WebView.class)).getJavascriptInterface("jsi");
    }
}
