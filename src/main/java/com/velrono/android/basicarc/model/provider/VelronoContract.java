package com.velrono.android.basicarc.model.provider;

import android.net.Uri;

/**
 * The addresses of VelronoProvider's tables. The authority and base address are set by the
 * application at start-up.
 */
public class VelronoContract {

    public static String CONTENT_AUTHORITY;
    public static Uri BASE_CONTENT_URI;

    private static final String PATH_CATEGORYS = "categorys";
    private static final String PATH_AREAS = "areas";
    private static final String PATH_CITIES = "cities";
    private static final String PATH_HISTORY = "history";
    private static final String PATH_HELP = "help";
    private static final String PATH_HOT_SUGGESTIONS = "hotsuggestions";
    private static final String PATH_BANNERS = "banners";
    private static final String PATH_THS = "ths";
    private static final String PATH_THSCAT = "thscat";
    private static final String PATH_TAOBAO_REGEX = "taobao_regex";
    private static final String PATH_GENDAN_REGEX = "gendan_regex";
    private static final String PATH_TAOBAO_FILTER = "taobao_filter";

    private static Uri contentUri(String path) {
        return BASE_CONTENT_URI.buildUpon().appendPath(path).build();
    }

    /** Categories; categorys/categorys/{id} lists the children of a category. */
    public class Categorys {
        public final Uri CONTENT_URI = contentUri(PATH_CATEGORYS);

        public Uri buildCategoryUri(String categoryId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORYS).appendPath(categoryId).build();
        }

        public String getParentId(Uri uri) {
            return uri.getPathSegments().get(2);
        }
    }

    /** Areas, addressed by their shown name. */
    public class Areas {
        public final Uri CONTENT_URI = contentUri(PATH_AREAS);

        public Uri buildAreaUri(String showName) {
            return CONTENT_URI.buildUpon().appendPath(showName).build();
        }
    }

    /** Cities, addressed by id. */
    public class Cities {
        public final Uri CONTENT_URI = contentUri(PATH_CITIES);

        public Uri buildCityUri(String cityId) {
            return CONTENT_URI.buildUpon().appendPath(cityId).build();
        }

        public String getCityId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    /** Search history. */
    public class History {
        public final Uri CONTENT_URI = contentUri(PATH_HISTORY);

        public Uri buildKeywordUri(String id) {
            return CONTENT_URI.buildUpon().appendPath(id).build();
        }
    }

    /** Help entries: help/{pid} lists a parent's entries, help/{pid}/{id} is one entry. */
    public class Help {
        public final Uri CONTENT_URI = contentUri(PATH_HELP);

        public Uri buildHelpUri(String pid, String id) {
            return CONTENT_URI.buildUpon().appendPath(pid).appendPath(id).build();
        }

        /** The last path segment: the entry id, or the parent id of help/{pid}. */
        public String getId(Uri uri) {
            return uri.getLastPathSegment();
        }

        public String getParentId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    /** Hot search suggestions. */
    public class HotSuggestions {
        public final Uri CONTENT_URI = contentUri(PATH_HOT_SUGGESTIONS);
    }

    /** Banners, addressed by their url. */
    public class Banners {
        public final Uri CONTENT_URI = contentUri(PATH_BANNERS);

        public Uri buildBannerUri(String url) {
            return CONTENT_URI.buildUpon().appendPath(url).build();
        }
    }

    /** THS entries, by type. */
    public class THSs {
        public final Uri CONTENT_URI = contentUri(PATH_THS);

        public Uri buildTHSUri(String type) {
            return CONTENT_URI.buildUpon().appendPath(type).build();
        }
    }

    /** THS categories; thscat/type/{type} lists one type. */
    public class THSCat {
        public final Uri CONTENT_URI = contentUri(PATH_THSCAT);

        public String getTypeId(Uri uri) {
            return uri.getPathSegments().get(2);
        }
    }

    /** Taobao item url rules. */
    public class TaobaoItemRegex {
        public final Uri CONTENT_URI = contentUri(PATH_TAOBAO_REGEX);
    }

    /** Order-following item url rules. */
    public class GendanItemRegex {
        public final Uri CONTENT_URI = contentUri(PATH_GENDAN_REGEX);
    }

    /** Taobao category filter rules. */
    public class TaobaoCidFilterRegex {
        public final Uri CONTENT_URI = contentUri(PATH_TAOBAO_FILTER);
    }
}
