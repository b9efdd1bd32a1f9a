package com.velrono.android.basicarc.dlview;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.engine.layout.expand.IViewFactory;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;

/**
 * The host's view factory for template nodes naming a custom layout (by class name): the
 * subclass builds the special views it knows; others are left to the engine.
 */
public abstract class DLBaseViewFactory implements IViewFactory {

    @Override
    public IDLView buildView(Context context, String customLayoutIdentifier) {
        if (TextUtils.isEmpty(customLayoutIdentifier)) {
            return null;
        }
        return buildSpecialView(context, customLayoutIdentifier);
    }

    /** The host's view for the custom layout name, or null to let the engine build one. */
    public abstract IDLView buildSpecialView(Context context, String className);
}
