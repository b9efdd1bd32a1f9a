package com.velrono.android.module.login.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.basicarc.model.bean.UserVerification;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.login.model.param.CountryRegionParam;
import com.velrono.android.module.login.model.param.SmsVerifyCodeParam;
import com.velrono.android.module.login.model.result.CountryRegionList;
import com.velrono.android.module.login.model.result.SessionInfo;
import com.velrono.android.module.login.model.result.SmsVerifyCodeResult;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.module.login.task.GetSessionIdTask;

import java.util.List;

/**
 * Sign-in or registration by phone: country code, phone number, SMS code (sent with a 60 second
 * count down) and, when the server asks, a picture code. The next button opens a sign-in session
 * and hands it to the listener, which sends the form.
 */
public class CommonLoginView extends LinearLayout {

    public interface CommonLoginListener {
        /** A session is open: send the form with it. */
        void onSessionReady(String sessionId, String encryptKey);

        /** The view's state changed and the host should refresh what depends on it. */
        void onViewRefresh();
    }

    private static final int COUNT_DOWN_SECONDS = 60;
    private static final String DEFAULT_COUNTRY_CODE = "86";

    private final TextView mCountryView;
    private final EditText mPhoneInput;
    private final EditText mSmsInput;
    private final Button mSmsButton;
    private final LinearLayout mImageCodeLayout;
    private final EditText mImageCodeInput;
    private final ImageView mImageCodeView;
    private final TextView mAgreementView;
    private final Button mNextButton;

    private BaseSherlockSubActivity mActivity;
    private Fragment mFragment;
    private CommonLoginListener mListener;
    private String mPosition = "";
    private String mCountryCode = DEFAULT_COUNTRY_CODE;
    private String mImageUrl;
    private CountDownTimer mCountDown;
    private FLGenericTask<?> mTask;

    public CommonLoginView(Context context) {
        this(context, null);
    }

    public CommonLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mCountryView = new TextView(context);
        mCountryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCountry();
            }
        });
        addView(mCountryView, matchWidth());
        mPhoneInput = addInput(context, "手机号", InputType.TYPE_CLASS_PHONE);
        LinearLayout smsRow = new LinearLayout(context);
        mSmsInput = new EditText(context);
        mSmsInput.setHint("短信验证码");
        mSmsInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsRow.addView(mSmsInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mSmsButton = new Button(context);
        mSmsButton.setText("获取验证码");
        mSmsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        smsRow.addView(mSmsButton);
        addView(smsRow, matchWidth());
        mImageCodeLayout = new LinearLayout(context);
        mImageCodeInput = new EditText(context);
        mImageCodeInput.setHint("图片验证码");
        mImageCodeLayout.addView(mImageCodeInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mImageCodeView = new ImageView(context);
        mImageCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        mImageCodeLayout.addView(mImageCodeView, new LayoutParams(Utils.dip2px(context, 90), Utils.dip2px(context, 36)));
        mImageCodeLayout.setVisibility(GONE);
        addView(mImageCodeLayout, matchWidth());
        mAgreementView = new TextView(context);
        mAgreementView.setText("注册即同意用户协议与隐私政策");
        addView(mAgreementView, matchWidth());
        mNextButton = new Button(context);
        mNextButton.setText("下一步");
        mNextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSession();
            }
        });
        addView(mNextButton, matchWidth());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshViewState();
            }
        };
        mPhoneInput.addTextChangedListener(watcher);
        mSmsInput.addTextChangedListener(watcher);
        updateCountryRegion(DEFAULT_COUNTRY_CODE, "中国", "+86");
    }

    private EditText addInput(Context context, String hint, int inputType) {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setInputType(inputType);
        addView(input, matchWidth());
        return input;
    }

    private static LayoutParams matchWidth() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setSourceActivity(BaseSherlockSubActivity activity) {
        mActivity = activity;
    }

    public void setSourceFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setViewStateListener(CommonLoginListener listener) {
        mListener = listener;
    }

    public void setActionPositon(String position) {
        mPosition = position;
    }

    public void setAgreementLayoutVisibility(int visibility) {
        mAgreementView.setVisibility(visibility);
    }

    public void setAgreementClickListener(OnClickListener listener) {
        mAgreementView.setOnClickListener(listener);
    }

    public void setNextBtnText(String text) {
        mNextButton.setText(text);
    }

    public void setPhoneNum(String phone) {
        mPhoneInput.setText(phone);
    }

    public String getPhoneNum() {
        return mPhoneInput.getText().toString().trim();
    }

    public void setSMSVerifyCode(String code) {
        mSmsInput.setText(code);
    }

    public String getSMSVerifyCode() {
        return mSmsInput.getText().toString().trim();
    }

    public void setImageVerifyCode(String code) {
        mImageCodeInput.setText(code);
    }

    public void setCountryCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            updateCountryRegion(code, null, "+" + code);
        }
    }

    public String getSelectedCountryCode() {
        return mCountryCode;
    }

    public void setCountryRegion(String code, String name, String codeSign) {
        updateCountryRegion(code, name, codeSign);
    }

    public void updateCountryRegion(String code, String name, String codeSign) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        mCountryCode = code;
        String sign = TextUtils.isEmpty(codeSign) ? "+" + code : codeSign;
        mCountryView.setText(TextUtils.isEmpty(name) ? sign : name + " " + sign);
    }

    /** The next button works only with a phone number and an SMS code. */
    public void refreshViewState() {
        mNextButton.setEnabled(!TextUtils.isEmpty(getPhoneNum()) && !TextUtils.isEmpty(getSMSVerifyCode()));
    }

    /** Loads a new picture code when one is shown. */
    public void refresh() {
        if (!TextUtils.isEmpty(mImageUrl) && mImageCodeLayout.getVisibility() == VISIBLE) {
            ImageUtil.with(getContext()).displayImage(mImageCodeView,
                    mImageUrl + (mImageUrl.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis());
        }
        refreshViewState();
    }

    /** Stops the count down so a new SMS code can be asked for. */
    public void resetVerifyState() {
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
        mSmsButton.setText("获取验证码");
        mSmsButton.setEnabled(true);
    }

    public void resetVerifyInput() {
        mSmsInput.setText("");
        mImageCodeInput.setText("");
        resetVerifyState();
    }

    /** The server asks for another check (a picture code at the url). */
    public void showVerification(UserVerification verification) {
        if (verification == null) {
            return;
        }
        mImageUrl = verification.getUrl();
        mImageCodeLayout.setVisibility(TextUtils.isEmpty(mImageUrl) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(verification.getInfo())) {
            Toast.makeText(getContext(), verification.getInfo(), Toast.LENGTH_SHORT).show();
        }
        refresh();
    }

    public void onTabShown() {
        refreshViewState();
    }

    public void onTabHidden() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** Results that arrive after the host fragment left are dropped. */
    private boolean isHostGone() {
        return mFragment != null && !mFragment.isAdded();
    }

    /** Stops the count down and any running request; the view is not used afterwards. */
    public void release() {
        resetVerifyState();
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
    }

    private void sendSmsCode() {
        final String phone = getPhoneNum();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        final String imageCode = mImageCodeLayout.getVisibility() == VISIBLE
                ? mImageCodeInput.getText().toString().trim() : null;
        mSmsButton.setEnabled(false);
        FLGenericTask<SmsVerifyCodeResult> task = new FLGenericTask<SmsVerifyCodeResult>(getContext()) {
            @Override
            protected SmsVerifyCodeResult getContent() throws HttpException {
                return VelronoApi.getInstance(ctx).getSMSVerifyCode(
                        new SmsVerifyCodeParam(ctx, mCountryCode, phone, imageCode, mPosition));
            }

            @Override
            protected void onSuccess(SmsVerifyCodeResult result) {
                if (result != null && result.isSent()) {
                    startCountDown();
                    return;
                }
                mSmsButton.setEnabled(true);
                if (result != null && result.isNeedImageCode()) {
                    mImageUrl = result.getImageUrl();
                    mImageCodeLayout.setVisibility(VISIBLE);
                    refresh();
                }
                String message = result == null ? null : result.getMessage();
                Toast.makeText(getContext(), TextUtils.isEmpty(message) ? "验证码发送失败" : message,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                mSmsButton.setEnabled(true);
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        };
        mTask = task;
        task.execute2();
    }

    private void startCountDown() {
        mCountDown = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSmsButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                resetVerifyState();
            }
        }.start();
    }

    private void openSession() {
        if (TextUtils.isEmpty(getPhoneNum()) || TextUtils.isEmpty(getSMSVerifyCode())) {
            Toast.makeText(getContext(), "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        GetSessionIdTask task = new GetSessionIdTask(getContext(), new AbstractController.IAdapter<SessionInfo>() {
            @Override
            public void requestStart() {
                mNextButton.setEnabled(false);
                if (mActivity != null) {
                    mActivity.showProgressBar();
                }
            }

            @Override
            public void requestSuccess(SessionInfo result) {
                if (isHostGone()) {
                    return;
                }
                if (result == null || mListener == null) {
                    Toast.makeText(getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                mListener.onSessionReady(result.getSessionId(), result.getDecryptedKey());
            }

            @Override
            public void requestError(int errorCode, String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestEnd() {
                if (mActivity != null) {
                    mActivity.hideProgressBar();
                }
                refreshViewState();
                if (mListener != null) {
                    mListener.onViewRefresh();
                }
            }
        });
        mTask = task;
        task.execute2();
    }

    private void pickCountry() {
        FLGenericTask<CountryRegionList> task = new FLGenericTask<CountryRegionList>(getContext()) {
            @Override
            protected CountryRegionList getContent() throws HttpException {
                return VelronoApi.getInstance(ctx).getCountryRegionCode(new CountryRegionParam(ctx));
            }

            @Override
            protected void onSuccess(CountryRegionList result) {
                if (result == null || result.getRegions().isEmpty()) {
                    return;
                }
                final List<CountryRegionList.Region> regions = result.getRegions();
                String[] names = new String[regions.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = regions.get(i).name + " " + regions.get(i).sign;
                }
                new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CountryRegionList.Region region = regions.get(which);
                        updateCountryRegion(region.code, region.name, region.sign);
                    }
                }).show();
            }
        };
        mTask = task;
        task.execute2();
    }
}
