package com.velrono.android.basicarc.model.bean.event;

import java.util.List;

/**
 * The list items of one product group, going with a SuperFanFragmentEvent.
 */
public class SuperFanFragmentEventData extends BaseEventData {

    private int groupId;
    private List<Object> list;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }
}
