package com.velrono.android.basicarc.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** A helper that follows the life of the activity it works for. */
public interface IActivityLifeCycle {
    void init(Activity activity);

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity);

    void onNewIntent(Intent intent, Activity activity);

    void onDestroy(Activity activity);

    void onWindowFocusChanged(boolean hasFocus, Activity activity);
}
