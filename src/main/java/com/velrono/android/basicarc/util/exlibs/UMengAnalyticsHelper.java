/*
 * Groups the analytics calls behind one class. Lifecycle hooks, events, error reports and channel
 * setup are static methods that ignore their arguments, so callers may invoke them with any
 * values.
 */
package com.velrono.android.basicarc.util.exlibs;

import android.content.Context;

import java.util.Map;

/**
 * Analytics entry points; all calls are currently no-ops.
 */
public class UMengAnalyticsHelper{
	private static UMengAnalyticsHelper mInstance;
	/**
	 * The null check and the creation share one class-level lock, so only one instance is ever
	 * made; that instance holds no state.
	 */
	public static UMengAnalyticsHelper getInstance(){
		synchronized (UMengAnalyticsHelper.class) {
			if(mInstance == null){
				mInstance = new UMengAnalyticsHelper();
			}
		}
		return mInstance;
	}
	
	public static void updateOnlineConfig(final Context context){

	}

	private UMengAnalyticsHelper() {

	}
	
	public static void setChannel(Context context, String channel, String qq) {

	}

	public static void onResume(Context context) {

	}

	public static void onPause(Context context) {

	}

	public static void onEvent(final Context context, final String event_id, final Map<String, String> events) {

	}

	public static void onEvent(final Context context, final String event_id) {

	}

	public static void onEvent(final Context context, final String event_id, final String device_id) {

	}

	public static void reportError(Context context, String error) {

	}

	public static void onKillProcess(Context context) {

	}
}
