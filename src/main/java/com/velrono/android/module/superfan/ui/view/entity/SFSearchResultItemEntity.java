package com.velrono.android.module.superfan.ui.view.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An item of the brand sale search result list; the item type picks its row.
 */
public interface SFSearchResultItemEntity extends MultiItemEntity {

    int TYPE_PRODUCT = 10;
    int TYPE_TAG_GROUP = 20;
    int TYPE_AD = 30;
}
