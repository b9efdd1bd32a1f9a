/*
 * Base LinearLayout that calls onSizeReady once per attach, on the first pre-draw pass where the
 * view has been laid out with positive width and height. Attaching registers a pre-draw listener
 * on the view tree. Before each draw the listener checks layout state and size, and once both hold
 * it fires the callback and unregisters itself. Detaching also unregisters, so a view attached
 * again gets a new listener and another callback. Subclasses supply onSizeReady through the
 * SizeReadyListener interface.
 */
package com.velrono.android.basicarc.ui.view.bottombar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.velrono.android.base.ui.view.BaseViewLL;

public abstract class SizeObservableLL extends BaseViewLL implements
        com.velrono.android.basicarc.ui.view.bottombar.SizeReadyListener {

    /**
     * This type is the inner class below, not the interface of the same name, which is why the
     * implements clause writes the interface fully qualified. Null means no observer is pending.
     */
    private SizeReadyListener sizeReadyListener;

    public SizeObservableLL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SizeObservableLL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeObservableLL(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addSizeObserver();
    }

    /**
     * The null check keeps at most one pending listener. Once a listener has fired and cleared the
     * field, calling this again arms a new one and yields another onSizeReady.
     */
    protected void addSizeObserver() {
        if (sizeReadyListener == null) {
            final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            sizeReadyListener = new SizeReadyListener();
            viewTreeObserver.addOnPreDrawListener(sizeReadyListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearSizeReadyListener();
    }

    /**
     * A ViewTreeObserver that is no longer alive throws IllegalStateException on removal, hence
     * the isAlive check. The field is reset either way so addSizeObserver can arm again.
     */
    private void clearSizeReadyListener() {
        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(sizeReadyListener);
        }
        sizeReadyListener = null;
    }

    private boolean isViewStateAndSizeValid(int width, int height) {
        return isViewStateValid() && isSizeValid(width) && isSizeValid(height);
    }

    /**
     * On API 19 and up, isLaidOut tells whether the view has completed at least one layout. Older
     * versions fall back to having no pending layout request.
     */
    private boolean isViewStateValid() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return isLaidOut();
        } else {
            return !isLayoutRequested();
        }
    }

    private boolean isSizeValid(int size) {
        return size > 0;
    }

    private class SizeReadyListener implements ViewTreeObserver.OnPreDrawListener {

        @Override
        public boolean onPreDraw() {
            if (isViewStateAndSizeValid(getWidth(), getHeight())) {
                onSizeReady();
                clearSizeReadyListener();
            }
            // Returning true lets the current frame draw whether or not the size was ready.
            return true;
        }
    }
}
