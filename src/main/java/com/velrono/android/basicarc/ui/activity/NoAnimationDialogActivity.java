/*
 * A dialog-style activity whose content, clickable view ids and click listener come from static
 * fields. Callers set those fields through initDialog before starting it. onCreate installs a
 * static content view sized by screen-width bucket, or else a layout id, and throws if it has
 * neither. It then wires each listed id to the shared listener. Outside touches are swallowed or
 * close the dialog depending on m_bCanOnOutFinish. onDestroy clears the statics on a real finish
 * and keeps them for recreation.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 公共对话框Activity
 * 
 */
@NBSInstrumented
public class NoAnimationDialogActivity extends Activity {
    
    /**
     * Receives the tapped view and the dialog activity itself, so the handler can finish or
     * otherwise control the dialog.
     */
    public interface OnClickDialogListener {
        /**
         * @param view 点击的view
         * @param dialog dialog
         */
        void onClickDialog(View view, Activity dialog);
    }

    public NBSTraceUnit _nbs_trace;

    private String TAG = "NoAnimationDialogActivity";

    /**
     * Static fields carry the setup from initDialog into the next instance, so only one dialog
     * setup exists at a time.
     */
    private static View m_ContentView;

    /**
     * -1 means no layout id; this is checked only when no content view is set.
     */
    private static int m_ContentViewId = -1;

    private static OnClickDialogListener m_OnClickDialogListener;

    private static int[] m_views;

    /**
     * When true, a touch outside the window closes the dialog; when false, it is just consumed.
     */
    private static boolean m_bCanOnOutFinish;

    private static boolean sIsFromTaobaoHint;

    private static int sWidthMarginInPixels;

    private static int sHeightInPixels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        setup();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void setup() {
        // Requires initDialog to have set m_views first. Each id must exist in the installed
        // content, or findViewById returns null.
        int[] views = NoAnimationDialogActivity.m_views;
        for (int viewId : views) {
            findViewById(viewId).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    NBSActionInstrumentation.onClickEventEnter(paramView, this);
                    // The listener is read from the static field at click time, not when it is
                    // wired.
                    m_OnClickDialogListener.onClickDialog(paramView,
                            NoAnimationDialogActivity.this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // A content view takes priority over a layout id; with neither, an empty_layout error is
        // thrown.
        if (m_ContentView != null) {
            // The flag chooses between fixed bucket sizes and full bucket width minus a margin.
            if (!sIsFromTaobaoHint) {
                setViewByView();
            } else {
                setViewByView(sWidthMarginInPixels, sHeightInPixels);
            }
        } else if (-1 != m_ContentViewId) {
            setContentView(m_ContentViewId);
        } else {
            throw new RuntimeException(getString(R.string.empty_layout));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 初始化
     * 
     * @param contentView 内容页view
     * @param views 点击相关viewID
     * @param onClickDialogListener 点击事件
     */
    public static void initDialog(View contentView, int[] views,
            OnClickDialogListener onClickDialogListener) {
        // Only the view, ids and listener are set here; the layout id and the flags keep their
        // earlier values.
        m_ContentView = contentView;
        m_OnClickDialogListener = onClickDialogListener;
        NoAnimationDialogActivity.m_views = views;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing()) {
            // Destroyed to be recreated, e.g. on rotation: the new instance shows the same content,
            // so the view leaves this window and the statics stay.
            ((ViewGroup) m_ContentView.getParent()).removeView(m_ContentView);
            return;
        }
        // Cleared only on a real finish, so a later launch needs a fresh initDialog call.
        m_ContentView = null;
        m_OnClickDialogListener = null;
        m_views = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. An outside down is consumed in both modes, so it never
        // reaches super, and closes the dialog only when the flag allows.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (m_bCanOnOutFinish) {
                if (isOutOfBounds(this, event)) {
                    finish();
                    return true;
                }
            } else {
                if (isOutOfBounds(this, event)) {
                    return true;
                }
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, with a touch slop tolerance. Example: slop 16 and
     * decor width 600 means x=610 counts as inside and x=620 as outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void setViewByView() {
        LinearLayout.LayoutParams locparams = null;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        // Width buckets: 1440 and up gives 1160x560, 1080 to 1439 gives 870x420, 720 to 1079 gives
        // 600x280, and below 720 gives 375x210. The chain covers every width, so locparams is
        // always set; for example, w=1080 gives 870x420.
        if (w >= 1440) {
            locparams = new LinearLayout.LayoutParams(1160, 560);
        } else if (w >= 1080 && w < 1440) {
            locparams = new LinearLayout.LayoutParams(870, 420);
        } else if (w < 1080 && w >= 720) {
            locparams = new LinearLayout.LayoutParams(600, 280);
        } else if (w < 720) {
            locparams = new LinearLayout.LayoutParams(375, 210);
        }
        setContentView(m_ContentView, locparams);
    }

    private void setViewByView(int widthMarginInPixels, int heightInPixels) {
        LinearLayout.LayoutParams locparams = null;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        // The width is the bucket's base width minus the margin, not the real screen width.
        // Example: w=1200 with margin 80 gives 1080-80=1000, and the height is passed through as
        // given.
        if (w >= 1440) {
            locparams = new LinearLayout.LayoutParams(1440 - widthMarginInPixels, heightInPixels);
        } else if (w >= 1080 && w < 1440) {
            locparams = new LinearLayout.LayoutParams(1080 - widthMarginInPixels, heightInPixels);
        } else if (w < 1080 && w >= 720) {
            locparams = new LinearLayout.LayoutParams(720 - widthMarginInPixels, heightInPixels);
        } else if (w < 720) {
            locparams = new LinearLayout.LayoutParams(480 - widthMarginInPixels, heightInPixels);
        }
        setContentView(m_ContentView, locparams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
