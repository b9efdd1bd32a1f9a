package com.velrono.android.module.main.bean;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.TitleBean;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the "guess you like" block: its header picture, its footer (title and action) and
 * the products, read as a stream (a "data" object is read in place).
 */
public class GuessLikeResponseBean implements Serializable {

    private GuessLikeHeaderBean header;
    private TitleBean footer;
    private List<SuperfanProductBean> products;

    public GuessLikeHeaderBean getHeader() {
        return header;
    }

    public TitleBean getFooter() {
        return footer;
    }

    public List<SuperfanProductBean> getProducts() {
        return products;
    }

    /** The parser stands on the START_OBJECT of the response. */
    public static GuessLikeResponseBean streamParseResponseBean(JsonParser jp) throws Exception {
        GuessLikeResponseBean bean = new GuessLikeResponseBean();
        parseFields(jp, bean);
        return bean;
    }

    private static void parseFields(JsonParser jp, GuessLikeResponseBean bean) throws Exception {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            JsonToken token = jp.nextToken();
            if (token == JsonToken.START_OBJECT && "data".equals(name)) {
                parseFields(jp, bean);
            } else if (token == JsonToken.START_OBJECT && "header".equals(name)) {
                bean.header = GuessLikeHeaderBean.streamParse(jp);
            } else if (token == JsonToken.START_OBJECT && "footer".equals(name)) {
                JSONObject json = readObject(jp);
                TitleBean footer = new TitleBean();
                footer.setTitle(json.optString("title", null));
                JSONObject action = json.optJSONObject("action");
                if (action != null) {
                    footer.setAction(new SuperfanActionBean(action));
                }
                bean.footer = footer;
            } else if (token == JsonToken.START_ARRAY && "products".equals(name)) {
                bean.products = new ArrayList<>();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                        bean.products.add(new SuperfanProductBean(readObject(jp)));
                    } else {
                        jp.skipChildren();
                    }
                }
            } else {
                jp.skipChildren();
            }
        }
    }

    /** Turns the object the parser stands on into a JSONObject, for the beans read from JSON. */
    private static JSONObject readObject(JsonParser jp) throws Exception {
        JSONObject json = new JSONObject();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();
            json.put(name, readValue(jp));
        }
        return json;
    }

    private static Object readValue(JsonParser jp) throws Exception {
        switch (jp.getCurrentToken()) {
            case START_OBJECT:
                return readObject(jp);
            case START_ARRAY:
                JSONArray array = new JSONArray();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    array.put(readValue(jp));
                }
                return array;
            case VALUE_NUMBER_INT:
                return jp.getLongValue();
            case VALUE_NUMBER_FLOAT:
                return jp.getDoubleValue();
            case VALUE_TRUE:
                return true;
            case VALUE_FALSE:
                return false;
            case VALUE_NULL:
                return JSONObject.NULL;
            default:
                return jp.getText();
        }
    }
}
