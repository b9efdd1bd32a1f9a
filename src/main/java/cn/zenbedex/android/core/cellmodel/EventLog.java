package cn.zenbedex.android.core.cellmodel;

import org.json.JSONArray;

/**
 * Cell records, each a type (0 GSM, 1 CDMA, 2 LTE) followed by its numbers, as a JSON array of
 * arrays.
 */
public class EventLog {

    private final JSONArray mRecords = new JSONArray();

    public void addRecord(int type, int... values) {
        JSONArray record = new JSONArray();
        record.put(type);
        if (values != null) {
            for (int value : values) {
                record.put(value);
            }
        }
        mRecords.put(record);
    }

    public String toJsonString() {
        return mRecords.toString();
    }
}
