package com.velrono.android.module.superfan.search.input.interfaces;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.superfan.search.input.ui.bean.PreviewUIItem;

import java.util.List;

/**
 * The brand sale search page before the user types: history, hot words and ad images.
 */
public interface SFSearchPreviewContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showHistory(List<SearchResultBean> list);

        void showHotwords(SearchHotWordsBean hotwords);

        void showAdImage(List<Advertisement> adimages);
    }

    interface Presenter {
        void init();

        void destory();

        /** type is the kind of item the word came from (1 history, 2 hot word) or the search source. */
        void doSearch(String keyword, int type);

        /** Runs the action of a recommended hot word; false when it has none to run. */
        boolean doRecHotWordsAction(SuperfanActionBean action);

        void clearHistory();

        void handleAdDisplayCallbacks(PreviewUIItem item);

        void handleAdClickCallbacks(PreviewUIItem item);
    }
}
