package com.velrono.android.basicarc.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.FloatViewBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A floating picture (an activity badge) over the lower right of a page: shows the bean's image
 * and carries out its action when tapped.
 */
public class FloatViewController {

    private static final int SIZE_DP = 64;
    private static final int MARGIN_DP = 12;
    private static final int BOTTOM_DP = 80;

    private Activity mActivity;
    private ImageView mView;
    private FloatViewBean mBean;
    private String mFrom;

    public FloatViewController(Activity activity) {
        mActivity = activity;
    }

    public FloatViewBean getFloatViewBean() {
        return mBean;
    }

    /** Whether bean is the one already shown (same id). */
    public boolean isSameFlowId(FloatViewBean bean) {
        return bean != null && mBean != null && TextUtils.equals(bean.getId(), mBean.getId());
    }

    /** Shows bean; from names the page (its log code). */
    public void update(final FloatViewBean bean, String from) {
        if (mActivity == null || bean == null) {
            return;
        }
        mBean = bean;
        mFrom = from;
        if (mView == null) {
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            mView = new ImageView(mActivity);
            mView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = Utils.dip2px(mActivity, SIZE_DP);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
            lp.rightMargin = Utils.dip2px(mActivity, MARGIN_DP);
            lp.bottomMargin = Utils.dip2px(mActivity, BOTTOM_DP);
            content.addView(mView, lp);
        }
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", bean.getId());
                map.put("from", mFrom);
                UserActLogCenter.onEvent(mActivity, "float_view_click", map);
                Utils.doAction(mActivity, bean.getAction(), mFrom);
            }
        });
        String url = bean.getImage() == null ? null : bean.getImage().getUrl();
        ImageUtil.with(mActivity).displayImage(mView, url);
    }

    public void setVisibility(boolean visible) {
        if (mView != null) {
            mView.setVisibility(visible && mBean != null ? View.VISIBLE : View.GONE);
        }
    }

    public void destroy() {
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
        mBean = null;
        mActivity = null;
    }
}
