package com.velrono.android.module.mainsearch.result.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The row above recommended products: its title and the words to search instead.
 */
public class MainSearchRecommendWordsBean implements Serializable {

    private String title;
    private List<String> words;

    public String getTitle() {
        return title;
    }

    public List<String> getWords() {
        return words;
    }
}
