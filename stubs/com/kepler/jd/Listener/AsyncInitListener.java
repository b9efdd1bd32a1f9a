// Stand-in for the JD shopping SDK's (com.kepler.jd) init callback.
package com.kepler.jd.Listener;

public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
