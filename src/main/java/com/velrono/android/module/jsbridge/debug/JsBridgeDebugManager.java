package com.velrono.android.module.jsbridge.debug;

import com.velrono.android.application.VelronoApplication;

import java.io.File;

/**
 * Where the JS bridge scripts are kept: one file per module, jsbridge/&lt;module&gt;.js in the
 * app's files, "core" being the bridge itself.
 */
public class JsBridgeDebugManager {

    private static final String SCRIPT_DIR = "jsbridge";
    private static final JsBridgeDebugManager INSTANCE = new JsBridgeDebugManager();

    public static JsBridgeDebugManager getInstance() {
        return INSTANCE;
    }

    /** @return the path of the module's script file, whether or not it exists yet */
    public String getFilePath(String module) {
        File dir = new File(VelronoApplication.instance.getFilesDir(), SCRIPT_DIR);
        return new File(dir, module + ".js").getAbsolutePath();
    }

    /** @return the path of the module's script, or null when the app has none for it */
    public String getLocalPath(String module) {
        String path = getFilePath(module);
        return new File(path).exists() ? path : null;
    }
}
