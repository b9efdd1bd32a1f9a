/*
 * Decides which floating view, if any, is shown on the search result page for a given source id.
 * update first looks for a per-source FloatViewBean in the search config's source map. If that
 * bean is valid, update drives a controller kept for that source id. Otherwise it falls back to
 * the global bean, which is shown only for source ids listed in the suspended reference ids. A
 * bean is valid when it has a non-empty id and the current time falls inside its optional
 * start/end window. Per-source controllers are created on demand and cached, and destroy releases
 * the main controller and every cached one.
 */
package com.velrono.android.module.mainsearch.result2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.controller.FloatViewController;
import com.velrono.android.basicarc.model.bean.FloatViewBean;
import com.velrono.android.basicarc.model.bean.SearchFloatViewBean;
import com.velrono.android.basicarc.util.VelronoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MainSearchResultFloatViewManager {

    private FloatViewController mMainFloatViewController;
    /**
     * Filled on demand by updateSubFloatView, with one controller per source id; it is emptied
     * only in destroy.
     */
    private Map<String, FloatViewController> mSourceFVControllerMap = new HashMap<>();
    private SearchFloatViewBean mSearchSuspended;
    private Activity mActivity;

    public MainSearchResultFloatViewManager(@NonNull Activity activity, SearchFloatViewBean searchFloatViewBean) {
        mActivity = activity;
        mSearchSuspended = searchFloatViewBean;
        mMainFloatViewController = new FloatViewController(activity);
    }

    /**
     * Does nothing when the config or the source id is null. When the per-source bean is valid,
     * the main controller is not touched and keeps its last visibility. When neither bean is
     * valid, nothing is shown or hidden.
     */
    public void update(String sourceId, boolean isOnScreen) {
        if (mSearchSuspended == null || sourceId == null) {
            return;
        }
        FloatViewBean subFloatBean = null;
        if (mSearchSuspended.getSourceSuspendedMap() != null) {
            subFloatBean = mSearchSuspended.getSourceSuspendedMap().get(sourceId);
        }
        // 子搜索条浮标管理
        if (isFloatViewBeanValid(subFloatBean)) {
            updateSubFloatView(sourceId, isOnScreen, subFloatBean);
        }
        // 全局搜索条浮标管理
        else if (isFloatViewBeanValid(mSearchSuspended.getSuspended())) {
            updateMainFloatView(sourceId, isOnScreen, mSearchSuspended.getSuspended());
        }
    }

    private boolean isFloatViewBeanValid(FloatViewBean floatViewBean) {
        return floatViewBean != null && !TextUtils.isEmpty(floatViewBean.getId()) && isFloatViewCanBeShown(floatViewBean.getTimeInfo());
    }

    /**
     * Times are compared in seconds, and a null time info always passes. With start 100 and end
     * 200, now 150 passes and now 250 fails. An end of 0 means there is no upper bound, and a
     * start at or after a positive end is rejected.
     */
    private boolean isFloatViewCanBeShown(FloatViewBean.TimeInfoBean timeInfo) {
        if (timeInfo == null) {
            return true;
        }
        long startTime = timeInfo.getStartTime();
        long endTime = timeInfo.getEndTime();
        long now = VelronoUtils.getCurrentTimeSeconds();
        if ((endTime > 0) && (startTime >= endTime)) { // 非法时间配置
            return false;
        }

        // Before the start time the view is not yet showable.
        if (now < startTime) {
            return false;
        }

        if (endTime > 0) { // endTime==0表示只有开始时间
            return now <= endTime;
        }

        return true;
    }

    /**
     * Shows the global bean only when the page is on screen and the source id is in the reference
     * list; in every other case the main controller is hidden.
     */
    private void updateMainFloatView(String sourceId, boolean isOnScreen, FloatViewBean floatViewBean) {

        if (isOnScreen && floatViewBean != null && isNeedMainFloatView(sourceId)) {
            show(mMainFloatViewController, floatViewBean);
        } else {
            hide(mMainFloatViewController);
        }
    }

    private boolean isNeedMainFloatView(String sourceId) {
        if (mSearchSuspended == null || mSearchSuspended.getSuspendedRefIds() == null) {
            return false;
        }
        if (TextUtils.isEmpty(sourceId)) { // 未知店铺
            return false;
        }
        return mSearchSuspended.getSuspendedRefIds().contains(sourceId);
    }


    /**
     * Gets or creates the controller for this source id, then shows or hides it according to
     * isOnScreen.
     */
    private void updateSubFloatView(String sourceId, boolean isOnScreen, FloatViewBean floatViewBean) {
        if (TextUtils.isEmpty(sourceId)) { // 未知id
            return;
        }
        FloatViewController controller = mSourceFVControllerMap.get(sourceId);
        if (controller == null) {
            controller = new FloatViewController(mActivity);
            mSourceFVControllerMap.put(sourceId, controller);
        }

        if (isOnScreen && floatViewBean != null) {
            show(controller, floatViewBean);
        } else {
            hide(controller);
        }
    }

    /**
     * Rebinds the controller only when the bean differs, by equals, from the one it already holds,
     * so repeated updates with the same bean only set visibility. Visibility is set to true either
     * way.
     */
    private void show(@NonNull FloatViewController controller, @NonNull FloatViewBean floatViewBean) {
        if (!floatViewBean.equals(controller.getFloatViewBean())) { // 新数据
            controller.update(floatViewBean, "search_result");
        }

        controller.setVisibility(true);
    }

    private void hide(@NonNull FloatViewController floatViewController) {
        floatViewController.setVisibility(false);
    }

    /**
     * Destroys the main controller and each cached per-source controller, then empties the map.
     */
    public void destroy() {
        mMainFloatViewController.destroy();
        Set<String> keys = mSourceFVControllerMap.keySet();
        for (String key : keys) {
            FloatViewController controller = mSourceFVControllerMap.get(key);
            if (controller != null) {
                controller.destroy();
            }
        }
        mSourceFVControllerMap.clear();
    }
}
