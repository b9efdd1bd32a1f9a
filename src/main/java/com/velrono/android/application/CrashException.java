package com.velrono.android.application;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions: writes the stack trace to crash.log in the app's files folder
 * (newest last), then hands the exception on to the handler that was set before, so the
 * process still ends as usual.
 */
public class CrashException implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashException";
    private static final String CRASH_FILE = "crash.log";
    /** The log is started anew once it grows past this size. */
    private static final long MAX_LOG_SIZE = 256 * 1024;

    private static volatile CrashException sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashException() {
    }

    public static CrashException getInstance() {
        if (sInstance == null) {
            synchronized (CrashException.class) {
                if (sInstance == null) {
                    sInstance = new CrashException();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Installing twice would make this handler its own previous handler.
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        File file = new File(mContext.getFilesDir(), CRASH_FILE);
        boolean append = file.length() < MAX_LOG_SIZE;
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileOutputStream(file, append));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " thread " + thread.getName());
            ex.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            Log.e(TAG, "saveCrashInfo", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
