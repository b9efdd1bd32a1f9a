package com.velrono.android.module.imagepicker.pictureselector.tools;

import android.graphics.Bitmap;

import com.velrono.android.application.VelronoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Temporary picture files of the picker, all in one cache folder so they can be removed
 * together once uploaded. Methods answer null when a file cannot be written.
 */
public final class FileUtils {

    private static final String DIR = "picker_tmp";

    private FileUtils() {
    }

    private static File dir() {
        File dir = new File(VelronoApplication.instance.getCacheDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File newFile(String prefix) {
        return new File(dir(), prefix + System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ".jpg");
    }

    public static File createTmpPicFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = newFile("pic_");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            close(out);
        }
    }

    public static File createTmpPicFromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        File file = newFile("pic_");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            close(out);
        }
    }

    /** The file a crop of the source is written to. */
    public static File createCropFile(File source) {
        String name = source == null ? "crop" : source.getName().replaceAll("\\.[^.]*$", "");
        return new File(dir(), name + "_crop_" + System.currentTimeMillis() + ".jpg");
    }

    public static void removeAllTmpPics() {
        File[] files = dir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
