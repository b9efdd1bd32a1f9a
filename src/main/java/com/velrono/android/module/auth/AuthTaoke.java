/*
 * Runs the OAuth authorization in an in-app browser and reports the outcome. auth() builds the
 * authorize URL for the app key, registers this object as a DOM monitor and starts the browser
 * activity for a result. While the page is open, onReceiveNewDom keeps the latest page markup in
 * mDom. When the activity returns, the monitor is removed. If no return URL came back, the last
 * markup is classified against configured key lists and recorded, and unrecognised pages are
 * uploaded through the dispatch channel when the config enables it. The listener gets success with
 * the return URL, or failure.
 */
package com.velrono.android.module.auth;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.basicarc.manager.AlibabaSDKManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ConfigTaokeAuth;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.basicarc.util.pay.DataRecordUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.dispatch.DispatchListener;
import com.velrono.android.module.dispatch.DispatchManager;
import com.velrono.android.module.webview.module.TbUnionLoginModule;
import com.velrono.android.module.webview.ui.activity.BrowserTaokeAuthActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTaoke implements TbUnionLoginModule.TbDomDataSource.DomMonitor {

    /**
     * The %s is filled with the app key using Locale.ENGLISH formatting, so the URL does not
     * depend on the device locale.
     */
    private static final String AUTH_URL_FORMAT =
            "https://oauth.taobao.com/authorize?response_type=token&client_id=%s&state=&view=wap";
    /**
     * State that getDomState returns when no configured rule matches; only this state can trigger
     * an upload.
     */
    private static final String DOM_STATE_UNKNOWN = "unknown";

    public interface AuthListener {
        void onAuthSuccess(String returnUrl);

        void onAuthFail();
    }

    /**
     * Last page markup pushed by the DOM source. onReceiveNewDom writes it, and it is read once
     * the browser activity returns.
     */
    private String mDom = null;

    /**
     * Returns at once when activity is null, so the listener is never called in that case.
     */
    public void auth(Activity activity, String appKey, AuthListener listener) {
        if (activity == null) {
            return;
        }
        String authUrl = String.format(Locale.ENGLISH, AUTH_URL_FORMAT, appKey);

        String title = activity.getString(R.string.taobao_login);
        // The auth guide is optional; a missing config passes a null guide into the intent.
        ConfigTaokeAuth c = VelronoApplication.configResource.getGeneral().getConfigTaokeAuth();
        ConfigTaokeAuth.AuthGuide guide = null;
        if (c != null) {
            guide = c.getAuthGuide();
        }
        final Intent taokeAuthIntent = BrowserTaokeAuthActivity.makeIntent(activity, authUrl, title, guide);

        // Registered before the activity starts so markup from the first page load is captured;
        // the result callback removes it before doing anything else.
        TbUnionLoginModule.TbDomDataSource.getInstance().addDomMonitor(this);
        VelronoApplication.activityManager.startActivityForResult(activity, taokeAuthIntent, null, new
                ActivityManager.OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        TbUnionLoginModule.TbDomDataSource.getInstance().removeDomMonitor(AuthTaoke.this);

                        // A null result intent, for example when the user backs out, gives a null
                        // URL and is reported as failure.
                        String returnUrl = data != null ? data.getStringExtra("taobao_return_url") : null;

                        // The captured markup is examined only when no return URL is present, to
                        // classify why authorization did not complete.
                        if (TextUtils.isEmpty(returnUrl)) {
                            processDom(mDom);
                        }
                        AuthRecorder.recordBind(returnUrl != null);

                        if (listener != null) {
                            if (returnUrl != null) {
                                listener.onAuthSuccess(returnUrl);
                            } else {
                                listener.onAuthFail();
                            }
                        }

                    }
                });
        // Called right after starting the activity so the slide animation replaces the default
        // transition.
        activity.overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
    }

    @Override
    public void onReceiveNewDom(String dom) {
        this.mDom = dom;
    }

    private void processDom(String dom) {
        if (TextUtils.isEmpty(dom)) {
            UserActLogCenter.onEvent(VelronoApplication.instance, "auth_empty_dom");
            return;
        }
        ConfigTaokeAuth configTaokeAuth =
                VelronoApplication.configResource.getGeneral().getConfigTaokeAuth();
        if (configTaokeAuth == null) {
            return;
        }
        ConfigTaokeAuth.AuthFail authFail = configTaokeAuth.getAuthFail();
        if (authFail == null) {
            return;
        }
        int upload = authFail.getUpload();
        String state = getDomState(dom, authFail.getValidList());
        AuthRecorder.recordAuthFail(state);
        // only unrecognised pages are uploaded, and only when the config asks for it
        if (TextUtils.equals(state, DOM_STATE_UNKNOWN)) {
            if (upload == 1) {
                uploadDom(dom);
            }
        }
    }

    /**
     * Returns the state of the first Valid whose keys all occur in dom; null keys are skipped, and
     * entries with null or empty key lists never match. For example, keys ["login","error"] match
     * only markup containing both substrings. If nothing matches, the result is DOM_STATE_UNKNOWN.
     */
    private String getDomState(@NonNull String dom, List<ConfigTaokeAuth.AuthFail.Valid> validList) {
        if (validList != null) {
            for (ConfigTaokeAuth.AuthFail.Valid valid : validList) {
                final List<String> keys = valid.getKeys();
                if (keys == null || keys.isEmpty()) {
                    continue;
                }
                boolean isMatched = true;
                for (String key : keys) {
                    if (key == null) {
                        continue;
                    }
                    if (!dom.contains(key)) {
                        isMatched = false;
                        break;
                    }
                }
                if (isMatched) {
                    return valid.getState();
                }
            }
        }
        return DOM_STATE_UNKNOWN;
    }

    /**
     * Asks DispatchManager under channel "8" whether and where to upload. In onUpload the payload
     * is built on the calling thread and then posted to the given URL on a background thread; the
     * not-upload and exception outcomes are ignored.
     */
    private void uploadDom(String dom) {
        DispatchManager dispatchManager = new DispatchManager(VelronoApplication.instance);
        dispatchManager.dispatch(new DispatchListener() {

            @Override
            public void onNotUpload() {

            }

            @Override
            public void onUpload(final String url) {
                final String result = buildResult(dom);
                BackgroundWorker.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        DataRecordUtils.upload(url, 8, result);
                    }
                });
            }

            @Override
            public void onException() {

            }

            // Wraps the markup and the current SDK login flag (1 or 0) in a status/info/data
            // envelope. A JSON error is only printed, so a partly filled object can still be
            // returned.
            String buildResult(String dom) {
                JSONObject mainObj = new JSONObject();
                JSONObject dataObj = new JSONObject();
                try {
                    mainObj.put("status", 1);
                    mainObj.put("info", "成功");
                    if (!TextUtils.isEmpty(dom)) {
                        dataObj.put("ops", dom);
                    }
                    dataObj.put("bclogin", AlibabaSDKManager.checklogin() ? 1 : 0);
                    dataObj.put("key", "taokeAuth");
                    mainObj.put("data", dataObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return mainObj.toString();
            }
        }, String.valueOf(8));
    }
}
