/*
 * Thin wrapper over FMAgent bound to one Context. init chooses the sandbox environment when
 * isDebug is true and production otherwise, and onEvent returns the agent's string for that
 * context.
 */
package com.velrono.android.basicarc.util.exlibs;

import android.content.Context;

import cn.zenbedex.android.shell.FMAgent;

public class FMAgentHelper {

    private Context mContext;

    public FMAgentHelper(Context context) {
        this.mContext = context;
    }

    public String onEvent() {
        return FMAgent.onEvent(mContext);
    }

    public void init(boolean isDebug) {
        if (isDebug) {
            FMAgent.init(mContext, FMAgent.ENV_SANDBOX);
        } else {
            FMAgent.init(mContext, FMAgent.ENV_PRODUCTION);
        }
    }
}
