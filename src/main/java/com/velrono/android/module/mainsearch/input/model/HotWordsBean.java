package com.velrono.android.module.mainsearch.input.model;

import com.velrono.android.basicarc.model.bean.HotWordsElement;

import java.io.Serializable;
import java.util.List;

/**
 * A row of hot search words.
 */
public class HotWordsBean implements IMainSearchPreViewItem, Serializable {

    private String name;
    private String title;
    private List<HotWordsElement> list;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List<HotWordsElement> getList() {
        return list;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE_HOT_WORDS;
    }
}
