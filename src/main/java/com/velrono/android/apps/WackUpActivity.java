package com.velrono.android.apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;

/**
 * Target of links that only wake the app up: brings the app to the front as it was left, or
 * opens the main screen when nothing of the app is open, then closes itself.
 */
public class WackUpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity itself is in the list, so more than one means the app was already open.
        if (!isTaskRoot() || VelronoApplication.listActivities.size() > 1) {
            finish();
            return;
        }
        Intent intent = new Intent(this, VelronoApplication.mIGetActivityClass.getMainTabActivity());
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
