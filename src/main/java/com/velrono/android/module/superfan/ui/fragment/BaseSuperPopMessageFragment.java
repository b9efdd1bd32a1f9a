/*
 * Base fragment that passes its visibility to a pop-message callback and can hide the message on
 * scroll. setPopMessageCallback registers the callback and shows the message at once. Later
 * visibility changes, and changes made through show or hide, lead to either an immediate show or a
 * close-or-delay. Between startRecordScroll and stopRecordScroll, subclasses feed list scroll
 * positions into computeScrollDistForPopMessage, and the algorithm decides when to hide the
 * message.
 */
package com.velrono.android.module.superfan.ui.fragment;

import android.support.annotation.NonNull;
import android.widget.ListView;

import com.velrono.android.module.superfan.algorithm.HidePopMessageScrollAlgorithm;
import com.velrono.android.module.superfan.interfaces.IPopMessage;
import com.velrono.android.module.superfan.interfaces.PopMessageCallback;

public class BaseSuperPopMessageFragment extends BaseSuperfanFragment implements IPopMessage {

    protected boolean mHidePopMessageByScroll;
    protected HidePopMessageScrollAlgorithm mAlgorithm;
    protected PopMessageCallback mCallback;

    public BaseSuperPopMessageFragment() {
        mHidePopMessageByScroll = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sends show and hide changes through the same visibility path used by pagers.
        setUserVisibleHint(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // if fragment is visible, show PopMessage
        // if fragment is invisible, close or delay show PopMessage
        if (isResumed()) {
            if (isVisibleToUser) {
                if (mCallback != null) {
                    mCallback.showPopMessageImmediately();
                }
            } else {
                if (mCallback != null) {
                    mCallback.closeOrDelayedShowPopMessage();
                }
            }
        }
    }

    @Override
    public void setPopMessageCallback(@NonNull PopMessageCallback callback) {
        this.mCallback = callback;
        // Registering shows the message right away, so the callback must not be null.
        mCallback.showPopMessage();
    }

    @Override
    public void removePopMessageCallback() {
        mCallback = null;
    }

    @Override
    public void startRecordScroll() {
        mHidePopMessageByScroll = true;
        // A fresh algorithm for each start means no scroll state carries over from an earlier
        // recording.
        mAlgorithm = new HidePopMessageScrollAlgorithm();
    }

    @Override
    public void stopRecordScroll() {
        mHidePopMessageByScroll = false;
        mAlgorithm = null;
    }

    protected void computeScrollDistForPopMessage(ListView listView, int scrollY) {
        if (mAlgorithm != null) {
            // Does nothing while recording is stopped. Hides only when the algorithm reports the
            // end of a scroll and a callback is still registered.
            if (mAlgorithm.scrollEnd(listView, scrollY) && mCallback != null) {
                mCallback.hidePopMessage();
            }
        }
    }

}
