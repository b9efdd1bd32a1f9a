package com.velrono.android.module.superfan.msf.processor;

import com.velrono.android.basicarc.constants.ExtraConstants;
import com.velrono.android.basicarc.dlview.processor.ITagProcessor;
import com.velrono.android.basicarc.dlview.processor.SwitchStateTagProcessor;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The processors of the brand sale tags of dynamic layouts: the switch, favourite and remind
 * tags flip an on/off state kept for each item shown (for as long as the item lives) and drawn on
 * the views tagged with the switch state. Other tags have none (null).
 */
public final class SfTagProcessorFactory {

    private static final Map<Object, Boolean> STATES = new WeakHashMap<>();

    private static final SwitchStateTagProcessor.Callback STATE_CALLBACK = new SwitchStateTagProcessor.Callback() {
        @Override
        public boolean hasState(Object data) {
            synchronized (STATES) {
                return data != null && STATES.containsKey(data);
            }
        }

        @Override
        public boolean getState(Object data) {
            synchronized (STATES) {
                Boolean state = data == null ? null : STATES.get(data);
                return state != null && state;
            }
        }

        @Override
        public void updateState(Object data, boolean newState) {
            if (data == null) {
                return;
            }
            synchronized (STATES) {
                STATES.put(data, newState);
            }
        }
    };

    private SfTagProcessorFactory() {
    }

    public static ITagProcessor getTagProcess(String tag) {
        if (ExtraConstants.DL_TAG_SWITCH_STATE.equals(tag) || ExtraConstants.DL_TAG_FAV.equals(tag)
                || ExtraConstants.DL_TAG_FAV_REMIND.equals(tag)) {
            return new SwitchStateTagProcessor(STATE_CALLBACK);
        }
        return null;
    }
}
