/*
 * Lets the user mark up a saved screenshot before sending feedback. startMe passes the image file
 * path as an extra, and onCreate decodes it into a bitmap. That bitmap goes into a GraffitiView
 * placed between the top and bottom bars, and on first launch a full-screen guide popup is shown.
 * Toolbar clicks switch between red marking and mosaic mode, or undo and clear strokes. The
 * next-step button renders the view into a cache file and opens FeedbackDialogFragment with that
 * path, and the fragment's success callback closes the activity. GraffitiView's down/up callbacks
 * keep the erase and undo buttons enabled only while strokes exist, and the lifecycle methods also
 * report to the NBS instrumentation agent.
 */
package com.velrono.android.module.screenshot.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.screenshot.fragment.FeedbackDialogFragment;
import com.velrono.android.module.screenshot.widget.GraffitiView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.io.FileOutputStream;

@NBSInstrumented
public class ScreenshotFeedbackActivity extends BaseActivity implements
        View.OnClickListener, FeedbackDialogFragment.SuccessListener, GraffitiView.PathsNumbersListener {

    /**
     * The extra holds a file path, not bitmap data; startMe puts it and initView decodes it.
     */
    public static final String BITMAP_EXTRA = "bitmap";

    /**
     * The same cache-dir file name is used by saveImage when writing and by showNextStepDialog
     * when passing the path on.
     */
    public static final String EDITED_IMAGE_NAME = "feedback_screenshot_edit.png";

    private static final String DIALOG_FRAGMENT_TAG = "feedback_tag";

    public NBSTraceUnit _nbs_trace;

    private TextView cancelTv;

    private TextView nextStepTv;

    private TextView eraseTv;

    private TextView stepBackTv;

    private TextView pointIssuesTv;

    private TextView blurTv;

    private Bitmap bm;

    private RelativeLayout containerView;

    private GraffitiView mMV;

    private PopupWindow mGuidePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns runs only after the view,
        // drawing surface and guide are set up, so the measured span covers all of them.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setView2(R.layout.screenshot_feedback_layout, VIEW_MODE_NO_TITLE, false);
        initView();
        isShowGuide();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void isShowGuide() {
        // The preference defaults to true, so the guide shows on the first launch only.
        if (VelronoPerference.getBoolean(this, "screenshot_feedback_first_time", true)) {
            //提前调用，有可能会得不到containerView的宽高
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                    // The flag is cleared inside the posted runnable, after showGuide, so it is
                    // not saved as seen if the runnable never runs.
                    VelronoPerference.saveBoolean(ScreenshotFeedbackActivity.this, "screenshot_feedback_first_time", false);
                }
            });

        }
    }

    protected void initView() {
        containerView = (RelativeLayout) findViewById(R.id.container_rl);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        nextStepTv = (TextView) findViewById(R.id.next_step_tv);
        eraseTv = (TextView) findViewById(R.id.erase_tv);
        stepBackTv = (TextView) findViewById(R.id.step_back_tv);
        pointIssuesTv = (TextView) findViewById(R.id.point_question_tv);
        blurTv = (TextView) findViewById(R.id.blur_tv);

        cancelTv.setOnClickListener(this);
        eraseTv.setOnClickListener(this);
        stepBackTv.setOnClickListener(this);
        pointIssuesTv.setOnClickListener(this);
        blurTv.setOnClickListener(this);
        nextStepTv.setOnClickListener(this);

        // Red marking mode is the starting selection, so the point-issues button starts selected
        // and the blur button does not.
        pointIssuesTv.setSelected(true);
        blurTv.setSelected(false);

        bm = NBSBitmapFactoryInstrumentation.decodeFile(getIntent().getStringExtra(BITMAP_EXTRA));
        if (bm == null) {
            finish();
        }
        mMV = new GraffitiView(this, bm);
        mMV.turnOn(true);
        // The drawing view fills the space between the top_rl bar and bottom_ll bar, with 32dp
        // side margins converted to pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.top_rl);
        params.addRule(RelativeLayout.ABOVE, R.id.bottom_ll);
        params.leftMargin = Utils.dip2px(this, 32);
        params.rightMargin = Utils.dip2px(this, 32);
        containerView.addView(mMV, params);
        // The listener is registered last, so onDown and onUp can rely on mMV being assigned.
        mMV.setPathNumbersListener(this);
    }

    private void showGuide() {
        // The popup is built once and reused if showGuide runs again.
        if (mGuidePopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.screenshot_feedback_guide,
                    containerView, false);
            // The popup covers the full screen with a half-transparent black background.
            mGuidePopup = new PopupWindow(contentView, VelronoApplication.SCREEN_WIDTH, VelronoApplication.SCREEN_HEIGHT);
            mGuidePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
            // The first touch anywhere dismisses the guide and is consumed, so it does not reach
            // the drawing view.
            mGuidePopup.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGuidePopup.dismiss();
                    return true;
                }
            });
        }
        mGuidePopup.showAtLocation(containerView, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    protected void handleTitleBarEvent(int id) {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // Views are matched by reference against the stored TextViews, not by id.
        if (v == cancelTv) {
            finish();
        } else if (v == eraseTv) {
            mMV.resetGraffiti();

            // After erasing or undoing, the button states are refreshed from the new path count.
            setUndoEnable();
        } else if (v == stepBackTv) {
            mMV.undoLast();

            setUndoEnable();
        } else if (v == pointIssuesTv) {
            // Only the colour is changed when returning to marking mode; the selected states keep
            // exactly one mode button highlighted.
            mMV.changeColor(Color.RED);
            pointIssuesTv.setSelected(true);
            blurTv.setSelected(false);
        } else if (v == blurTv) {
            pointIssuesTv.setSelected(false);
            blurTv.setSelected(true);
            mMV.addMosaic(25);
            mMV.setWidth(40f);
        } else if (v == nextStepTv) {
            // The image is saved before the dialog opens because the dialog is given that file's
            // path to send.
            saveImage();
            showNextStepDialog();
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    private void saveImage() {
        // The output bitmap matches the view's current size, and drawToBitmapCanvas paints the
        // view's content into it.
        Bitmap cacheBitmap = Bitmap.createBitmap(mMV.getWidth(), mMV.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBitmap);

        mMV.drawToBitmapCanvas(canvas);

        File file = new File(getCacheDir().getAbsolutePath() + File.separator + EDITED_IMAGE_NAME);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The image is written as JPEG at quality 100. Any exception is caught and ignored, so
            // showNextStepDialog runs whether or not the write succeeded.
            cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
        }
    }

    private void showNextStepDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // An existing dialog with the same tag is removed first, so repeated next-step clicks do
        // not stack dialogs.
        Fragment f = fm.findFragmentByTag(DIALOG_FRAGMENT_TAG);
        if (f != null) {
            fm.beginTransaction().remove(f).commit();
        }
        FeedbackDialogFragment dialogFragment = FeedbackDialogFragment.makeInstance(getCacheDir().getAbsolutePath() + File.separator + EDITED_IMAGE_NAME);
        dialogFragment.setSuccessListener(this);
        dialogFragment.show(fm, DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void onDown() {
        setUndoEnable();
    }

    @Override
    public void onUp() {
        setUndoEnable();
    }

    private void setUndoEnable() {
        // Erase and undo are enabled together when at least one path exists, and both are disabled
        // at zero.
        if (mMV.getPathNums() > 0) {
            eraseTv.setEnabled(true);
            stepBackTv.setEnabled(true);
        } else {
            eraseTv.setEnabled(false);
            stepBackTv.setEnabled(false);
        }
    }

    @Override
    public void onSuccess() {
        finish();
    }

    public static void startMe(Context context, String bitmapPath) {
        Intent intent = new Intent(context, ScreenshotFeedbackActivity.class);
        intent.putExtra(BITMAP_EXTRA, bitmapPath);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to the instrumentation agent before the normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle hook reports its begin step before the super call and its end step after
        // it, so the agent's timing brackets the framework work.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(
                getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(
                getClass().getName());
        super.onStop();
    }
}
