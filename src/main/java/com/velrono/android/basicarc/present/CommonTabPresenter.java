package com.velrono.android.basicarc.present;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.PageIndicator2Helper;
import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.requestParam.GetSuperInfoParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;

import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * Keeps a page's tab bar: asks each tab's news address for its red point, and picks the tab to
 * select when the tabs change (the one shown stays selected while it exists).
 */
public class CommonTabPresenter implements CommonTabContract.Presenter {

    private final CommonTabContract.View mView;
    private final String mPageName;
    private final List<FLGenericTask<?>> mTasks = new ArrayList<FLGenericTask<?>>();

    /** pageName: the page the tabs belong to ("main", "sfmain"), kept with each red-point visit. */
    public CommonTabPresenter(CommonTabContract.View view, String pageName) {
        mView = view;
        mPageName = pageName;
    }

    @Override
    public void checkRedPoint(final CommonTabBean bean) {
        if (bean == null || bean.getNews() == null || TextUtils.isEmpty(bean.getNews().getInfo_url())
                || !(mView instanceof Context)) {
            return;
        }
        final String url = bean.getNews().getInfo_url();
        final String visitKey = visitKey(bean);
        FLGenericTask<NewsInfoBean> task = new FLGenericTask<NewsInfoBean>((Context) mView) {
            @Override
            protected NewsInfoBean getContent() throws HttpException {
                GetSuperInfoParam param = new GetSuperInfoParam(ctx);
                param.setUrl(url);
                param.setApi(url);
                param.setLast_visit_time_type("0");
                param.setUid(Utils.isUserOAuthValid() ? String.valueOf(VelronoApplication.userAuthdata.id) : "");
                param.setLast_visit_api_time(Utils.spCheck(visitKey, ctx, "0"));
                return VelronoBusiness.getInstance(ctx).getSuperInfoBean(param);
            }

            @Override
            protected void onSuccess(NewsInfoBean result) {
                if (result != null) {
                    mView.updateNewView(bean, result);
                }
            }
        };
        mTasks.add(task);
        task.execute2();
    }

    private String visitKey(CommonTabBean bean) {
        return "tab_lasttime_" + mPageName + "_" + bean.getKey();
    }

    /** The tab was tapped with its red point on: the visit time is kept (the next check counts from it). */
    public void tabClick(CommonTabBean bean) {
        if (bean == null || !(mView instanceof Context)) {
            return;
        }
        Utils.spSave(visitKey(bean), Utils.getUnixTimestamp(), (Context) mView);
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", mPageName);
        map.put("tab", bean.getKey());
        UserActLogCenter.onEvent((Context) mView, "tab_red_point_click", map);
    }

    /** The tab's news is outdated: its red point goes. */
    public void removeTabInfo(CommonTabBean bean) {
        if (bean != null) {
            mView.updateNewView(bean, null);
        }
    }

    @Override
    public void getTabDataAndSelectedIndex(List<CommonTabBean> newData, List<CommonTabBean> lastData, int currentIndex) {
        if (newData == null) {
            return;
        }
        String currentKey = lastData != null && currentIndex >= 0 && currentIndex < lastData.size()
                ? lastData.get(currentIndex).getKey() : null;
        int index = -1;
        if (currentKey != null) {
            for (int i = 0; i < newData.size(); i++) {
                if (currentKey.equals(newData.get(i).getKey())) {
                    index = i;
                    break;
                }
            }
        }
        boolean changed = index < 0;
        if (changed) {
            index = PageIndicator2Helper.findDefaultIndex(newData);
        }
        mView.updateAllViews(newData, index, changed);
    }

    @Override
    public void destroy() {
        for (FLGenericTask<?> task : mTasks) {
            task.cancelAndClean();
        }
        mTasks.clear();
    }
}
