package com.velrono.android.basicarc.engine.layout.interfaces;

import com.velrono.android.basicarc.engine.layout.core.DLView;

import java.util.Map;

/**
 * Hears the events of a template's views (click, display, swipe, submit...): the event code, the
 * root, the view's name and its extra info. Returns whether the event was handled.
 */
public interface OnEventListener {

    boolean onEvent(int eventType, DLView rootView, String name, Map<String, String> extra);
}
