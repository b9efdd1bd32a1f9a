/*
 * Hosts a SimpleInputBoxView as a title-less page that returns the typed text to the caller. The
 * InputBoxBean from the intent sets the limit, initial text and hint, and the bean is echoed back
 * in the result. Sending, cancelling through the input view, pressing back and a local screenshot
 * broadcast all end in finish. toSetResult records only the first outcome, so a send carries the
 * send flag true and every other exit carries false. The screenshot receiver is registered between
 * onStart and onStop, and the remaining lifecycle overrides wrap the base calls with tracing agent
 * calls.
 */
package com.velrono.android.basicarc.ui.view.inputview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.model.bean.InputBoxBean;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 输入框通用伪页面
 * <p>
 * 伪页面结束后，会返回结果
 */
@NBSInstrumented
public class InputBoxActivity extends BaseActivity {
    public static final String INTENT_KEY_INPUT_BEAN = "input_bean";
    public static final String INPUT_ACTION_SEND = "input_action_send";
    public static final String INPUT_TEXT = "input_text";
    public NBSTraceUnit _nbs_trace;
    private SimpleInputBoxView mInputView;
    private InputBoxBean mBoxBean;
    /**
     * Set by the first toSetResult call; blocks every later result.
     */
    private boolean mHasDealText;
    /**
     * Any local screenshot broadcast closes the page; finish then reports the text as not sent.
     */
    private BroadcastReceiver mScreenShotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_screen_shot".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Must run before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_box);
        mInputView = (SimpleInputBoxView) findViewById(R.id.input_view);
        initView();
        initListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView();
    }

    /**
     * Without a bean, the limit is 0 (no limit) and the text and hint are empty. A bean with a
     * null placeholder also gets an empty hint.
     */
    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mBoxBean = (InputBoxBean) intent.getSerializableExtra(INTENT_KEY_INPUT_BEAN);
        }
        mInputView.setEtMaxCount(mBoxBean == null ? 0 : mBoxBean.maxCount);
        mInputView.setEtText(mBoxBean == null ? "" : mBoxBean.getText());
        mInputView.setEtHint(mBoxBean == null ? "" : (mBoxBean.getPlaceholder() == null ? "" : mBoxBean.getPlaceholder()));
    }

    private void initListeners() {
        mInputView.setSendOnClickListener(new SimpleInputBoxView.OnSendListener() {
            @Override
            public void onSendClick(View view, String text) {
                // Records the send before finish, whose own cancel result is then ignored.
                toSetResult(true, text);
                finish();
            }
        });
        // Supplies the callback for both cancel paths in the view: touching the empty area and the
        // hidden bottom height dropping to zero.
        mInputView.setKeyBoardHideListener(this, new BaseInputBoxView.CancelInputListener() {
            @Override
            public void onCancelInput(String text) {
                toSetResult(false, text);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        // Listens only while started, so a screenshot broadcast while stopped does not close the
        // page.
        registScreenShotReceiver();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        unRegistScreenShotReceiver();
    }

    /**
     * Covers leaving by back key or a screenshot, so the caller always gets the current text with
     * send false; toSetResult ignores it after an earlier result. Set before super.finish(), which
     * hands the result to the caller.
     */
    @Override
    public void finish() {
        toSetResult(false, mInputView.getEtText().toString());
        super.finish();
    }

    /**
     * The first result wins; later calls are dropped so a send is not overwritten by the cancel
     * from finish. Always RESULT_OK; the send flag tells send from cancel.
     */
    private void toSetResult(boolean isAction, String text) {
        if (!mHasDealText) {
            mHasDealText = true;
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_INPUT_BEAN, mBoxBean);
            intent.putExtra(INPUT_TEXT, text);
            intent.putExtra(INPUT_ACTION_SEND, isAction);
            setResult(RESULT_OK, intent);
        }
    }

    private void registScreenShotReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_screen_shot");
        LocalBroadcastManager.getInstance(this).registerReceiver(mScreenShotReceiver, intentFilter);
    }

    private void unRegistScreenShotReceiver() {
        // Any failure while unregistering is ignored.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mScreenShotReceiver);
        } catch (Exception ignored) { }
    }


    @Override
    protected void handleTitleBarEvent(int id) {
    }

    /**
     * Starts the page from a fragment with request code 65. The fragment's onActivityResult
     * receives INPUT_TEXT, INPUT_ACTION_SEND and the bean under INTENT_KEY_INPUT_BEAN.
     */
    public static void startActivityForResult(Fragment fragment, InputBoxBean bean) {
        Intent intent = new Intent(fragment.getContext(), InputBoxActivity.class);
        intent.putExtra(INTENT_KEY_INPUT_BEAN, bean);
        fragment.startActivityForResult(intent, 65);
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
}
