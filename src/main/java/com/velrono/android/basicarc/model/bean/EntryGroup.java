package com.velrono.android.basicarc.model.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The entry lists of the main page, by the name of the place they go (for example "header").
 */
public class EntryGroup {

    private final Map<String, EntryList> entryListMap = new HashMap<>();

    public Map<String, EntryList> getEntryListMap() {
        return entryListMap;
    }
}
