package com.velrono.android.base.interfaces;

import android.os.Bundle;

/**
 * Hears an activity's lifecycle.
 */
public interface IActivityLifeObserver {

    void onCreate(Bundle savedInstanceState);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onWindowFocusChanged(boolean hasFocus);
}
