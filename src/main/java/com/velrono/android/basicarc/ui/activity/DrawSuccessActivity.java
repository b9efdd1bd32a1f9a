/*
 * Shows the result of a member withdrawal. onCreate reads the amount, fee, final amount and
 * account strings plus an integer "input_type" from the launching Intent. Each amount is written
 * in red followed by the currency unit string, and the type picks which arrival-time hint appears.
 * The return button and a first press of the back key both call finish. The other lifecycle
 * overrides only wrap the superclass calls in performance-tracing hooks.
 */
package com.velrono.android.basicarc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 会员提现成功界面
 */
@NBSInstrumented
public class DrawSuccessActivity extends BaseSherlockSubActivity{
    
    public NBSTraceUnit _nbs_trace;
    
    /**
     * Read from the "input_type" extra. It is -1 when the extra is absent, which falls to the
     * default branch of the switch in onCreate.
     */
    private int type; // 提现类型
    
    private TangFontTextView moneyView; // 提现金额
    /**
     * 手续费
     */
    private TangFontTextView feeView;
    private TangFontTextView finalMoneyView; // 实际到账金额
    private TangFontTextView accountView; // 帐号信息
    private TangFontTextView mTextView; // 提现到帐时间提示信息
    private View lly_jfb_info; // 赠送购物券信息
    
    /**
     * Intent extra keys a caller uses to pass the display values. Each is read with
     * getStringExtra, so a caller must put String extras rather than numbers.
     */
    public static final String ACCOUNT_MONEY = "account_money"; // 提现金额
    public static final String ACCOUNT_ACCOUNT = "account_account"; // 帐号信息
    public static final String ACCOUNT_FEE = "account_fee"; // 手续费
    public static final String ACCOUNT_FINAL = "account_final"; // 实际到账金额
    private Button mBtn; // 返回按钮
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns is the last step, so the
        // two calls frame the whole setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up ids inside it.
        setView(R.layout.activity_withdraw_success);
        setTitlebar(getString(R.string.require_case_success_title),
                R.drawable.icon_back, -1, 0);
        
        Intent intent = getIntent();
        type = intent.getIntExtra("input_type",
                -1);
        String money = intent.getStringExtra(ACCOUNT_MONEY);
        String account = intent.getStringExtra(ACCOUNT_ACCOUNT);
        String fee = intent.getStringExtra(ACCOUNT_FEE);
        String finalMoney = intent.getStringExtra(ACCOUNT_FINAL);
        lly_jfb_info = findViewById(R.id.lly_jfb_info);
        mTextView = (TangFontTextView) findViewById(R.id.cash_return_msg);
        moneyView = (TangFontTextView) findViewById(R.id.money);
        feeView = (TangFontTextView) findViewById(R.id.fee);
        finalMoneyView = (TangFontTextView) findViewById(R.id.finalMoney);
        mBtn = (Button) findViewById(R.id.cash_return);
        mBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                gotoAccountPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Each value is inserted as-is inside a red font tag, followed by the unit text. For money
        // "100.00" the HTML is <font color="#ff0000">100.00</font> plus the unit string.
        moneyView.setText(Html
                .fromHtml("<font color=\"#ff0000\">" + money + "</font>" + getString(R.string.yuan)));
        feeView.setText(Html
                .fromHtml("<font color=\"#ff0000\">" + fee + "</font>" + getString(R.string.yuan)));
        finalMoneyView.setText(Html
                .fromHtml("<font color=\"#ff0000\">" + finalMoney + "</font>" + getString(R.string.yuan)));
        accountView = (TangFontTextView) findViewById(R.id.account);
        // Types 2 and 3 share the bank hint, while type 1 and the default both use the other hint.
        // Only the listed cases hide the voucher info block; the default leaves it as the layout
        // sets it.
        switch (type) {
        case 1:
            // A null account becomes an empty string, so the red tag holds nothing instead of the
            // text "null".
            accountView.setText(Html.fromHtml("<font color=\"#ff0000\">"
                    + (account == null ? "" : account) + "</font>"));
            mTextView
                    .setText(String.format(getString(R.string.withdraw_time_tips), getString(R.string.zhifubao)));
            lly_jfb_info.setVisibility(View.GONE);
            
            break;
        case 2:
        case 3: {
            accountView.setText(Html.fromHtml("<font color=\"#ff0000\">"
                    + (account == null ? "" : account) + "</font>"));
            mTextView
                    .setText(String.format(getString(R.string.withdraw_time_tips), getString(R.string.bank)));
            lly_jfb_info.setVisibility(View.GONE);
            break;
        }
        default:
            accountView.setText(Html.fromHtml("<font color=\"#ff0000\">"
                    + (account == null ? "" : account) + "</font>"));
            mTextView
                    .setText(String.format(getString(R.string.withdraw_time_tips), getString(R.string.zhifubao)));
            break;
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
    	NBSActionInstrumentation.onKeyDownAction(keycode,this.getClass().getName());
    	
        // Only the first key-down of a back press closes the screen. Repeats from holding the key,
        // and every other key, return false without reaching super.
        switch (keycode) {
        case KeyEvent.KEYCODE_BACK:
            if (e.getRepeatCount() == 0) {
                gotoAccountPage();
                return true;
            }
        }
        
        return false;
    }
    
    /** 关闭当前页面 */
    private void gotoAccountPage() {
        finish();
    }
    
    @Override
    protected void handleTitleBarEvent(int id) {
        // Only title-bar event id 0 is handled. It goes to the base class's onBackBtnClick rather
        // than to gotoAccountPage.
        if (id == 0) {
            onBackBtnClick();
        }
    }
    
    @Override
    public void initData() {
    
    }

    @Override
    protected void onRestart() {
    // Begin and end hooks surround super.onRestart so the tracer measures just the superclass
    // work; onResume below follows the same pattern.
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
    // onStart reports the activity as started before calling super, and onStop reports it as
    // stopped before calling super, so the state monitor sees every start and stop of this screen.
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
