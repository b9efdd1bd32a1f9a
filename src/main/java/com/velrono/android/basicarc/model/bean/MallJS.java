package com.velrono.android.basicarc.model.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A script that removes elements from a shop page: the element group's name, the script with a
 * placeholder, the placeholder, and the elements to put in its place one by one.
 */
public class MallJS {

    private String m_name;
    private String m_js;
    private String m_placeHolderINJS;
    private String[] m_elemetsTORemove = new String[0];

    /**
     * Reads one object of the array the parser stands in.
     */
    public static MallJS streamParse(JsonParser parser) throws Exception {
        MallJS mallJS = new MallJS();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            if ("name".equals(name)) {
                mallJS.m_name = parser.getText();
            } else if ("js".equals(name)) {
                mallJS.m_js = parser.getText();
            } else if ("placeHolder".equals(name)) {
                mallJS.m_placeHolderINJS = parser.getText();
            } else if ("elements".equals(name) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> elements = new ArrayList<>();
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    elements.add(parser.getText());
                }
                mallJS.m_elemetsTORemove = elements.toArray(new String[elements.size()]);
            } else {
                parser.skipChildren();
            }
        }
        return mallJS;
    }

    public String getM_name() {
        return m_name;
    }

    public String getM_js() {
        return m_js;
    }

    public String getM_placeHolderINJS() {
        return m_placeHolderINJS;
    }

    public String[] getM_elemetsTORemove() {
        return m_elemetsTORemove;
    }
}
