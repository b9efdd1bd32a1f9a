package com.velrono.android.basicarc.interfaces;

import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.TabEntry;

import java.util.List;

/** An activity with tabs that tells listeners when the tab or the tab data changes. */
public interface TabChangeObservable {

    interface TabChangeListener {
        void onTabChanged(TabEntry tab);

        void onTabDataChanged(List<CommonTabBean> tabs);
    }

    void addTabChangeListener(TabChangeListener listener);

    void removeTabChangeListener(TabChangeListener listener);
}
