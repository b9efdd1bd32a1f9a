package com.velrono.android.module.mainsearch;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

/**
 * The search box suggestions of the input page, per search source; a source without its own
 * suggestion uses the default one (empty source id).
 */
public class SearchHintData {

    private final ArrayMap<String, SearchSuggestion> mSuggestionMap = new ArrayMap<>();

    public void initSuggestionMap(ArrayMap<String, SearchSuggestion> suggestionMap) {
        mSuggestionMap.clear();
        if (suggestionMap != null) {
            mSuggestionMap.putAll((java.util.Map<String, SearchSuggestion>) suggestionMap);
        }
    }

    private SearchSuggestion find(String srcId) {
        SearchSuggestion suggestion = TextUtils.isEmpty(srcId) ? null : mSuggestionMap.get(srcId);
        return suggestion != null ? suggestion : mSuggestionMap.get(SearchController.DEFAULT_SOURCE);
    }

    /** The hint for the source's search box, or null. */
    public String getHint(String srcId) {
        SearchSuggestion suggestion = find(srcId);
        return suggestion == null ? null : suggestion.getPlaceholder();
    }

    /** The keyword searched for the source when nothing is typed, or null. */
    public String getImplicitKeyword(String srcId) {
        SearchSuggestion suggestion = find(srcId);
        return suggestion == null ? null : suggestion.getSearchWord();
    }
}
