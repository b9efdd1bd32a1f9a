package com.velrono.android.module.main.brick.products;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor;
import com.velrono.android.module.superfan.limited.products.SFLimitedDataBinder;

/**
 * Fills the grid cells of the brick main product lists the way the brand sale lists fill theirs:
 * image, name, price and the session's button.
 */
public class BrickMainProductsBinderImpl implements BrickMainProductsDataBinder {

    private final SFLimitedDataBinder mBinder = new SFLimitedDataBinder(false);

    @Override
    public void bindData(BaseViewHolder holder, SuperfanProductBean bean, int sessionState, IDataSourceInterceptor interceptor) {
        mBinder.bindData(holder, bean, sessionState, interceptor);
    }

    @Override
    public void refreshImage(BaseViewHolder holder, Object value, IDataSourceInterceptor interceptor) {
        if (value instanceof MixedType) {
            mBinder.refreshImage(holder, (MixedType) value, interceptor);
        }
    }

    /** Drops the row's images when it leaves the screen. */
    public void recycleImages(BaseViewHolder holder) {
        mBinder.recycleImages(holder);
    }
}
