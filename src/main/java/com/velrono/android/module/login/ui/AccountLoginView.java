package com.velrono.android.module.login.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.basicarc.controller.account.ILoginCallBack;
import com.velrono.android.basicarc.controller.account.LoginResult;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.LoginParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Sign-in with account name and password. The outcome goes to the login callback; the account
 * name of a successful sign-in is kept to fill in next time.
 */
public class AccountLoginView extends LinearLayout {

    private static final String KEY_LAST_ACCOUNT = "login_last_account";

    private final EditText mAccountInput;
    private final EditText mPasswordInput;
    private final Button mLoginButton;
    private BaseSherlockSubActivity mActivity;
    private ILoginCallBack mCallBack;
    private FLGenericTask<UserOAuthData> mTask;

    public AccountLoginView(Context context) {
        this(context, null);
    }

    public AccountLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mAccountInput = new EditText(context);
        mAccountInput.setHint("账号");
        addView(mAccountInput, matchWidth());
        mPasswordInput = new EditText(context);
        mPasswordInput.setHint("密码");
        mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(mPasswordInput, matchWidth());
        mLoginButton = new Button(context);
        mLoginButton.setText("登录");
        mLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        addView(mLoginButton, matchWidth());
    }

    private static LayoutParams matchWidth() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setSourceActivity(BaseSherlockSubActivity activity) {
        mActivity = activity;
    }

    public void setLoginCallBack(ILoginCallBack callBack) {
        mCallBack = callBack;
    }

    /** Fills in the account signed in with last time. */
    public void onViewShown() {
        if (TextUtils.isEmpty(mAccountInput.getText())) {
            mAccountInput.setText(VelronoPerference.getString(getContext(), KEY_LAST_ACCOUNT, ""));
        }
    }

    /** Forgets the typed password when the tab is left. */
    public void onViewHidden() {
        mPasswordInput.setText("");
    }

    public void onLoginSucceeded() {
        VelronoPerference.saveString(getContext(), KEY_LAST_ACCOUNT, mAccountInput.getText().toString().trim());
        mPasswordInput.setText("");
    }

    private void login() {
        final String account = mAccountInput.getText().toString().trim();
        final String password = mPasswordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTask != null) {
            mTask.cancelAndClean();
        }
        mTask = new FLGenericTask<UserOAuthData>(mActivity != null ? mActivity : getContext()) {
            @Override
            protected UserOAuthData getContent() throws HttpException {
                LoginParam param = new LoginParam(ctx);
                param.setAccount_name(account);
                param.setUserpw(password);
                param.setApptype("2");
                return VelronoApi.getInstance(ctx).login(param);
            }

            @Override
            protected void onTaskBegin() {
                if (mCallBack != null) {
                    mCallBack.onLoginStart();
                }
            }

            @Override
            protected void onSuccess(UserOAuthData data) {
                if (mCallBack != null) {
                    mCallBack.onLoginSuccess(LoginResult.success(data));
                }
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                if (mCallBack != null) {
                    mCallBack.onLoginFailed(LoginResult.fail(errorCode, errorMsg));
                }
            }
        };
        mTask.execute2();
    }
}
