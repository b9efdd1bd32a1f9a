package com.velrono.android.base.interfaces;

import android.os.Bundle;

/**
 * Hears a fragment's lifecycle.
 */
public interface IFragmentLifeObserver {

    void onCreate(Bundle savedInstanceState);

    void onActivityCreated();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
