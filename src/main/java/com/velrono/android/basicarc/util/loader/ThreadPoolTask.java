/*
 * Runs one image load as a pool task that is ordered by priority. The run method tries a file URI
 * first, then the disk cache, then a network download, and reports the outcome to every registered
 * non-null callback. It then marks the task finished and clears the callbacks. The stats field
 * moves from NOT_START to RUNNING to FINISH through compareOrSetState; isFinishing and
 * isNotStarting only read it. A download may also fill a log record, which is posted to the main
 * thread and sent by AccessLogTask.
 */
package com.velrono.android.basicarc.util.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.SendImageDownloadLogParam;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.asynctask.AccessLogTask;
import com.velrono.android.module.main.support.BackToFrontManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 图片加载线程
 */
public class ThreadPoolTask implements Comparable<ThreadPoolTask>, Runnable {

	public static final String TAG = "Loader";

	public final static int PRIORITY_NOT_DEFINED = 0;
	public final static int PRIORITY_HIGH = 1;
	public final static int PRIORITY_NORMAL = 5;
	public final static int PRIORITY_LOW = 10;

	public final static int STATS_NOT_START = 0;
	public final static int STATS_PEDDING = 1;
	public final static int STATS_RUNNING = 2;
	public final static int STATS_FINISH = 3;

	/**
	 * Shared by all tasks. A download is logged only when BackToFrontManager reports a change
	 * against this value, and compareAndSetDate then moves the value to the manager's update time.
	 */
	public static volatile long mLastRecordTime = Long.MIN_VALUE;

	private boolean canGetFromDisk = true;

	private boolean canGetFromRemote = true;

	private volatile int stats = STATS_NOT_START;

	protected Property data;// 图片属性

	protected Loader loader;

	protected Context context;

	protected int priority = PRIORITY_LOW;
	/**
	 * Every loop in run skips null entries. The list is cleared when run ends, so a callback
	 * registered after that is never notified.
	 */
	protected ArrayList<Loader.IDisplayImgEvent> callbackList = new ArrayList<Loader.IDisplayImgEvent>();


	/**
	 * Bound to the main looper so that AccessLogTask is created and started on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The disk and remote flags are copied from the loader here, so later changes on the loader do
	 * not reach this task.
	 */
	public ThreadPoolTask(Property data, Loader.IDisplayImgEvent callback, Loader loader) {
		this.data = data;
		this.context = VelronoApplication.instance;
		this.loader = loader;
		canGetFromDisk = loader.isCanGetFromDisk();
		canGetFromRemote = loader.isCanGetFromRemote();
		registerEventListener(callback);
	}

	/**
	 * There is no duplicate check, so a callback added twice is notified twice.
	 */
	public void registerEventListener(Loader.IDisplayImgEvent callback) {
		callbackList.add(callback);
	}

	@Override
	public int compareTo(@NonNull ThreadPoolTask another) {
		if (priority == another.priority)
			return 0;
		else
			return priority > another.priority ? 1 : -1;
	}

	//获取图片数据
	@Override
	public void run() {

		try {

			 // The return value is ignored; the state becomes RUNNING unless it already is.
			 compareOrSetState(STATS_RUNNING,true);

			// A null or empty key returns without notifying any callback, but the finally block
			// still marks the task FINISH.
			if (data == null || TextUtils.isEmpty(data.key)) {
				return;
			}


			Uri uri = Uri.parse(data.key);
			//本地uri,从文件中读取
			if ("file".equalsIgnoreCase(uri.getScheme())) {

				// The file-URI branch ignores the disk and remote flags. It always ends here, with
				// either loadFinish or loadFail(null).
				File file = new File(uri.getPath());
				ImageData imageData = CacheDecoderFactory.getDecoder(context, data, loader, file).decodeFromFile(file);
				if (imageData != null) {
					for (int i = 0; i < callbackList.size(); ++i) {
						Loader.IDisplayImgEvent iDisplayImgEvent = callbackList.get(i);
						if (iDisplayImgEvent != null) {
							iDisplayImgEvent.loadFinish(data.key, imageData);
						}
					}
				} else {
					for (int i = 0; i < callbackList.size(); ++i) {
						Loader.IDisplayImgEvent iDisplayImgEvent = callbackList.get(i);
						if (iDisplayImgEvent != null) {
							iDisplayImgEvent.loadFail(data.key, null);
						}
					}
				}
				return;
			}

			//从磁盘获取
			if (canGetFromDisk) {

				// A disk miss or failed decode sends nothing and falls through to the remote
				// branch.
				File file = loader.getDataFromHardDiskCache(data.key);
				ImageData imageData = dealFileData(file);
				if (imageData != null) {
					for (int i = 0; i < callbackList.size(); ++i) {
						Loader.IDisplayImgEvent iDisplayImgEvent = callbackList.get(i);
						if (iDisplayImgEvent != null) {
							iDisplayImgEvent.loadFinish(data.key, imageData);
						}
					}
					return;
				}
			}

			//从网络获取
			if (canGetFromRemote) {
				// getCurrentTime multiplies this value by 1000 before adding it to milliseconds.
				long diff = VelronoApplication.getServerNativeTimeDiff();
				SendImageDownloadLogParam sendImageDownloadLogParam = null;
				if (compareAndSetDate()) {
					sendImageDownloadLogParam = new SendImageDownloadLogParam(context);
					sendImageDownloadLogParam.setUrl(data.key);
					sendImageDownloadLogParam.setStart(getCurrentTime(diff));
					sendImageDownloadLogParam.setRemoteIp(NetworkUtils.convertHost2Ip(new VelronoUrl(data.key).getHost()));
				}
				// A final copy so that the anonymous Runnable in the finally block can capture it.
				final SendImageDownloadLogParam finalParams = sendImageDownloadLogParam;
				for (int i = 0; i < callbackList.size(); ++i) {
					Loader.IDisplayImgEvent iDisplayImgEvent = callbackList.get(i);
					if (iDisplayImgEvent != null) {
						// 此处传null
						VelronoLog.d(TAG, "load start:" + data.key);
						iDisplayImgEvent.loadStart(data.key, null);
					}
				}

				InputStream inputStream = null;
				try {
					// The whole response is read into memory in 16 KB chunks before anything is
					// decoded.
					inputStream = new VelronoApi(VelronoApplication.instance).requestBitmap(data.key);
					// 创建一个Buffer字符串
					ByteArrayOutputStream byteArrayBufferString = new ByteArrayOutputStream();
					// 每次读取的字符串长度，如果为-1，代表全部读取完毕
					int len = 0;
					// 缓冲
					byte[] bufferString = new byte[1024 * 16];
					// 开始读取
					while ((len = inputStream.read(bufferString, 0, bufferString.length)) != -1) {
						// 将Buffer中的字符串添加到ByteArrayBuffer中
						byteArrayBufferString.write(bufferString, 0, len);
					}
					byteArrayBufferString.flush();
					byte[] result = byteArrayBufferString.toByteArray();
					// 释放资源
					byteArrayBufferString.close();


					// The end time is taken after the read and before decoding, so it covers only
					// the transfer.
					if(sendImageDownloadLogParam != null){
						sendImageDownloadLogParam.setEnd(getCurrentTime(diff));
						sendImageDownloadLogParam.setSuc("1");
						sendImageDownloadLogParam.setSize(result.length);
					}


					// A null result, from an MD5 mismatch or a failed decode, makes every non-null
					// callback get loadFail. "load fail" is logged even for null entries.
					ImageData imageData = dealByteData(result);
					for (int i = 0; i < callbackList.size(); ++i) {
						Loader.IDisplayImgEvent iDisplayImgEvent = callbackList.get(i);
						if (iDisplayImgEvent != null && imageData != null) {
							iDisplayImgEvent.loadFinish(data.key, imageData);
							VelronoLog.d(TAG, "load finish " + data.key);
						} else {
							if (iDisplayImgEvent != null)
								iDisplayImgEvent.loadFail(data.key, null);

							VelronoLog.e(TAG, "load fail" + data.key);
						}
					}

					// Success was already set to "1" above; here it is downgraded when decoding
					// failed.
					if(sendImageDownloadLogParam != null && imageData == null){
						sendImageDownloadLogParam.setSuc("0");
					}
				} catch (Throwable t) {
					// This catches any Throwable from the request, the read, the decode or the
					// callbacks themselves.
					for (int i = 0; i < callbackList.size(); ++i) {
						Loader.IDisplayImgEvent iDisplayImgEvent = callbackList.get(i);
						if (iDisplayImgEvent != null) {
							iDisplayImgEvent.loadFail(data.key, null);
							VelronoLog.d(TAG, "load fail " + data.key);
						}

					}
					if (finalParams != null) {
						// An end time that was already stamped after a full read is kept; it is
						// set here only while it is still 0.
						if(finalParams.getEnd() == 0){
							finalParams.setEnd(getCurrentTime(diff));
						}

						finalParams.setSuc("0");
					}

				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (finalParams != null) {
						// The log is sent on both success and failure, whenever a record was
						// created.
						handler.post(new Runnable() {
							@Override
							public void run() {
								AccessLogTask task = new AccessLogTask(context, 10000, 0, "", finalParams);
								task.execute2();

							}
						});
					}
				}
				return;
			}


			// Reached only when the remote source is disabled and the disk gave no result or was
			// disabled. Callbacks get loadFail with the default data wrapped as BitmapData.
			for (int i = 0; i < callbackList.size(); ++i) {
				Loader.IDisplayImgEvent iDisplayImgEvent = callbackList.get(i);
				if (iDisplayImgEvent != null) {
					iDisplayImgEvent.loadFail(data.key, new BitmapData(data.defaultData));
				}
			}
		}finally {
			// This runs on every exit path, including early returns and exceptions.
			compareOrSetState(STATS_FINISH, true);
			callbackList.clear();
		}
	}

	/**
	 * This is not a compare-and-set. It returns true only if the state already equals expect.
	 * Otherwise it returns false and, when updateValue is set, writes expect. For example, from
	 * RUNNING, (FINISH, true) sets FINISH and returns false.
	 */
	public synchronized boolean compareOrSetState(@IntRange(from = STATS_NOT_START,to = STATS_FINISH) int expect,boolean updateValue){
		if(stats == expect){
			return true;
		}else{
			if(updateValue)
				stats = expect;
			return false;
		}
	}

	private long getCurrentTime(long diff) {
		// For example, diff 3 gives the current time plus 3000 ms.
		return System.currentTimeMillis() + diff * 1000;
	}

	public ImageData dealFileData(File file) {
		// Uses the same decoder path as the file-URI branch in run.
		return CacheDecoderFactory.getDecoder(context, data, loader, file).decodeFromFile(file);
	}

	public ImageData dealByteData(byte[] bytes) {
		//先判断MD5
		if (!LoaderUtil.validMD5(bytes, data)) {
			return null;
		}
		return CacheDecoderFactory.getDecoder(context, data, loader, bytes).decodeFromBytes(bytes);
	}

    /**
     * Synchronized on the class, so the check and the update of mLastRecordTime form one step
     * across all tasks.
     */
    public static synchronized boolean compareAndSetDate() {
        boolean hasChangFromPausetToResume = BackToFrontManager.getInstance().hasChangeDateTime(mLastRecordTime);
        if(hasChangFromPausetToResume){
            mLastRecordTime = BackToFrontManager.getInstance().getUpdateTime();
        }
        return hasChangFromPausetToResume;
    }

	boolean isFinishing(){
		// Passing false makes this a pure read.
		return compareOrSetState(STATS_FINISH,false);
	}

	boolean isNotStarting(){
		return compareOrSetState(STATS_NOT_START,false);
	}

	/**
	 * Out-of-range values are clamped: 0 (PRIORITY_NOT_DEFINED) becomes HIGH (1), and 12 becomes
	 * LOW (10).
	 */
	void setPriority(@IntRange(from = PRIORITY_HIGH,to = PRIORITY_LOW) int priority){
		if(priority < PRIORITY_HIGH){
			this.priority = PRIORITY_HIGH;
		}else if(priority > PRIORITY_LOW){
			this.priority = PRIORITY_LOW;
		}else{
			this.priority = priority;
		}
	}

	int getPriority(){
		return priority;
	}
}
