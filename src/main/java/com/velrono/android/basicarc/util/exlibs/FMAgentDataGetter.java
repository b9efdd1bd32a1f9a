/*
 * Returns the string FMAgent.onEvent produces, going through FMAgentHelper, but only after
 * LaunchOptimize reports the zenbe dex initialized. If the dex is not initialized, or the agent
 * throws, the method returns null. In both cases it logs a get_blackbox_error event whose error
 * entry carries the reason.
 */
package com.velrono.android.basicarc.util.exlibs;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.LaunchOptimize;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;
import java.util.Map;

public class FMAgentDataGetter {
    public static String getBlackbox(){
        if (LaunchOptimize.isZenbeDexInitialized()) {
            try{
                FMAgentHelper fmAgentHelper = new FMAgentHelper(VelronoApplication.instance);
                return fmAgentHelper.onEvent();
            }catch (Exception e){
                recordError("error:"+"exception"+e.getMessage());
                return null;
            }
        } else {
            recordError("error:"+"zenbedex uninit");
            return null;
        }
    }

    private static void recordError(String error){
        Map<String, String> map = new HashMap<String, String>();
        map.put("error", error);
        UserActLogCenter.onEvent(VelronoApplication.instance, "get_blackbox_error", map);
    }
}
