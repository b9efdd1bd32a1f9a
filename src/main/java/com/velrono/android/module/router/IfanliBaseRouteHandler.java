/*
 * Base route handler that rejects a request while a global switch is off, or when the context, the
 * URI or an IfanliRouteParam is missing; otherwise it delegates to handleInternal, which returns
 * false unless a subclass overrides it. It also gives subclasses helpers to start activities from
 * a URI. Query parameters are copied into the intent as extras, task flags are added for
 * non-activity contexts or other packages, and an enter/exit animation pair is chosen by the
 * "need_anim" parameter. The response helpers wrap a generated JS string and result data into a
 * RouteResponse and pass it to the callback when one is given.
 */
package com.velrono.android.module.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteHandler;
import com.velrono.android.base.router.RouteParam;
import com.velrono.android.base.router.RouteRequest;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.manager.BackActionManager;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;

import java.util.HashMap;

public class IfanliBaseRouteHandler implements RouteHandler {

	/**
	 * Taken from the runtime class, so log lines show the subclass name.
	 */
	private final String TAG = getClass().getSimpleName();
	
	// 关闭后不再处理任何路由请求
	public static boolean sHandleRequest = true;

	@Override
	public boolean handle(RouteRequest request, RouteCallback callback) {
		// While the switch is off, every request fails with error code 3 and false is returned.
		if (!sHandleRequest) {
			VelronoLog.d(TAG, "handle: sHandleRequest is turned off");
			notifyCallbackFailure(callback, " sHandleRequest is turned off");
			return false;
		}
		
		final Context context = request.getContext();
		final Uri uri = request.getUri();
		// A param of any other RouteParam type counts as missing, so the request fails.
		final IfanliRouteParam ifanliRouteParam = getIfanliRouteParam(request);

		if (context != null && uri != null && ifanliRouteParam != null) {
			return handleInternal(context, uri, ifanliRouteParam, callback);
		} else {
			// notify callback. the availability of callback is guaranteed within the method
			notifyCallbackFailure(callback,"context == null || uri == null || ifanliRouteParam == null");
			return false;
		}
	}

	/**
	 * provide a method to let sub classes to implement to actually handle this
	 * route request
	 * 
	 * @return true if event request can be handled; otherwise false
	 */
	protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri,
			@NonNull IfanliRouteParam routeParam, RouteCallback callback) {
		// The base class handles nothing; routes work only through subclasses that override this.
		return false;
	}

	@Nullable
	private IfanliRouteParam getIfanliRouteParam(RouteRequest request) {
		if (request == null) {
			return null;
		}

		RouteParam requestParam = request.getParam();

		if (requestParam instanceof IfanliRouteParam) {
			return (IfanliRouteParam) requestParam;
		}

		return null;
	}

	@Deprecated
	protected void startActivityWithUri(@NonNull final Context context, @NonNull Intent intent,
			@NonNull final Uri uri, @Nullable Fragment fragment) {
		// When no activity resolves the intent, the method returns silently without a callback or
		// error.
		if (!Utils.queryActivityIntent(context, intent)) {
			return;
		}

		putExtrasToIntent(context, intent, uri);

		// 未指定request code时使用默认值
		int requestCode = getRequestCode(uri);
		// A missing or unparsable request_code gives -1, which becomes 9999. For example,
		// request_code=abc gives -1 and then 9999, and an explicit request_code=-5 also becomes
		// 9999.
		if (requestCode < 0) {
			requestCode = 9999;
		}

		// 获取动画类型并启动activity
		int animType = getAnimType(uri);
		int[] animResIds = getAnimationResId(animType);

		startActivityInner(context, intent, fragment, requestCode, animResIds);
	}

	protected void startActivityWithUri(@NonNull final Context context, @NonNull Intent intent,
			@NonNull final Uri uri, ActivityManager.ActivityLifeCycleEventListener listener) {

		if (!Utils.queryActivityIntent(context, intent)) {
			return;
		}

		putExtrasToIntent(context, intent, uri);

		int animType = getAnimType(uri);
		int[] animResIds = getAnimationResId(animType);
		// This overload starts through the application activity manager with a lifecycle listener
		// and uses no request code.
		startActivityInner(context, intent, animResIds, listener);
	}

    private void startActivityInner(Context context, Intent intent, int[] animResIds, ActivityManager.ActivityLifeCycleEventListener listener) {
        boolean isActivityContext = context instanceof Activity;

        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!isActivityContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Without the application activity manager nothing is started, although the flag may
        // already have been added.
        if (VelronoApplication.activityManager == null) {
            return;
        }

        VelronoApplication.activityManager.startActivity(context,intent, listener);

        // The transition is overridden only for Activity contexts, right after the start call it
        // applies to.
        if (isActivityContext) {
            Activity activity = (Activity) context;
            if (animResIds != null && animResIds.length >= 2) {
                activity.overridePendingTransition(animResIds[0], animResIds[1]);
            }
        }
    }

    private void putExtrasToIntent(@NonNull final Context context, @NonNull Intent intent, @NonNull final Uri uri) {
        // Common info is filled from the full URI string before the specific extras are added.
        ComInfoHelper.fillComInfo(context, intent, uri.toString());

        // extract parameters from uri and attach them into intent extras
        String lc = uri.getQueryParameter("lc");

        String startClass = uri.getQueryParameter("start_class");
        if (TextUtils.isEmpty(startClass)) {
            // When start_class is absent, the calling context's class name is recorded instead.
            startClass = context.getClass().getName();
        }

        String uuid = uri.getQueryParameter("uuid");
        if (TextUtils.isEmpty(uuid)) {
            // uuid falls back to the page's uuid only for BaseSherlockActivity contexts; otherwise
            // it stays null.
            if (context instanceof BaseSherlockActivity) {
                uuid = ((BaseSherlockActivity) context).pageProperty.getUuid();
            }
        }

        // lc, start_class and uuid are put even when null; the later extras are added only when
        // non-empty.
        intent.putExtra("lc", lc);
        intent.putExtra("start_class", startClass);
        intent.putExtra("uuid", uuid);

		String animParam = uri.getQueryParameter("ba");
		// The "ba" value passes through BackActionManager first, and only a non-empty result is
		// attached.
		animParam = BackActionManager.addAnimParam(animParam);

		if (!TextUtils.isEmpty(animParam)) {
			intent.putExtra("ba", animParam);
		}

		String disableBack = uri.getQueryParameter("disableba");
		if (!TextUtils.isEmpty(disableBack)) {
			intent.putExtra("disableba", disableBack);
		}
		
		String packageName = uri.getQueryParameter("package_name");
		if (TextUtils.isEmpty(packageName)){
			// Without package_name in the URI, the intent's own package is used, which may be
			// null.
			packageName = intent.getPackage();
		}
        // NEW_TASK is added when the package differs from the app's package name (null included)
        // or the context is not an Activity.
        if (!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName)||( !(context instanceof Activity))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

	@Deprecated
	private void startActivityInner(@NonNull final Context context,
			@NonNull Intent intent, @Nullable Fragment fragment,
			int requestCode, @Nullable int[] animResIds) {
		// A fragment takes precedence and gets no animation. A non-activity context falls back to
		// a plain start, so no result comes back and no animation is applied.
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.startActivityForResult(intent, requestCode);
			if (animResIds != null && animResIds.length >= 2) {
				activity.overridePendingTransition(animResIds[0],
						animResIds[1]);
			}
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	protected void startActivity(@NonNull final Context context,
			@NonNull Intent intent, @Nullable Fragment fragment,
			int requestCode, @Nullable int[] animResIds) {
		// Unlike the URI path, common info here is filled from the intent's existing extras.
		ComInfoHelper.fillComInfo(context, intent,
				intent.getExtras());

		startActivityInner(context, intent, fragment, requestCode, animResIds);
	}

	protected int getAnimType(Uri uri) {
		// Defaults to 0 when need_anim is missing or unparsable, and getAnimationResId maps 0 to
		// no animation.
		int animType = 0;

		if (uri != null) {
			String param = uri.getQueryParameter("need_anim");
			if (!TextUtils.isEmpty(param)) {
				animType = Utils.parseInt(param, 0);
			}
		}

		return animType;
	}

	protected int getRequestCode(Uri uri) {
		int requestCode = -1;

		if (uri != null) {
			String param = uri.getQueryParameter("request_code");
			if (!TextUtils.isEmpty(param)) {
				requestCode = Utils.parseInt(param, -1);
			}
		}

		return requestCode;
	}

	/**
	 * 根据动画类型获取对应的动画效果
	 */
	protected int[] getAnimationResId(int animType) {
		// Always returns two IDs: type 1 gives the left-push in/out pair, type 3 the same pair
		// swapped, type 4 a bottom entry with no exit animation, and any other value, 0 and 2
		// included, gives {0,0}.
		int[] animResIds = new int[2];
		if (1 == animType) {
			animResIds[0] = R.anim.push_left_in_search;
			animResIds[1] = R.anim.push_left_out_search;
		} else if (3 == animType) {
			animResIds[0] = R.anim.push_left_out_search;
			animResIds[1] = R.anim.push_left_in_search;
		}else if (4 == animType) {
            animResIds[0] = R.anim.browser_in_from_bottom;
            animResIds[1] = 0;
        } else {
			animResIds[0] = 0;
			animResIds[1] = 0;
		}
		return animResIds;
	}

	protected void notifyCallbackFailure(RouteCallback callback,
			String errorMessage) {
		if (callback != null) {
			// Every failure reported by this class uses error code 3.
			callback.onFailure(new RouteError(3, errorMessage));
		}
	}

	@NonNull
	protected RouteResponse notifyCallback(String method, String state,
			String result, RouteCallback callback) {
		// generateJs may return null, and that null is stored as the JS field.
		String js = generateJs(method, state, result);

		// The response fields are written through IfanliResponseHelper, so callers read them back
		// with its getters.
		RouteResponse response = new RouteResponse(new HashMap<String, Object>());

		// 向Response中填充IfanliResponseHelper中约定的一些字段
		// IfanliResponseHelper中记录的所有响应字段类型, 作为RouteHandler的调用方,
		// 可以通过IfanliResponseHelper.get*方法来解析
		// RouteHandler响应中的约定字段
		IfanliResponseHelper.putJS(response, js);
		IfanliResponseHelper.putResponseData(response, result);

		// The response is returned even without a callback, so callers can also use it directly.
		if (callback != null) {
			callback.onResponse(response);
		}

		return response;
	}

	@NonNull
	protected RouteResponse notifyCallback(String js, RouteCallback callback) {
		// This overload carries only the JS string and no result data.
		RouteResponse response = new RouteResponse(new HashMap<String, Object>());

		IfanliResponseHelper.putJS(response, js);

		if (callback != null) {
			callback.onResponse(response);
		}

		return response;
	}

	@Nullable
	protected String generateJs(String method, String status, String data) {
		return RouteCallbackHelper.generateJs(method, status, data);
	}

    protected String getOriginalUrl(IfanliRouteParam ifanliRouteParam) {
        if (ifanliRouteParam == null) {
            return null;
        }

        if (ifanliRouteParam.getExtras() == null) {
            return null;
        }

        // String.valueOf turns a missing "original_url" into the text "null"; null is returned
        // only when the param or its extras are null.
        return String.valueOf(ifanliRouteParam.getExtras().get("original_url"));
    }

}
