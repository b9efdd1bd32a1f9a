package com.velrono.android.module.mainsearch.result.bean;

import java.io.Serializable;
import java.util.List;

/**
 * How the searched keyword is shown: style "1" as one piece, otherwise split into the words.
 */
public class MainSearchKeywordBean implements Serializable {

    private String style;
    private List<String> words;

    public MainSearchKeywordBean(String style, List<String> words) {
        this.style = style;
        this.words = words;
    }

    public String getStyle() {
        return style;
    }

    public List<String> getWords() {
        return words;
    }
}
