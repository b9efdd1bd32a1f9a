package com.velrono.android.module.superfan.search.input.interfaces;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.superfan.search.input.ui.bean.SFSearchAssociationUIBean;

/**
 * The brand sale search page while the user types: the suggestions list and its presenter.
 */
public interface SFSearchEditContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** Shows the suggestions for keyWords; null data empties the list. */
        void showAssociation(String keyWords, SFSearchAssociationUIBean data);
    }

    interface Presenter {
        void init();

        void destory();

        void doSearchAssociation(String keyWords);

        /** Searches keyword; data is what the suggestion carried, fromAssociation whether one was picked. */
        void doSearch(String keyword, String data, boolean fromAssociation);

        void doADAction(SuperfanActionBean action);
    }
}
