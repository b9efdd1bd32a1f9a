package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.velrono.android.basicarc.engine.layout.ui.view.transformer.DLPageTransformer;
import com.velrono.android.basicarc.engine.layout.ui.view.transformer.OglFlipPageTransformer;
import com.velrono.android.basicarc.engine.layout.ui.view.transformer.RevealPageTransformer;

import java.lang.reflect.Field;

/**
 * The pager of the slide view: pages change with the animation the style names and last as long
 * as it says; dragging is allowed only when the style lets the user interact.
 * <p>
 * Animation codes: 0 slide from the right, 1 from the left, 2 from the top, 3 from the bottom,
 * 4 fade, 5 move in over the old page, 6 reveal, 7 to 10 flip (from left, right, top, bottom).
 */
public class DLViewPager extends ViewPager {

    private static final int DEFAULT_DURATION = 500;

    private int mAnimDuration = DEFAULT_DURATION;
    private boolean mCanDrag;

    public DLViewPager(Context context) {
        super(context);
    }

    /**
     * Sets the page animation and its length in seconds (0 for the animation's default).
     */
    public void init(int animType, float durationSeconds) {
        DLPageTransformer transformer = createTransformer(animType);
        int duration = durationSeconds > 0 ? (int) (durationSeconds * 1000)
                : (transformer != null ? transformer.getDefaultAnimDuration() : DEFAULT_DURATION);
        mAnimDuration = duration;
        if (transformer != null) {
            setPageTransformer(transformer.needReverseDrawingOrder(), transformer);
        }
        setScrollDuration(duration);
    }

    private static DLPageTransformer createTransformer(int animType) {
        switch (animType) {
            case 1:
                return new SimpleTransformer(SimpleTransformer.PUSH_FROM_LEFT);
            case 2:
                return new SimpleTransformer(SimpleTransformer.PUSH_FROM_TOP);
            case 3:
                return new SimpleTransformer(SimpleTransformer.PUSH_FROM_BOTTOM);
            case 4:
                return new SimpleTransformer(SimpleTransformer.FADE);
            case 5:
                return new SimpleTransformer(SimpleTransformer.MOVE_IN);
            case 6:
                return new RevealPageTransformer();
            case 7:
                return new OglFlipPageTransformer().setDirection(OglFlipPageTransformer.FROM_LEFT_TO_RIGHT);
            case 8:
                return new OglFlipPageTransformer().setDirection(OglFlipPageTransformer.FROM_RIGHT_TO_LEFT);
            case 9:
                return new OglFlipPageTransformer().setDirection(OglFlipPageTransformer.FROM_UP_TO_DOWN);
            case 10:
                return new OglFlipPageTransformer().setDirection(OglFlipPageTransformer.FROM_DOWN_TO_UP);
            default:
                return null;
        }
    }

    /** Makes programmatic page changes take the given time, through the pager's own scroller. */
    private void setScrollDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int d) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception ignore) {
            // The pager keeps its default scroll time.
        }
    }

    /** Time a page change takes, in milliseconds. */
    public int getAnimDuration() {
        return mAnimDuration;
    }

    public void setCanDrag(boolean canDrag) {
        mCanDrag = canDrag;
    }

    public boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanDrag && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanDrag) {
            // A tap still reaches the page's click listener.
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /** Push from another side, fade and move-in page changes. */
    private static class SimpleTransformer implements DLPageTransformer {
        static final int PUSH_FROM_LEFT = 1;
        static final int PUSH_FROM_TOP = 2;
        static final int PUSH_FROM_BOTTOM = 3;
        static final int FADE = 4;
        static final int MOVE_IN = 5;

        private final int mMode;

        SimpleTransformer(int mode) {
            mMode = mode;
        }

        @Override
        public void transformPage(View page, float position) {
            int w = page.getWidth();
            int h = page.getHeight();
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
                return;
            }
            page.setAlpha(1f);
            page.setTranslationX(0);
            page.setTranslationY(0);
            switch (mMode) {
                case PUSH_FROM_LEFT:
                    // Pages move the other way round: the next page comes in from the left.
                    page.setTranslationX(-2 * w * position);
                    break;
                case PUSH_FROM_TOP:
                    page.setTranslationX(-w * position);
                    page.setTranslationY(-h * position);
                    break;
                case PUSH_FROM_BOTTOM:
                    page.setTranslationX(-w * position);
                    page.setTranslationY(h * position);
                    break;
                case FADE:
                    page.setTranslationX(-w * position);
                    page.setAlpha(1 - Math.abs(position));
                    break;
                case MOVE_IN:
                    // The old page stays in place while the new one slides over it.
                    if (position <= 0) {
                        page.setTranslationX(-w * position);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getDefaultAnimDuration() {
            return DEFAULT_DURATION;
        }

        @Override
        public boolean needReverseDrawingOrder() {
            // In the normal order the later (incoming) page is drawn last, on top.
            return false;
        }
    }
}
