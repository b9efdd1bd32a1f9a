/*
 * Receives results from the Alipay share SDK. onCreate builds the API object and passes the
 * launching intent to handleIntent, and onNewIntent does the same for later intents. The SDK then
 * calls onResp, which turns the SDK error code into an internal result code. That code decides
 * whether success, cancel or error is reported to the listener held statically by ShareController,
 * and the activity then finishes. The remaining lifecycle overrides only surround the super calls
 * with NBS tracing hooks.
 */
package com.velrono.android.apps.apshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.velrono.android.basicarc.share.ShareController;
import com.velrono.android.basicarc.util.VelronoLog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ShareEntryActivity extends Activity implements IAPAPIEventHandler {

    public NBSTraceUnit _nbs_trace;

    private IAPApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The api field is set only here, and onNewIntent uses it; onNewIntent is called only on
        // an existing instance, after onCreate has run.
        api = APAPIFactory.createZFBApi(getApplicationContext(), "YOUR_ALIPAY_APP_ID", false);
        // 从支付宝回调回来，会走到这里
        Intent intent = getIntent();
        api.handleIntent(intent, this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls return this newest one
        // rather than the launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from Alipay are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // With no listener registered, nothing is reported, but the activity still finishes below.
        if (ShareController.getListener() != null) {
            // 40002 is kept for any code not listed below, so unknown codes end up in onError.
            int result = 40002;
            // Mapping: 0 gives 200, -2 gives 40000, -4 and -1 give 5014, and -3 gives -101; for
            // example, errCode -3 yields -101, which goes to onError.
            switch (baseResp.errCode) {
                case 0:
                    result = 200;
                    VelronoLog.d("UMWXHandler", "### 分享成功.");
                    break;
                case -2:
                    result = 40000;
                    VelronoLog.d("UMWXHandler", "### 分享取消");
                    break;
                case -4:
                    result = 5014;
                    VelronoLog.d("UMWXHandler", "### 发送被拒绝");
                    break;
                case -1:
                    result = 5014;
                    break;
                case -3:
                    result = -101;
                    break;
                default:
                    VelronoLog.d("UMWXHandler", "### 支付宝发送 -- 未知错误.");
                    break;
            }
            // Only 200 and 40000 have their own callbacks; 5014, -101 and 40002 all call onError
            // with a null second argument.
            if (result == 200) {
                ShareController.getListener().onResult(ShareController.getShareMedia());
            } else if (result == 40000) {
                ShareController.getListener().onCancel(ShareController.getShareMedia());
            } else {
                ShareController.getListener().onError(ShareController.getShareMedia(), null);
            }
        }
        // The activity closes after every response, whether or not a listener was told.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override keeps the same shape, with the NBS begin or state call before
        // super and any end call after it.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
