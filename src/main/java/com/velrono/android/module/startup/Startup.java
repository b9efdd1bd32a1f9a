package com.velrono.android.module.startup;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the application's startup processes in the order added: those that ask for the main
 * thread at once on the calling (main) thread, the others one after another on a background
 * thread.
 */
public class Startup {

    private static final String TAG = "Startup";

    /** One step of the app's start. */
    public interface StartupProcess {
        /** True to run on the main thread, during Application.onCreate. */
        boolean processOnMainThread();

        void process(Context context);
    }

    private final Context mContext;
    private final List<StartupProcess> mProcesses = new ArrayList<>();

    public Startup(Context context) {
        mContext = context;
    }

    public Startup add(StartupProcess process) {
        mProcesses.add(process);
        return this;
    }

    public void start() {
        final List<StartupProcess> background = new ArrayList<>();
        for (StartupProcess process : mProcesses) {
            if (process.processOnMainThread()) {
                process.process(mContext);
            } else {
                background.add(process);
            }
        }
        if (background.isEmpty()) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (StartupProcess process : background) {
                    try {
                        process.process(mContext);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "startup process failed: " + process.getClass().getName(), e);
                    }
                }
            }
        }, "velrono-startup");
        thread.start();
    }
}
