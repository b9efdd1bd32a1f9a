/*
 * Copies text from a route URI to the clipboard, either at once or later, when the app's last
 * activity is hidden. handleInternal reads the query and checks the delay bit mask. When
 * DELAY_DEAL_BG is set, it stores an InjectData in mPendingData instead of copying. The app-state
 * callback, registered in the constructor, uses that pending data on lastActivityHide. If the
 * pending data asks for it, the copied text is saved to a preference, and backToForeground clears
 * the clipboard only if it still holds exactly that text.
 */
package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppStateChangeCallback;
import com.velrono.android.base.general.system.AppStatus;
import com.velrono.android.base.general.util.UIUtils;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.appstate.AppState;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.appstate.SwitchType;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

import java.util.HashMap;

public class SetClipboardTextHandler extends IfanliBaseRouteHandler {

    /**
     * Bit flags combined in the "delay" query parameter. For example, delay=5 sets DELAY_DEAL_BG
     * (1) and DELAY_FG_CLEAR (4): the copy waits until the app goes to the background, and the
     * text is cleared on return if the clipboard is unchanged.
     */
    private static final int DELAY_DEAL_BG = 0x01;
    private static final int DELAY_NOT_DEAL_TB = 0x01 << 1;
    private static final int DELAY_FG_CLEAR = 0x01 << 2;

    /**
     * Holds one deferred copy, shared by handleInternal and the callback. A newer deferred route
     * replaces it and logs the replacement; it is reset to null once the text has been copied.
     */
    InjectData mPendingData;


    private AppStateChangeCallback mAppStateCallback = new AppStateChangeCallback() {
        @Override
        public void backByHomeKey(boolean isHomeKey) {
        }

        @Override
        public void backToForeground(boolean isHomeKey) {
            // Without a top activity there is no window to post to and no context for reading the
            // clipboard, so nothing is cleared.
            final Activity activity = AppStatus.defaultStatusObj().getTopActivity();
            if (activity == null) {
                return;
            }

            // Above API level P the check is posted to the decor view's message queue, so it runs
            // after this callback returns; on P and below it runs at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                activity.getWindow().getDecorView().post(() -> clearLastInjectText(activity));
            } else {
                clearLastInjectText(activity);
            }

        }

        @Override
        public void onAppQuit() {
        }

        @Override
        public void onAppUICreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void backToBackground() {
        }

        @Override
        public void lastActivityHide(Activity activity) {
            // Only a deferred copy recorded by handleInternal is acted on; with none pending, the
            // hide is ignored.
            if (mPendingData == null) {
                return;
            }
            // With DELAY_NOT_DEAL_TB set, the copy is skipped when the dumped app state reports a
            // TYPE_TB switch. mPendingData is left in place in that case, so a later hide can
            // still copy it.
            if ((mPendingData.delay & DELAY_NOT_DEAL_TB) == DELAY_NOT_DEAL_TB) {
                AppState appState = AppStateManager.getInstance().dumpAppState();
                if (appState != null && appState.getSwitchType() == SwitchType.TYPE_TB) {
                    return;
                }
            }

            // injectText removes the saved preference first, so saving afterwards is what makes
            // this content the one backToForeground compares against.
            injectText(activity, mPendingData.content);
            if ((mPendingData.delay & DELAY_FG_CLEAR) == DELAY_FG_CLEAR) {
                VelronoPreference.saveString(VelronoApplication.instance,
                        "inject_taobao_content", mPendingData.content);
            }
            // Clearing the field here makes each deferred copy run at most once.
            mPendingData = null;


        }
    };

    public SetClipboardTextHandler() {

        // Registering here means the background and foreground hooks are active as soon as the
        // handler exists, before any route is handled.
        AppStatus.defaultStatusObj().registerAppStateChangeCallback(mAppStateCallback);
    }

    /**
     * Holds one deferred route: the delay flag mask, the text to copy, and the origin URL, which
     * is used only for the replacement log event.
     */
    static class InjectData {
        InjectData(int delay, String content, String originUrl) {
            this.delay = delay;
            this.content = content;
            this.originUrl = originUrl;
        }

        int delay;
        String content;
        String originUrl;
    }

    /**
     * Compares the current clipboard with the saved preference, read with an empty-string default.
     * Only when they are equal is the clipboard overwritten with an empty string, which through
     * injectText also removes the saved value. If the user has copied something else since, the
     * clipboard is left alone.
     */
    final void clearLastInjectText(Activity activity) {
        String currentText = UIUtils.getClipBoard(activity);
        String injectText = VelronoPreference.getString(VelronoApplication.instance,
                "inject_taobao_content", "");
        if (injectText != null && injectText.equals(currentText)) {
            //如果内容没有改变过，就认为没执行过，直接clear掉
            injectText(activity, "");
        }
    }

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri,
                                     @NonNull IfanliRouteParam param, RouteCallback callback) {
        // cb and cd go unchanged to notifyCallback; content is whatever the query holds and may be
        // null.
        String content = uri.getQueryParameter("content");
        String cb = uri.getQueryParameter("cb");
        String cd = uri.getQueryParameter("cd");

        // The default of 0 sets no flag bit, so without a delay parameter the copy happens
        // immediately.
        int delay = Utils.parseInt(uri.getQueryParameter("delay"), 0);
        // originUrlSyn labels this request in the replacement log; when absent, the full route URI
        // is used instead.
        String pCopy = uri.getQueryParameter("originUrlSyn");
        if (TextUtils.isEmpty(pCopy)) {
            pCopy = uri.toString();
        }
        // Deferred path: an earlier pending copy that never ran is overwritten, and an
        // inject_delay_replaced event records both origin URLs.
        if ((delay & DELAY_DEAL_BG) == DELAY_DEAL_BG) {
            if (mPendingData != null) {
                recordReplaceInjectData(context, mPendingData.originUrl, pCopy);
            }
            mPendingData = new InjectData(delay, content, pCopy);
        } else {
            injectText(context, content);
        }
        // The callback is notified in both branches as soon as the route is accepted, before any
        // deferred copy actually happens.
        notifyCallback(cb, cd, "", callback);
        return true;
    }

    private void recordReplaceInjectData(Context context, String oldInjectData, String newInjectData) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("oldUrl", oldInjectData);
        extra.put("newUrl", newInjectData);
        UserActLogCenter.onEvent(context, "inject_delay_replaced", extra);
    }

    /**
     * Removing the saved preference before copying drops any earlier clear-on-foreground marker
     * whenever new text is written. This includes the empty string written by clearLastInjectText.
     */
    final void injectText(Context context, String content) {
        VelronoPreference.remove(VelronoApplication.instance, "inject_taobao_content");
        UIUtils.textViewCopy(context, content);
    }
}
