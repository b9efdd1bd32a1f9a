/*
 * Horizontal scroll view that keeps sideways drags from being taken over by its ancestors. On
 * attach it finds the nearest IScrollableView ancestor and registers itself there, and it
 * unregisters on detach. dispatchTouchEvent blocks parent interception and the nearest
 * IPullDownView on down. It decides on the first move whether the gesture is horizontal or
 * vertical, and turns pull-down back on at up or cancel.
 */
package com.velrono.android.module.superfan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import com.velrono.android.basicarc.ui.view.IPullDownView;
import com.velrono.android.basicarc.ui.view.IScrollableView;

/**
 * 阻止父控件拦截水平滚动事件
 */
public class DisallowInterceptHorizontalScrollView extends HorizontalScrollView {

	private float lastMotionX;
	private float lastMotionY;

	/**
	 * Holds the action of the last event that reached the end of the switch; it is -1 before any
	 * event, and it marks the first move of a gesture.
	 */
	private int lastAction = -1;
	private IScrollableView scrollableView;

	public DisallowInterceptHorizontalScrollView(Context context) {
		super(context);
	}

	public DisallowInterceptHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisallowInterceptHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scrollableView = getScrollableView(this);
		addDisallowInterceptView();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeDisallowInterceptView();
	}

	/**
	 * 由于可能会嵌套多个{@link DisallowInterceptHorizontalScrollView},
	 * 如果不手动添加，那么有可能找不到真正的{@code scrollableView}
	 */
	public void addDisallowInterceptView() {
		if (scrollableView != null) {
			scrollableView.addDisallowInterceptView(this);
		}
	}

	public void removeDisallowInterceptView() {
		if (scrollableView != null) {
			scrollableView.removeDisallowInterceptView(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		ViewParent parent = getParent();
		if (parent != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionX = event.getX();
				lastMotionY = event.getY();
				parent.requestDisallowInterceptTouchEvent(true);
				// 禁止父View下拉刷新
				setParentPullDownViewEnable(false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 启用父View下拉刷新
				setParentPullDownViewEnable(true);
				lastMotionX = 0;
				lastMotionY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float diffX;
				float diffY;
				float curX = event.getX();
				float curY = event.getY();
				diffX = Math.abs(curX - lastMotionX);
				diffY = Math.abs(curY - lastMotionY);
				lastMotionX = curX;
				lastMotionY = curY;
				// Direction is chosen only on a move that follows another kind of action. Example:
				// a move of 5 px across and 3 px down keeps interception blocked and pull-down
				// off; 2 px across and 6 px down hands the gesture back to the parent with
				// pull-down on.
				if (lastAction != MotionEvent.ACTION_MOVE) {
					if (diffX >= diffY) {
						parent.requestDisallowInterceptTouchEvent(true);
						if (diffX > 2) {
							setParentPullDownViewEnable(false);
						} else {
							// Moves of 2 px or less are consumed without reaching super and
							// without updating lastAction, so the next move is judged again as a
							// first move.
							return true;
						}
					} else {
						parent.requestDisallowInterceptTouchEvent(false);
						if (diffY > 2) {
							setParentPullDownViewEnable(true);
						} else {
							return true;
						}
					}
				}
			default:
				break;
			}
			lastAction = event.getAction();
		}
		return super.dispatchTouchEvent(event);
	}

	private IScrollableView getScrollableView(View view) {
		ViewParent parent;
		parent = view.getParent();
		while (parent != null && !(parent instanceof IScrollableView)) {
			parent = parent.getParent();
		}
		if (parent instanceof IScrollableView) {
			return (IScrollableView) parent;
		} else {
			return null;
		}
	}

	/**
	 * Walks up from the direct parent, asking each ancestor to allow or block interception. It
	 * stops at the first IPullDownView after switching its pull-down; with none, it walks to the
	 * root.
	 */
	private void setParentPullDownViewEnable(boolean enable) {
		ViewParent parent = getParent();
		while (parent != null) {
			parent.requestDisallowInterceptTouchEvent(!enable);
			if (parent instanceof IPullDownView) {
				((IPullDownView) parent).setEnable(enable);
				break;
			}
			parent = parent.getParent();
		}
	}
}
