// Stand-in for the JD shopping SDK (com.kepler.jd). Its service and the JD app are not here:
// init completes, nobody is signed in and signing in fails, and opening a JD page reports
// that the JD app is missing, each through the caller's callback.
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import org.json.JSONException;

public class KeplerApiManager {
    private static final int CODE_NOT_LOGGED_IN = -1;
    private static final KeplerApiManager sInstance = new KeplerApiManager();

    public static void asyncInitSdk(Context context, String appKey, String keySecret, AsyncInitListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static KeplerApiManager getWebViewService() {
        return sInstance;
    }

    public void checkLoginState(ActionCallBck callback) {
        callback.onErrCall(CODE_NOT_LOGGED_IN, "not logged in");
    }

    public void login(Context context, LoginListener listener) {
        listener.authFailed(CODE_NOT_LOGGED_IN);
    }

    public void cancelAuth(Context context) {
    }

    public void openJDUrlPage(String url, KeplerAttachParameter parameter, Context context,
                              OpenAppAction action, int timeout) throws JSONException {
        action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP);
    }

    public void openCartPage(KeplerAttachParameter parameter, Context context, OpenAppAction action, int timeout) {
        action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP);
    }

    public void openCartWebViewPage(KeplerAttachParameter parameter) {
        throw new IllegalStateException("JD cart page not available");
    }
}
