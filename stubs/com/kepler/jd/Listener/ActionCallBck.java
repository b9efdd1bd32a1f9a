// Stand-in for the JD shopping SDK's (com.kepler.jd) login-state callback.
package com.kepler.jd.Listener;

public interface ActionCallBck {
    boolean onDateCall(int code, String info);

    boolean onErrCall(int code, String msg);
}
