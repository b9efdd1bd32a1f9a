/*
 * Opens the in-app mobile top-up page for the current user, but only once a cached profile with a
 * phone number is available. initData uses the stored UserInfo or fetches the account through
 * PageAccountController, whose callback reads the cache again. PhoneWebview then either calls
 * gotoPhoneFee or asks the user to bind a phone, resuming in onActivityResult under request code
 * 1. Request errors, a declined dialog and a failed binding all finish the activity, and
 * gotoPhoneFee finishes it after opening the page.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.controller.PageAccountController;
import com.velrono.android.basicarc.model.bean.UserInfo;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class PhoneFeeActivity extends BaseSherlockSubActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * Base top-up address with the app version already appended; gotoPhoneFee adds the uid and
     * devid query parameters to this field before opening it.
     */
    private String PHONE_FEE_URL = "http://topup.example/life/mobiletopup/apptopup1?c_aver=1.0&c_src=2&c_v="
            + VelronoConfig.APP_VERSION_CODE;
    /**
     * Profile read from preferences; PhoneWebview calls getMobile on it, so it must be non-null
     * before that call.
     */
    UserInfo                  user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        isShowInterstitialEnabled = false;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Builds the final address, opens it through the activity helper with the recharge title, then
     * closes this screen. Missing values become empty strings rather than being dropped, so a
     * signed-out user with no device id yields an address ending in &uid=&devid=.
     */
    private void gotoPhoneFee() {
        String devId = VelronoApiHelper.getInstance().getDeviceId();
        if (devId == null)
            devId = "";
        String id = "";
        // The uid is filled only while the OAuth session is valid; the string concatenation turns
        // the stored id into text whatever its type.
        if (Utils.isUserOAuthValid()) {
            id += VelronoApplication.userAuthdata.id;
        }
        PHONE_FEE_URL += "&uid=" + id + "&devid=" + devId;
        getActivityHelper().goUrlInternal(PHONE_FEE_URL,
                getString(R.string.phone_recharge), mSchemeName);
        finish();
    }

    /**
     * Uses the cached profile when it has a user id; otherwise it asks the server for the account
     * and continues in userListener. The controller is kept in the inherited controller field and
     * cast back to reach requestUserAccountInfo.
     */
    @Override
    public void initData() {
        user = VelronoPerference.getUserInfo(this);
        if (user == null || TextUtils.isEmpty(user.getUserid())) {
            controller = new PageAccountController(this, userListener);
            ((PageAccountController) controller).requestUserAccountInfo();
        } else {
            PhoneWebview();
        }
    }

    /**
     * requestSuccess ignores the data it is given and reads the profile from preferences again, so
     * only what is stored there afterwards is used; if nothing is stored, no further step runs. A
     * request error closes the screen.
     */
    private AbstractController.IAdapter<UserInfo> userListener = new PageAccountController.UserAdapter() {
        @Override
        public void requestError(int errorCode, String errorMessage) {
            finish();
        }

        @Override
        public void requestSuccess(UserInfo data) {
            user = VelronoPerference.getUserInfo(PhoneFeeActivity.this);
            if (user != null) {
                PhoneWebview();
            }
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestStart() {
        }
    };

    /**
     * An empty or null mobile number shows a dialog instead of the page. setCancelable(false)
     * stops Back from dismissing it, so the user must pick one of the two buttons: bind (request
     * code 1) or close.
     */
    public void PhoneWebview() {
        if (TextUtils.isEmpty(user.getMobile())) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getString(R.string.velrono_phone_fee_no_phone))
                    .setCancelable(false)
                    .setPositiveButton(
                            R.string.velrono_phone_fee_no_phone_positive,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    startActivityForResult(
                                            new Intent(PhoneFeeActivity.this,
                                                    BindingPhoneStep1Activity.class),
                                            1);
                                }
                            })
                    .setNegativeButton(
                            R.string.velrono_phone_fee_no_phone_negtive,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    PhoneFeeActivity.this.finish();

                                }
                            }).create().show();
        } else {
            gotoPhoneFee();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one PhoneWebview uses for the binding screen; other codes only
        // reach the superclass.
        if (requestCode == 1) {
            // A successful binding continues to the recharge page; any other result, including
            // Back, closes this screen.
            if (resultCode == RESULT_OK) {
                gotoPhoneFee();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void handleTitleBarEvent(int resId) {
        // Id 0 is handled as a back press through onBackBtnClick; any other id does nothing here.
        switch (resId) {
        case 0:
            onBackBtnClick();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle and key override wraps the superclass call in tracing hooks and otherwise
        // keeps the default behaviour.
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
