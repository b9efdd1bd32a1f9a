/*
 * Finds the adapter positions of the first and last visible items of a RecyclerView, whatever its
 * layout manager. The RecyclerView overloads check the layout manager's runtime type and delegate
 * to the matching typed overload. A null view, a null manager or an unsupported manager yields 0.
 */
package com.velrono.android.basicarc.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerViewUtil {
    /**
     * StaggeredGridLayoutManager is checked first. Any other manager type returns 0, the same
     * value as the first item.
     */
    public static int getFirstVisibleIndex(RecyclerView recyclerView) {
        if (recyclerView == null)
            return 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager)
            return getFirstVisibleIndex((StaggeredGridLayoutManager) layoutManager);
        else if (layoutManager instanceof LinearLayoutManager)
            return getFirstVisibleIndex((LinearLayoutManager) layoutManager);
        else if (layoutManager instanceof GridLayoutManager)
            return getFirstVisibleIndex((GridLayoutManager) layoutManager);
        else
            return 0;
    }

    public static int getLastVisibleIndex(RecyclerView recyclerView) {
        if (recyclerView == null)
            return 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager)
            return getLastVisibleIndex((StaggeredGridLayoutManager) layoutManager);
        else if (layoutManager instanceof LinearLayoutManager)
            return getLastVisibleIndex((LinearLayoutManager) layoutManager);
        else if (layoutManager instanceof GridLayoutManager)
            return getLastVisibleIndex((GridLayoutManager) layoutManager);
        else
            return 0;
    }

    /**
     * 取得最上面的Position
     */
    public static int getFirstVisibleIndex(StaggeredGridLayoutManager sgLayoutManager) {
        if (sgLayoutManager == null)
            return 0;
        // Passing null makes the manager allocate one slot per span. The smallest entry is the
        // topmost item, so spans at [4, 2, 3] give 2.
        int[] firstVisiblePositions = sgLayoutManager.findFirstVisibleItemPositions(null);
        if (firstVisiblePositions == null || firstVisiblePositions.length <= 0) {
            return 0;
        }
        int posMin = firstVisiblePositions[0];
        for (int i = 1; i < firstVisiblePositions.length; i++) {
            if (posMin > firstVisiblePositions[i]) {
                posMin = firstVisiblePositions[i];
            }
        }
        return posMin;
    }

    /**
     * 取得最下面的Position
     */
    public static int getLastVisibleIndex(StaggeredGridLayoutManager sgLayoutManager) {
        if (sgLayoutManager == null)
            return 0;
        // Takes the largest per-span position, so [7, 9, 8] gives 9. The running maximum starts at
        // 0, so if every span reports -1 because nothing is visible, the result is 0 rather than
        // -1.
        int[] lastVisiblePositions = sgLayoutManager.findLastVisibleItemPositions(null);
        int posMax = 0;
        if (lastVisiblePositions != null) {
            for (int i = 0; i < lastVisiblePositions.length; i++) {
                if (posMax < lastVisiblePositions[i]) {
                    posMax = lastVisiblePositions[i];
                }
            }
        }
        return posMax;
    }

    /**
     * Returns RecyclerView.NO_POSITION, which is -1, when no item is visible. Only a null manager
     * gives 0.
     */
    public static int getLastVisibleIndex(LinearLayoutManager linearLayoutManager) {
        if (linearLayoutManager == null)
            return 0;
        else
            return linearLayoutManager.findLastVisibleItemPosition();
    }

    public static int getFirstVisibleIndex(LinearLayoutManager linearLayoutManager) {
        if (linearLayoutManager == null)
            return 0;
        else
            return linearLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Same lookup as the linear overloads, since GridLayoutManager extends LinearLayoutManager.
     */
    public static int getLastVisibleIndex(GridLayoutManager linearLayoutManager) {
        if (linearLayoutManager == null)
            return 0;
        else
            return linearLayoutManager.findLastVisibleItemPosition();
    }

    public static int getFirstVisibleIndex(GridLayoutManager linearLayoutManager) {
        if (linearLayoutManager == null)
            return 0;
        else
            return linearLayoutManager.findFirstVisibleItemPosition();
    }
}
