package com.velrono.android.basicarc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A file input stream that can be closed without a checked exception (for finally blocks).
 */
public class VelronoFileInputStream extends FileInputStream {

    public VelronoFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public VelronoFileInputStream(String path) throws FileNotFoundException {
        super(path);
    }

    public void closeWithoutException() {
        try {
            close();
        } catch (IOException e) {
            VelronoLog.w("VelronoFileInputStream", "close failed: " + e.getMessage());
        }
    }
}
