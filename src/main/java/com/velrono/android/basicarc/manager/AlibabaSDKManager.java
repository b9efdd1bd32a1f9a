/*
 * Holds a lazily created shared instance that keeps the application context, along with string and
 * int constants for view kinds, cart display types, PIDs and page show types. Its static methods
 * take a WebView with its clients and an Activity, plus an item id, a cart callback parameter or a
 * URL, and login-related methods take an AlibcLoginCallback. These methods work on their arguments
 * only and do not go through the shared instance.
 */
package com.velrono.android.basicarc.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.velrono.android.module.layer.jumplayer.JumpLayerManager;
import com.velrono.android.module.receiver.BaseBroadCastReceiver;

public class AlibabaSDKManager {
    public static final String TAG = "AlibabaSDKManager";

    private static final String BAICHUAN_H5_VIEW = "baichuanH5";
    private static final String TAOBAO_NATIVE_VIEW = "taobaoNative";

    public static final String CB = "cb";

    private static final String SHOW_CART_TYPE_AUTO = "0";
    private static final String SHOW_CART_TYPE_NATIVE = "1";

    private static final String PID_BUDOU = "YOUR_BUDOU_PID";
    public static final String PID_VELRONO ="YOUR_VELRONO_PID";

    private static final String TAG_ALI_PROPERTY_TYPE = "goshop";
    public static final String SPLIT_DOT = ",";//Extend参数中用于分隔的符号
    private static final int TYPE_SHOW_PAGE = 1;
    private static final int TYPE_SHOW_ITEM = 2;
    private static final int TYPE_SHOW_PAGE_WITH_NO_TAOKE_PARAM = 3;

    /**
     * Tab参数使用的key
     */
    public static final String SPLIT_TAB = "TAB";

    private static AlibabaSDKManager instance;

    private Context mContext;
    private JumpLayerManager mJumpLayerManager;

    /**
     * Interface fields are implicitly public static final, so callers can read these codes as
     * EVokeResultListener.RESULT_CODE_H5 and so on, without an implementation.
     */
    public interface EVokeResultListener {
        int RESULT_CODE_NATIVE = 0;
        int RESULT_CODE_H5 = 1;
        int RESULT_CODE_NATIVE_CANCEL = 10004;
        int RESULT_CODE_NATIVE_FAILURE = 10005;
        int RESULT_CODE_ERROR = -1;

        void onResult(int resultCode);
    }

    private BroadcastReceiver mLogoutReceiver = new BaseBroadCastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Builds the instance from the given context on the first call only; later calls return the
     * same object and ignore their context argument.
     */
    public static AlibabaSDKManager createInstance(Context context){
         if (instance == null){
             synchronized (AlibabaSDKManager.class) {
                 instance = new AlibabaSDKManager(context);
             }
         }
         return instance;
    }

    private AlibabaSDKManager(Context context){
        // Keeps the application context rather than the one passed in, so the process-wide
        // instance does not hold on to an Activity or another short-lived context.
        mContext = context.getApplicationContext();
    }

    public static void showItemDetail(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, Activity activity, String itemId) {
        
    }

	public static void addTaoKeItem2Cart(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, Activity activity, String itemId){
        
	}

    public static void addItem2Cart(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, Activity activity, String itemId){

	}

    public static void showCart(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, final Activity activity, String cbParam) {

    }

    public static void logout(AlibcLoginCallback callback) {
        
    }

    public static void showLogin(AlibcLoginCallback callback) {
        
    }

    public static boolean checklogin() {
        return false;
    }

    public static void showPage(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, Activity activity, String url, final EVokeResultListener listener) {
        
    }

    public static void showTaokeItemDetailByItemId(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, Activity activity, String itemId, EVokeResultListener listener) {
        
    }   
    
}
