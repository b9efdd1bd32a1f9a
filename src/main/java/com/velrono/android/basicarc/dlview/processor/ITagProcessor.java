package com.velrono.android.basicarc.dlview.processor;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.engine.layout.core.DLView;

/**
 * Handles the events of the views of a dynamic layout that carry a given tag (or name): the
 * host's own reaction to a click, long press... on them.
 */
public interface ITagProcessor {

    void process(DLView view, int eventType, String tag, IDynamicData data);
}
