/*
 * Shows a full-screen popup over the hosting activity while a GetVelronoRuleTask fetches rule data
 * for a shop, then shows that data, counts down and ends by dismissing the popup and notifying
 * OuterJumpLayerCallback. Construct the manager, then call start(), which launches the fetch,
 * builds the layer stack and shows the window. One CheckTimeHandler drives both phases: it polls
 * for a network timeout and later ticks the countdown, with msgType recording which phase is
 * armed. Fetch results that arrive while the stack is off its last page or the activity is paused
 * are kept in mPendingAction and run from onResume. The back key and end() tear down the task and
 * the handler messages.
 */
package com.velrono.android.module.webview.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.interfaces.IActivityLifeCycle;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.GoshopInfoBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.webview.task.GetVelronoRuleTask;
import com.velrono.android.module.webview.ui.layer.OuterJumpLayer;
import com.velrono.android.module.webview.ui.layer.StackPagedView;

/**
 * Registered as activity lifecycle callbacks so onPause and onResume can stop and re-arm the
 * timers.
 */
public class OuterJumpLayerManager implements IActivityLifeCycle {
    private static final String KEY_TAOBAO_INTRO_SHOWED = "taobao_intro_showed";
    /**
     * Static, so it is shared by every manager: true once start() shows the popup, false again
     * after end().
     */
    public static boolean isShowPop = false;
    /**
     * Interval between handler ticks, used for both timeout polling and countdown steps.
     */
    private static final int WAITING_MILLISECONDS = 1000;

    private static final int WHAT_MSG_CHECK_TIMEOUT = 1;
    private static final int WHAT_MSG_CHECK_COUNT = 2;
    private static final int TYPE_FINISH = 1;
    private static final int TYPE_CANCEL = 2;

    public static final String JD_SPM = "?spm=shop_jd.h5.pty-jdrule~std-29303";
    public static final String SHOP_VELRONO_DETAIL_URL = VelronoConfig.VELRONO_SCHEME + "://portal.example/app/show/web?" +
            "url=http%3A%2F%2Fportal.example%2Fshop%2Fdetail%2Fid%2F";
    public static final String NO_SHOW_TIPS_Key = "jump_third_app_no_show_tips";
    /**
     * Countdown length counted in handler ticks of WAITING_MILLISECONDS, so 2 means about two
     * seconds.
     */
    public static final int COUNT_DOWN_DURATION = 2;
    /**
     * Total wait since mStartTime before a fetch is treated as timed out.
     */
    private static final int WAITING_MILLISECONDS_NET_MAX = 2000;
    private static final int WAITING_MILLISECONDS_UI = 2000;
    private StackPagedView mStackPagedView;
    private OuterJumpLayer mPopView;
    private PopupWindow mPopupWindow;
    private OuterJumpLayerCallback mCallback;
    private Context mContext;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, so the
     * ticks and end() run on that thread.
     */
    private CheckTimeHandler mHandler = new CheckTimeHandler();
    private Handler naiveHandler = new Handler();
    private String mShopId;
    private GetVelronoRuleTask mTask;
    private long mStartTime;
    private int mRestSeconds;
    private boolean mLoseFocus = false;

    /**
     * Result handling deferred from the task listener until the stack is on its last page and the
     * activity is in front; consumed and cleared at most once.
     */
    private Runnable mPendingAction = null;

    /**
     * On back, the first page cancels the whole flow; any other page clears pending ticks so
     * neither the timeout nor the countdown fires, then steps back one page. Back is always
     * consumed; other keys are passed on.
     */
    private BaseSherlockActivity.OnKeyDownListener keyDownListener = new BaseSherlockActivity.OnKeyDownListener() {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mStackPagedView != null) {
                    if (mStackPagedView.isFirstPage()) {
                        end(TYPE_CANCEL);
                    } else {
                        mHandler.removeCallbacksAndMessages(null);
                        mStackPagedView.prePage();
                    }
                } else {
                    end(TYPE_CANCEL);
                }
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Query parameters stripped from the entry url before it is sent as the goshop value when no
     * pid is present.
     */
    private String[] mUselessEntryParams = new String[]{"id", "uid", "wp", "dn", "sche", "gk", "sn", "devid", "c_aver", "c_src", "c_v"};

    /**
     * Hooks into key and lifecycle events only when the context is a BaseSherlockActivity; with
     * any other context the back key and pause/resume handling stay inactive.
     */
    public OuterJumpLayerManager(Context context, OuterJumpLayerCallback callback) {
        mContext = context;
        mCallback = callback;
        if (mContext instanceof BaseSherlockActivity) {
            ((BaseSherlockActivity) mContext).registerOnKeyDownListener(keyDownListener);
            ((BaseSherlockActivity) mContext).registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Starts the fetch before building the views, so the timeout clock in mStartTime begins at
     * call time.
     */
    public void start(String url, int shopId) {
        this.mShopId = String.valueOf(shopId);
        if (TextUtils.equals(mShopId, "712")) {
            VelronoPreference.getBoolean(mContext, KEY_TAOBAO_INTRO_SHOWED, false);
        }
        this.mStartTime = System.currentTimeMillis();
        fetchData(url, mShopId);
        mPopView = new OuterJumpLayer(mContext);
        mPopView.updateShopInfo(getShopLogo(shopId));
        // Tapping the rule link opens the shop detail page; for shopId 544 the url becomes
        // SHOP_VELRONO_DETAIL_URL + "544" + JD_SPM, for other ids it ends with the id alone.
        mPopView.setOnVelronoRuleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String velronoUrl = SHOP_VELRONO_DETAIL_URL + mShopId;
                if ("544".equals(mShopId)) {
                    velronoUrl += JD_SPM;
                }
                SuperfanActionBean action = new SuperfanActionBean();
                action.setType(2);
                action.setLink(velronoUrl);
                Utils.doAction((Activity) mContext, action, "");
            }
        });
        mStackPagedView = new StackPagedView(mContext);
        mStackPagedView.addPage(mPopView);
        mStackPagedView.setCurrentPage(0);
        // The popup window is built once and reused if start() runs again; only its content is
        // rebuilt each time.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mStackPagedView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, false);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
            mPopupWindow.setTouchable(true); // 设置可触摸弹出框
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setClippingEnabled(false);
        }

        // The popup is shown only over a live Activity; a finishing activity or a non-activity
        // context leaves it hidden and isShowPop false.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            View p = null;
            p = ((Activity) mContext).getWindow().getDecorView().getRootView();
            mPopupWindow.showAtLocation(p, Gravity.NO_GRAVITY, 0, 0);
            isShowPop = true;
        }
    }

    private void addTaoBaoIntroView(final StackPagedView stackPagedView) {
        if (stackPagedView == null) {
            return;
        }
        BtnEventParam btnEventParam = obtainBtnEventParam();
        btnEventParam.setBtnName("popup_36315");
        UserActLogCenter.onEvent(mContext, btnEventParam);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layer1 = inflater.inflate(R.layout.layer_outer_taobao_step1, null);
        View layer2 = inflater.inflate(R.layout.layer_outer_taobao_step2, null);
        layer1.findViewById(R.id.nextStep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnEventParam btnEventParam = obtainBtnEventParam();
                btnEventParam.setBtnName("next_36315");
                UserActLogCenter.onEvent(mContext, btnEventParam);
                stackPagedView.nextPage();
            }
        });
        layer2.findViewById(R.id.openApp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BtnEventParam btnEventParam = obtainBtnEventParam();
                btnEventParam.setBtnName("open_36315");
                UserActLogCenter.onEvent(mContext, btnEventParam);
                stackPagedView.nextPage();
                if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mStartTime = System.currentTimeMillis();
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.msgType = WHAT_MSG_CHECK_TIMEOUT;
                    mHandler.sendEmptyMessageDelayed(WHAT_MSG_CHECK_TIMEOUT, WAITING_MILLISECONDS);
                } else {
                    if (mPendingAction != null) {
                        mPendingAction.run();
                        mPendingAction = null;
                    } else {
                        restart();
                    }
                }
            }
        });
        stackPagedView.addPage(layer1);
        stackPagedView.addPage(layer2);
    }

    /**
     * Re-arms a countdown that pause() interrupted, but only if the countdown phase was active,
     * the popup is still showing and the stack is on its last page. It restarts from the full
     * COUNT_DOWN_DURATION rather than the remaining seconds.
     */
    private void restart() {
        if (mHandler.msgType == WHAT_MSG_CHECK_COUNT && mPopupWindow.isShowing() && mStackPagedView != null && mStackPagedView.isLastPage()) {
            mRestSeconds = COUNT_DOWN_DURATION;
            showUiCount();
            if (mPopView != null) {
                mPopView.playOpenAppAnimation();
            }
        }
    }

    @NonNull
    private BtnEventParam obtainBtnEventParam() {
        BtnEventParam btnEventParam = new BtnEventParam();
        if (mContext instanceof BaseSherlockActivity) {
            BaseSherlockActivity activity = (BaseSherlockActivity) mContext;
            btnEventParam.setUuid(activity.pageProperty.getUuid());
        } else {
            VelronoLog.w("CommonJumpPopupWindow", "context not BaseSherlockActivity");
        }
        return btnEventParam;
    }

    /**
     * Removes the queued tick but keeps msgType, so restart() can still tell that a countdown was
     * running.
     */
    private void pause() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Tears down in a fixed order: unhook the back key, clear the layer, disable the task and drop
     * its listener so late results are ignored, then clear the ticks. With TYPE_CANCEL the popup
     * closes at once before onCancel; with TYPE_FINISH onFinish runs first and the popup closes
     * about 1000 ms later.
     */
    public void end(int ending) {
        if (mContext instanceof BaseSherlockActivity) {
            ((BaseSherlockActivity) mContext).unRegisterOnKeyDownListener(keyDownListener);
        }
        if (mPopView != null) {
            mPopView.clear();
        }
        if (mTask != null) {
            mTask.setEnable(false);
            mTask.setListener(null);
            mTask.cancelAndClean();
        }
        mHandler.msgType = 0;
        mHandler.removeCallbacksAndMessages(null);
        isShowPop = false;
        if (mCallback != null) {
            if (ending == TYPE_CANCEL) {
                dismissPopupWindow();
                mCallback.onCancel();
            } else if (ending == TYPE_FINISH) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopupWindow();
                    }
                }, 1000);
                mCallback.onFinish();
            }
        }
    }

    private void dismissPopupWindow() {
        if (mPopupWindow == null) {
            return;
        }
        // A content view with no window token is not attached to a window, so dismissal is
        // skipped.
        if (mPopupWindow.getContentView().getWindowToken() == null) {
            return;
        }
        mPopupWindow.dismiss();
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {

    }

    /**
     * A deferred fetch result takes priority over re-arming the countdown; running it starts a
     * fresh countdown itself when it shows data.
     */
    @Override
    public void onResume(Activity activity) {
        if (mLoseFocus) {
            mLoseFocus = false;
        }
        if (mPendingAction != null && mStackPagedView != null && mStackPagedView.isLastPage()) {
            mPendingAction.run();
            mPendingAction = null;
            return;
        }
        restart();
    }

    /**
     * Marks the activity as backgrounded so fetch results received while paused are deferred, and
     * stops the ticks.
     */
    @Override
    public void onPause(Activity activity) {
        mLoseFocus = true;
        pause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {

    }

    /**
     * Closes the popup along with the activity.
     */
    @Override
    public void onDestroy(Activity activity) {
        naiveHandler.removeCallbacksAndMessages(null);
        dismissPopupWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {

    }

    private void showUiTips(GoshopInfoBean result) {
        if (mPopView == null)
            return;
        mPopView.updateVelronoRule(result);
    }

    private void showJDTips(GoshopInfoBean result) {
        if (mPopView == null)
            return;
        mPopView.updateJDVelronoRule(result);
    }

    /**
     * Each call schedules exactly one tick and replaces any queued message, switching the handler
     * into countdown mode.
     */
    private void showUiCount() {
        if (mPopView == null)
            return;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.msgType = WHAT_MSG_CHECK_COUNT;
        mHandler.sendEmptyMessageDelayed(WHAT_MSG_CHECK_COUNT, WAITING_MILLISECONDS);
    }

    /**
     * A new task is created only when none is running; while one is running this call starts no
     * second fetch and arms no new timeout.
     */
    private void fetchData(String url, final String shopid) {
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
            mTask = new GetVelronoRuleTask(mContext);
            mTask.setEnable(true);
            VelronoUrl velronoUrl = new VelronoUrl(url);

            // A pid in the url is sent as is; otherwise the whole url, minus mUselessEntryParams,
            // is sent as the goshop value.
            String pid = velronoUrl.getQueryParameter("pid");
            if (!TextUtils.isEmpty(pid)) {
                mTask.setPid(pid);
            } else {
                for (String param : mUselessEntryParams) {
                    url = UrlUtils.removeParameter(url, param);
                }
                mTask.setGoshop(url);
            }
            mTask.setShopid(shopid);
            mTask.setListener(new ITaskListener<Object>() {

                @Override
                public void onSuccess(final Object data) {
                    // isEnable() turns false in end(), so results that arrive after teardown are
                    // dropped; null data is ignored and leaves the timeout to end the flow.
                    if (mTask.isEnable() && data != null) {
                        Runnable postAction = new Runnable() {
                            @Override
                            public void run() {
                                // Checked again when a deferred action runs, because the user may
                                // have paged back in the meantime.
                                if (mStackPagedView != null && mStackPagedView.isLastPage()) {
                                    if ("544".equals(shopid)) {
                                        showJDTips((GoshopInfoBean) data);
                                    } else {
                                        showUiTips((GoshopInfoBean) data);
                                    }

                                    mRestSeconds = COUNT_DOWN_DURATION;
                                    showUiCount();
                                }
                            }
                        };
                        // Runs at once only when visible and on the last page; a newer result
                        // overwrites an older deferred one.
                        if (mStackPagedView != null && mStackPagedView.isLastPage() && !mLoseFocus) {
                            postAction.run();
                        } else {
                            mPendingAction = postAction;
                        }
                    }
                }

                @Override
                public void onException(int code, String msg) {
                    // On failure, shop 544 falls back to the default JD tips and a countdown; any
                    // other shop finishes straight away.
                    if (!mTask.isEnable()) {
                        return;
                    }
                    Runnable postAction = new Runnable() {
                        @Override
                        public void run() {
                            if (mStackPagedView != null && mStackPagedView.isLastPage()) {
                                if ("544".equals(shopid)) {
                                    showJDDefaultTips();
                                } else {
                                    end(TYPE_FINISH);
                                }
                            }
                        }
                    };
                    if (mStackPagedView != null && mStackPagedView.isLastPage() && !mLoseFocus) {
                        postAction.run();
                    } else {
                        mPendingAction = postAction;
                    }
                }

                @Override
                public void onFinish() {
                    if (!mTask.isEnable()) {
                        return;
                    }

                }
            });
            // The timeout clock is armed before execute2(), so a slow fetch is caught even if no
            // listener callback ever fires.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.msgType = WHAT_MSG_CHECK_TIMEOUT;
            mHandler.sendEmptyMessageDelayed(WHAT_MSG_CHECK_TIMEOUT, WAITING_MILLISECONDS);
            mTask.execute2();
        }
    }

    /**
     * Shows the JD layer with null rule data, then runs the same two-tick countdown as a
     * successful fetch.
     */
    private void showJDDefaultTips() {
        showJDTips(null);
        mRestSeconds = COUNT_DOWN_DURATION;
        showUiCount();
    }

    /**
     * Runs both timer phases on one message queue; the removeCallbacksAndMessages call before each
     * send keeps at most one tick queued.
     */
    private class CheckTimeHandler extends Handler {

        /**
         * Phase of the last scheduled tick: WHAT_MSG_CHECK_TIMEOUT, WHAT_MSG_CHECK_COUNT, or 0
         * after end().
         */
        public int msgType;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_MSG_CHECK_TIMEOUT) {
                // Example: with mStartTime at t0, the tick near t0+1000 sees 1000 ms elapsed and
                // re-posts; the tick near t0+2000 reaches WAITING_MILLISECONDS_NET_MAX and gives
                // up waiting.
                if (System.currentTimeMillis() - mStartTime >= WAITING_MILLISECONDS_NET_MAX) {
                    if ("544".equals(mShopId)) {
                        showJDDefaultTips();
                    } else {
                        end(TYPE_FINISH);
                    }
                } else {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.msgType = WHAT_MSG_CHECK_TIMEOUT;
                    mHandler.sendEmptyMessageDelayed(WHAT_MSG_CHECK_TIMEOUT, WAITING_MILLISECONDS);
                }
            } else if (msg.what == WHAT_MSG_CHECK_COUNT) {
                // Example: starting from 2, the first tick leaves 1 and re-posts; the second
                // leaves 0, re-posts, then end(TYPE_FINISH) clears that queued tick and finishes.
                mRestSeconds--;
                showUiCount();
                if (mRestSeconds <= 0) {
                    end(TYPE_FINISH);
                }
            }
        }
    }

    /**
     * 544 selects the outer_jd_logo drawable; 712 and every other id fall back to
     * outer_taobao_logo.
     */
    private int getShopLogo(int shopId) {
        int resid = R.drawable.outer_taobao_logo;
        if (shopId == 712) {
            resid = R.drawable.outer_taobao_logo;
        } else if (shopId == 544) {
            resid = R.drawable.outer_jd_logo;
        }
        return resid;
    }

    /**
     * Receives exactly one of the two calls from end(): onCancel after an immediate dismissal, or
     * onFinish just before a delayed dismissal.
     */
    public interface OuterJumpLayerCallback {

        void onCancel();

        void onFinish();
    }
}
