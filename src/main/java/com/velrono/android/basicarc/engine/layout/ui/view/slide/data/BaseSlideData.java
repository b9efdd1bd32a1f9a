package com.velrono.android.basicarc.engine.layout.ui.view.slide.data;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.AppInfoProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.ui.view.DLSlideImageView;
import com.velrono.android.basicarc.engine.layout.ui.view.slide.adapter.BaseSlideAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The elements a slide view shows, each with an id, extra info and a validity window; gives the
 * pager adapter that shows them.
 */
public abstract class BaseSlideData<T> {

    protected final List<T> mElements;

    protected BaseSlideData(List<T> elements) {
        mElements = elements == null ? new ArrayList<T>() : new ArrayList<>(elements);
    }

    public int getSize() {
        return mElements.size();
    }

    public void clear() {
        mElements.clear();
    }

    public String getId(int index) {
        return index >= 0 && index < mElements.size() ? idOf(mElements.get(index)) : "";
    }

    public Map<String, String> getExtra(int index) {
        return index >= 0 && index < mElements.size() ? extraOf(mElements.get(index)) : null;
    }

    /**
     * Drops the elements whose window (start and end time in seconds, 0 for open) does not hold
     * the app's current time (the device clock when there is no provider).
     */
    public void validateTime(AppInfoProvider provider) {
        long now = (provider != null ? provider.getCurrentTimeMillis() : System.currentTimeMillis()) / 1000;
        Iterator<T> it = mElements.iterator();
        while (it.hasNext()) {
            T element = it.next();
            long start = getStartTime(element);
            long end = getEndTime(element);
            if ((start > 0 && now < start) || (end > 0 && now >= end)) {
                it.remove();
            }
        }
    }

    public abstract BaseSlideAdapter getAdapter(int loopCount, DLView rootView, String layoutName,
                                                ImageProvider imageProvider, DLSlideImageView container);

    protected abstract String idOf(T element);

    protected abstract Map<String, String> extraOf(T element);

    protected abstract long getStartTime(T element);

    protected abstract long getEndTime(T element);
}
