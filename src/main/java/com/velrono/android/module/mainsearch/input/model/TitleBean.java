package com.velrono.android.module.mainsearch.input.model;

import com.velrono.android.basicarc.model.bean.HotWordsElement;

import java.io.Serializable;
import java.util.List;

/**
 * A row of words under a title, each word with its own action.
 */
public class TitleBean implements IMainSearchPreViewItem, Serializable {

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
        return VIEW_TYPE_TITLE;
    }
}
