package com.velrono.android.basicarc.dlview.processor;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.engine.layout.core.DLView;

/**
 * The processor of tags the host does not know: it takes the event and does nothing with it, so
 * only the view's own template actions run.
 */
public class NullTagProcessor implements ITagProcessor {

    @Override
    public void process(DLView view, int eventType, String tag, IDynamicData data) {
        // Deliberately nothing: unknown tags have no host behaviour.
    }
}
