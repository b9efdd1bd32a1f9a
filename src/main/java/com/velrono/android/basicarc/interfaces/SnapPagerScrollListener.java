/*
 * Reports which adapter position a PagerSnapHelper currently snaps to, and calls
 * OnChangeListener.onSnapped when that position changes. Each scroll callback asks the helper for
 * its snap view and maps that view to a position through the layout manager. The last position
 * seen is kept in snapPosition, which starts at NO_POSITION. In ON_SCROLL mode any onScrolled can
 * report, while in ON_SETTLED mode reports come when scrolling goes idle, except that onScrolled
 * still records the first position while none is known.
 */
package com.velrono.android.basicarc.interfaces;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SnapPagerScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Source-retained IntDef, so lint limits the type constructor argument to ON_SCROLL or
     * ON_SETTLED; nothing of it is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ON_SCROLL, ON_SETTLED})
    public @interface Type {
    }

    public static final int ON_SCROLL = 0;
    public static final int ON_SETTLED = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DIRECTION_UP, DIRECTION_DOWN})
    public @interface Direction {
    }

    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;

    /**
     * direction is DIRECTION_DOWN when the new position is greater than the previous one,
     * otherwise DIRECTION_UP; the first report compares against NO_POSITION (-1), so a first snap
     * at 0 arrives as DIRECTION_DOWN.
     */
    public interface OnChangeListener {
        void onSnapped(int position, @Direction int direction);
    }

    private final PagerSnapHelper snapHelper;
    private final boolean notifyOnInit;
    private final OnChangeListener listener;
    private final int type;

    /**
     * Last position recorded; NO_POSITION means none has been seen yet.
     */
    private int snapPosition;

    public SnapPagerScrollListener(@NonNull PagerSnapHelper snapHelper,
                                   @Type int type,
                                   boolean notifyOnInit,
                                   OnChangeListener listener) {
        this.snapHelper = snapHelper;
        this.type = type;
        this.notifyOnInit = notifyOnInit;
        this.listener = listener;
        this.snapPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // In ON_SETTLED mode this branch runs only until a first position is recorded, so the
        // starting page is captured without waiting for an idle state.
        if (type == ON_SCROLL || !hasItemPosition()) {
            notifyListenerIfNeeded(getSnapPosition(recyclerView));
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (type == ON_SETTLED && newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyListenerIfNeeded(getSnapPosition(recyclerView));
        }
    }

    /**
     * Returns NO_POSITION when there is no layout manager or the helper finds no snap view, for
     * example while the adapter is empty.
     */
    private int getSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }

        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }

        return layoutManager.getPosition(snapView);
    }

    /**
     * Acts only on a change. The first change away from NO_POSITION is reported only when
     * notifyOnInit is set, and later changes are always reported; the position is stored either
     * way, so without notifyOnInit the first snap is recorded silently. Example: previous 2 and
     * new 3 gives onSnapped(3, DIRECTION_DOWN), and previous 3 and new 1 gives DIRECTION_UP. A
     * change from a known position to NO_POSITION is also reported, as DIRECTION_UP.
     */
    private void notifyListenerIfNeeded(int snapPosition) {
        if (this.snapPosition != snapPosition) {
            if (notifyOnInit && !hasItemPosition()) {
                listener.onSnapped(snapPosition, snapPosition > this.snapPosition ? DIRECTION_DOWN : DIRECTION_UP);
            } else if (hasItemPosition()) {
                listener.onSnapped(snapPosition, snapPosition > this.snapPosition ? DIRECTION_DOWN : DIRECTION_UP);
            }
            this.snapPosition = snapPosition;
        }
    }

    private boolean hasItemPosition() {
        return this.snapPosition != RecyclerView.NO_POSITION;
    }
}
