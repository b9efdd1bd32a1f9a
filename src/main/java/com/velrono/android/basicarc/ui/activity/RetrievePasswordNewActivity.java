package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.lib.R;

/**
 * Last step of getting back a password: the user enters the new password twice and it is sent
 * with the account ("mail_address": phone or mail by "type", 1 phone, 2 mail) and the verify code
 * ("code"). On success the page closes with RESULT_OK.
 */
public class RetrievePasswordNewActivity extends BaseSherlockSubActivity {

    private static final int MIN_LENGTH = 6;

    private String mAccount;
    private String mCode;
    private int mType;
    private EditText mPassword;
    private EditText mPasswordAgain;
    private ResetTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount = getIntent().getStringExtra("mail_address");
        mCode = getIntent().getStringExtra("code");
        mType = getIntent().getIntExtra("type", 1);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        mPassword = passwordField("请输入新密码");
        mPasswordAgain = passwordField("请再次输入新密码");
        form.addView(mPassword);
        form.addView(mPasswordAgain);
        TextView submit = new TextView(this);
        submit.setText("确定");
        submit.setGravity(Gravity.CENTER);
        submit.setTextColor(0xFFFFFFFF);
        submit.setBackgroundColor(0xFFF80046);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (44 * density));
        lp.topMargin = pad;
        form.addView(submit, lp);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        setView(form);
        setTitlebar("设置新密码", R.drawable.icon_back, -1, 0);
    }

    private EditText passwordField(String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return field;
    }

    private void submit() {
        String password = mPassword.getText().toString();
        String again = mPasswordAgain.getText().toString();
        if (password.length() < MIN_LENGTH) {
            Toast.makeText(this, "密码至少" + MIN_LENGTH + "位", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.equals(password, again)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else if (mTask == null || mTask.getStatus() != android.os.AsyncTask.Status.RUNNING) {
            mTask = new ResetTask(this, password);
            executeNewWork(mTask);
        }
    }

    @Override
    protected void cancelTask() {
        if (mTask != null) {
            mTask.cancelAndClean();
        }
    }

    private class ResetTask extends FLGenericTask<Boolean> {

        private final String mNewPassword;

        ResetTask(Context ctx, String newPassword) {
            super(ctx);
            mNewPassword = newPassword;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).sendNewPassword(ctx, mAccount, mCode, mNewPassword, mType);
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
        protected void onSuccess(Boolean ok) {
            if (ok != null && ok) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Toast.makeText(RetrievePasswordNewActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
            Toast.makeText(RetrievePasswordNewActivity.this,
                    TextUtils.isEmpty(errorMsg) ? "修改密码失败" : errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
