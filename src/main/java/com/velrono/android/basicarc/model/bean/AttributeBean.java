package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A product attribute of the list filter (size, colour...) and its values.
 */
public class AttributeBean implements Serializable {

    private String name;
    private List<AttributeItem> items;

    public String getName() {
        return name;
    }

    public List<AttributeItem> getItems() {
        return items;
    }

    /**
     * A value of an attribute.
     */
    public static class AttributeItem implements Serializable {

        public int id;
        public String name;
    }
}
