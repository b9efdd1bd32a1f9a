/*
 * Supplies second-floor data from the brick layout held by MainDataLoaderController, under the
 * source name "brick". The constructor caches the current wrapper and registers a layout-change
 * listener. On each change, the listener compares the wrapper's update time with the cached one
 * and notifies mOnDataChangedListener only when the two differ. getData reads the controller again
 * on every call instead of using the cache, and destroy() unregisters the listener.
 */
package com.velrono.android.module.secondfloor.datasource;

import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.dataloader.main.listener.DefaultDataStateChangedListener;
import com.velrono.android.module.main.brick.bean.BrickLayoutBean;
import com.velrono.android.module.main.brick.bean.SecondFloorWrapperBean;
import com.velrono.android.module.secondfloor.SecondFloorBean;

public class BrickSecondFloorDataSource extends BaseSecondFloorDataSource {

    private static final String TAG = BrickSecondFloorDataSource.class.getSimpleName();
    public static final String BRICK = "brick";

    private SecondFloorWrapperBean mSecondFloorWrapperBean;

    public BrickSecondFloorDataSource() {
        BrickLayoutBean layoutData = MainDataLoaderController.getInstance().getBrickLayoutData();
        if (layoutData != null) {
            mSecondFloorWrapperBean = layoutData.getSecondFloorWrapperBean();
        }
        // The listener field's initializer has already run by this point, so a non-null listener
        // is registered.
        MainDataLoaderController.getInstance().getBrickDataCenterManager().addLayoutDataChangeListener(mDataStateChangedListener);
    }

    private DefaultDataStateChangedListener<BrickLayoutBean> mDataStateChangedListener = new DefaultDataStateChangedListener<BrickLayoutBean>() {
        @Override
        public void onDataChanged(BrickLayoutBean layoutBean, boolean isFromCache) {
            SecondFloorBean secondFloor = null;
            // -1 stands for an absent wrapper, so absent to absent counts as no change, while
            // present to absent does.
            long updateTime = -1;
            SecondFloorWrapperBean wrapperBean = null;
            if (layoutBean != null && (wrapperBean = layoutBean.getSecondFloorWrapperBean()) != null) {
                secondFloor = wrapperBean.getSecondFloorBean();
                updateTime = wrapperBean.getUpdateTime();
            }
            long oldUpdateTime = mSecondFloorWrapperBean != null ? mSecondFloorWrapperBean.getUpdateTime() : -1;
            // The cache is replaced on every callback, even when no change is reported.
            mSecondFloorWrapperBean = wrapperBean;

            // Only the update time is compared, so a new wrapper with the same time is not
            // reported; for example, an old time of 5 with a missing new wrapper gives -1, and the
            // listener receives null.
            boolean dataChanged = oldUpdateTime != updateTime;
            VelronoLog.d(TAG, "onDataChanged: dataChanged = " + dataChanged);
            if (dataChanged) {
                if (mOnDataChangedListener != null) {
                    mOnDataChangedListener.onDataChanged(secondFloor);
                }
            }
        }
    };

    @Override
    public SecondFloorBean getData() {
        BrickLayoutBean layoutData = MainDataLoaderController.getInstance().getBrickLayoutData();
        if (layoutData != null) {
            SecondFloorWrapperBean secondFloorWrapperBean = layoutData.getSecondFloorWrapperBean();
            if (secondFloorWrapperBean != null) {
                return secondFloorWrapperBean.getSecondFloorBean();
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering here stops further layout callbacks from reaching this source after
        // destruction.
        MainDataLoaderController.getInstance().getBrickDataCenterManager().removeLayoutDataChangeListener(mDataStateChangedListener);
    }


    @Override
    public String getSource() {
        return BRICK;
    }
}
