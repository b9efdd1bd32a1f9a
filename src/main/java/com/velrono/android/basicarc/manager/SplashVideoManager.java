/*
 * Downloads splash-screen videos into a "splash" folder under the app cache directory and answers
 * questions about that cache. Each video URL maps to one OkDownload task, keyed by
 * SPLASH_VIDEO_TAG_PREFIX plus the URL. The same URL also maps to one file name, produced by
 * SlinkKeyEncoder.encode. downloadVideo compares the task status with whether the file exists
 * before it creates, starts or restarts a download. getVideoFile, isDownloadComplete and
 * isVideoFileValid let callers check the result. clearInvalidVideoFile, clearVideoCache and
 * removeAll drop tasks together with their files.
 */
package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.network.okgo.OkGo;
import com.velrono.android.base.network.okgo.exception.CacheException;
import com.velrono.android.base.network.okgo.exception.HttpException;
import com.velrono.android.base.network.okgo.exception.OkGoException;
import com.velrono.android.base.network.okgo.exception.StorageException;
import com.velrono.android.base.network.okgo.model.Progress;
import com.velrono.android.base.network.okgo.request.GetRequest;
import com.velrono.android.base.network.okgo.utils.OkLogger;
import com.velrono.android.base.network.okserver.OkDownload;
import com.velrono.android.base.network.okserver.download.DownloadListener;
import com.velrono.android.base.network.okserver.download.DownloadTask;
import com.velrono.android.basicarc.model.bean.SplashBean;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.util.SlinkKeyEncoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SplashVideoManager {

    private static final String TAG = "splash_video";

    private static SplashVideoManager sInstance;

    private SplashVideoManager() {
    }

    /**
     * Builds the instance on first call, using a second null check under the class lock. Every
     * other public member is static, so the instance is only needed to reach downloadVideo.
     */
    public static SplashVideoManager getInstance() {
        if (sInstance == null) {
            synchronized (SplashVideoManager.class) {
                if (sInstance == null) {
                    sInstance = new SplashVideoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns without doing anything when the bean is null or its id or video URL is empty. The id
     * is checked here but is not used anywhere else.
     */
    public void downloadVideo(SplashBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getId()) || TextUtils.isEmpty(bean.getVideo())) {
            return;
        }
        // The file name is derived only from the URL and matches what getVideoFile computes, so
        // both places must keep using the same encoding.
        String fileName = SlinkKeyEncoder.encode(bean.getVideo());
        VelronoLog.w(TAG, "downloadVideo:" + bean.getVideo());

        DownloadTask task = OkDownload.getInstance().getTask(getTaskTag(bean.getVideo()));
        if (task != null) {
            File splashCacheDir = getSplashCacheDir();
            File file = new File(splashCacheDir, fileName);
            // FINISH with the file gone, for example after the cache was cleared, re-downloads
            // through restart. FINISH with the file present does nothing.
            if (task.progress.status == Progress.FINISH) {
                if(!file.exists()) {
                    VelronoLog.w(TAG, "!file exists");
                    task.register(new SplashDownloadListener(TAG_LISTENER, getTaskTag(bean.getVideo()))).restart();
                } else {
                    VelronoLog.w(TAG, "status = finish");
                }
            } else if (task.progress.status == Progress.NONE || task.progress.status == Progress.ERROR) {
                task.register(new SplashDownloadListener(TAG_LISTENER, getTaskTag(bean.getVideo())));
                if(!file.exists()) {
                    VelronoLog.w(TAG, "!file exists " + task.progress.status);
                    task.restart();
                } else {
                    VelronoLog.w(TAG, "exists:" + task.progress.status);
                    task.start();
                }
            } else {
                // Any other status, such as waiting or loading, is left alone and gets no extra
                // listener.
                VelronoLog.w(TAG, "task != null:" + task.progress.status);
            }
        } else {
            // With no task, a download is created only when the file is absent. An existing file
            // with no task is left as it is.
            File splashCacheDir = getSplashCacheDir();
            File file = new File(splashCacheDir, fileName);
            if(!file.exists()) {
                VelronoLog.w(TAG, "!exists");
                GetRequest request = OkGo.get(bean.getVideo()).tag(bean.getVideo());
                // The folder is set on the shared OkDownload instance before the request is built,
                // so that the new task writes into the splash directory.
                OkDownload.getInstance()
                        .setFolder(splashCacheDir.getAbsolutePath());
                // The task is saved before the listener is registered and the download starts.
                OkDownload.request(getTaskTag(bean.getVideo()), request)
                        .fileName(fileName)
                        .save()
                        .register(new SplashDownloadListener(TAG_LISTENER, getTaskTag(bean.getVideo())))
                        .start();
            } else {
                VelronoLog.w(TAG, "exists");
            }
        }
    }

    /**
     * Used as the tag of every SplashDownloadListener registered here.
     */
    public static final String TAG_LISTENER = "listener";

    /**
     * removeAll matches this prefix against each task's progress tag to find splash tasks.
     */
    public static final String SPLASH_VIDEO_TAG_PREFIX = "splash_video_";
    public static final String FILE_DIR = "/splash/";

    /**
     * Only logs, except that onError may remove the task.
     */
    private static class SplashDownloadListener extends DownloadListener {

        /**
         * The same key the task was created under, so that onError can look the task up again.
         */
        private String taskKey;

        public SplashDownloadListener(Object tag, String taskKey) {
            super(tag);
            this.taskKey = taskKey;
        }

        @Override
        public void onStart(Progress progress) {
            VelronoLog.w(TAG, "onstart");
        }

        @Override
        public void onProgress(Progress progress) {
            VelronoLog.w(TAG, "onProgress:" + progress.currentSize + " " + progress.totalSize);
        }

        @Override
        public void onError(Progress progress) {
            // For these four exception types the task and its file are removed, so the next
            // downloadVideo call finds no task and starts a fresh download. Other exceptions leave
            // the task in ERROR, and downloadVideo then calls start or restart on it.
            if (progress.exception instanceof OkGoException
                    || progress.exception instanceof HttpException
                    || progress.exception instanceof StorageException
                    || progress.exception instanceof CacheException) {
                VelronoLog.w(TAG, "onError: okgo exception");
                DownloadTask task = OkDownload.getInstance().getTask(taskKey);
                if (task != null) {
                    task.remove(true);
                }
            }
            VelronoLog.w(TAG, "onError:" + progress.currentSize + " " + progress.exception + " " + progress.exception.getMessage());
        }

        @Override
        public void onFinish(File t, Progress progress) {
            VelronoLog.w(TAG, "onFinish:" + progress.currentSize + " " + progress.totalSize);
            VelronoLog.w(TAG, "onFinish:" + t.getAbsolutePath());
        }

        @Override
        public void onRemove(Progress progress) {
            VelronoLog.w(TAG, "onRemove");
        }
    }

    /**
     * For example, URL "u" gives the key "splash_video_u".
     */
    private static String getTaskTag(String url) {
        return SPLASH_VIDEO_TAG_PREFIX + url;
    }

    /**
     * Removes the task for this URL and deletes its file. Does nothing when no such task exists.
     */
    public static void clearInvalidVideoFile(String downloadUrl) {
        DownloadTask tasks = OkDownload.getInstance().getTask(getTaskTag(downloadUrl));
        if (tasks != null) {
            tasks.remove(true);
        }
    }

    public static void clearVideoCache() {
        removeAll(true);
    }

    /**
     * 移除以SPLASH_VIDEO_TAG_PREFIX开头的所有任务
     *
     * @param isDeleteFile 是否删除文件
     */
    public static void removeAll(boolean isDeleteFile) {
        Map<String, DownloadTask> updateTaskMap = OkDownload.getInstance().getTaskMap();
        // The loops work on a copy so that task.remove cannot change the map being iterated.
        Map<String, DownloadTask> map = new HashMap<>(updateTaskMap);
        //先移除未在下载的任务，再移除正在下载的任务，防止正在下载的任务移除时，会从等待队列中重新触发一次任务
        for (Map.Entry<String, DownloadTask> entry : map.entrySet()) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                OkLogger.w("can't find task with tag = " + entry.getKey());
                continue;
            }
            // Only tasks whose progress tag carries the splash prefix are touched. Tasks without a
            // progress or a tag are skipped.
            if(task.progress != null && task.progress.tag != null && task.progress.tag.startsWith(SPLASH_VIDEO_TAG_PREFIX)) {
                if (task.progress.status != Progress.LOADING) {
                    task.remove(isDeleteFile);
                }
            }
        }
        for (Map.Entry<String, DownloadTask> entry : map.entrySet()) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                OkLogger.w("can't find task with tag = " + entry.getKey());
                continue;
            }
            if(task.progress != null && task.progress.tag != null && task.progress.tag.startsWith(SPLASH_VIDEO_TAG_PREFIX)) {
                if (task.progress.status == Progress.LOADING) {
                    task.remove(isDeleteFile);
                }
            }
        }
    }

    /**
     * 获取闪屏视频文件
     *
     * @param videoUrl 视频的url
     * @return 闪屏视频缓存文件
     */
    public static File getVideoFile(String videoUrl) {
        // Returns the expected cache path whether or not the file exists yet. Returns null only
        // for an empty URL.
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        File splashCacheDir = getSplashCacheDir();
        String fileName = SlinkKeyEncoder.encode(videoUrl);
        return new File(splashCacheDir, fileName);
    }

    /**
     * 闪屏视频是否下载完毕
     *
     * @param videoUrl 视频的url
     * @return 是否下载完毕
     */
    public static boolean isDownloadComplete(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        // Looks only at the task status, not at the file, so a FINISH task whose file was deleted
        // still returns true.
        DownloadTask task = OkDownload.getInstance().getTask(getTaskTag(videoUrl));
        if (task != null) {
            return task.progress.status == Progress.FINISH;
        } else {
            return false;
        }
    }

    /**
     * Builds a new File on each call. The directory is not created here.
     */
    public static File getSplashCacheDir() {
        return new File(VelronoApplication.instance.getCacheDir().getAbsolutePath()
                + FILE_DIR);
    }

    /**
     * 判断闪屏视频文件是否可以顺利读取
     *
     * @return 是否能读取到视频信息
     */
    public static boolean isVideoFileValid(Context context, File videoFile) {
        // The file counts as valid only when the data source can be set and the HAS_VIDEO key is
        // non-empty. Any exception returns false.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, Uri.fromFile(videoFile));
            return !TextUtils.isEmpty(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
        } catch (Exception e) {
            VelronoLog.e(TAG, "invalid video:" + e.getMessage());
            return false;
        } finally {
            // Release failures are caught separately so they cannot replace the returned result.
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
