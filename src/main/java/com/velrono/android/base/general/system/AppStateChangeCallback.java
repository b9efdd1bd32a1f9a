/*
 * Events that AppStatus sends from its lifecycle and home-key handlers: foreground, background,
 * home key, last activity hidden, UI created and quit.
 */
package com.velrono.android.base.general.system;

import android.app.Activity;
import android.os.Bundle;

@Deprecated
public interface AppStateChangeCallback {

    void backToForeground(boolean fromBackground);

    void backToBackground();

    void onAppQuit();

    void onAppUICreated(Activity activity, Bundle savedInstanceState);

    void backByHomeKey(boolean isInFgd);

    void lastActivityHide(Activity activity);
}
