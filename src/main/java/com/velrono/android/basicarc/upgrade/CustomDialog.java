package com.velrono.android.basicarc.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velrono.android.basicarc.util.Utils;

/**
 * A dialog showing a given view at a given size, with click listeners on views in it; built with
 * CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

    private final View mView;
    private final int mWidth;
    private final int mHeight;
    private final boolean mCancelTouchOut;

    private CustomDialog(Builder builder) {
        super(builder.mContext, builder.mStyle);
        mView = builder.mView;
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mCancelTouchOut = builder.mCancelTouchOut;
        setCancelable(builder.mCancelable);
        for (int i = 0; i < builder.mClicks.size(); i++) {
            View v = mView.findViewById(builder.mClicks.keyAt(i));
            if (v != null) {
                v.setOnClickListener(builder.mClicks.valueAt(i));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(mCancelTouchOut);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mWidth;
            lp.height = mHeight;
            window.setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private int mStyle;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelTouchOut;
        private boolean mCancelable = true;
        private final SparseArray<View.OnClickListener> mClicks = new SparseArray<View.OnClickListener>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder view(View view) {
            mView = view;
            return this;
        }

        public Builder view(int layoutId) {
            mView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        public Builder style(int style) {
            mStyle = style;
            return this;
        }

        /** Width in dp; heightpx/widthpx take pixels or a LayoutParams constant (-1, -2). */
        public Builder widthdp(int dp) {
            mWidth = Utils.dip2px(mContext, dp);
            return this;
        }

        public Builder widthpx(int px) {
            mWidth = px;
            return this;
        }

        public Builder heightdp(int dp) {
            mHeight = Utils.dip2px(mContext, dp);
            return this;
        }

        public Builder heightpx(int px) {
            mHeight = px;
            return this;
        }

        public Builder cancelTouchOut(boolean cancel) {
            mCancelTouchOut = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            mClicks.put(viewId, listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
