package com.velrono.android.basicarc.engine.layout.ui.factory;

import android.content.Context;

import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.ui.view.DLCountDownView;
import com.velrono.android.basicarc.engine.layout.ui.view.DLImageView;
import com.velrono.android.basicarc.engine.layout.ui.view.DLMarqueeView;
import com.velrono.android.basicarc.engine.layout.ui.view.DLProgressView;
import com.velrono.android.basicarc.engine.layout.ui.view.DLRelativeLayout;
import com.velrono.android.basicarc.engine.layout.ui.view.DLSlideImageView;
import com.velrono.android.basicarc.engine.layout.ui.view.DLTextFieldView;
import com.velrono.android.basicarc.engine.layout.ui.view.DLTextView;
import com.velrono.protobuf.template.vo.LayoutStyle;

/**
 * Builds the engine's own view for a template node, by the kind of style the node carries;
 * frames become relative layouts, so their children can be placed relative to each other and to
 * the frame. Null for a node of no known kind.
 */
public class DefaultViewFactory {

    public static IDLView buildView(Context context, LayoutStyle layoutStyle) {
        if (layoutStyle == null) {
            return null;
        }
        if (layoutStyle.hasFrameStyle()) {
            return new DLRelativeLayout(context);
        } else if (layoutStyle.hasTextStyle()) {
            return new DLTextView(context);
        } else if (layoutStyle.hasImageStyle()) {
            return new DLImageView(context);
        } else if (layoutStyle.hasSlideImageStyle()) {
            return new DLSlideImageView(context);
        } else if (layoutStyle.hasCountDownStyle()) {
            return new DLCountDownView(context);
        } else if (layoutStyle.hasProgressStyle()) {
            return new DLProgressView(context);
        } else if (layoutStyle.hasMarqueeStyle()) {
            return new DLMarqueeView(context);
        } else if (layoutStyle.hasTextFieldStyle()) {
            return new DLTextFieldView(context);
        }
        return null;
    }
}
