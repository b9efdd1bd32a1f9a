package com.velrono.android.module.mainsearch.input.interfaces;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.mainsearch.input.model.ActivityItemBean;
import com.velrono.android.module.mainsearch.input.model.IMainSearchPreViewItem;

import java.util.List;

/**
 * The search input page before anything is typed: its rows (history, hot words, promotions...)
 * and the presenter that loads them and handles their taps.
 */
public interface MainSearchPreContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** Shows the rows of the current source; keyword is the text in the search box. */
        void show(List<IMainSearchPreViewItem> items, String keyword);

        void showLoadingView();

        void hideLoadingView();
    }

    interface Presenter {
        void loadData();

        void destroy();

        /** A row came into view; viewType is its IMainSearchPreViewItem type. */
        void doDisplayRecord(IMainSearchPreViewItem item, int viewType);

        void doActivityClick(ActivityItemBean item);

        /**
         * A word was tapped.
         *
         * @param source the row type it was in
         * @param title  the row's title
         * @param name   the row's name
         */
        void doWordClick(String key, SuperfanActionBean action, int source, String title, String name);

        void clearHistory();
    }
}
