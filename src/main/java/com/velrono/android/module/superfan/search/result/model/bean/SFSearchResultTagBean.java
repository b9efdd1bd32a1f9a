package com.velrono.android.module.superfan.search.result.model.bean;

import com.velrono.android.module.superfan.ui.view.entity.SFSearchResultItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A row of tags inside the search results; picking one narrows the search. pos is the index in
 * the product list where the row goes.
 */
public class SFSearchResultTagBean implements SFSearchResultItemEntity, Serializable {

    private int pos;
    private List<String> tagGroup;

    public int getPos() {
        return pos;
    }

    public List<String> getTagGroup() {
        return tagGroup;
    }

    @Override
    public int getItemType() {
        return TYPE_TAG_GROUP;
    }
}
