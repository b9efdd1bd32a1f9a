package com.velrono.browsercore;

import android.content.Context;
import android.webkit.WebView;

import com.velrono.browsercore.adapter.WvWebViewAdapter;

/**
 * Chooses the web engine and makes CompactWebViews on it. Only the system engine
 * (android.webkit) is part of the app; asking for the alternate engine fails and leaves the
 * system engine in use.
 */
public class CompactWebViewFactory {

    /** The system engine. */
    public static final int CORE_SYSTEM = 1;
    /** The alternate engine (not part of the app). */
    public static final int CORE_ALTERNATE = 2;

    private static int sCoreType = CORE_SYSTEM;

    private CompactWebViewFactory() {
    }

    /**
     * Selects the engine.
     *
     * @param alternateCore true for the alternate engine, false for the system one
     * @return whether the engine asked for is now in use
     */
    public static boolean setup(boolean alternateCore) {
        if (alternateCore) {
            return false;
        }
        sCoreType = CORE_SYSTEM;
        return true;
    }

    /** The engine in use (CORE_*). */
    public static int getCoreType() {
        return sCoreType;
    }

    /** Lets the page be inspected with a desktop debugger. */
    public static void setDebug(boolean debug) {
        try {
            WebView.setWebContentsDebuggingEnabled(debug);
        } catch (RuntimeException e) {
            // No engine on this device (or host): nothing to inspect.
        }
    }

    /** A new web view on the engine in use. */
    public static CompactWebView createWebView(Context context) {
        return new WvWebViewAdapter(context);
    }

    /**
     * A new web view for the engine asked for; only the system engine exists, so every type
     * gets it. An observable one reports its scrolling (IWebViewEx on its layout entity).
     */
    public static CompactWebView createWebView(Context context, int coreType, boolean observable) {
        return new WvWebViewAdapter(context, observable);
    }
}
