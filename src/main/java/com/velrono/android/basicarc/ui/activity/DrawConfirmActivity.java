/*
 * Shows a withdrawal confirmation screen built from Intent extras, lets the user submit it, and
 * opens DrawSuccessActivity when the server accepts it. onCreate reads the amounts, account, type,
 * inputType and flags, masks the phone and account numbers, and wires the submit and SMS-code
 * buttons. When a code is needed, CheckPassCodeTask requests it, and a daemon Timer posts ticks to
 * handlerCash, which runs a 60-second countdown on the code button. On submit, PayTask chooses the
 * API call from type, inputType and whether the code area is visible. The shared isClickable flag
 * blocks repeat submits while a request is in flight.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
public class DrawConfirmActivity extends BaseSherlockSubActivity {
    private TangFontTextView confirm_remark;
    private Timer timer;
    /**
     * These extra keys serve two purposes: onCreate reads the incoming extras with them, and
     * PayTask.onSuccess uses them to fill the Intent for the success screen.
     */
    public final static String ACCOUNT_TYPE = "account_type";
    public final static String ACCOUNT_MONEY = "account_money";
    public final static String ACCOUNT_ACCOUNT = "account_account";
    public final static String ACCOUNT_FEE = "account_fee";
    public final static String ACCOUNT_FINAL = "account_final";
    public final static String USER_INFO = "userInfo";
    public final static String INPUT_TYPE = "input_type";
    public final static String PASSCODE_SHOW = "show_passcode";
    public final static String REMARK_SHOW = "show_remark";
    private Button mBtn;
    private LinearLayout passcodeLayoutCash;

    private EditText passcodeEditCash;
    private Button passcodeBtnCash;

    private String money;
    private String account;
    private String fee;
    private String finalMoney;
    private String userMobile;
    private String showRemark;
    private TableRow tr_remark;
    private int inputType;
    private boolean showPasscode;
    private CheckPassCodeTask mCheckPassCodeTask;
    private PayTask mPayTask;
    private int type;

    /**
     * Seconds left before the code button is re-enabled. handlerCash resets it to 60 when it
     * reaches zero.
     */
    private int timeLimit = 60;
    /**
     * The submit listener checks this flag. PayTask.onPreExecute clears it, and both onSuccess and
     * onAnyError set it again.
     */
    private boolean isClickable = true;
    public NBSTraceUnit _nbs_trace;

    /**
     * Built on the thread that creates the activity, so the ticks sent from the Timer thread touch
     * the button on that thread. Returning false lets the Handler's own handleMessage run after
     * this callback.
     */
    final Handler handlerCash = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                timeLimit--;
                // Ticks arrive one second apart, so the first shows "(59)" and the 60th brings the
                // count to zero.
                if (timeLimit != 0) {
                    passcodeBtnCash.setText(getResources().getString(R.string.retrieve_pwd_phone_btn) + "(" + timeLimit + ")");
                } else {
                    // Cancelling stops further ticks from this timer. The reset and re-enable let
                    // the next tap start a fresh 60-second count.
                    timer.cancel();
                    timeLimit = 60;
                    passcodeBtnCash.setText(getResources().getString(R.string.retrieve_pwd_phone_btn));
                    passcodeBtnCash.setEnabled(true);
                }
            }
            return false;
        }
    });


    /**
     * Returns null for null or empty input. Otherwise it keeps the head, replaces the middle with
     * stars, and keeps the tail.
     */
    private String formatPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber))
            return null;
        int total = phoneNumber.length();

        // Worked example for 11 characters: showNum = 44/11 = 4 and head = 33/11 = 3. That keeps
        // the first 3 characters, adds 4 stars, and keeps the last 4.
        int showNum = total * 4 / 11;
        int head = total * 3 / 11;

        String stars = "";

        for (int i = 0; i < showNum; i++)
            stars += "*";

        String negligiblePhoneNumber = phoneNumber.substring(0, head) + stars + phoneNumber.substring(head + showNum);
        return negligiblePhoneNumber;
    }

    /**
     * Works like formatPhoneNumber but hides half the characters, starting a quarter of the way
     * in.
     */
    private String formatAccountNumber(String accountNumber) {
        if (TextUtils.isEmpty(accountNumber))
            return null;
        int total = accountNumber.length();

        // Worked example for 16 characters: showNum = 8 and head = 4, giving 4 shown, 8 stars, 4
        // shown. A 1-character input gives 0 and 0 and is returned unchanged.
        int showNum = total >> 1;
        int head = total >> 2;

        String stars = "";

        for (int i = 0; i < showNum; i++)
            stars += "*";

        String negligibleMumber = accountNumber.substring(0, head) + stars + accountNumber.substring(head + showNum);

        return negligibleMumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DrawConfirmActivity.this.getClass().getName());
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_withdraw_confirm);
        setTitlebar(getString(R.string.withdraw_confirm), R.drawable.icon_back, -1, 0);
        // 获取账户类型

        Intent intent = getIntent();
        // A missing type or inputType becomes -1. With type -1 the amount fields stay unset, and
        // the submit click starts no task.
        type = intent.getIntExtra(ACCOUNT_TYPE, -1);
        money = intent.getStringExtra(ACCOUNT_MONEY);
        account = intent.getStringExtra(ACCOUNT_ACCOUNT);
        fee = intent.getStringExtra(ACCOUNT_FEE);
        finalMoney = intent.getStringExtra(ACCOUNT_FINAL);
        userMobile = intent.getStringExtra(USER_INFO);
        inputType = intent.getIntExtra(INPUT_TYPE, -1);
        showPasscode = intent.getBooleanExtra(PASSCODE_SHOW, false);
        showRemark = intent.getStringExtra(REMARK_SHOW);
        TangFontTextView bottomTipsText = (TangFontTextView) findViewById(R.id.cash_return_msg);
        // The tip with the masked mobile number appears only on the same flag that opens the code
        // area below.
        if (showPasscode) {
            bottomTipsText.setText(getString(R.string.message_verify_tips) + formatPhoneNumber(userMobile));
            bottomTipsText.setVisibility(View.VISIBLE);
        } else {
            bottomTipsText.setVisibility(View.GONE);
        }

        TangFontTextView confirmMoney = (TangFontTextView) this.findViewById(R.id.confirm_money);
        TangFontTextView confirmFee = (TangFontTextView) this.findViewById(R.id.confirm_fee);
        TangFontTextView confirmFinal = (TangFontTextView) this.findViewById(R.id.confirm_final);
        TangFontTextView confirmAccount = (TangFontTextView) this.findViewById(R.id.confirm_account);
        confirmAccount.setText(Html.fromHtml("<font color=\"#ff0000\">" + formatAccountNumber(account) + "</font>"));
        // Type 1 labels the amounts with the yuan string and type 2 with the fb string. The
        // amounts are shown exactly as passed in.
        if (type == 1) {
            confirmMoney.setText(Html.fromHtml("<font color=\"#ff0000\">" + money + "</font>" + getString(R.string.yuan)));
            confirmFee.setText(Html.fromHtml("<font color=\"#ff0000\">"
                    + fee + "</font>" + getString(R.string.yuan)));
            confirmFinal.setText(Html.fromHtml("<font color=\"#ff0000\">"
                    + finalMoney + "</font>" + getString(R.string.yuan)));
        } else if (type == 2) {
            confirmMoney.setText(Html.fromHtml("<font color=\"#ff0000\">" + money + "</font>" + getString(R.string.fb)));
            confirmFee.setText(Html.fromHtml("<font color=\"#ff0000\">"
                    + fee + "</font>" + getString(R.string.fb)));
            confirmFinal.setText(Html.fromHtml("<font color=\"#ff0000\">"
                    + finalMoney + "</font>" + getString(R.string.fb)));

        }


        mBtn = (Button) findViewById(R.id.cash_submit);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A request is in flight, so the tap is ignored. The instrumentation exit call
                // must still pair with the enter call above.
                if (!isClickable) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                try {
                    if (type == 1) {
                        // passcodeLayoutCash is assigned later in onCreate. That is fine because
                        // clicks are only delivered after onCreate has returned.
                        if (passcodeLayoutCash.getVisibility() == View.VISIBLE) {
                            String passcode = passcodeEditCash.getText().toString().trim();

                            if (TextUtils.isEmpty(passcode)) {
                                VelronoToast.makeText(DrawConfirmActivity.this, getString(R.string.login_edittext_hint_veryfy_code), Toast.LENGTH_LONG).show();
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }

                            // Codes of 32 or more characters after trimming are rejected before
                            // any request is sent.
                            if (passcode.length() >= 32) {
                                VelronoToast.makeText(DrawConfirmActivity.this, getString(R.string.input_right_verifycode), Toast.LENGTH_LONG).show();
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                        }

                    } else if (type == 2) {
                        if (passcodeLayoutCash.getVisibility() == View.VISIBLE) {
                            String passcode = passcodeEditCash.getText().toString().trim();

                            if (TextUtils.isEmpty(passcode)) {
                                VelronoToast.makeText(DrawConfirmActivity.this, getString(R.string.login_edittext_hint_veryfy_code), Toast.LENGTH_LONG).show();
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }

                            if (passcode.length() >= 32) {
                                VelronoToast.makeText(DrawConfirmActivity.this, getString(R.string.input_right_verifycode), Toast.LENGTH_LONG).show();
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                        }
                    }

                    if (type == 1) {
                        // If money does not parse, the exception is caught below and no task is
                        // started.
                        mPayTask = new PayTask(DrawConfirmActivity.this, Float.parseFloat(money));
                        mPayTask.execute2();

                    } else if (type == 2) {
                        // The int from parseInt widens to long, so the long constructor is chosen.
                        // fbMoney is set and drawMoney stays 0.
                        mPayTask = new PayTask(DrawConfirmActivity.this, Integer.parseInt(money));
                        mPayTask.execute2();
                    }
                } catch (Exception e) {
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 加上短信验证码
        passcodeLayoutCash = (LinearLayout) findViewById(R.id.passcode_area);
        passcodeEditCash = (EditText) findViewById(R.id.passcode_edit);
        passcodeBtnCash = (Button) findViewById(R.id.passcode_btn);

        passcodeBtnCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                mCheckPassCodeTask = new CheckPassCodeTask(DrawConfirmActivity.this);
                mCheckPassCodeTask.execute2();
                // The button stays disabled until handlerCash's count reaches zero, so only one
                // countdown timer runs at a time from this button.
                passcodeBtnCash.setEnabled(false);
                // A daemon timer, so its thread does not keep the process alive.
                timer = new Timer(true);
                TimerTask countDown = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handlerCash.sendMessage(message);
                    }
                };
                // The first tick comes after one second and then one every second, each handed to
                // handlerCash.
                timer.schedule(countDown, 1000, 1000);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 如果是需要验证码，显示出来
        if (showPasscode) {
            // Opening the screen with a code required sends the first code at once, using the same
            // steps as the button tap.
            passcodeLayoutCash.setVisibility(View.VISIBLE);
            mCheckPassCodeTask = new CheckPassCodeTask(DrawConfirmActivity.this);
            mCheckPassCodeTask.execute2();
            passcodeBtnCash.setEnabled(false);
            timer = new Timer(true);
            TimerTask countDown = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handlerCash.sendMessage(message);
                }
            };
            timer.schedule(countDown, 1000, 1000);
        } else {
            passcodeLayoutCash.setVisibility(View.GONE);
        }

        confirm_remark = (TangFontTextView) findViewById(R.id.confirm_remark);
        tr_remark = (TableRow) findViewById(R.id.tr_remark);
        // The remark row is only made visible for a non-blank remark. Otherwise its visibility is
        // left as the layout sets it.
        if (showRemark != null && !TextUtils.isEmpty(showRemark.trim())) {
            tr_remark.setVisibility(View.VISIBLE);
            confirm_remark.setText(showRemark);
        }
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    public void initData() {
    }

    @Override
    protected void cancelTask() {
        // Both task references may still be null if neither button was used. Task cancellation
        // runs before the base class cleanup.
        Utils.cancelTask(mCheckPassCodeTask);
        Utils.cancelTask(mPayTask);
        super.cancelTask();
    }

    /**
     * Only one amount field is set, depending on the constructor: drawMoney for cash (type 1) or
     * fbMoney (type 2). The other stays 0.
     */
    private class PayTask extends FLGenericTask<Boolean> {
        float drawMoney;
        long fbMoney;

        public PayTask(Context context, float money) {
            super(context);
            this.drawMoney = money;
        }

        public PayTask(Context context, long money) {
            super(context);
            this.fbMoney = money;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            // 现金
            if (type == 1) {
                // Reads the code area's visibility and the code text directly. A visible area
                // sends the trimmed code, a hidden one sends an empty string.
                if (passcodeLayoutCash.getVisibility() == View.VISIBLE) {
                    // inputType 1 sends "2", and inputType 2 or 3 sends "1". Any other inputType
                    // falls through to return false.
                    if (inputType == 1) {
                        return VelronoApi.getInstance(ctx)
                                .autoCashDuixian(
                                        ctx,
                                        drawMoney,
                                        account,
                                        "2",
                                        passcodeEditCash.getText().toString().trim());
                    } else if (inputType == 2 || inputType == 3) {
                        return VelronoApi.getInstance(ctx)
                                .autoCashDuixian(
                                        ctx,
                                        drawMoney,
                                        account,
                                        "1",
                                        passcodeEditCash.getText().toString().trim());
                    }
                } else {
                    if (inputType == 1) {
                        return VelronoApi.getInstance(ctx)
                                .autoCashDuixian(
                                        ctx,
                                        drawMoney,
                                        account,
                                        "2", "");
                    } else if (inputType == 2 || inputType == 3) {
                        return VelronoApi.getInstance(ctx)
                                .autoCashDuixian(
                                        ctx,
                                        drawMoney,
                                        account,
                                        "1", "");
                    }
                }
            } else if (type == 2) {
                if (passcodeLayoutCash.getVisibility() == View.VISIBLE) {
                    // alipay费宝兑现
                    return VelronoApi.getInstance(ctx).autoCashAlipayJifen(ctx,
                            fbMoney, passcodeEditCash.getText().toString().trim());
                } else {
                    return VelronoApi.getInstance(ctx).autoCashAlipayJifen(ctx,
                            fbMoney, "");
                }
            }
            // Reached for an unknown type or a cash inputType outside 1–3. onSuccess then shows
            // the retry toast.
            return false;
        }

        @Override
        protected void onAnyError(int errType, String message) {
            VelronoToast.makeText(DrawConfirmActivity.this, message, Toast.LENGTH_SHORT).show();
            // Re-enables the submit button after a failed request.
            isClickable = true;
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }

        @Override
        protected void onPreExecute() {
            // Cleared before the base setup so that taps during the request are dropped by the
            // submit listener.
            isClickable = false;
            super.onPreExecute();
        }

        @Override
        protected void onSuccess(Boolean result) {
            // On success, opens the success screen with the type, the amounts and the account, and
            // with the inputType for cash only.
            if (result) {
                // 跳到提现成功界面
                Intent intent = new Intent(DrawConfirmActivity.this,
                        DrawSuccessActivity.class);
                intent.putExtra(ACCOUNT_TYPE, type);
                intent.putExtra(ACCOUNT_MONEY, money);
                intent.putExtra(ACCOUNT_FEE, fee);
                intent.putExtra(ACCOUNT_FINAL, finalMoney);
                intent.putExtra(ACCOUNT_ACCOUNT, account);
                if (type == 1) {
                    intent.putExtra(INPUT_TYPE, inputType);
                }
                // isClickable is restored here as well, so returning from the success screen
                // leaves the button usable.
                startActivityForResult(intent, Activity.RESULT_OK);
                isClickable = true;
            } else {
                VelronoToast.makeText(DrawConfirmActivity.this,
                        getString(R.string.withdraw_fail_retry), Toast.LENGTH_SHORT).show();
                isClickable = true;
            }

        }
    }

    /**
     * Asks the server to send a verification code, passing an empty string and 1. Success needs no
     * UI change, and errors are shown as a toast.
     */
    private class CheckPassCodeTask extends FLGenericTask<Boolean> {

        public CheckPassCodeTask(Context context) {
            super(context);
        }

        @Override
        protected Boolean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getVerifyCode(ctx, "", 1);

        }

        @Override
        protected void onSuccess(Boolean result) {

        }

        @Override
        protected void onAnyError(int errType, String message) {
            VelronoToast.makeText(DrawConfirmActivity.this, message,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event is reported to the instrumentation before the default handling runs.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleTitleBarEvent(int buttonIndex) {
        // Only index 0, the back icon set in setTitlebar, is handled. Other indexes are ignored.
        if (buttonIndex == 0) {
            onBackBtnClick();
        }
    }

    /**
     * AOP 切面统计跳转事件
     */
    @Override
    protected void onRestart() {
        // In each lifecycle hook below, the begin and end instrumentation calls bracket the super
        // call.
        NBSAppInstrumentation.activityRestartBeginIns(DrawConfirmActivity.this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /** * AOP 切面统计跳转事件 */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DrawConfirmActivity.this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /** * AOP 切面统计跳转事件 */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /** * AOP 切面统计跳转事件 */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
