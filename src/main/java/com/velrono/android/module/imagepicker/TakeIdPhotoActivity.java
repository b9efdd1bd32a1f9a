/*
 * Hosts a camera fragment for photographing the back of an ID document or a bank card, chosen by
 * an int type passed in the intent. makeIntent builds an ImagePickerBean with the upload URL and
 * fixed size limits. onCreate reads the bean back with the type and adds the fragment, passing
 * whatever route callback is set at that moment. A back press reports result code 1 with no data
 * to the callback and closes the page; a new intent carrying finish_all_page also closes it.
 */
package com.velrono.android.module.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.imagepicker.camera.TakeIdPhotoCameraFragment;
import com.velrono.android.module.router.RouterCallbackCaller;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;

@NBSInstrumented
public class TakeIdPhotoActivity extends BaseSherlockActivity implements RouterCallbackCaller {

    /**
     * Values for the id_photo_type extra; a missing extra reads as 0, which matches neither.
     */
    public static final int ID_PHOTO_TYPE_NEGATIVE = 1; // 证件照反面
    public static final int ID_PHOTO_TYPE_BANK_CARD = 2; // 银行卡

    public NBSTraceUnit _nbs_trace;

    private int mType;
    private ImagePickerBean mImagePickerBean;
    /**
     * Held weakly so the page does not keep the router's callback alive.
     */
    private WeakReference<RouteCallback> mRouteCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_take_id_photo, 2);

        // On recreation the user is sent home, yet the rest of onCreate still runs.
        if (savedInstanceState != null) {
            ImagePickerHelper.backToHomePage(this);
        }

        initIntentData();

        // 直接打开摄像头拍照
        TakeIdPhotoCameraFragment fragment = TakeIdPhotoCameraFragment.instance(mType, mImagePickerBean, mRouteCallback == null ? null : mRouteCallback.get());
        getSupportFragmentManager().beginTransaction().add(R.id.root_container, fragment, "camera").commit();


        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an intent with finish_all_page set to true closes the page; any other new intent is
        // ignored.
        if (intent != null && intent.getBooleanExtra("finish_all_page", false)) {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Result code 1 with a null result goes to the
        // callback, which is itself null if it was never set or has been cleared, and then the
        // page finishes.
        ImagePickerHelper.callback(mRouteCallback != null ? mRouteCallback.get() : null, mImagePickerBean, 1, null);
        finish();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("id_photo_type", 0);
            mImagePickerBean = (ImagePickerBean) intent.getSerializableExtra("image_picker");
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {

    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    public void setCallback(final RouteCallback callback) {
        mRouteCallback = new WeakReference<>(callback);
    }

    /**
     * cb and cd are stored on the bean as given; maxWidth 750 and fileSize 200000 match the
     * preview page's fallbacks.
     */
    public static Intent makeIntent(Context context, int type, String cb, String cd, String uploadUrl) {
        Intent baseIntent = new Intent(context, TakeIdPhotoActivity.class);
        baseIntent.putExtra("id_photo_type", type);

        ImagePickerBean imagePickerBean = new ImagePickerBean();
        imagePickerBean.setCb(cb);
        imagePickerBean.setCd(cd);
        imagePickerBean.setUploadUrl(uploadUrl);
        imagePickerBean.setMaxWidth(750);
        imagePickerBean.setFileSize(200000);
        baseIntent.putExtra("image_picker", imagePickerBean);

        // The caller's page uuid is added only when the context is a BaseSherlockActivity; other
        // contexts get no uuid extra.
        if(context instanceof BaseSherlockActivity){
            baseIntent.putExtra("uuid", ((BaseSherlockActivity) context).pageProperty.getUuid());
        }

        return baseIntent;
    }

    /**
     * The key, restart, resume, start and stop overrides only wrap the base calls with
     * instrumentation hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
