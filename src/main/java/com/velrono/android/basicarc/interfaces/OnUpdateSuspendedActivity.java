package com.velrono.android.basicarc.interfaces;

import com.velrono.android.basicarc.model.bean.UserdataBean;

/** An activity whose floating user panel fragments update with the user data. */
public interface OnUpdateSuspendedActivity {
    void updateSuspendedActivity(UserdataBean user);
}
