package com.velrono.android.basicarc.ui.activity.base;

import android.content.Intent;

/**
 * Receives an activity result on behalf of an SDK; registered with
 * BaseSherlockActivity.putIActivityResultCallBack.
 */
public interface IActivityResultCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
