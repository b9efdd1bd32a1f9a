package com.velrono.android.basicarc.util.superfan;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductDouble;

import java.util.List;

/**
 * How far down a product list the user has browsed, counted in products: a list row holds one
 * product, or two in the double-column layout (the last row may hold one).
 */
public class BrowseDepthHelper {

    private static int productsIn(Object item) {
        if (item instanceof SuperfanProductDouble) {
            SuperfanProductDouble d = (SuperfanProductDouble) item;
            return (d.getProductLeft() != null ? 1 : 0) + (d.getProductRight() != null ? 1 : 0);
        }
        return item instanceof SuperfanProductBean ? 1 : 0;
    }

    /** The products the list holds (isDouble: rows are pairs; lastIsSingle: its last row holds one). */
    public static int getTotalSinglePage(List<Object> data, boolean isDouble, boolean lastIsSingle) {
        if (data == null) {
            return 0;
        }
        int total = 0;
        for (Object item : data) {
            total += isDouble && item instanceof SuperfanProductDouble ? 2 : productsIn(item);
        }
        if (isDouble && lastIsSingle && total > 0) {
            total--;
        }
        return total;
    }

    /**
     * The products shown down to list position lastVisible (header rows before the data are
     * headerCount), at most total.
     */
    public static int getBrowseDepth(List<Object> data, int total, int lastVisible, int headerCount, boolean isDouble) {
        if (data == null) {
            return 0;
        }
        int last = Math.min(lastVisible - headerCount, data.size() - 1);
        int depth = 0;
        for (int i = 0; i <= last; i++) {
            depth += productsIn(data.get(i));
        }
        return Math.max(0, Math.min(depth, total));
    }
}
