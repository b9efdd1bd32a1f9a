package com.velrono.android.basicarc.util;

import android.text.Html;
import android.text.Spanned;

/**
 * Builds the spans of a server-made rich text, letting a tag handler such as
 * {@link CustomerTagHandler} take the tags it knows (with their attributes) before Android's
 * {@link Html} handles the rest. The parsing is the layout engine's
 * {@link com.velrono.android.basicarc.engine.layout.util.HtmlParser}.
 */
public final class HtmlParser {

    private HtmlParser() {
    }

    public static Spanned buildSpannedText(String html,
                                           com.velrono.android.basicarc.engine.layout.util.HtmlParser.TagHandler handler) {
        return com.velrono.android.basicarc.engine.layout.util.HtmlParser.buildSpannedText(html, handler);
    }

    public static Spanned buildSpannedText(String html, Html.ImageGetter imageGetter,
                                           com.velrono.android.basicarc.engine.layout.util.HtmlParser.TagHandler handler) {
        return com.velrono.android.basicarc.engine.layout.util.HtmlParser.buildSpannedText(html, imageGetter, handler);
    }
}
