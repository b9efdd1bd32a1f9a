package com.velrono.android.module.main.brick.bean;

import com.velrono.android.module.secondfloor.SecondFloorBean;

import java.io.Serializable;

/**
 * The second floor of the brick main page with the time it was last changed.
 */
public class SecondFloorWrapperBean implements Serializable {

    private SecondFloorBean secondFloor;
    private long updateTime;

    public SecondFloorBean getSecondFloorBean() {
        return secondFloor;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
