/*
 * Maps area nodes to and from rows of the "areas" table, and parses the area list out of a server
 * JSON response. When stored, a node keeps its title as showName along with its updated value.
 * Reading a row back restores only the title. parseAreas walks data, then r_data, then the area
 * array, and stamps every node with one version number taken from the attributes object.
 */
package com.velrono.android.basicarc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrono.android.base.general.util.DatabaseUtil;
import com.velrono.android.basicarc.ui.activity.FilterActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreasDao extends AbstractDao<FilterActivity.Node> {

    public AreasDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "areas";
    }

    @Override
    public ContentValues ObjectToContentValues(FilterActivity.Node object) {
        if (object == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("updated", object.updated);
        contentValues.put("showName", DatabaseUtil.null2Blank(object.title));
        return contentValues;
    }

    /**
     * Only showName is read back, so the node's updated value keeps whatever default the Node
     * class gives it.
     */
    @Override
    public FilterActivity.Node getObjectFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        FilterActivity.Node node = new FilterActivity.Node();
        node.title = DatabaseUtil.getStringFromCursor(cursor, "showName");
        return node;
    }

    /**
     * Returns null if the object, data, r_data or area is missing. It returns an empty list for an
     * empty area array. Array entries that are not objects are skipped.
     */
    public static List<FilterActivity.Node> parseAreas(JSONObject jsonObject){
        if (jsonObject == null){
            return null;
        }
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson != null) {
            JSONObject r_dataJson = dataJson.optJSONObject("r_data");
            if (r_dataJson != null) {
                JSONArray areaArray = r_dataJson.optJSONArray("area");
                JSONObject attributesJson = r_dataJson.optJSONObject("@attributes");
                int version = 0;
                if (attributesJson != null) {
                    // The cast to int happens before the multiplication, so a version of 2.5
                    // becomes 2 and then 2000. A missing version gives 0.
                    version = (int)(attributesJson.optDouble("version", 0)) * 1000;
                }
                if (areaArray != null) {
                    FilterActivity.Node node = null;
                    JSONObject areaJson = null;
                    List<FilterActivity.Node> areaList = new ArrayList<FilterActivity.Node>();
                    for (int i = 0; i < areaArray.length(); i++) {
                        areaJson = areaArray.optJSONObject(i);
                        if (areaJson != null) {
                            node = new FilterActivity.Node();
                            // Each node gets its title from the entry's "value" string and the
                            // same version as all the other nodes in the list.
                            node.title = areaJson.optString("value");
                            node.updated = version;
                            areaList.add(node);
                        }
                    }
                    return areaList;
                }
            }
        }
        return null;
    }
}
