// Stand-in for the JD shopping SDK's (com.kepler.jd) sign-in callback.
package com.kepler.jd.Listener;

public interface LoginListener {
    void authSuccess();

    void authFailed(int errCode);
}
