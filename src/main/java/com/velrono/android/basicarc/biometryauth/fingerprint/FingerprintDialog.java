/*
 * Centered dialog that cannot be cancelled by the back key; it shows the fingerprint prompt and
 * reflects the recognition state. updateState switches the icon, tip text and loading spinner for
 * success, retry, loading, failure and abandonment. After a retry, the dialog reverts to the
 * pending look one second later unless another state arrives first. The cancel button reports
 * onCancel through Callback until a final state replaces it with a button that only dismisses.
 */
package com.velrono.android.basicarc.biometryauth.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 指纹识别弹框
 */
public class FingerprintDialog extends Dialog {
    private static final long RETRY_TIMEOUT_MILLIS = 1000; // Amount of time to wait before transiting from error to retry
    public static final int STATE_SUCCEED = 1; // 成功了
    public static final int STATE_FAIL = 2; // 失败了，将不能再用
    public static final int STATE_RETRY = 3; // 失败了，可以重试
    public static final int STATE_LOADING = 4; // 识别成功，正在请求，只显示 loading
    public static final int STATE_ABANDONED = 5; // 失败了，识别已中止

    private Callback mCallback;
    private ImageView mAuthIcon;
    private TextView mTipTextView;
    private TextView mCancelBtn;
    private ProgressBar mLoading;
    private LinearLayout mContent;

    private Context mContext;

    /**
     * Posted on the tip view for a retry, so it runs on that view's handler after
     * RETRY_TIMEOUT_MILLIS.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public FingerprintDialog(@NonNull Context context, Callback callback) {
        super(context, R.style.ConfirmDialog);
        mContext = context;
        mCallback = callback;

        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContent = inflater.inflate(R.layout.fingerprint_dialog_layout, null);
        mAuthIcon = (ImageView) dialogContent.findViewById(R.id.iv_fingerprint);
        mTipTextView = (TextView) dialogContent.findViewById(R.id.tv_tip);

        mCancelBtn = (TextView) dialogContent.findViewById(R.id.tv_cancel);
        mLoading = (ProgressBar) dialogContent.findViewById(R.id.pb_loading);
        mContent = (LinearLayout) dialogContent.findViewById(R.id.lin_content);
        // Dismisses first, then notifies the owner, which stops listening and reports the
        // cancellation. The instrumentation enter and exit calls bracket the click.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                mCallback.onCancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        setContentView(dialogContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // With this set, the back key cannot close the dialog, so the user leaves it only through
        // the button.
        setCancelable(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is three quarters of the screen width: for example, a 1080 px wide screen
        // gives 810 px.
        lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    public void updateState(int state) {
        // Dropping any pending reset first keeps a newer state from being overwritten. Without it,
        // a retry at 0 ms followed by success at 500 ms would revert to the pending icon at 1000
        // ms.
        mTipTextView.removeCallbacks(mResetErrorTextRunnable);
        switch (state) {
            case STATE_SUCCEED:
                mContent.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mAuthIcon.setImageResource(R.drawable.ic_fingerprint_auth_succeed);
                mTipTextView.setText(R.string.fingerprint_dialog_state_succeed);
                disableCancelCallback();
                break;

            case STATE_RETRY:
                mContent.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mAuthIcon.setImageResource(R.drawable.ic_fingerprint_auth_error);
                mTipTextView.setText(R.string.fingerprint_dialog_state_error);
                mTipTextView.postDelayed(mResetErrorTextRunnable, RETRY_TIMEOUT_MILLIS);
                break;

            case STATE_LOADING:
                // INVISIBLE rather than GONE keeps the content's space, so the dialog keeps its
                // size while only the spinner shows.
                mContent.setVisibility(View.INVISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                break;

            case STATE_FAIL:
            case STATE_ABANDONED:
                onFail(state);
                break;

            // Unknown states leave the dialog unchanged.
            default:
                break;
        }
    }

    private void onFail(int state) {
        mContent.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        mAuthIcon.setImageResource(R.drawable.ic_fingerprint_auth_fail);
        if (state == STATE_ABANDONED) {
            mTipTextView.setText(R.string.fingerprint_dialog_state_abandoned);
        } else {
            mTipTextView.setText(R.string.fingerprint_dialog_state_fail);
        }
        disableCancelCallback();
    }

    /**
     * Once success or failure is shown, the presenter is already reporting the result, so the
     * button no longer calls onCancel and only closes the dialog.
     */
    private void disableCancelCallback() {
        mCancelBtn.setText(R.string.i_know);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Restores the pending prompt. It runs only from the delayed retry runnable.
     */
    private void reset() {
        mAuthIcon.setImageResource(R.drawable.ic_fingerprint);
        mTipTextView.setText(R.string.fingerprint_dialog_state_pending);
        mCancelBtn.setText(R.string.button_cancel);
        mContent.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
    }

    /**
     * Implemented by the controller, which stops listening and reports the cancellation.
     */
    public interface Callback {
        void onCancel();
    }
}
