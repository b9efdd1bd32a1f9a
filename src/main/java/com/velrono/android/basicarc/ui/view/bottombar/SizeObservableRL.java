/*
 * Base RelativeLayout that fires onSizeReady once, on the first pre-draw after attach where the
 * view is laid out with width and height both above zero. onAttachedToWindow arms a pre-draw
 * listener, the listener fires the callback and removes itself, and onDetachedFromWindow removes
 * it too. Attaching again therefore re-arms it. Subclasses implement onSizeReady from the
 * SizeReadyListener interface.
 */
package com.velrono.android.basicarc.ui.view.bottombar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.velrono.android.base.ui.view.BaseViewRL;

public abstract class SizeObservableRL extends BaseViewRL implements
		com.velrono.android.basicarc.ui.view.bottombar.SizeReadyListener {

	/**
	 * Typed as the inner class below, which shadows the interface name; null means nothing is
	 * armed.
	 */
	private SizeReadyListener sizeReadyListener;

	public SizeObservableRL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SizeObservableRL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeObservableRL(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		addSizeObserver();
	}

	/**
	 * Does nothing while a listener is armed. After one has fired, a call arms a fresh one for
	 * another callback.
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
	 * Removal is skipped on a dead observer, which would throw. The field is cleared regardless.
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
	 * isLaidOut exists from API 19; before that, no pending layout request stands in as the check.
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

	private class SizeReadyListener implements
			ViewTreeObserver.OnPreDrawListener {

		@Override
		public boolean onPreDraw() {
			if (isViewStateAndSizeValid(getWidth(), getHeight())) {
				onSizeReady();
				clearSizeReadyListener();
			}
			// Always true, so the frame is never cancelled by this check.
			return true;
		}
	}
}
