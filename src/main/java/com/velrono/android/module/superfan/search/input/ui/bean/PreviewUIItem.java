package com.velrono.android.module.superfan.search.input.ui.bean;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.view.RoundTagGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the search page before typing: the history (type 1), the hot words (type 2) or
 * an ad image (type 3).
 */
public class PreviewUIItem {

    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_HOTWORDS = 2;
    public static final int TYPE_AD = 3;

    private static final String TITLE_HISTORY = "历史搜索";
    private static final String TITLE_HOTWORDS = "热门搜索";

    private final int mType;
    private final List<RoundTagGroup.SimpleTag> mTagList = new ArrayList<>();
    private final List<SuperfanActionBean> mActionList = new ArrayList<>();
    private Advertisement mAdvertisement;

    public PreviewUIItem(List<SearchResultBean> history) {
        mType = TYPE_HISTORY;
        if (history != null) {
            for (SearchResultBean bean : history) {
                if (bean != null) {
                    mTagList.add(newTag(bean.getContent()));
                }
            }
        }
    }

    public PreviewUIItem(SearchHotWordsBean hotwords) {
        mType = TYPE_HOTWORDS;
        if (hotwords != null && hotwords.getHotWord() != null) {
            for (SearchHotWordsBean.HotWordsElement element : hotwords.getHotWord()) {
                if (element != null) {
                    mTagList.add(newTag(element.getContent()));
                    // Kept at the tag's index, so a tag's own action is found by its position.
                    mActionList.add(element.getAction());
                }
            }
        }
    }

    public PreviewUIItem(Advertisement advertisement) {
        mType = TYPE_AD;
        mAdvertisement = advertisement;
        if (advertisement != null) {
            mActionList.add(advertisement.getAction());
        }
    }

    private static RoundTagGroup.SimpleTag newTag(String text) {
        return new RoundTagGroup.SimpleTag(text);
    }

    public int getType() {
        return mType;
    }

    public List<RoundTagGroup.SimpleTag> getTagList() {
        return mTagList;
    }

    /** The action of each tag (hot words), or of the ad; entries may be null. */
    public List<SuperfanActionBean> getActionList() {
        return mActionList;
    }

    public Advertisement getAdvertisement() {
        return mAdvertisement;
    }

    public ImageBean getImageBean() {
        return mAdvertisement == null ? null : mAdvertisement.getAdImage();
    }

    public int getAdid() {
        return mAdvertisement == null ? 0 : mAdvertisement.getId();
    }

    /** Only the history can be cleared. */
    public boolean isShowClear() {
        return mType == TYPE_HISTORY;
    }

    public int getMaxLineNum() {
        return mType == TYPE_HISTORY ? 2 : 3;
    }

    public String getItemTitle() {
        switch (mType) {
            case TYPE_HISTORY:
                return TITLE_HISTORY;
            case TYPE_HOTWORDS:
                return TITLE_HOTWORDS;
            default:
                return null;
        }
    }
}
