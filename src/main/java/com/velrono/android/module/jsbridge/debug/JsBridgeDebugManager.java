package com.velrono.android.module.jsbridge.debug;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the JS bridge scripts are kept: one file per module, jsbridge/&lt;module&gt;.js in the
 * app's files, "core" being the bridge itself. A script the app ships in its assets (same path) is
 * copied there on first use.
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
        File file = new File(dir, module + ".js");
        if (!file.exists()) {
            copyFromAssets(module, file);
        }
        return file.getAbsolutePath();
    }

    private void copyFromAssets(String module, File file) {
        String asset = SCRIPT_DIR + "/" + module + ".js";
        try (InputStream in = VelronoApplication.instance.getAssets().open(asset)) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                FileUtil.copyWithoutOutputClosing(in, out);
            }
        } catch (IOException e) {
            // the app ships no script for this module
        }
    }

    /** @return the path of the module's script, or null when the app has none for it */
    public String getLocalPath(String module) {
        String path = getFilePath(module);
        return new File(path).exists() ? path : null;
    }
}
