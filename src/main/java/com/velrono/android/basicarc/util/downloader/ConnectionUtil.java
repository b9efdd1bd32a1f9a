package com.velrono.android.basicarc.util.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Turns the system's network broadcasts into ConnectionListener calls. Register an inner
 * NetworkStateReceiver for the Wi-Fi state, network state and connectivity actions. Only changes
 * are reported (the first broadcast sets the starting state).
 */
public class ConnectionUtil {

    private final ConnectionListener mListener;
    private Boolean mWifiConnected;
    private Boolean mMobileConnected;

    public ConnectionUtil(ConnectionListener listener) {
        mListener = listener;
    }

    public class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener == null || intent == null) {
                return;
            }
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_DISABLED) {
                    mListener.wifiRadioOff();
                }
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
            boolean wifi = active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
            boolean mobile = active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_MOBILE;
            if (mWifiConnected == null || mWifiConnected != wifi) {
                if (wifi) {
                    mListener.wifiConnected();
                } else if (mWifiConnected != null) {
                    mListener.wifiDisconnected();
                }
                mWifiConnected = wifi;
            }
            if (mMobileConnected == null || mMobileConnected != mobile) {
                if (mobile) {
                    mListener.g3Connected();
                } else if (mMobileConnected != null) {
                    mListener.g3Disconnected();
                }
                mMobileConnected = mobile;
            }
        }
    }
}
