package com.velrono.android.basicarc.engine.layout.expand;

import android.content.Context;

import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;

/**
 * Builds the host's own views for template nodes that name a custom layout; null lets the
 * engine build its default view.
 */
public interface IViewFactory {

    IDLView buildView(Context context, String customLayoutIdentifier);
}
