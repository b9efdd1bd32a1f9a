package com.velrono.android.module.mainsearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the search box suggests before anything is typed: the hint it shows, and the keyword
 * searched when the user searches with the box empty.
 */
public class SearchSuggestion implements Parcelable {

    private final String mPlaceholder;
    private final String mSearchWord;

    public SearchSuggestion(String placeholder, String searchWord) {
        mPlaceholder = placeholder;
        mSearchWord = searchWord;
    }

    protected SearchSuggestion(Parcel in) {
        mPlaceholder = in.readString();
        mSearchWord = in.readString();
    }

    public String getPlaceholder() {
        return mPlaceholder;
    }

    public String getSearchWord() {
        return mSearchWord;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlaceholder);
        dest.writeString(mSearchWord);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchSuggestion> CREATOR = new Creator<SearchSuggestion>() {
        @Override
        public SearchSuggestion createFromParcel(Parcel in) {
            return new SearchSuggestion(in);
        }

        @Override
        public SearchSuggestion[] newArray(int size) {
            return new SearchSuggestion[size];
        }
    };
}
