package com.velrono.android.module.scenemodule.paramhandlers;

import com.velrono.android.module.scenemodule.interfaces.IModuleParamHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The value of a scene parameter with a read count per api.
 */
abstract class BaseModuleParamHandler implements IModuleParamHandler {

    private String mValue;
    private final Map<String, Integer> mIncreaseCount = new HashMap<>();

    @Override
    public synchronized void setValue(String value) {
        mValue = value;
        mIncreaseCount.clear();
    }

    @Override
    public synchronized String getValue() {
        return mValue;
    }

    @Override
    public synchronized String getValueAndIncrease(String api) {
        Integer count = mIncreaseCount.get(api);
        int reads = count == null ? 0 : count;
        mIncreaseCount.put(api, reads + 1);
        return valueForRead(mValue, reads);
    }

    /** What a read sees, given how often the same api read before. */
    protected abstract String valueForRead(String value, int previousReads);

    @Override
    public synchronized void resetIncreaseCount() {
        mIncreaseCount.clear();
    }

    @Override
    public synchronized void clear() {
        mValue = null;
        mIncreaseCount.clear();
    }
}
