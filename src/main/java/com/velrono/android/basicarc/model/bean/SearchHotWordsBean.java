package com.velrono.android.basicarc.model.bean;

import java.util.List;

/**
 * The hot words of the brand sale search, read with gson.
 */
public class SearchHotWordsBean {

    private List<HotWordsElement> hotWord;

    public List<HotWordsElement> getHotWord() {
        return hotWord;
    }

    /**
     * A hot word of this list; the same as the app's other hot words.
     */
    public static class HotWordsElement extends com.velrono.android.basicarc.model.bean.HotWordsElement {
    }
}
