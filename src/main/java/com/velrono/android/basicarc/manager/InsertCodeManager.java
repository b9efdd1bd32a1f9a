/*
 * Works out whether a product may use an insert code and sends insert-code status and use requests
 * through a lazily created singleton. The nested VelronoInsertCode class is a static entry point
 * that forwards each call to getInstance(), which builds the manager from the application context
 * and holds it weakly. Two async tasks are kept as fields: one fetches user data tagged "qcode"
 * and one posts the use request. Each request method skips starting a new task while its previous
 * one is still RUNNING. queryInsertState needs no network: it reads only the passed product bean
 * and the current time in seconds.
 */
package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController.IAdapter;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanQcodeStateBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.model.bean.UserdataBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.asynctask.GetUserdataTask;

import java.lang.ref.WeakReference;

/**
 * 插码管理支持类
 * 包含插码状态检查和插码提交
 *
 */
public class InsertCodeManager {

    /**
     * 插码状态
     */
    public enum InsertCodeState {
        /**
         * 普通
         */
        NORMAL(0),

        /**
         * 可用插码
         */
        CAN_USE(1),

        /**
         * 不可用
         */
        CANNOT_USE(2),

        /**
         * 已使用
         */
        HAS_USED(3);

        /**
         * Numeric form of the state, matching the stats codes 0 to 3; queryInsertState maps the
         * stats by its own switch, not through this field.
         */
        private int value;

        InsertCodeState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * 外部入口类
     */
    public static final class VelronoInsertCode {
        public static void requestInsertCodeState(IAdapter<UserdataBean> listener) {
            InsertCodeManager.getInstance().requestInsertCodeState(listener);
        }

        /**
         * @param pid      商品id
         * @param listener 结果回调
         */
        public static void requestInsertCode(String pid, IAdapter<Boolean> listener) {
            // A null or empty pid returns silently, so the listener gets no callback at all.
            if (TextUtils.isEmpty(pid)) {
                return;
            }
            InsertCodeManager.getInstance().requestInsertCode(pid, listener);
        }

        public static InsertCodeState queryInsertState(SuperfanProductBean mShopBean) {
            return InsertCodeManager.getInstance().queryInsertState(mShopBean);
        }

        public static void destoryInsertQcodeStatusTask() {
            InsertCodeManager.getInstance().destoryInsertQcodeStatusTask();
        }
    }

    /**
     * 申请插码状态的task取消
     */
    public void destoryInsertQcodeStatusTask() {
        // Only the status task is cancelled; a running InsertCodeTask keeps going.
        Utils.cancelTask(mInsertQcodeStatsTask);
    }

    private static void createInstance(Context context) {
        if (INSERTCODE_MANAGER == null) {
            synchronized (InsertCodeManager.class) {
                // Checked again under the class lock so that two threads passing the outer check
                // together still create only one manager.
                if (INSERTCODE_MANAGER == null) {
                    INSERTCODE_MANAGER = new InsertCodeManager(context);
                }
            }
        }
    }

    public static InsertCodeManager getInstance() {
        if (INSERTCODE_MANAGER == null) {
            // Builds from the static application instance, so VelronoApplication.instance must
            // already be set; if it is null, the constructor's getApplicationContext() call throws
            // a NullPointerException.
            createInstance(VelronoApplication.instance);
        }
        return INSERTCODE_MANAGER;
    }

    private static InsertCodeManager INSERTCODE_MANAGER;

    private final WeakReference<Context> mContextReference;

    //申请插码的task
    private InsertCodeTask mInsertCodeTask;
    //申请插码状态的task
    private GetUserdataTask mInsertQcodeStatsTask;

    private InsertCodeManager(Context context) {
        // Only the application context is kept, and only weakly; if it has been collected, both
        // request methods return without starting a task or calling the listener.
        mContextReference = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * 查询插码状态
     */
    public void requestInsertCodeState(IAdapter<UserdataBean> listener) {

        // Only a RUNNING task blocks a new request, and the new listener is then dropped without
        // any callback; a PENDING or FINISHED task is simply replaced.
        if (mInsertQcodeStatsTask != null) {
            if (mInsertQcodeStatsTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
        }

        final Context ctx = mContextReference.get();

        if (ctx == null) {
            return;
        }

        mInsertQcodeStatsTask = new GetUserdataTask(ctx, listener, "qcode");
        mInsertQcodeStatsTask.execute2();
    }

    /**
     * 插码
     *
     * @param pid 商品id
     */
    public void requestInsertCode(String pid, IAdapter<Boolean> listener) {

        // Same guard as the status request: while a use request is RUNNING, further calls are
        // ignored and their listeners are never called.
        if (mInsertCodeTask != null) {
            if (mInsertCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
        }

        final Context ctx = mContextReference.get();

        if (ctx == null) {
            return;
        }

        mInsertCodeTask = new InsertCodeTask(ctx, pid, listener);
        mInsertCodeTask.execute2();
    }

    /**
     * 通过商品信息判断是否可以插码
     *
     * @param mShopBean 商品信息,
     * @return 插码状态
     */
    public InsertCodeState queryInsertState(SuperfanProductBean mShopBean) {

        // NORMAL is returned for a null bean, a missing qcode or node time, a time outside the
        // window, or a stats value other than 0 to 3.
        InsertCodeState result = InsertCodeState.NORMAL;

        if (mShopBean == null) {
            return result;
        }

        long now = VelronoUtils.getCurrentTimeSeconds();

        // Defaults to 0 when there is no time info, so the check now < start sell time fails for
        // any positive clock and the result stays NORMAL.
        long mShopBeanStartSellTime = 0;
        if (mShopBean.getTimeInfo() != null) {
            mShopBeanStartSellTime = mShopBean.getTimeInfo().getStartTime();
        }

        SuperfanQcodeStateBean superfanQcodeStateBean = mShopBean.getqCodeBean();
        TimeInfoBean timeInfoBean = mShopBean.getNodeTime();

        // Stats are read only inside the node window [start, end) and strictly before the sale
        // starts. Example: node 100 to 200 and sale 250: at now 150 the stats are read, at now 200
        // the result is NORMAL. With node 100 to 200 and sale 120, now 150 also gives NORMAL.
        if (superfanQcodeStateBean != null && timeInfoBean != null
                && now >= timeInfoBean.getStartTime()
                && now < timeInfoBean.getEndTime()
                && now < mShopBeanStartSellTime) {
            //states：0 普通 1 可用插码 2 不可用 3 已使用
            switch (superfanQcodeStateBean.getStats()) {
                case 0:
                    result = InsertCodeState.NORMAL;
                    break;
                case 1:
                    result = InsertCodeState.CAN_USE;
                    break;
                case 2:
                    result = InsertCodeState.CANNOT_USE;
                    break;
                case 3:
                    result = InsertCodeState.HAS_USED;
                    break;
            }
        }

        return result;
    }


    /**
     * Posts the use request for a single product id; with the two-argument constructor, or a null
     * listener, every outcome is dropped silently.
     */
    public static final class InsertCodeTask extends FLGenericTask<Boolean> {

        private String pid;
        private IAdapter<Boolean> listener;

        public InsertCodeTask(Context ctx, String pid) {
            this(ctx, pid, null);
        }

        public InsertCodeTask(Context ctx, String pid, IAdapter<Boolean> listener) {
            super(ctx);
            this.pid = pid;
            this.listener = listener;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            SuperfanQcodeUseParam param = new SuperfanQcodeUseParam(ctx);
            // All request fields are strings: the current user's id, the product id and the
            // current time in seconds.
            param.uid = String.valueOf(VelronoApplication.userAuthdata.id);
            param.pid = pid;
            param.t = String.valueOf(VelronoUtils.getCurrentTimeSeconds());
            param.setApi("http://api.shop-service.example/app/v1/sf/useQcode.htm");
            return VelronoBusiness.getInstance(this.ctx).useSfQcode(param);
        }


        @Override
        protected void onSuccess(Boolean result) {
            // Only a true result reaches the listener; a false result triggers neither
            // requestSuccess nor requestError.
            if (result && listener != null) {
                listener.requestSuccess(result);
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            if (listener != null) {
                listener.requestError(code, msg);
            }
        }

        @Override
        protected void onTaskBegin() {
            if (listener != null) {
                listener.requestStart();
            }
        }

        @Override
        protected void onTaskFinished() {
            if (listener != null) {
                listener.requestEnd();
            }
        }

    }

}
