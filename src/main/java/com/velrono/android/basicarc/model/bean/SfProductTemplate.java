package com.velrono.android.basicarc.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list template a product style asks for: 1 single column, 2 two columns, 0 none. The template
 * text is {"singleTemplate": n} or just the number.
 */
public class SfProductTemplate {

    private int singleTemplate;

    public SfProductTemplate(String template) {
        if (template == null) {
            return;
        }
        try {
            singleTemplate = new JSONObject(template).optInt("singleTemplate");
        } catch (JSONException e) {
            try {
                singleTemplate = Integer.parseInt(template.trim());
            } catch (NumberFormatException notNumber) {
                singleTemplate = 0;
            }
        }
    }

    public int getSingleTemplate() {
        return singleTemplate;
    }
}
