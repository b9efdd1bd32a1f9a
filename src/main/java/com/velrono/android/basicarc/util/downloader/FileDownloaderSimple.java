/*
 * Queues APK downloads keyed by their market URL and runs them one at a time on a single-thread
 * executor. Start, pending, progress, finish, error and pause are all reported through a listener.
 * A download request adds a task to the shared map and calls the scheduler, which submits a task
 * not yet submitted. When a task ends, for any reason, its finally block removes its map entry and
 * calls the scheduler again. Pausing only raises the task's canceled flag, which the copy loop
 * checks between chunks.
 */
package com.velrono.android.basicarc.util.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ApkDownloadBean;
import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.basicarc.network.http.HttpURLConnectionImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloaderSimple{
	private static FileDownloaderSimple instance = new FileDownloaderSimple();
	private static Context sContext = VelronoApplication.instance;
    /**
     * One worker thread, so submitted tasks run one after another and never in parallel.
     */
    protected ExecutorService executorService = Executors.newFixedThreadPool(1);
    /**
     * Keyed by marketUrl. An entry stays from the request until the task's run ends, and that is
     * what makes repeated requests for the same URL do nothing.
     */
    private Map<String, ApkDownloadTask> queue = java.util.Collections.synchronizedMap(new ConcurrentHashMap<String, ApkDownloadTask>());;
	
    public interface DownloadProgressListener {
        public void onDownloadStart();
        public void onDownloadSize(int percent);
        public void onDownloadError(Exception e);
        public <T> void onDownloadFinish(T data, ApkDownloadBean apkDownloadBean);
        public void onDownloadPause();
        public void onDownloadPedding();
    }
    
    /**
     * The context argument is ignored; the eagerly created instance is always returned.
     */
    public static FileDownloaderSimple getInstance(Context context){
    	return instance;
    }
    
    private FileDownloaderSimple() {
	    
	}

    public void downloadVelronoApk(NewUpdateInfoBean updateBean, DownloadProgressListener listener, ApkDownloadBean apkDownloadBean){
    	// A second request for a URL that is already queued or running is dropped, and its
    	// listener gets no callbacks.
    	ApkDownloadTask task = queue.get(apkDownloadBean.marketUrl);
    	if(task != null){
    		return;
    	}else{
    		task = new ApkDownloadTask(updateBean, apkDownloadBean, listener);
    		queue.put(apkDownloadBean.marketUrl, task);
            triggerNewDownload();
    	}
    }
    
	/**
	 * Looks only at the first key the map yields, because the trailing break ends the loop after
	 * one pass. If that task is already submitted, nothing else starts. With a ConcurrentHashMap
	 * behind the queue, which task comes first depends on hash order, not on request order.
	 */
	private synchronized void triggerNewDownload() {
        Set<String> keySet = queue.keySet();
        for (String key:keySet) {
            if (!TextUtils.isEmpty(key)) {
                ApkDownloadTask task = queue.get(key);
                if (task.submitted) {
                    break;
                }
                task.submitted = true;
                executorService.submit(task);
                if (task.getListener() != null) {
                    task.getListener().onDownloadStart();
                }
            }
            break;
        }
    }	
	
	public void downloadMarketApk(DownloadProgressListener listener, ApkDownloadBean apkDownloadBean){
		downloadVelronoApk(null, listener, apkDownloadBean);
	}
	
	/**
	 * The running loop reads the flag after writing the current chunk, so the stream stops at the
	 * next check. The listener is told of the pause at once, even when no task exists for the URL.
	 */
	public void pause(String url, DownloadProgressListener listener){
        ApkDownloadTask task = queue.get(url);
        if(task != null){
        	task.canceled = true;
        }
        if(listener != null){
        	listener.onDownloadPause();
        }
	}

    /**------------------------- APK 下载 -------------------------**/
	private class ApkDownloadTask implements Runnable {

		private DownloadProgressListener listener;
		private ApkDownloadBean apkDownloadBean;
		public boolean canceled;
		private boolean submitted;
		private int progress = 0;
		private NewUpdateInfoBean resultSave;

		public ApkDownloadTask(NewUpdateInfoBean resultSave,
				ApkDownloadBean apkDownloadBean,
				DownloadProgressListener listener) {
			this.apkDownloadBean = apkDownloadBean;
			this.listener = listener;
			this.resultSave = resultSave;
		}

		@Override
		public void run() {
			try {
				listener.onDownloadPedding();
                HttpURLConnectionImpl httpUrlConn = HttpURLConnectionImpl.getInstance();
                HttpURLConnection urlc = httpUrlConn.getConnection(apkDownloadBean.marketUrl);
                urlc.setDoInput(true);
                urlc.setConnectTimeout(30 * 1000);
                urlc.connect();
                // getContentLength gives -1 when the server sends no length.
                int contentLength = urlc.getContentLength();


				InputStream inStream = urlc.getInputStream(); // 获得输入流

                File downloadFile = new File(apkDownloadBean.getApkFilePath());
                FileOutputStream outStream = new FileOutputStream(downloadFile);

				byte[] b = new byte[256];
				int len = -1;
				int curProgress = 0;
				int realCurProgress = 0;
                // Starting at -1 makes the first chunk always report, since any non-negative
                // percent differs from -1 by at least 1.
                progress = -1;
                do {

                    len = inStream.read(b);
                    if (len > 0) {
                        curProgress += len;
                        // Example: with contentLength 2000, after the first 256 bytes this is
                        // (256/2000)*100 = 12.8, truncated to 12. Another 256 bytes gives 25, so
                        // the listener hears each new whole percent once.
                        realCurProgress = (int) ((float) curProgress / contentLength * 100);
                        if((realCurProgress - progress) >= 1){
                            progress = realCurProgress;
                            listener.onDownloadSize(progress);
                        }
                        outStream.write(b, 0, len);
                    } else {
                        this.canceled = true;
                        apkDownloadBean.downloadedTime = System.currentTimeMillis();
                        listener.onDownloadFinish(resultSave, apkDownloadBean);
                        break;
                    }
                } while (!canceled);

                outStream.close();
                inStream.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				listener.onDownloadError(e);
			} catch (IOException e) {
				listener.onDownloadError(e);
				e.printStackTrace();
			} catch (Exception e) {
				listener.onDownloadError(e);
				e.printStackTrace();
			} finally {
                // Runs on success, pause and error alike. It frees the URL for a new request and
                // lets the next queued task start.
                queue.remove(apkDownloadBean.marketUrl);
                triggerNewDownload();
			}
		}

		public DownloadProgressListener getListener() {
			return listener;
		}
	}
	
}
