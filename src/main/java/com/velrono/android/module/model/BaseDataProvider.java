/*
 * Tracks the background tasks and data policies started for one owner so they can all be torn down
 * together. The inner task and policy classes add themselves to the shared lists when they are
 * executed or started. destroy() then cancels each registered item, clears the lists, and drops
 * the context and the main-thread handler. After destroy(), mContext and mHandler are null.
 */
package com.velrono.android.module.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.util.VelronoLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataProvider {

    protected Context mContext;
    private List<BaseDataProviderTask<?>> mTasks;
    private List<BaseDataProviderPolicy> mPolicies;
    protected Handler mHandler;

    public BaseDataProvider(Context context) {
        // The application context is kept rather than the one passed in, so holding this provider
        // does not hold an Activity.
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        mTasks = new ArrayList<>();
        mPolicies = new ArrayList<>();
    }

    private void cleanTask(BaseDataProviderTask<?> task) {
        if (task != null) {
            task.cancelAndClean();
        }
    }

    private void cleanPolicy(BaseDataProviderPolicy policy) {
        if (policy != null) {
            policy.destory();
        }
    }

    public void destroy() {
        mContext = null;
        if (mHandler != null) {
            // A null token matches everything, so every pending callback and message posted
            // through this handler is removed before the reference is dropped.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mTasks != null) {
            // Tasks are cleaned in registration order, and the list is cleared only after all of
            // them have been cancelled. The logged number is the loop index.
            final int len = mTasks.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    cleanTask(mTasks.get(i));
                    VelronoLog.i("mutex","Task clear id is: "+i);
                }
                mTasks.clear();
            }
        }
        if(mPolicies != null){
            final int len = mPolicies.size();
            if(len >0){
                for (int i = 0; i < len; i++) {
                    cleanPolicy(mPolicies.get(i));
                    VelronoLog.i("mutex","Policy clear id is: "+i);
                }
                mPolicies.clear();
            }
        }
    }

    /**
     * Instances must be created from a provider. Both execute paths add the task to the provider's
     * list before starting it, so destroy() can cancel it. Entries stay listed until destroy()
     * clears them.
     */
    public abstract class CommonDataProviderTask<Result> extends BaseDataProviderTask<Result> {

        public CommonDataProviderTask(Context context, DataProviderCallback<Result> loaderHandler) {
            this(context, null, loaderHandler);
        }

        public CommonDataProviderTask(Context context, AbstractRequestParams requestParams, DataProviderCallback<Result> loaderHandler) {
            super(context, requestParams, loaderHandler);
        }

        @Override
        public AsyncTask<Void, Void, Result> execute2() {
            mTasks.add(this);
            return super.execute2();
        }

        @SuppressLint("NewApi")
        @Override
        public AsyncTask<Void, Void, Result> executeOnSequence() {
            mTasks.add(this);
            return super.executeOnSequence();
        }
    }

    public class CommonDataProviderPolicy extends BaseDataProviderPolicy {

        public CommonDataProviderPolicy() {
            // The cast selects the callback constructor, so this one uses the base class's default
            // policy and has no callback.
            this((DataProviderPolicyCallback) null);
        }

        public CommonDataProviderPolicy(int policy) {
            super(policy);
        }

        public CommonDataProviderPolicy(DataProviderPolicyCallback callback) {
            mCallback = callback;
        }

        public CommonDataProviderPolicy(int policy, DataProviderPolicyCallback callback) {
            super(policy);
            mCallback = callback;
        }

        @Override
        protected void onLoadCacheData() {
            if (mCallback != null) {
                mCallback.onLoadCacheData();
            }
        }

        @Override
        protected void onLoadRemoteData() {
            if (mCallback != null) {
                mCallback.onLoadRemoteData();
            }
        }

        /**
         * The policy is registered before its workers start, so destroy() can remove them from the
         * shared executor.
         */
        @Override
        public void start(){
            mPolicies.add(this);
            super.start();
        }

    }
}
