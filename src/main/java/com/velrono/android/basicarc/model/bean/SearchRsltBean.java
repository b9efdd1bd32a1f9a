package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.ui.activity.FilterActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the brands and the vendors a search result can be filtered by.
 */
public class SearchRsltBean {

    private SearchRsltBean() {
    }

    /**
     * The brands of the JSON array [{"id":..,"name":..}], none checked.
     */
    public static List<FilterActivity.Node> extractBrandListFromJSON(String json) throws JSONException {
        return extractNodes(new JSONArray(json));
    }

    /**
     * The vendors of the JSON array [{"id":..,"name":..}], none checked.
     */
    public static List<FilterActivity.Node> extractVendorListFromJSON(String json) throws JSONException {
        return extractNodes(new JSONArray(json));
    }

    private static List<FilterActivity.Node> extractNodes(JSONArray array) throws JSONException {
        List<FilterActivity.Node> nodes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            FilterActivity.Node node = new FilterActivity.Node();
            node.id = json.getInt("id");
            node.title = json.optString("name");
            nodes.add(node);
        }
        return nodes;
    }
}
