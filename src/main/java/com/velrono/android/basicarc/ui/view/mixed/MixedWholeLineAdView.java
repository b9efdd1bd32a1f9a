package com.velrono.android.basicarc.ui.view.mixed;

import android.content.Context;
import android.util.AttributeSet;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.ImageBean;

/**
 * Advertisement across a whole row of a mixed list. Show type 0 keeps the row's side padding,
 * type 1 runs the picture edge to edge.
 */
public class MixedWholeLineAdView extends MixedAdImageView {

    public static final int SHOW_TYPE_INSET = 0;
    public static final int SHOW_TYPE_FULL = 1;

    public MixedWholeLineAdView(Context context) {
        this(context, null);
    }

    public MixedWholeLineAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowType(SHOW_TYPE_INSET);
    }

    public void setShowType(int showType) {
        int pad = showType == SHOW_TYPE_FULL ? 0 : (int) (5 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    public void updateView(Advertisement advertisement) {
        bind(advertisement);
    }

    /**
     * Binds the ad; with refresh off, the same ad bound again keeps its picture. The picture is
     * loaded whether or not the row is reported as displayed.
     */
    public void updateView(Advertisement advertisement, boolean refresh, boolean display) {
        if (!refresh && advertisement != null && mImage.getDrawable() != null && advertisement == getTag()) {
            return;
        }
        setTag(advertisement);
        bind(advertisement);
    }

    @Override
    protected ImageBean pickImage(Advertisement advertisement) {
        return advertisement.getAdImage();
    }
}
