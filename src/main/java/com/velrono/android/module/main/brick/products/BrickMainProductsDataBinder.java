package com.velrono.android.module.main.brick.products;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor;

/**
 * Fills a product row of a brick main category page.
 */
public interface BrickMainProductsDataBinder {

    /**
     * @param sessionState the state of the page's sale session
     * @param interceptor  decides where the row's images may come from while the list moves
     */
    void bindData(BaseViewHolder holder, SuperfanProductBean bean, int sessionState, IDataSourceInterceptor interceptor);

    /** Loads the row's images again, from any source, if the row shows value. */
    void refreshImage(BaseViewHolder holder, Object value, IDataSourceInterceptor interceptor);
}
