package com.velrono.widget.apng;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Java side of a native APNG decoder. All state lives behind nativePtr; every accessor falls back
 * to a neutral value (0, false or -1) while no data is loaded.
 */
public class ApngDecoder {

    /**
     * False where no library of that name can be loaded (a JVM host). Where one loads but lacks the
     * decoder's methods (a host's own libpng16), the first native call in decode fails instead.
     * Either way decode then fails with IOException.
     */
    private static final boolean sLoaded = loadLibrary();

    private static boolean loadLibrary() {
        try {
            System.loadLibrary("png16");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /**
     * Zero means nothing is loaded. Volatile because render() may run on an executor thread while
     * recycle() or finalize() run elsewhere.
     */
    private volatile long nativePtr;

    public void decode(String path) throws IOException {
        if (!sLoaded) {
            throw new IOException("APNG decoder library not loaded");
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Reloading frees the previous native handle first, so one instance can be decoded again
        // (the renderer does this at each loop restart) without leaking.
        if (nativePtr > 0) {
            nativeFree(nativePtr);
        }
        try {
            nativePtr = readFile(path);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("APNG decoder methods not in the loaded library", e);
        }
    }

    /**
     * A null or empty array returns early and keeps any previously loaded handle as is.
     */
    public void decode(byte[] bytes) throws IOException {
        if (!sLoaded) {
            throw new IOException("APNG decoder library not loaded");
        }
        if (bytes == null || bytes.length == 0) {
            return;
        }
        if (nativePtr > 0) {
            nativeFree(nativePtr);
        }
        try {
            nativePtr = readByteArray(bytes);
        } catch (UnsatisfiedLinkError e) {
            throw new IOException("APNG decoder methods not in the loaded library", e);
        }
    }

    /**
     * Render the next frame and return the delay time (in milliseconds)<br/>
     * {@code Note: You Must Call {@link #decode(String)} or
     * {@link #decode(byte[])} To Load The Data .}
     *
     * @param bitmap - A Bitmap for rendering each frame, {@link Bitmap.Config}
     *               Must be {@link Bitmap.Config#ARGB_8888}
     * @return If less than 0, an error occurs or no data is loaded. Otherwise,
     * number of milliseconds to display the frame.
     */
    public long renderFrame(Bitmap bitmap) {
        if (nativePtr > 0) {
            return renderFrame(nativePtr, bitmap);
        }
        return -1;
    }

    /**
     * PNG Frame Width
     *
     * @return PNG Frame Width , 0 if no data is loaded
     */
    public int getWidth() {
        if (nativePtr > 0) {
            return getWidth(nativePtr);
        }
        return 0;
    }

    /**
     * PNG Frame Height
     *
     * @return PNG Frame Height , 0 if no data is loaded
     */
    public int getHeight() {
        if (nativePtr > 0) {
            return getHeight(nativePtr);
        }
        return 0;
    }

    /**
     * Return number of frames for APNG
     *
     * @return number of frames for APNG, 0 if no data is loaded
     */
    public int getFrameCount() {
        if (nativePtr > 0) {
            return getFrameCount(nativePtr);
        }
        return 0;
    }

    /**
     * Return number of repetitions set for APNG
     *
     * @return number of repetitions set for APNG, 0 if no data is loaded
     */
    public int getLoopCount() {
        if (nativePtr > 0) {
            return getLoopCount(nativePtr);
        }
        return 0;
    }

    public static boolean isApngFormat(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        // A throwaway decoder is used only to probe the format and is recycled right away, so the
        // native memory is released before returning.
        ApngDecoder decoder = new ApngDecoder();
        try {
            decoder.decode(bytes);
        } catch (IOException e) {
            // A decode failure leaves nativePtr at zero (or at the fresh handle), so
            // isApngFormat() below then reports false instead of throwing.
            e.printStackTrace();
        }
        boolean apngFormat = decoder.isApngFormat();
        decoder.recycle();
        return apngFormat;
    }

    public static boolean isApngFormat(File file) {
        if (file == null) {
            return false;
        }
        return isApngFormat(file.getAbsolutePath());
    }

    public static boolean isApngFormat(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        ApngDecoder decoder = new ApngDecoder();
        try {
            decoder.decode(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean apngFormat = decoder.isApngFormat();
        decoder.recycle();
        return apngFormat;
    }

    private boolean isApngFormat() {
        if (nativePtr > 0) {
            return isApngFormat(nativePtr);
        }
        return false;
    }

    /**
     * Resetting to zero after freeing makes a second recycle() or the later finalize() a no-op, so
     * the handle is never freed twice.
     */
    public void recycle() {
        if (nativePtr > 0) {
            nativeFree(nativePtr);
            nativePtr = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Backstop for instances never recycled explicitly; recycle() is idempotent, so calling it
        // here after an explicit recycle is harmless.
        super.finalize();
        recycle();
    }

    private native long readFile(String path);

    private native long readByteArray(byte[] bytes);

    private native long renderFrame(long nativePtr, Bitmap bitmap);

    private native void nativeFree(long nativePtr);

    private native int getWidth(long nativePtr);

    private native int getHeight(long nativePtr);

    private native int getFrameCount(long nativePtr);

    private native int getLoopCount(long nativePtr);

    private native boolean isApngFormat(long nativePtr);


}
