package com.velrono.android.module.mainsearch.input.interfaces;

import com.velrono.android.basicarc.model.bean.SearchResultBean;

import java.util.List;

/**
 * The search input page while typing: its suggestion list and the presenter that fills it and
 * runs searches.
 */
public interface MainSearchEditContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** Shows the suggestions for the typed text. */
        void showAssociation(String keyword, List<SearchResultBean> dataList);

        void showLoadingView();

        void hideLoadingView();
    }

    interface Presenter {
        /** @param origin what the keyword came from; fromHistory when it was picked from the list */
        void doSearch(String searchKey, String origin, boolean fromHistory);

        /** Fetches suggestions for the typed text; isDel when the text got shorter. */
        void doSearchAssociation(String keyWord, boolean isDel);

        void destroy();
    }
}
