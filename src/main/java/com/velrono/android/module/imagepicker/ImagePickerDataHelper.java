package com.velrono.android.module.imagepicker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Hands picked files from one picker page to the next: put gives a key to pass in the intent,
 * remove takes the files back once.
 */
public class ImagePickerDataHelper {

    private static final ImagePickerDataHelper sInstance = new ImagePickerDataHelper();

    private final Map<String, List<File>> mFiles = new HashMap<>();

    private ImagePickerDataHelper() {
    }

    public static ImagePickerDataHelper getInstance() {
        return sInstance;
    }

    public synchronized String put(List<File> files) {
        String key = UUID.randomUUID().toString();
        mFiles.put(key, files);
        return key;
    }

    public synchronized List<File> remove(String key) {
        return key == null ? null : mFiles.remove(key);
    }
}
