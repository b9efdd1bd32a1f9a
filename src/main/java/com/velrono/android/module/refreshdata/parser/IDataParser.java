package com.velrono.android.module.refreshdata.parser;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Turns the data of a page refresh broadcast into the data for each view id.
 */
public interface IDataParser {

    /** @return view id to its data, or null when the text cannot be read */
    Map<String, JsonElement> parseData(String data);
}
