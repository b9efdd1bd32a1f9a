package com.velrono.android.module.mainsearch.result2.model;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.interceptcatcher.InterceptCatchBean;
import com.velrono.android.basicarc.interceptcatcher.InterceptCatcher;
import com.velrono.android.basicarc.interceptcatcher.interfaces.InterceptCatcherListener;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;

/**
 * Loads an H5 page through InterceptCatcher with the configured capture settings and JS. It
 * tears the catcher down, then reports its one result or failure.
 */
public class MainSearchSpider {
    private InterceptCatcher mInterceptCatcher;
    private InterceptCatchBean mInterceptCatchBean;

    public MainSearchSpider() {
    }

    // 开始捕获
    public void startFetchingData(BaseActivity activity, String h5Url, int timeout, final OnSearchSpiderListener callbackListener) {

        // 页面状态为0时不再抓取
        if (null == activity || activity.getActivityState() == 0) {
            return;
        }

        // 获取拦截匹配和执行所需参数
        this.mInterceptCatchBean = VelronoApplication.configResource.getTaobao().getCapture();

        // With no capture config, the method returns without calling the listener.
        if (null == mInterceptCatchBean) {
            return;
        }

        // The config bean is shared and is changed in place here. Its URL and JS are overwritten
        // for each capture.
        mInterceptCatchBean.setUrl(h5Url);
        mInterceptCatchBean.setJs(VelronoApplication.configResource.getTaobao().getCatch_js());

        // 初始化拦截管理类
        mInterceptCatcher = new InterceptCatcher(activity, mInterceptCatchBean, new InterceptCatcherListener() {

            // 拦截抓取的数据
            @Override
            public void onSuccess(String result) {
                // Destroyed before the listener runs, so the catcher reports at most one result and
                // a capture the listener starts again is left running.
                destroyInterceptCatcher();  // 一旦拦截到数据就把拦截器销毁
                if (null != callbackListener) {
                    callbackListener.onSuccess(result);
                }
            }

            // 拦截失败的回调（非主动销毁页面）
            @Override
            public void onFail(int errCode, String errMsg) {
                destroyInterceptCatcher();
                if (null != callbackListener) {
                    callbackListener.onFail(errCode, errMsg);
                }
            }

            @Override
            public void onActivityDestroyed() {
                destroyInterceptCatcher();
                if (null != callbackListener) {
                    // Code 111 marks an exit from the page, so the caller treats it as a failed
                    // capture.
                    callbackListener.onFail(111, "页面退出");
                }
            }
        });
        // 设置超时时间
        mInterceptCatcher.setTimeout(timeout);
        // 启动拦截
        mInterceptCatcher.startInterceptCatch();
    }

    public void stop() {
        destroyInterceptCatcher();
    }

    // 销毁拦截管理器
    private void destroyInterceptCatcher() {
        if (null != mInterceptCatcher) {
            mInterceptCatcher.destroy();
            mInterceptCatcher = null;
        }
        // The shared config bean is only released here, not reset, so its last URL and JS remain
        // set.
        mInterceptCatchBean = null;
    }

    public interface OnSearchSpiderListener {
        void onSuccess(String data);

        void onFail(int errCode, String errMsg);
    }
}
