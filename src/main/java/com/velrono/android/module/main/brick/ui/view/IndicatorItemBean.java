package com.velrono.android.module.main.brick.ui.view;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.module.main.brick.bean.CatsItemBean;
import com.velrono.android.module.main.brick.bean.CatsItemBgBean;
import com.velrono.android.module.main.brick.bean.CatsItemSubTitleBean;

/**
 * What one tab of an {@link ImageTabIndicator} shows: a title, or icons for the normal and the
 * selected state, the selected background, and the optional sub-title and item background.
 */
public class IndicatorItemBean {

    private final CharSequence mTitle;
    private final ImageBean mDefaultIcon;
    private final ImageBean mSelectedIcon;
    private final ImageBean mSelectedBg;
    private final String mSelectedBgColor;
    private final CatsItemSubTitleBean mSubTitleBean;
    private final CatsItemBgBean mBackgroundBean;

    public IndicatorItemBean(CharSequence title, ImageBean defaultIcon, ImageBean selectedIcon, ImageBean selectedBg,
                             String selectedBgColor, CatsItemSubTitleBean subTitleBean, CatsItemBgBean backgroundBean) {
        mTitle = title;
        mDefaultIcon = defaultIcon;
        mSelectedIcon = selectedIcon;
        mSelectedBg = selectedBg;
        mSelectedBgColor = selectedBgColor;
        mSubTitleBean = subTitleBean;
        mBackgroundBean = backgroundBean;
    }

    /** The tab of a category. */
    public IndicatorItemBean(CatsItemBean cat) {
        this(cat.getName(), cat.getIcon(), cat.getSelectedIcon(), cat.getSelectedBg(), cat.getSelectedBgColor(),
                cat.getSubTitle(), cat.getBg());
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public ImageBean getDefaultIcon() {
        return mDefaultIcon;
    }

    public ImageBean getSelectedIcon() {
        return mSelectedIcon;
    }

    public ImageBean getSelectedBg() {
        return mSelectedBg;
    }

    public String getSelectedBgColor() {
        return mSelectedBgColor;
    }

    public CatsItemSubTitleBean getSubTitleBean() {
        return mSubTitleBean;
    }

    public CatsItemBgBean getBackgroundBean() {
        return mBackgroundBean;
    }

    /** Icon tabs need a usable normal icon; other tabs show the title. */
    public boolean hasIcon() {
        return mDefaultIcon != null && mDefaultIcon.isValid();
    }
}
