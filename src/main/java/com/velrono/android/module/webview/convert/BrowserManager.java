package com.velrono.android.module.webview.convert;

import android.content.Context;

import com.velrono.android.module.webview.convert.controller.AcquireController;
import com.velrono.android.module.webview.convert.controller.SwitchController;

import java.util.List;

/**
 * Chooses the browser core: which core is set up at start, and which core a page needs.
 */
public class BrowserManager {

    /**
     * Sets up the browser core: coreType 1 system, 2 XWalk (on white-listed devices only), 0 the
     * core chosen last time.
     */
    public static void loadBrowserConfig(Context context, int coreType, List<String> white) {
        new SwitchController(context).switchBrowserCore(coreType, white);
    }

    /** @return 1 when the shop or url must use the system core, 0 for the default core */
    public static int getCoreTypeByRule(Context context, String shopId, String url) {
        return new AcquireController().getCoreTypeByRule(context, shopId, url, null);
    }
}
