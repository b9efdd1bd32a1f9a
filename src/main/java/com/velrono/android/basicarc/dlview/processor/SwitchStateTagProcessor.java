/*
 * Toggles a boolean state on click or long press. After the base tag handling runs, the current
 * state is read from the callback, inverted and written back, then pushed to every view group
 * tagged tag_switch_state under the event's view. The callback owns the state, so this processor
 * keeps none of its own.
 */
package com.velrono.android.basicarc.dlview.processor;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.dlview.BaseTagProcessor;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLViewGroup;

import java.util.List;

public class SwitchStateTagProcessor extends BaseTagProcessor {

    private Callback mCallback;

    public SwitchStateTagProcessor(@NonNull Callback callback) {
        mCallback = callback;
    }

    @Override
    protected void processClickEvent(DLView view, String tag, IDynamicData DLData) {
        super.processClickEvent(view, tag, DLData);
        process(view, tag, DLData);
    }

    @Override
    protected void processLongPressEvent(DLView view, String tag, IDynamicData DLData) {
        super.processLongPressEvent(view, tag, DLData);
        process(view, tag, DLData);
    }

    private void process(DLView view, String tag, IDynamicData DLData) {
        // The new value is written to the callback before the view is updated, so the view
        // reflects what the callback now holds.
        boolean state = !mCallback.getState(DLData);
        mCallback.updateState(DLData, state);
        updateView(view, state);
    }

    private void updateView(DLView view, boolean state) {
        List<IDLView> list = view.findViewsByTag("tag_switch_state");
        if (list == null) {
            return;
        }

        for (IDLView item : list) {
            // Only view groups accept a state, so other tagged views are skipped; true becomes
            // state 1 and false becomes 0.
            if (!(item instanceof IDLViewGroup)) {
                continue;
            }

            ((IDLViewGroup) item).setState(view, state ? 1 : 0);
        }
    }

    public interface Callback {
        boolean hasState(Object data);
        boolean getState(Object data);
        void updateState(Object data, boolean newState);
    }
}
