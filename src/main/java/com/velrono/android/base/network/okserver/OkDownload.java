package com.velrono.android.base.network.okserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrono.android.base.network.okgo.OkGo;
import com.velrono.android.base.network.okgo.model.Progress;
import com.velrono.android.base.network.okgo.request.GetRequest;
import com.velrono.android.base.network.okgo.utils.OkLogger;
import com.velrono.android.base.network.okserver.download.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Keeps the download tasks by tag and runs them, a few at a time. Tasks that were saved
 * survive a restart of the app: they come back with their progress, an unfinished one as NONE
 * so it can be started again.
 */
public class OkDownload {

    private static final String PREF_NAME = "velrono_okdownload";
    private static final int MAX_RUNNING = 3;

    private static OkDownload sInstance;

    private final Map<String, DownloadTask> mTaskMap = Collections.synchronizedMap(new LinkedHashMap<String, DownloadTask>());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(MAX_RUNNING);
    private final SharedPreferences mPrefs;
    private String mFolder;

    private OkDownload() {
        Context context = OkGo.getInstance().getContext();
        mFolder = new File(context.getCacheDir(), "download").getAbsolutePath();
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        restore();
    }

    public static synchronized OkDownload getInstance() {
        if (sInstance == null) {
            sInstance = new OkDownload();
        }
        return sInstance;
    }

    /** The task of that tag, the existing one if the tag is known. */
    public static DownloadTask request(String tag, GetRequest request) {
        OkDownload download = getInstance();
        synchronized (download.mTaskMap) {
            DownloadTask task = download.mTaskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request, download.mFolder);
                download.mTaskMap.put(tag, task);
            }
            return task;
        }
    }

    /** Where new tasks put their files. */
    public OkDownload setFolder(String folder) {
        mFolder = folder;
        return this;
    }

    public String getFolder() {
        return mFolder;
    }

    public DownloadTask getTask(String tag) {
        return mTaskMap.get(tag);
    }

    /** The tasks by tag (a live view; copy before changing tasks while iterating). */
    public Map<String, DownloadTask> getTaskMap() {
        return mTaskMap;
    }

    /** Runs the task on the download threads. */
    public Future<?> execute(Runnable task) {
        return mExecutor.submit(task);
    }

    /** Stores the task's progress so it is known after a restart. */
    public void save(Progress progress) {
        try {
            JSONObject json = new JSONObject();
            json.put("url", progress.url);
            json.put("folder", progress.folder);
            json.put("fileName", progress.fileName);
            json.put("filePath", progress.filePath);
            json.put("totalSize", progress.totalSize);
            json.put("currentSize", progress.currentSize);
            json.put("status", progress.status);
            mPrefs.edit().putString(progress.tag, json.toString()).apply();
        } catch (JSONException e) {
            OkLogger.e("save " + progress.tag, e);
        }
    }

    /** Forgets the task of that tag. */
    public void removeTask(String tag) {
        mTaskMap.remove(tag);
        mPrefs.edit().remove(tag).apply();
    }

    private void restore() {
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            try {
                JSONObject json = new JSONObject((String) entry.getValue());
                Progress progress = new Progress();
                progress.tag = entry.getKey();
                progress.url = json.optString("url", null);
                progress.folder = json.optString("folder", null);
                progress.fileName = json.optString("fileName", null);
                progress.filePath = json.optString("filePath", null);
                progress.totalSize = json.optLong("totalSize", -1);
                progress.currentSize = json.optLong("currentSize", 0);
                progress.status = json.optInt("status", Progress.NONE);
                // Nothing runs after a restart: what was waiting, running or paused starts again.
                if (progress.status == Progress.WAITING || progress.status == Progress.LOADING
                        || progress.status == Progress.PAUSE) {
                    progress.status = Progress.NONE;
                }
                mTaskMap.put(progress.tag, new DownloadTask(progress));
            } catch (JSONException e) {
                OkLogger.e("restore " + entry.getKey(), e);
            }
        }
    }
}
