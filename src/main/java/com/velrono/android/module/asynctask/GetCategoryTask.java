package com.velrono.android.module.asynctask;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.SuperfanCategoryList;
import com.velrono.android.basicarc.model.bean.event.SuperfanCatsUpdateEvent;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperfanFragment;

/**
 * Refreshes the brand-sale categories; the API stores them under "sf_cats". Unless the cache may
 * be kept, the stored copy is dropped first, so a failed fetch leaves none. A kept copy is shown
 * first (event type 2), the server's list after it (type 1).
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
        } else {
            String cache = VelronoPerference.getString(ctx, "sf_cats", "");
            if (!TextUtils.isEmpty(cache)) {
                BaseSuperfanFragment.categoryList = new SuperfanCategoryList(cache);
                EventBusManager.getInstance().post(new SuperfanCatsUpdateEvent(2));
            }
        }
        return VelronoApi.getInstance(ctx).getSuperfanCategory();
    }

    @Override
    protected void onSuccess(SuperfanCategoryList result) {
        if (result != null) {
            BaseSuperfanFragment.categoryList = result;
            EventBusManager.getInstance().post(new SuperfanCatsUpdateEvent(1));
        }
    }
}
