package com.velrono.android.module.redpacket;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.redpacket.model.bean.RedPacketPackageBean;
import com.velrono.android.module.redpacket.task.RedPacketTask;

/**
 * Shows the red packet of the page that has the focus: the page asks for it with its scheme name
 * and gives it up when it goes away. The strategy of the signed-in user is fetched once; a page
 * without a packet in it, a page that does not want it now, or a user not signed in shows none.
 */
public class RedPacketManager {

    private static final RedPacketManager sInstance = new RedPacketManager();

    private RedPacketPackageBean mStrategy;
    private String mStrategyUserId;
    private RedPacketTask mTask;
    private Activity mFocusActivity;
    private String mFocusPage;
    private RedPacketObserver mObserver;
    private View mPacketView;

    private RedPacketManager() {
    }

    public static RedPacketManager getInstance() {
        return sInstance;
    }

    public void requestFocus(Activity activity, String page, RedPacketObserver observer) {
        if (activity == null) {
            return;
        }
        removePacketView();
        mFocusActivity = activity;
        mFocusPage = page;
        mObserver = observer;
        if (mStrategy != null && Utils.isUserOAuthValid()
                && String.valueOf(VelronoApplication.userAuthdata.id).equals(mStrategyUserId)) {
            showIfNeeded();
        } else {
            mStrategy = null;
            fetchStrategy();
        }
    }

    public void releaseFocus(Activity activity) {
        if (activity != null && activity == mFocusActivity) {
            removePacketView();
            mFocusActivity = null;
            mFocusPage = null;
            mObserver = null;
        }
    }

    private void fetchStrategy() {
        if (!Utils.isUserOAuthValid() || mTask != null) {
            return;
        }
        final String userId = String.valueOf(VelronoApplication.userAuthdata.id);
        mTask = new RedPacketTask(VelronoApplication.instance, userId,
                VelronoApplication.userAuthdata.verifyCode, new RedPacketTask.Callback() {
            @Override
            public void onUpdateStrategySuccess(RedPacketPackageBean packageBean) {
                mTask = null;
                mStrategy = packageBean;
                mStrategyUserId = userId;
                showIfNeeded();
            }
        });
        mTask.execute2();
    }

    private void showIfNeeded() {
        Activity activity = mFocusActivity;
        if (activity == null || activity.isFinishing() || mStrategy == null || TextUtils.isEmpty(mFocusPage)
                || mObserver == null || !mObserver.shouldRedPacketShow()) {
            return;
        }
        final RedPacketPackageBean.Packet packet = mStrategy.getPacket(mFocusPage);
        if (packet == null || mPacketView != null) {
            return;
        }
        ImageView view = new ImageView(activity);
        ImageUtil.with(activity).displayImage(view, packet.img);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openVelronoScheme(v.getContext(), packet.link);
            }
        });
        int size = Utils.dip2px(activity, 64);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        params.bottomMargin = Utils.dip2px(activity, 120);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        mPacketView = view;
    }

    private void removePacketView() {
        if (mPacketView != null && mPacketView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mPacketView.getParent()).removeView(mPacketView);
        }
        mPacketView = null;
    }
}
