/*
 * Schedules data-fetching tasks in two modes: a serial queue that runs one task at a time, and a
 * concurrent pool that runs up to five and queues the rest. Each task gets a wrapping listener
 * that forwards to the caller and, on the first finish or failure, frees the slot and schedules
 * the next task on the UI thread. Tasks are started on the UI thread, and each start or queueing
 * is followed by an event carrying the task key to the task's listener.
 */
package com.velrono.android.base.webview.webmirror;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.velrono.android.base.utils.ThreadUtils;
import com.velrono.android.base.utils.Utils;
import com.velrono.android.base.webview.webmirror.model.WebMirrorTaskData;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

/**
 * 此类为WebMirror任务提供管理，主要功能有：
 * 1.WebMirror任务的串行执行。<br>
 * 2.WebMirror任务的并发执行。<br>
 *
 * 管理Task: 管理串行Task(队列)和并发Task(队列)。<br>
 *
 * 回调外部。<br>
 */
public class WebMirrorTaskManager {

	private static final String TAG = "WebMirrorTaskManager";
	private static final boolean DEBUG = false;

	/**
	 * Once the counter reaches 5, new concurrent tasks wait in mConcurrentTaskQueue until one
	 * ends.
	 */
	private static final int MAX_CONCURRENT_TASK_SIZE = 5;

	/**
	 * Tasks waiting to start, polled from the head by scheduleNextSerialTask; guarded by
	 * synchronizing on this deque, which also covers mActive.
	 */
	private final Deque<WebMirrorTask> mSerialTaskQueue = new ArrayDeque<>();
	//正在执行的串行任务
	private WebMirrorTask mActive;

	/**
	 * Concurrent slots in use: raised before a start is posted and lowered once for each ended
	 * task by its listener.
	 */
	private final AtomicInteger mConcurrentTaskCounter = new AtomicInteger();
	//并发任务队列
	private final Deque<WebMirrorTask> mConcurrentTaskQueue = new ArrayDeque<>();

	private WebMirrorWebViewFactory mWebMirrorWebViewFactory;
	private WebMirrorTimeProvider mTimeProvider;
	private WebMirrorGlobalDataDAO mWebMirrorGlobalDataDAO;

	public WebMirrorTaskManager(WebMirrorWebViewFactory factory, WebMirrorTimeProvider timeProvider, WebMirrorGlobalDataDAO globalDataDAO) throws NullPointerException {
		Utils.assertNotNull(factory);
		mWebMirrorWebViewFactory = factory;
		mTimeProvider = timeProvider;
		mWebMirrorGlobalDataDAO = globalDataDAO;
	}

	/**
	 * 串行任务执行
	 */
	public void executeSerialTask(Activity activity, WebMirrorTaskData data, WebMirrorPredefinedDataProvider predefinedDataProvider, IWebMirror.WebMirrorListener listener) {
		if (data == null) {
			return;
		}
		synchronized (mSerialTaskQueue) {
			WebMirrorTask task = new WebMirrorTask(activity, data, mWebMirrorWebViewFactory,
					buildSerialTaskListener(listener), mTimeProvider, predefinedDataProvider, mWebMirrorGlobalDataDAO);
			// With nothing active, task A is queued, becomes mActive, and is polled back off and
			// started. A task B submitted while A runs only waits in the queue until A's listener
			// schedules the next poll.
			mSerialTaskQueue.offer(task);
			if (mActive == null) {
				mActive = task;
				scheduleNextSerialTask();
			}
		}
	}

	/**
	 * 并行任务执行
	 */
	public void executeConcurrentTask(final Activity activity, final WebMirrorTaskData data, final WebMirrorPredefinedDataProvider predefinedDataProvider, final IWebMirror.WebMirrorListener listener) {
		if (data == null) {
			return;
		}
		// The task is built outside the lock; only the slot check and the queueing need
		// mConcurrentTaskQueue.
		final WebMirrorTask task = new WebMirrorTask(activity, data, mWebMirrorWebViewFactory,
				buildConcurrentTaskListener(listener), mTimeProvider, predefinedDataProvider, mWebMirrorGlobalDataDAO);
		synchronized (mConcurrentTaskQueue) {
			if (canStartConcurrentTaskNow()) {
				// The slot is counted right away under the lock, so a burst of calls cannot all
				// pass the check before the posted starts run.
				mConcurrentTaskCounter.incrementAndGet();
				ThreadUtils.runOnUI(new Runnable() {
					@Override
					public void run() {
						task.start();
						notifyEventTask(task, 2);
					}
				});
			} else {
				mConcurrentTaskQueue.offer(task);
				// Event type 3 is sent for a queued task, 2 when a concurrent task starts and 1
				// when a serial task starts.
				notifyEventTask(task, 3);
			}
		}
	}

	@NonNull
	private IWebMirror.WebMirrorListener buildSerialTaskListener(final IWebMirror.WebMirrorListener originalListener) {
		return new IWebMirror.WebMirrorListener() {

			// WebMirrorTask.endTaskWithError calls onFailed whatever the task state is, so a task
			// can report its end more than once; this flag lets only the first end move the queue
			// on.
			private volatile boolean mEnded = false;

			@Override
			public void onGetPartialResult(WebMirrorTaskData data, JSONArray result) {
                if (originalListener != null) {
					originalListener.onGetPartialResult(data, result);
				}
            }

			@Override
			public void onFinished(WebMirrorTaskData data, JSONArray result) {
				if (originalListener != null) {
					originalListener.onFinished(data, result);
				}
				if (!mEnded) {
					scheduleNextSerialTask();
					mEnded = true;
				}
            }

			@Override
			public void onFailed(WebMirrorTaskData data, int code, String msg, JSONArray result) {
				if (originalListener != null) {
					originalListener.onFailed(data, code, msg, result);
				}
				if (!mEnded) {
					scheduleNextSerialTask();
					mEnded = true;
				}
            }

			@Override
			public void onEvent(int eventType, Map<String, String> extras) {
				if (originalListener != null) {
					originalListener.onEvent(eventType, extras);
				}
			}
		};
	}

	//开启下一个串行任务
	private void scheduleNextSerialTask() {
		ThreadUtils.runOnUI(new Runnable() {
			@Override
			public void run() {
				synchronized (mSerialTaskQueue) {
					// An empty queue leaves mActive null, so the next executeSerialTask starts its
					// task directly.
					WebMirrorTask active = mSerialTaskQueue.poll();
					mActive = active;
					if (active != null) {
						active.start();
						notifyEventTask(active, 1);
					}
				}
			}
		});
	}

	/**
	 * 构造并发的Listener，外层Listener结束任务时减少一个counter计数,开启下一个并发任务
	 */
	private IWebMirror.WebMirrorListener buildConcurrentTaskListener(final IWebMirror.WebMirrorListener originalListener) {
		return new IWebMirror.WebMirrorListener() {
			private volatile boolean mEnded = false;//标识外层的回调是否执行过。

			@Override
			public void onGetPartialResult(WebMirrorTaskData data, JSONArray result) {
				if (originalListener != null) {
					originalListener.onGetPartialResult(data, result);
				}
            }

			@Override
			public void onFinished(WebMirrorTaskData data, JSONArray result) {
				if (originalListener != null) {
					originalListener.onFinished(data, result);
				}

				if (!mEnded) {
					// With 5 running and one queued, an end lowers the counter to 4; the posted
					// run then sees 4 < 5, takes the queued task and raises the counter back to 5.
					mConcurrentTaskCounter.decrementAndGet();
					scheduleNextConcurrentTask();
					mEnded = true;
				}
			}

			@Override
			public void onFailed(WebMirrorTaskData data, int code, String msg, JSONArray result) {
				if (originalListener != null) {
					originalListener.onFailed(data, code, msg, result);
				}

				if (!mEnded) {
					mConcurrentTaskCounter.decrementAndGet();
					scheduleNextConcurrentTask();
					mEnded = true;
				}
			}

			@Override
			public void onEvent(int eventType, Map<String, String> extras) {
				if (originalListener != null) {
					originalListener.onEvent(eventType, extras);
				}
			}
		};
	}

	//从并发队列中取出下一个任务，开启执行
	private void scheduleNextConcurrentTask() {
		ThreadUtils.runOnUI(new Runnable() {
			@Override
			public void run() {
				synchronized (mConcurrentTaskQueue) {
					// The slot is reserved before start, as start may end the task at once and its
					// callbacks may start others; this runs on the UI thread under the lock.
					if (canStartConcurrentTaskNow()) {
						// At most one queued task starts for each ended task, matching the single
						// slot it freed.
						WebMirrorTask task = mConcurrentTaskQueue.poll();
						if (task != null) {
							mConcurrentTaskCounter.incrementAndGet();
							task.start();
							notifyEventTask(task, 2);
						}
					}
				}
			}
		});
	}

	/**
	 * 判断并发是否小于最大值
	 */
	private boolean canStartConcurrentTaskNow() {
		// Has no lock of its own; every caller holds mConcurrentTaskQueue.
		return mConcurrentTaskCounter.get() < MAX_CONCURRENT_TASK_SIZE;
	}

	/**
	 * 发生任务相关事件的通知，只通知key和事件类型。
	 */
	private void notifyEventTask(@NonNull WebMirrorTask task, int type) {
		// The event goes to the task's wrapping listener, which forwards it to the caller's
		// listener; the map holds only the task key under "key".
		WebMirrorTaskData data = task.getTaskData();
		IWebMirror.WebMirrorListener listener = task.getListener();
		Map<String, String> values = new HashMap<>();
		if (data != null) {
			values.put("key", data.getKey());
		}
		listener.onEvent(type, values);
	}
}
