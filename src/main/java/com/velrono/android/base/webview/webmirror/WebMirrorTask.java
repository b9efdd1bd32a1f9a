/*
 * Runs one data-fetching job inside a host activity. start checks the activity and waits for it to
 * attach to a window if needed, then creates a web view, connects a WebMirrorController to it and
 * loads the task URL. The controller reports through a wrapping listener that forwards to the
 * caller's listener and ends the task on finish or failure. mState only moves from initial to
 * running to destroyed, so start acts once and teardown of the controller, web view and lifecycle
 * callbacks is posted to the UI thread once.
 */
package com.velrono.android.base.webview.webmirror;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.velrono.android.base.interfaces.ActivityAttachEventEmitter;
import com.velrono.android.base.interfaces.ActivityStateProvider;
import com.velrono.android.base.utils.ThreadUtils;
import com.velrono.android.base.utils.Utils;
import com.velrono.android.base.webview.IWebView;
import com.velrono.android.base.webview.webmirror.model.WebMirrorTaskData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

//WebMirrorTask需在UI线程中启动。
class WebMirrorTask {

	private static final String TAG = "WebMirrorTask";

	private static final boolean DEBUG = false;

	private static final int STATE_INITIAL = 0,
			STATE_RUNNING = 1,
			STATE_DESTROYED = 2;

	/**
	 * Held weakly; each read of it checks for null.
	 */
	private final WeakReference<Activity> mActivityRef;//给定的托管页面。
	private final WebMirrorTaskData mTaskData;//每个任务主要的参数
	private final IWebMirror.WebMirrorListener mListener;//任务的监听器
	private final WebMirrorWebViewFactory mWebMirrorWebViewFactory;//负责新建WebView的对象。
	private final WebMirrorTimeProvider mTimeProvider;
	private final WebMirrorPredefinedDataProvider mPredefinedDataProvider;
	private final WebMirrorGlobalDataDAO mGlobalDataDAO;

	private WebMirrorController mController;
	private IWebView mWebView;
	/**
	 * Volatile so that a change made on one thread is seen by endTask and by the lifecycle
	 * callback on another.
	 */
	private volatile int mState = STATE_INITIAL;

	private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

	WebMirrorTask(Activity activity, WebMirrorTaskData taskData, WebMirrorWebViewFactory webMirrorWebViewFactory,
				  IWebMirror.WebMirrorListener listener, WebMirrorTimeProvider timeProvider, WebMirrorPredefinedDataProvider predefinedDataProvider,
                  WebMirrorGlobalDataDAO globalDataDAO)
			throws NullPointerException {
		Utils.assertNotNull(taskData);
		mActivityRef = new WeakReference<>(activity);
		mTaskData = taskData;
		mWebMirrorWebViewFactory = webMirrorWebViewFactory;
		mListener = listener;
		mTimeProvider = timeProvider;
		mPredefinedDataProvider = predefinedDataProvider;
		mGlobalDataDAO = globalDataDAO;
	}

	/**
	 * The state becomes running before any checks, so a second call returns at once even if this
	 * start failed.
	 */
	@UiThread
	public void start() {
		if (mState != STATE_INITIAL) {
			return;
		}
		mState = STATE_RUNNING;
		Activity activity = mActivityRef.get();

		//Activity是否支持托管
		if (!isActivitySupportHosting(activity)) {
			endTaskWithError(mTaskData, 107, "Activity\u4e0d\u652f\u6301");
			return;
		}

		// Hosts that already have a window start now; the others wait for the attach event.
		if (isActivityAttachedToWindow(activity)) {
			startNow(activity);
		} else {
			//先监听Activity是否被associate到window上
			startWhenHostAttachedToWindow(activity);
		}
	}

	private boolean isActivityAttachedToWindow(@NonNull Activity activity) {
		if (activity instanceof ActivityStateProvider) {
			return ((ActivityStateProvider)activity).isActivityAttachedToWindow();
		}
		// Activities that do not report their state count as not attached, which sends them down
		// the attach-listener path.
		return false;
	}

	private void startWhenHostAttachedToWindow(@NonNull final Activity host) {
		if (host instanceof ActivityAttachEventEmitter) {
			final ActivityAttachEventEmitter emitter = (ActivityAttachEventEmitter)host;
			// The listener removes itself after either event, so each wait ends in exactly one
			// start or one failure.
			emitter.addActivityAttachListener(new ActivityAttachEventEmitter.ActivityAttachListener() {
				@Override
				public void onAttachedToWindow(Activity activity) {
					startNow(host);
					emitter.removeActivityAttachListener(this);
				}

				@Override
				public void onDetachedFromWindow(Activity activity) {
					// A detach before attach drops the listener and ends the task with a failure.
					emitter.removeActivityAttachListener(this);
					endTaskWithError(mTaskData, 107, "Activity\u4e0d\u652f\u6301");
				}
			});
		} else {
			//Activity不支持，其他情况应该不会出现。
			endTaskWithError(mTaskData, 107, "Activity\u4e0d\u652f\u6301");
		}
	}

	private void startNow(@NonNull Activity activity) {
		// The web view is stored before the URL check, so on an empty URL endTask still destroys
		// it.
		mWebView = mWebMirrorWebViewFactory.createWebView(activity);
		if (mWebView == null) {
			endTaskWithError(mTaskData, 105, "\u521b\u5efaWebView\u5931\u8d25");
			return;
		}
		// When isBlockImg is true, automatic image loading is turned off for the page.
		mWebView.disableLoadsImagesAutomatically(mTaskData.isBlockImg());
		String url = mTaskData.getUrl();
		if (TextUtils.isEmpty(url)) {
			endTaskWithError(mTaskData, 102, "url\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		IWebMirror.WebMirrorListener listener = buildGWPListener();
		List<WebMirrorTaskData> taskDataList = new ArrayList<>();
		taskDataList.add(mTaskData);
		// The controller gets a one-element list holding only this task's data and reports to the
		// wrapping listener rather than to mListener directly.
		mController = new WebMirrorController.Builder().mode(0)
				.taskDataList(taskDataList)
				.webMirrorListener(listener)
				.webView(mWebView)
				.timeProvider(mTimeProvider)
				.predefinedDataProvider(mPredefinedDataProvider)
                .setWebMirrorGlobalDataDAO(mGlobalDataDAO)
				.build();
		// The controller is started and added for page and close events before loadUrl, so it
		// receives the first page callbacks.
		mController.start();

		mWebView.addOnWebViewEventListener(mController);
		mWebView.addOnWebViewCloseListener(mController);
		mWebView.loadUrl(url);

		// Monitoring begins only after a successful start, so earlier failures leave no lifecycle
		// callbacks to remove.
		monitorActivityLifeCycle(activity);
	}

	@NonNull
	private IWebMirror.WebMirrorListener buildGWPListener() {
		// Each end callback forwards first and then calls endTask, so the caller hears the result
		// before the controller and web view are torn down; partial results and events are only
		// forwarded.
		return new IWebMirror.WebMirrorListener() {
			@Override
			public void onGetPartialResult(WebMirrorTaskData taskData, JSONArray result) {
                if (mListener != null) {
                    mListener.onGetPartialResult(taskData, result);
                }
            }

			@Override
			public void onFinished(WebMirrorTaskData data, JSONArray result) {
				if(mListener != null) {
					mListener.onFinished(data, result);
				}
				endTask();
			}

			@Override
			public void onFailed(WebMirrorTaskData data,int code, String msg, JSONArray result) {
				if(mListener != null) {
					mListener.onFailed(data, code, msg, result);
				}
				endTask();
			}

			@Override
			public void onEvent(int eventType, Map<String, String> extras) {
				if (mListener != null) {
					mListener.onEvent(eventType, extras);
				}
			}
		};
	}

	/**
	 * @param activity mActivityRef是弱引用，activity可能为null，需要判断
	 */
	private boolean isActivitySupportHosting(Activity activity) {
		// True only when the host is non-null, implements both ActivityAttachEventEmitter and
		// ActivityStateProvider, and does not report itself destroyed.
		if (activity == null) {
			return false;
		}
		if (!(activity instanceof ActivityAttachEventEmitter)) {
			return false;
		}
		if (!(activity instanceof ActivityStateProvider)) {
			return false;
		}
		return !((ActivityStateProvider) activity).isActivityDestroyed();
	}

	private void monitorActivityLifeCycle(Activity host) {
		if (host == null) {
			return;
		}
		Application app = host.getApplication();
		mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// The identity check ignores other activities in the app, and the state check
				// stops a failure report once the task has already ended.
				if (host == activity && mState == STATE_RUNNING) {//Activity正常销毁，通知应用任务失败。
					endTaskWithError(mTaskData, 104, "\u9875\u9762\u5df2\u7ecf\u9500\u6bc1");
				}
			}
		};
		app.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
	}

	/**
	 * mListener.onFailed is called whatever the state is; only the teardown inside endTask is
	 * skipped when the task is already destroyed.
	 */
	private void endTaskWithError(WebMirrorTaskData data, int code, String msg) {
		if (mListener != null) {
			mListener.onFailed(data, code, msg, null);
		}
		endTask();
	}

	/**
	 * The check and the state change make teardown happen once even if finish, failure and host
	 * destruction all arrive.
	 */
	private void endTask() {
		if (mState == STATE_DESTROYED) {
			return;
		}
		mState = STATE_DESTROYED;
		// Cleanup goes through ThreadUtils.runOnUI because the methods it calls are marked
		// @UiThread; the controller is destroyed before the web view it listens to.
		ThreadUtils.runOnUI(new Runnable() {
			@Override
			public void run() {
				destroyController();
				destroyWebView();
				unregisterLifecycleCallbacks();
			}
		});
	}

	private void destroyController() {
		if (mController != null) {
			mController.destroy();
			mController = null;
		}
	}

	@UiThread
	private void destroyWebView() {
		// Exceptions from destroy are swallowed so the lifecycle callbacks are still unregistered
		// in the next step.
		try {
			if (mWebView != null) {
				mWebView.destroy();
				mWebView = null;
			}
		} catch (Exception e) {

		}
	}

	@UiThread
	private void unregisterLifecycleCallbacks() {
		// The Application is reached through the host, so removal needs the weak reference to
		// still return it; otherwise the field stays set.
		if (mActivityLifecycleCallbacks != null) {
			Activity activity = mActivityRef.get();
			if (activity != null) {
				Application app = activity.getApplication();
				app.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
				mActivityLifecycleCallbacks = null;
			}
		}
	}

	public WebMirrorTaskData getTaskData() {
		return mTaskData;
	}

	public IWebMirror.WebMirrorListener getListener() {
		return mListener;
	}
}
