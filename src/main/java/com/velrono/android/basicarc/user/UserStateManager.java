package com.velrono.android.basicarc.user;

import android.text.TextUtils;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.webview.interfaces.IWebViewUI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells the open web pages when the user signs in or out: each page's JS gets the new state
 * (status 1 signed in, 2 signed out, uid and verify code). Pages are held weakly.
 */
public class UserStateManager {

    private static UserStateManager sInstance;

    private final List<WeakReference<IWebViewUI>> mObservers = new ArrayList<WeakReference<IWebViewUI>>();

    public static synchronized UserStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserStateManager();
        }
        return sInstance;
    }

    public synchronized void addObserver(IWebViewUI observer) {
        if (observer == null) {
            return;
        }
        for (WeakReference<IWebViewUI> ref : mObservers) {
            if (ref.get() == observer) {
                return;
            }
        }
        mObservers.add(new WeakReference<IWebViewUI>(observer));
    }

    public synchronized void removeObserver(IWebViewUI observer) {
        Iterator<WeakReference<IWebViewUI>> it = mObservers.iterator();
        while (it.hasNext()) {
            IWebViewUI o = it.next().get();
            if (o == null || o == observer) {
                it.remove();
            }
        }
    }

    /** Runs the page callback cb (or the bridge's login-state hook when cb is empty) in every page. */
    public void notifyUserStateChanged(String cb, int status, String uid, String vc) {
        String js;
        if (TextUtils.isEmpty(cb)) {
            js = "javascript:window.FLJSBridge&&window.FLJSBridge.Util.loginState({uid:" + Utils.generateJsParamStr(uid)
                    + ",vc:" + Utils.generateJsParamStr(vc) + ",type:" + status + "});";
        } else {
            js = "javascript:" + cb + "(" + status + "," + Utils.generateJsParamStr(uid) + ","
                    + Utils.generateJsParamStr(vc) + ");";
        }
        List<IWebViewUI> alive = new ArrayList<IWebViewUI>();
        synchronized (this) {
            Iterator<WeakReference<IWebViewUI>> it = mObservers.iterator();
            while (it.hasNext()) {
                IWebViewUI o = it.next().get();
                if (o == null) {
                    it.remove();
                } else {
                    alive.add(o);
                }
            }
        }
        for (IWebViewUI ui : alive) {
            ui.loadJs(js);
        }
    }
}
