package com.velrono.android.module.ad;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pools views by type: views taken back are handed out again before the factory makes new ones.
 */
public class ViewRecycler {

    /** Makes a new view of a type (null for an unknown type). */
    public interface ViewFactory {
        View createView(int type);
    }

    private final ViewFactory mFactory;
    private final SparseArray<List<View>> mPool = new SparseArray<>();

    public ViewRecycler(ViewFactory factory) {
        mFactory = factory;
    }

    public View obtain(int type) {
        List<View> views = mPool.get(type);
        if (views != null && !views.isEmpty()) {
            return views.remove(views.size() - 1);
        }
        return mFactory.createView(type);
    }

    public void recycle(int type, View view) {
        if (view == null) {
            return;
        }
        List<View> views = mPool.get(type);
        if (views == null) {
            views = new ArrayList<>();
            mPool.put(type, views);
        }
        views.add(view);
    }

    public void clear() {
        mPool.clear();
    }
}
