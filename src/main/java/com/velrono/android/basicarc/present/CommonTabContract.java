package com.velrono.android.basicarc.present;

import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;

import java.util.List;

/** A page with a tab bar and the presenter that keeps its tabs and red points. */
public interface CommonTabContract {

    interface View {
        /** The red point (news) of one tab changed. */
        void updateNewView(CommonTabBean bean, NewsInfoBean newsBean);

        /** New tabs, the one to select, and whether the selection moved off the tab shown. */
        void updateAllViews(List<CommonTabBean> datas, int selectedIndex, boolean selectionChanged);
    }

    interface Presenter {
        void checkRedPoint(CommonTabBean bean);

        void getTabDataAndSelectedIndex(List<CommonTabBean> newData, List<CommonTabBean> lastData, int currentIndex);

        void destroy();
    }
}
