package com.velrono.android.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.BindUnionParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;

/**
 * Binds a phone number to an account signed in through a third party (the AccessToken in
 * "data"): the user asks for an SMS code and enters it. A bound account ends the page with
 * RESULT_OK and the RegisterBean in "result"; a number already bound to another account ends it
 * with result 0 and "back_from_binded_dialog". Opened without a token (the bind_phone link), the
 * number is bound to the signed-in user, and the page ends with RESULT_OK.
 */
public class BindingPhoneActivity extends BaseSherlockSubActivity {

    private static final int COUNT_DOWN_SECONDS = 60;

    private AccessToken mToken;
    private EditText mPhoneInput;
    private EditText mCodeInput;
    private Button mCodeButton;
    private CountDownTimer mCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToken = (AccessToken) getIntent().getSerializableExtra("data");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = Utils.dip2px(this, 16);
        root.setPadding(padding, padding, padding, padding);
        mPhoneInput = new EditText(this);
        mPhoneInput.setHint("手机号");
        mPhoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mPhoneInput, matchWidth());
        mCodeInput = new EditText(this);
        mCodeInput.setHint("验证码");
        mCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(mCodeInput, matchWidth());
        mCodeButton = new Button(this);
        mCodeButton.setText("获取验证码");
        mCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        root.addView(mCodeButton, matchWidth());
        Button bind = new Button(this);
        bind.setText("绑定");
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        root.addView(bind, matchWidth());
        setContentView(root);
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private String phone() {
        return mPhoneInput.getText().toString().trim();
    }

    private void requestCode() {
        final String phone = phone();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        mCodeButton.setEnabled(false);
        executeNewWork(new FLGenericTask<Boolean>(this) {
            @Override
            protected Boolean getContent() throws HttpException {
                return VelronoApi.getInstance(ctx).getVerifyCode(ctx, phone, 1);
            }

            @Override
            protected void onSuccess(Boolean sent) {
                if (sent != null && sent) {
                    startCountDown();
                } else {
                    mCodeButton.setEnabled(true);
                    Toast.makeText(BindingPhoneActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                mCodeButton.setEnabled(true);
                Toast.makeText(BindingPhoneActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startCountDown() {
        mCountDown = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mCodeButton.setText("获取验证码");
                mCodeButton.setEnabled(true);
            }
        }.start();
    }

    private void bind() {
        final String phone = phone();
        final String code = mCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressBar();
        final Context context = this;
        if (mToken == null) {
            bindToSignedInUser(context, phone, code);
            return;
        }
        executeNewWork(new FLGenericTask<RegisterBean>(this) {
            @Override
            protected RegisterBean getContent() throws HttpException {
                BindUnionParam param = new BindUnionParam(ctx);
                param.setOpenid(mToken.openId);
                param.setOauth_token(mToken.token);
                param.setType(mToken.type);
                param.setUsername(phone);
                param.setVerify_code(code);
                return VelronoApi.getInstance(ctx).bindUnion(param);
            }

            @Override
            protected void onSuccess(RegisterBean bean) {
                hideProgressBar();
                if (bean == null) {
                    Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
                } else if (bean.getResult() != null) {
                    setResult(RESULT_OK, new Intent().putExtra("result", bean));
                    finish();
                } else if (bean.getBinded() == 1) {
                    setResult(RESULT_CANCELED, new Intent().putExtra("back_from_binded_dialog", true));
                    finish();
                }
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                hideProgressBar();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opened without a token (the bind_phone link): checks the code, then binds the number to the
     * signed-in user.
     */
    private void bindToSignedInUser(final Context context, final String phone, final String code) {
        executeNewWork(new FLGenericTask<Boolean>(this) {
            @Override
            protected Boolean getContent() throws HttpException {
                VelronoApi api = VelronoApi.getInstance(ctx);
                return api.sendVerifyCode(ctx, phone, code) && api.bindPhone(ctx, phone);
            }

            @Override
            protected void onSuccess(Boolean bound) {
                hideProgressBar();
                if (bound != null && bound) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                hideProgressBar();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mCountDown != null) {
            mCountDown.cancel();
        }
        super.onDestroy();
    }
}
