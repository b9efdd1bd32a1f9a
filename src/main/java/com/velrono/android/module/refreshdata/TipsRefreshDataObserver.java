/*
 * Shows a new-order tip bubble above a target view whenever the refresh system delivers a
 * NewOrderNotifyBean with view type "tips". At most one bubble is kept, and each new data item
 * dismisses the previous bubble first. If the view is not attached to a window yet, the latest
 * data is held as pending and shown on attach. On detach the bubble is dismissed and the attach
 * listener is removed.
 */
package com.velrono.android.module.refreshdata;

import android.app.Activity;
import android.view.View;

import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean;
import com.velrono.android.module.refreshdata.tips.TipsBubblePopupWindow;

/**
 * 订单追踪小灵通提示器
 *
 */
public class TipsRefreshDataObserver implements IRefreshDataObserver {
    private View mTargetView;

    /**
     * Holds only the most recent data that arrived before attach; newer data overwrites it. It is
     * cleared once shown or when the data cannot be shown.
     */
    private NewOrderNotifyBean mPendingData;
    private TipsBubblePopupWindow mTipsPopupWindow;
    private boolean mHasAttachToWindow;
    private View.OnAttachStateChangeListener mOnAttachStateChangeListener;

    public TipsRefreshDataObserver(View targetView) {
        mTargetView = targetView;
        // A non-null window token means the view is already attached, in which case no attach
        // event will follow.
        mHasAttachToWindow = targetView.getWindowToken() != null;
        addOnAttachListener();
    }

    @Override
    public void notifyData(String viewType, Object data) {
        if (!(data instanceof NewOrderNotifyBean) || !"tips".equals(viewType)) {
            return;
        }

        showNewTips((NewOrderNotifyBean) data);
    }

    private void showNewTips(NewOrderNotifyBean newOrderData) {
        if (mTipsPopupWindow != null) {
            dismissTips();
        }

        // The bubble is added to an Activity's content view, so a non-Activity context drops the
        // data instead of keeping it pending.
        if (newOrderData == null || !(mTargetView.getContext() instanceof Activity))
            mPendingData = null;
        else if (!mHasAttachToWindow) {
            mPendingData = newOrderData;
        } else {
            mPendingData = null;
            mTipsPopupWindow = TipsBubblePopupWindow.createTips((Activity) mTargetView.getContext(), newOrderData, mTargetView);
            mTipsPopupWindow.showTips();
        }
    }

    /**
     * The listener is created once and reused, so calling this again does not build a second
     * instance.
     */
    private void addOnAttachListener() {
        if (mOnAttachStateChangeListener == null) {
            mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    mHasAttachToWindow = true;
                    if (mPendingData != null)
                        showNewTips(mPendingData);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    mHasAttachToWindow = false;
                    dismissTips();
                    // The listener removes itself here. After the first detach, attach state is no
                    // longer tracked, so mHasAttachToWindow stays false and later data is only
                    // kept as pending.
                    mTargetView.removeOnAttachStateChangeListener(this);
                }
            };
        }
        mTargetView.addOnAttachStateChangeListener(mOnAttachStateChangeListener);
    }

    /**
     * Null-safe. Clearing the field lets showNewTips tell whether a bubble is currently up.
     */
    private void dismissTips() {
        if (mTipsPopupWindow != null) {
            mTipsPopupWindow.dismissTipsImmediately();
            mTipsPopupWindow = null;
        }
    }
}
