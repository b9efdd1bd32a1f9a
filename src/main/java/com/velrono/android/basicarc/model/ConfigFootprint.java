package com.velrono.android.basicarc.model;

import java.io.Serializable;

/**
 * The footprint entry of the search pages: the news (red point) it shows.
 */
public class ConfigFootprint implements Serializable {

    private String news;

    public String getNews() {
        return news;
    }
}
