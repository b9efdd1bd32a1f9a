package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * What a search result list carries beside its items: how many pages have been read, the type of
 * the answer (2 has no results to show) and the address to go to instead.
 */
public class SearchResultExtraData implements Serializable {

    public int count;
    public int type;
    public String s8gourl;
}
