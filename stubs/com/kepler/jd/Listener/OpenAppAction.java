// Stand-in for the JD shopping SDK's (com.kepler.jd) callback on opening a JD page.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    int OpenAppAction_start = 1;
    int OpenAppAction_result_NoJDAPP = 2;
    int OpenAppAction_result_APP = 3;

    void onStatus(int status);
}
