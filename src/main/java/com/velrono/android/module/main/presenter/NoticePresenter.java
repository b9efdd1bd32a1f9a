package com.velrono.android.module.main.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.Utils;

/**
 * Shows the text of the message news in the notice bar until the user closes it; a closed text is
 * remembered, so only a new one shows again. A tap opens the message entry.
 */
public class NoticePresenter implements NoticeContract.Presenter, INoticeUpdateListener {

    private static final String KEY_CLOSED_NOTICE = "pano_closed_notice";

    private final Activity mActivity;
    private NoticeContract.View mView;
    private String mNotice;
    private EntryCoupleBean mMessageEntry;
    private boolean mShown;

    public NoticePresenter(Activity activity, NoticeContract.View view) {
        mActivity = activity;
        mView = view;
        view.fillPresenter(this);
    }

    @Override
    public void onNoticeUpdate(NewsInfoBean newsInfo, EntryCoupleBean messageEntry) {
        if (mView == null) {
            return;
        }
        mMessageEntry = messageEntry;
        mNotice = newsInfo != null ? newsInfo.getInfoText() : null;
        String closed = VelronoPerference.getString(mActivity, KEY_CLOSED_NOTICE, null);
        if (TextUtils.isEmpty(mNotice) || TextUtils.equals(mNotice, closed)) {
            hide();
            return;
        }
        mView.updateNotice(mNotice);
        mView.setNoticeVisiable(true);
        mShown = true;
    }

    @Override
    public void handleCloseIconClick() {
        if (mNotice != null) {
            VelronoPerference.saveString(mActivity, KEY_CLOSED_NOTICE, mNotice);
        }
        hide();
    }

    /** The bar is inflated on first use, so one never shown is left alone. */
    private void hide() {
        if (mView != null && mShown) {
            mView.setNoticeVisiable(false);
            mShown = false;
        }
    }

    @Override
    public void handleNoticeClick() {
        if (mMessageEntry != null && mActivity instanceof BaseSherlockActivity) {
            PanoMainPresenter.openEntry((BaseSherlockActivity) mActivity, mMessageEntry);
        }
        handleCloseIconClick();
    }

    @Override
    public void clearNoticeView() {
        mView = null;
    }
}
