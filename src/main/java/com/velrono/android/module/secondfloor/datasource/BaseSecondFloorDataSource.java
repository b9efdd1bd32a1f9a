package com.velrono.android.module.secondfloor.datasource;

import com.velrono.android.module.secondfloor.SecondFloorBean;

/**
 * Where a main page's second floor comes from; tells its listener when the second floor changes.
 */
public abstract class BaseSecondFloorDataSource {

    protected OnDataChangedListener mOnDataChangedListener;

    public interface OnDataChangedListener {
        void onDataChanged(SecondFloorBean data);
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /** The current second floor, or null for none. */
    public abstract SecondFloorBean getData();

    /** The name of the page version the data is for; the notice record is kept per source. */
    public abstract String getSource();

    /** Stops listening for changes. */
    public void destroy() {
        mOnDataChangedListener = null;
    }
}
