package com.velrono.android.module.warden.model;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.module.resource.model.IDataParser;

import java.util.Map;

/**
 * Takes the clipboard filter rules (which copied texts may be sent to be read) from the business
 * resources and keeps them for the clipboard check. A resource without them drops the old rules.
 */
public class ClipboardFilterParser implements IDataParser {

    public static final String KEY_CLIPBOARD_FILTER = "clipboard_filter";

    @Override
    public String[] getConcernedKey() {
        return new String[]{KEY_CLIPBOARD_FILTER};
    }

    @Override
    public void handleConcernedValue(Map<String, String> values) {
        String rules = values == null ? null : values.get(KEY_CLIPBOARD_FILTER);
        if (rules == null) {
            VelronoPerference.remove(VelronoApplication.instance, KEY_CLIPBOARD_FILTER);
        } else {
            VelronoPerference.saveString(VelronoApplication.instance, KEY_CLIPBOARD_FILTER, rules);
        }
    }

    /** The rules last received, as JSON text; empty when none. */
    public static String getFilterRules() {
        return VelronoPerference.getString(VelronoApplication.instance, KEY_CLIPBOARD_FILTER, "");
    }
}
