package com.velrono.android.basicarc.interfaces;

import com.velrono.android.module.main.ui.view.PanoUserGuideView;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/** A page that shows the user guide over one of its views. */
public interface UserGuiderInterface {
    /** Whether the view the guide points at is there. */
    boolean canShowGuider();

    boolean isCurrentVisible();

    /** Lays the guide (its animations in gifList) over the target view. */
    void bindView(PanoUserGuideView userGuideView, List<GifDrawable> gifList);

    void userGuideAnimEnd(PanoUserGuideView userGuideContainer);
}
