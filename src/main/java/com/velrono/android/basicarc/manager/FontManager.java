package com.velrono.android.basicarc.manager;

import android.graphics.Typeface;

import com.velrono.android.application.VelronoApplication;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's own fonts, kept in assets/fonts and loaded once; a font missing from the assets
 * falls back to the system default.
 */
public class FontManager {

    public enum FontType {
        TANG_GBK("fonts/tang_gbk.ttf"),
        FZLTH_JW("fonts/fzlth_jw.ttf");

        final String mAsset;

        FontType(String asset) {
            mAsset = asset;
        }
    }

    public static class VelronoFont {

        private static final Map<FontType, Typeface> sFonts = new EnumMap<FontType, Typeface>(FontType.class);

        public static synchronized Typeface getFont(FontType type) {
            Typeface font = sFonts.get(type);
            if (font == null) {
                try {
                    font = Typeface.createFromAsset(VelronoApplication.instance.getAssets(), type.mAsset);
                } catch (RuntimeException e) {
                    font = Typeface.DEFAULT;
                }
                sFonts.put(type, font);
            }
            return font;
        }
    }
}
