package com.velrono.android.module.asynctask;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.SuperfanCategoryList;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Refreshes the brand-sale categories; the API stores them under "sf_cats". Unless the cache may
 * be kept, the stored copy is dropped first, so a failed fetch leaves none.
 */
public class GetCategoryTask extends FLGenericTask<SuperfanCategoryList> {

    private boolean mNeedLoadCache = true;

    public GetCategoryTask() {
        super(VelronoApplication.instance);
    }

    public void setNeedLoadCache(boolean needLoadCache) {
        mNeedLoadCache = needLoadCache;
    }

    @Override
    protected SuperfanCategoryList getContent() throws HttpException {
        if (!mNeedLoadCache) {
            VelronoPerference.saveString(ctx, "sf_cats", "");
        }
        return VelronoApi.getInstance(ctx).getSuperfanCategory();
    }
}
