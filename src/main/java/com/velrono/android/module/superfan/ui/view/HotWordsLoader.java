package com.velrono.android.module.superfan.ui.view;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.SimpleJavaRequestParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

import java.util.List;

/**
 * Loads the brand sale search hot words for the headers that roll through them. The words are
 * shared by all headers for the run of the app; a forced load asks again.
 */
class HotWordsLoader {

    interface Listener {
        void onHotWords(List<SearchHotWordsBean.HotWordsElement> words);
    }

    private static List<SearchHotWordsBean.HotWordsElement> sHotWords;

    private final Context mContext;
    private final Listener mListener;
    private Task mTask;

    HotWordsLoader(Context context, Listener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    List<SearchHotWordsBean.HotWordsElement> getHotWords() {
        return sHotWords;
    }

    void load(boolean force) {
        if (sHotWords != null && !force) {
            mListener.onHotWords(sHotWords);
            return;
        }
        cancel();
        mTask = new Task();
        mTask.execute2();
    }

    void cancel() {
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
    }

    private class Task extends FLGenericTask<SearchHotWordsBean> {
        Task() {
            super(mContext);
        }

        @Override
        protected SearchHotWordsBean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).getSFSearchHotWords(new SimpleJavaRequestParam(ctx));
        }

        @Override
        protected void onSuccess(SearchHotWordsBean result) {
            if (result != null && result.getHotWord() != null) {
                sHotWords = result.getHotWord();
                mListener.onHotWords(sHotWords);
            }
        }
    }
}
