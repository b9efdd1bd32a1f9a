/*
 * Keeps the list of splash entries shown on launch and feeds it from a SplashFetcher created in
 * the constructor. Data from the promotion request replaces the stored list, both in memory and in
 * the store behind VelronoBusiness. Layout data is kept only in a separate in-memory list. For
 * both sources, the caller's SplashDataListener decides which entries to keep. Loading from the
 * store is lazy: it runs once at construction, and add, delete and get reload when mInitial is
 * still false. Every method that touches state is synchronized on the model.
 */
package com.velrono.android.module.splashad.model;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.velrono.android.basicarc.model.bean.SplashBean;
import com.velrono.android.basicarc.model.bean.SplashesBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.module.splashad.SplashRecorder;
import com.velrono.android.module.splashad.fetcher.SplashFetcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashModel {
    private Context mContext;
    private SplashFetcher mFetcher;
    /**
     * In-memory copy of the persisted entries; null only until initSplashData or clearSplashDb
     * first runs, after which both keep it non-null.
     */
    private volatile List<SplashBean> mSplashList = null;
    /**
     * Layout-sourced entries, replaced as a whole on each layout update and never written to the
     * store.
     */
    private volatile ArrayList<SplashBean> mLayoutSplashList = new ArrayList<>();
    /**
     * Turns true once mSplashList has been loaded or reset, so the lazy checks load from the store
     * only on first access.
     */
    private volatile boolean mInitial = false;
    /**
     * Reference to the last promotion list handled, used to skip a repeat delivery of the same
     * list object.
     */
    private List<SplashBean> mLastCallbackList = null;
    public SplashModel(Context context, final SplashDataListener listener) {
        mContext = context.getApplicationContext();
        mFetcher = new SplashFetcher(new SplashFetcher.SplashDataStateChangeListener() {

            @Override
            public void onDataFetchStart(String from) {

            }

            @Override
            public void onDataChanged(SplashesBean entity, boolean isCache, String from) {
                List<SplashBean> splashList = entity == null ? null : entity.getSplashBeanList();
                SplashRecorder.recordHandleSplashBefore(splashList, isCache, from);
                // Only the promotion tag takes the persisted path; any other tag, the layout one
                // included, goes to the in-memory layout list.
                if (SplashFetcher.SOURCE_FROM_SPLASH_REQUEST.equals(from)) {
                    handleSplashResource(entity == null ? null : entity.getSplashBeanList(), listener);
                } else {
                    handleSplashFromLayout(entity == null ? null : entity.getSplashBeanList(), listener);
                }
            }

            @Override
            public void onDataFetchFail(int errorId, String errorMsg, String from) {

            }

            @Override
            public void onDataFetchSuccess(String from) {

            }

            @Override
            public void onDataFetchFinish(String from) {
                // Only the promotion request signals fetchDataFinish; layout completions are
                // ignored.
                if (SplashFetcher.SOURCE_FROM_LAYOUT_REQUEST.equals(from)) {
                    return;
                }
                if (listener != null) {
                    listener.fetchDataFinish();
                }
            }
        });
        //初始化开屏数据
        initSplashData();
    }

    @WorkerThread
    private synchronized void handleSplashResource(List<SplashBean> list, final SplashDataListener listener) {
        // Compared by reference, not content: the exact list object handled last time is skipped,
        // but an equal separate list is processed again, and null is skipped only if the previous
        // list was also null.
        if (mLastCallbackList == list) {
            return;
        }
        try {
            // The store is cleared before the listener is asked for the new set, so with no
            // listener, or if anything below throws, memory and store are left empty.
            clearSplashDb();
            List<SplashBean> handledList;
            if (listener != null) {
                handledList = listener.handleSplashResource(list);
            } else {
                handledList = new ArrayList<>();
            }
            // A null result from the listener makes this loop throw, and the catch below absorbs
            // it with the store already cleared.
            for (SplashBean item : handledList) {
                addSplashData(item);
            }
            SplashRecorder.recordHandleSplashAfter(handledList, SplashFetcher.SOURCE_FROM_SPLASH_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when handling threw, so the same list object is not handled a second time.
        mLastCallbackList = list;
    }

    /**
     * Goes through the same listener filter as promotion data; with a null listener or a null
     * result the layout list stays empty, and any exception is swallowed.
     */
    private synchronized void handleSplashFromLayout(List<SplashBean> entity, SplashDataListener listener) {
        try {
            mLayoutSplashList.clear();
            List<SplashBean> list = null;
            if ((listener != null)) {
                list = listener.handleSplashResource(entity);
            }
            if (list != null) {
                mLayoutSplashList.addAll(list);
            }
            SplashRecorder.recordHandleSplashAfter(list, SplashFetcher.SOURCE_FROM_LAYOUT_REQUEST);
        } catch (Exception e) {
        }
    }

    public synchronized void clearSplashDb() {
        // Marks the model as initialised, so later lazy checks do not reload the store that was
        // just cleared.
        mInitial = true;
        if (mSplashList == null) {
            mSplashList = new ArrayList<>();
        } else {
            mSplashList.clear();
        }
        VelronoBusiness.getInstance(mContext).clearSplashDb();
    }

    private synchronized void addSplashData(SplashBean splashBean) {
        if (!mInitial) {
            initSplashData();
        }
        mSplashList.add(splashBean);
        VelronoBusiness.getInstance(mContext).addSplashData(splashBean);
    }

    /**
     * Removes every in-memory entry whose id equals id and skips null entries; a null id removes
     * nothing from memory but is still passed to the store.
     */
    public synchronized void deleteSplashData(String id) {
        if (!mInitial) {
            initSplashData();
        }
        Iterator<SplashBean> iterator = mSplashList.iterator();
        while (iterator.hasNext()) {
            SplashBean current = iterator.next();
            if (current != null && id != null && id.equals(current.getId())) {
                iterator.remove();
            }
        }
        VelronoBusiness.getInstance(mContext).deleteSplashData(id);
    }

    public synchronized List<SplashBean> getSplashList() {
        if (!mInitial) {
            initSplashData();
        }
        List<SplashBean> list = mSplashList;
        SplashRecorder.recordGetSplashData(SplashFetcher.SOURCE_FROM_SPLASH_REQUEST);
        // Returns a copy, so callers can iterate while callbacks keep changing the model.
        return list != null ? new ArrayList<SplashBean>(list) : null;
    }

    private synchronized void initSplashData() {
        mInitial = true;
        // Replaces the in-memory list with whatever the store returns, falling back to an empty
        // list for null.
        mSplashList = VelronoBusiness.getInstance(mContext).getSplashList();
        if (mSplashList == null) {
            mSplashList = new ArrayList<SplashBean>();
        }
    }

    /**
     * handleSplashResource gets the raw list, which may be null, and returns the entries to keep
     * for either source; fetchDataFinish fires only when the promotion request completes.
     */
    public interface SplashDataListener {
        List<SplashBean> handleSplashResource(List<SplashBean> entity);

        void fetchDataFinish();
    }
}
