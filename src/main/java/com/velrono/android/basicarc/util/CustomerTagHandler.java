package com.velrono.android.basicarc.util;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.engine.layout.util.URLImageParser;

/**
 * The tag handler of short server-made rich texts (filter labels and the like): {@code <font size
 * color>} and {@code <img src width height>}, sizes given in design units of a 750 wide screen.
 * The work is the layout engine's {@link com.velrono.android.basicarc.engine.layout.util.CustomerTagHandler};
 * this one only supplies the application context and the default design width, so callers need
 * no template. Images of the text are placed at their size and kept in {@link #getDrawables()};
 * they are loaded when an image parser is given.
 */
public class CustomerTagHandler extends com.velrono.android.basicarc.engine.layout.util.CustomerTagHandler {

    /** The design width the sizes of the text refer to. */
    public static final float DEFAULT_REFER_WIDTH = 750f;

    public CustomerTagHandler() {
        this(VelronoApplication.instance, null);
    }

    public CustomerTagHandler(Context context, URLImageParser imageParser) {
        super(context == null ? null : context.getApplicationContext(), DEFAULT_REFER_WIDTH, imageParser);
    }
}
