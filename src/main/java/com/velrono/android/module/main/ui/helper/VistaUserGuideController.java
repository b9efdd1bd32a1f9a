package com.velrono.android.module.main.ui.helper;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velrono.android.basicarc.interfaces.UserGuiderInterface;
import com.velrono.android.basicarc.model.bean.Entry;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.main.ui.view.PanoUserGuideView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Shows the vista main page's user guide once: when the main fragment can point at its target,
 * the window has focus, and the guide animations (the gifs of the entry group's "userguide"
 * list) have loaded. While it shows, no other popup layer may show.
 */
public class VistaUserGuideController {

    static final String KEY_SHOWN = "has_shown_vista_user_guide";
    static final String KEY_GUIDE_LIST = "userguide";

    private final BaseSherlockActivity mActivity;
    private PanoUserGuideView mGuideView;
    private Fragment mFragment;
    private boolean mHasFocus;
    private boolean mShowing;
    private boolean mLoading;

    public VistaUserGuideController(BaseSherlockActivity activity) {
        mActivity = activity;
    }

    private boolean hasShown() {
        return VelronoPerference.getBoolean(mActivity, KEY_SHOWN, false);
    }

    /** Adds the (hidden) guide layer over the screen, if the guide is still to show. */
    public void initView() {
        if (hasShown() || mGuideView != null) {
            return;
        }
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        mGuideView = new PanoUserGuideView(mActivity);
        mGuideView.setOnGuideEndListener(new PanoUserGuideView.OnGuideEndListener() {
            @Override
            public void onGuideEnd(PanoUserGuideView view) {
                mShowing = false;
                if (mFragment instanceof UserGuiderInterface) {
                    ((UserGuiderInterface) mFragment).userGuideAnimEnd(view);
                } else {
                    view.hideAndClearView();
                }
            }
        });
        content.addView(mGuideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void dealUserGuideOnFocusChanged(boolean hasFocus) {
        mHasFocus = hasFocus;
        if (hasFocus) {
            showUserGuide(null);
        }
    }

    /** False while the guide is on screen. */
    public boolean canShowPopupLayer() {
        return !mShowing;
    }

    /**
     * Shows the guide if everything is ready.
     *
     * @param onShown run when the guide starts to show; may be null
     */
    public void showUserGuide(final Runnable onShown) {
        if (mGuideView == null || mShowing || mLoading || !mHasFocus || hasShown()) {
            return;
        }
        if (!(mFragment instanceof UserGuiderInterface)) {
            return;
        }
        final UserGuiderInterface guider = (UserGuiderInterface) mFragment;
        if (!guider.canShowGuider() || !guider.isCurrentVisible()) {
            return;
        }
        final List<String> urls = getGuideUrls();
        if (urls.isEmpty()) {
            return;
        }
        mLoading = true;
        final GifDrawable[] gifs = new GifDrawable[urls.size()];
        final int[] pending = {urls.size()};
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            ImageUtil.with(mActivity).loadImage(urls.get(i), new ImageListener() {
                @Override
                public void onStart(ImageJob job) {
                }

                @Override
                public void onSuccess(ImageData data, ImageJob job, boolean fromCache) {
                    Drawable drawable = data.getDrawable();
                    if (drawable instanceof GifDrawable) {
                        gifs[index] = (GifDrawable) drawable;
                    }
                    onLoaded();
                }

                @Override
                public void onError(ImageError error, ImageJob job) {
                    onLoaded();
                }

                private void onLoaded() {
                    if (--pending[0] > 0) {
                        return;
                    }
                    mLoading = false;
                    List<GifDrawable> list = new ArrayList<>();
                    for (GifDrawable gif : gifs) {
                        if (gif != null) {
                            list.add(gif);
                        }
                    }
                    // The guide shows only with every animation; a failed one is tried again later.
                    if (list.size() != gifs.length || mGuideView == null || mActivity.isFinishing()) {
                        return;
                    }
                    mShowing = true;
                    VelronoPerference.saveBoolean(mActivity, KEY_SHOWN, true);
                    guider.bindView(mGuideView, list);
                    if (onShown != null) {
                        onShown.run();
                    }
                }
            });
        }
    }

    private static List<String> getGuideUrls() {
        List<String> urls = new ArrayList<>();
        EntryList list = MainDataLoaderController.getInstance().getVistaEntryGroup().getEntryListMap().get(KEY_GUIDE_LIST);
        if (list != null && list.getEntry_list() != null) {
            for (Entry entry : list.getEntry_list()) {
                if (entry != null && !TextUtils.isEmpty(entry.getPic())) {
                    urls.add(entry.getPic());
                }
            }
        }
        return urls;
    }

    /** Removes the guide layer from the screen. */
    public void cleanUpEnvironment() {
        if (mGuideView != null) {
            mGuideView.hideAndClearView();
            ViewGroup parent = (ViewGroup) mGuideView.getParent();
            if (parent != null) {
                parent.removeView(mGuideView);
            }
            mGuideView = null;
        }
        mShowing = false;
        mFragment = null;
    }
}
