package com.velrono.android.module.mainsearch;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.module.mainsearch.input.MainSearchInputActivity;
import com.velrono.android.module.mainsearch.input.bean.MainSearchInputIntentParam;
import com.velrono.android.module.mainsearch.result.MainSearchResultActivity;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultIntentParam;

/**
 * Opens the search input page and keeps the search box suggestions per search source.
 */
public class SearchController {

    /** The key of the suggestion used for sources without their own. */
    public static final String DEFAULT_SOURCE = "";

    private static final SearchController sInstance = new SearchController();

    private final ArrayMap<String, SearchSuggestion> mSuggestions = new ArrayMap<>();

    private SearchController() {
    }

    public static SearchController getInstance() {
        return sInstance;
    }

    /** Keeps the suggestion for a source (empty id: the default one). */
    public synchronized void setSuggestion(String srcId, SearchSuggestion suggestion) {
        String key = srcId == null ? DEFAULT_SOURCE : srcId;
        if (suggestion == null) {
            mSuggestions.remove(key);
        } else {
            mSuggestions.put(key, suggestion);
        }
    }

    /**
     * The suggestions for the input page: the kept ones, with the given suggestion taking the
     * place of the one for srcId (the default one when srcId is empty).
     */
    public synchronized ArrayMap<String, SearchSuggestion> makeMainSearchSuggestionList(String srcId, SearchSuggestion suggestion) {
        ArrayMap<String, SearchSuggestion> map = new ArrayMap<>();
        map.putAll((java.util.Map<String, SearchSuggestion>) mSuggestions);
        if (suggestion != null) {
            map.put(TextUtils.isEmpty(srcId) ? DEFAULT_SOURCE : srcId, suggestion);
        }
        return map;
    }

    /** Opens the search input page, with the given suggestion in its box if any. */
    public void goSearch(Activity activity, SearchSuggestion suggestion) {
        if (activity == null) {
            return;
        }
        MainSearchInputIntentParam.Builder builder = new MainSearchInputIntentParam.Builder(activity);
        builder.setSuggestion(suggestion);
        ActivityHelper.startActivity(activity, MainSearchInputActivity.makeIntent(builder.create()));
    }

    /** Opens the search result page for the keyword. */
    public void search(Activity activity, String keyword) {
        if (activity == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        MainSearchResultIntentParam.Builder builder = new MainSearchResultIntentParam.Builder(activity);
        builder.setKeyword(keyword);
        builder.setOrigin("quicksearch");
        ActivityHelper.startActivity(activity, MainSearchResultActivity.makeIntent(builder.Create()));
    }
}
