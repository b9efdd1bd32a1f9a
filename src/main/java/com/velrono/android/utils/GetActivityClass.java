package com.velrono.android.utils;


import com.velrono.android.activity.OptionActivity;
import com.velrono.android.application.IGetActivityClass;
import com.velrono.android.module.main.activity.PanoMainActivity;

/**
 * The activity classes of the normal package.
 */
public class GetActivityClass implements IGetActivityClass {

    @Override
    public Class<?> getMainTabActivity() {
        return PanoMainActivity.class;
    }

    @Override
    public Class<?> getOptionActivity() {
        return OptionActivity.class;
    }
}
