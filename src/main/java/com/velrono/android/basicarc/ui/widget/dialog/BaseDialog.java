package com.velrono.android.basicarc.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;


/**
 * Base of the app's centred dialogs: subclasses give the content view and wire its buttons. The
 * dialog fades in, and dismiss fades it out first. The back key runs the back listener when set,
 * else the left (negative) action, else closes the dialog.
 */
public abstract class BaseDialog extends Dialog {

    private static final int ANIMATION_MILLIS = 150;

    /**
     * A Dialog is a DialogInterface, whose OnClickListener would otherwise be what the simple name
     * means inside every subclass. This one hides it, so there the name stays the app's
     * no-argument click listener that the back and left actions take.
     */
    public interface OnClickListener extends com.velrono.android.basicarc.interfaces.OnClickListener {
    }

    protected Context context;
    protected com.velrono.android.basicarc.interfaces.OnClickListener mLeftOnClick;
    private com.velrono.android.basicarc.interfaces.OnClickListener mOnBackListener;
    private View mContentView;
    private boolean mDismissing;

    public BaseDialog(Context context, com.velrono.android.basicarc.interfaces.OnClickListener leftOnClick) {
        super(context);
        this.context = context;
        mLeftOnClick = leftOnClick;
    }

    protected abstract View getContentView();

    protected abstract void initViews(View rootView);

    public void setOnBackListener(com.velrono.android.basicarc.interfaces.OnClickListener listener) {
        mOnBackListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContentView = getContentView();
        setContentView(mContentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initViews(mContentView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mContentView != null) {
            mContentView.setAlpha(0f);
            mContentView.animate().alpha(1f).setDuration(ANIMATION_MILLIS).start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOnBackListener != null) {
                mOnBackListener.onClick();
            } else if (mLeftOnClick != null) {
                mLeftOnClick.onClick();
                dismiss();
            } else {
                dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Fades the content out, then closes. */
    @Override
    public void dismiss() {
        if (mContentView == null || !isShowing()) {
            dismissWithoutAnimation();
            return;
        }
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        mContentView.animate().alpha(0f).setDuration(ANIMATION_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismissWithoutAnimation();
            }
        }).start();
    }

    public void dismissWithoutAnimation() {
        mDismissing = false;
        if (isShowing()) {
            super.dismiss();
        }
    }
}
