/*
 * Handles the page's update-check request by starting a background update lookup and answering the
 * page later from the task's callbacks, not through the return value. Only one lookup runs at a
 * time. A second request made while one is running gets an immediate failure result. onDestroy
 * cancels a running lookup.
 */
package com.velrono.android.module.webview.module.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.GetUpdateInfoTask;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

/**
 * JSBridge 检查更新接口
 *
 */
public class CheckUpdateHandler extends BaseHandler {

    private Activity mActivity;
    private IWebViewUI mIWebViewUI;
    /**
     * The last task started, kept so that a running one can be detected here and cancelled in
     * onDestroy.
     */
    private GetUpdateInfoTask mTask;

    public CheckUpdateHandler(Activity activity, IWebViewUI IWebViewUI) {
        this.mActivity = activity;
        this.mIWebViewUI = IWebViewUI;
    }

    @Override
    protected ResponseBean handleRequest(JsRequestBean jsRequestBean) {
        // Only a RUNNING task blocks a new one; a finished or cancelled task is simply replaced by
        // a fresh one.
        if (mTask != null && AsyncTask.Status.RUNNING == mTask.getStatus()) {
            ResponseBean bean = new ResponseBean();
            bean.setCode(0);
            bean.setMsg("有任务正在执行");
            return bean;
        }

        mTask = new GetUpdateInfoTask(VelronoApplication.instance, 2, new GetUpdateInfoTask.UpdateInfoCallBackListener() {
            @Override
            public void onSuccess(NewUpdateInfoBean entity) {
                // A null mid shows a warning toast. Otherwise the link opens in an external viewer
                // only when mpersist and mlink are both non-empty and mpersist is not "1". For
                // example, mpersist "0" opens mlink, and "1" opens nothing.
                if (entity.getMid() == null) {
                    VelronoToast.makeText(VelronoApplication.instance, VelronoApplication.instance.getString(R.string.option_update_warning_msg), Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(entity.getMpersist()) && !TextUtils.isEmpty(entity.getMlink())) {
                    if (!entity.getMpersist().equals("1")) {
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getMlink()));
                        ActivityHelper.startActivity(mActivity, downloadIntent);
                    }
                }
                // Every onSuccess path reports success to the page, whichever branch ran above.
                ResponseBean bean = new ResponseBean();
                bean.setCode(1);
                bean.setMsg("检查升级成功");
                loadCallback(mIWebViewUI, jsRequestBean.getCb(), bean);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                ResponseBean bean = new ResponseBean();
                bean.setCode(0);
                bean.setMsg("检查升级失败");
                loadCallback(mIWebViewUI, jsRequestBean.getCb(), bean);
            }
        });
        mTask.execute2();
        // Null makes the dispatcher send nothing now; the page's callback fires later from
        // onSuccess or onFailed.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTask != null && AsyncTask.Status.RUNNING == mTask.getStatus()) {
            mTask.cancelAndClean();
            mTask = null;
        }
    }
}
