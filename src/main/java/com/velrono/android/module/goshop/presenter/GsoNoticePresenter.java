/*
 * Routes clicks on the notice page to an optional callback and then asks the view to close the
 * page. The callback is held through a weak reference, so each path checks both that it was set
 * and that it is still reachable before notifying it. Back presses reuse the other two paths: from
 * the rule screen a back press counts as the bottom-bar close tag, and otherwise it counts as the
 * close button. The activity and page property are stored but not read by any method here.
 */
package com.velrono.android.module.goshop.presenter;

import android.app.Activity;

import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.module.goshop.interfaces.GsoNoticeCallback;
import com.velrono.android.module.goshop.interfaces.GsoNoticeContract;

import java.lang.ref.WeakReference;

public class GsoNoticePresenter implements GsoNoticeContract.Presenter {
    private static final String TAG = "GsoNoticePresenter";

    private Activity mActivity;
    private GsoNoticeContract.View mView;
    private PageProperty mPageProperty;
    /**
     * Stays null until setCallback runs, and get() can return null once the callback is collected,
     * so each path skips notification and still closes the page.
     */
    private WeakReference<GsoNoticeCallback> mCallbackWeakReference;

    public static final String TAG_RULE_SKIP = "tag_rule_skip";
    public static final String TAG_RULE_GO = "tag_rule_go";
    public static final String TAG_RULE_CLOSE = "tag_rule_close";


    public GsoNoticePresenter(Activity activity, GsoNoticeContract.View view, PageProperty pageProperty) {
        this.mActivity = activity;
        this.mView = view;
        this.mPageProperty = pageProperty;
    }

    @Override
    public void setCallback(GsoNoticeCallback callback) {
        mCallbackWeakReference = new WeakReference<GsoNoticeCallback>(callback);
    }

    @Override
    public void onCloseBtnClick() {
        if (mCallbackWeakReference != null) {
            GsoNoticeCallback callback = mCallbackWeakReference.get();
            if (callback != null) {
                callback.onClosePage();
            }
        }
        closePage();
    }

    @Override
    public void onBackBtnClick(boolean isFromRule) {
        // With isFromRule true the callback gets onClose; otherwise it gets onClosePage, as the
        // close button does.
        if (isFromRule) {
            onBottomBarClick(TAG_RULE_CLOSE);
        } else {
            onCloseBtnClick();
        }
    }

    @Override
    public void onBottomBarClick(String tag) {
        GsoNoticeCallback callback = null;
        if (mCallbackWeakReference != null) {
            callback = mCallbackWeakReference.get();
        }
        // A tag matching none of the three constants notifies nobody and leaves the page open.
        if (TAG_RULE_SKIP.equals(tag)) {
            if (callback != null) {
                callback.onSkip();
            }
            closePage();
        } else if (TAG_RULE_GO.equals(tag)) {
            if (callback != null) {
                callback.onGoOn();
            }
            closePage();
        } else if (TAG_RULE_CLOSE.equals(tag)) {
            if (callback != null) {
                callback.onClose();
            }
            closePage();
        }
    }

    private void closePage() {
        if (mView != null) {
            mView.closePage();
        }
    }
}
