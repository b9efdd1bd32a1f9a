package com.velrono.android.basicarc.ui.adaptermodule;

import android.os.Bundle;

/**
 * Activity lifecycle calls relayed to adapters and their modules.
 */
public interface IActivityLifecycle {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
