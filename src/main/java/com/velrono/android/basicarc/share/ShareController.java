/*
 * Runs share requests described by a share URI: the URI is parsed into a ShareBean, refused unless
 * sharing is switched on and every URL in it matches a configured pattern, then sent down one of
 * four paths. Type "2" builds one action URI per comma-separated target and shows a popup; QR-code
 * shares first need two storage permissions; image-only and default shares go to
 * ShareWithImageHelper; the rest go to the handler ShareHandlerFactory picks for the target.
 * Completion from handler and QR shares funnels through shareFinish. Tips are toasts unless bit 0
 * of options is set.
 */
package com.velrono.android.basicarc.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.share.bean.ShareBean;
import com.velrono.android.basicarc.share.callback.ShareListener;
import com.velrono.android.basicarc.share.handler.BaseShareHandler;
import com.velrono.android.basicarc.share.handler.ShareHandlerFactory;
import com.velrono.android.basicarc.share.helper.ShareQRBitmapHelper;
import com.velrono.android.basicarc.share.helper.ShareWithImageHelper;
import com.velrono.android.basicarc.share.popup.SharePopUp;
import com.velrono.android.basicarc.util.CollectionUtils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.SendShareFeedBackTask;
import com.velrono.android.module.webview.util.ContentShareCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareController {
    /**
     * Shared static state: setListener writes both fields together and the getters read them back;
     * nothing in this class reads them otherwise, and sCurrentMedia stays ZFB_SESSION until
     * setListener is first called.
     */
    private static ShareListener sListener;

    private static ShareMediaType sCurrentMedia = ShareMediaType.ZFB_SESSION;

    public static ShareListener getListener() {
        return sListener;
    }

    public static ShareMediaType getShareMedia() {
        return sCurrentMedia;
    }

    public static void setListener(ShareListener listener, ShareMediaType currentMedia){
        sListener = listener;
        sCurrentMedia = currentMedia;
    }

    /**
     * Passes null for both the QR helper and the callback, so a QR share creates its own helper
     * and no caller callback can fire; unlike the four-argument overload it logs no share event.
     */
    public static void processShareScheme(Activity context, String uri) {
        processShareScheme(null, context, new ShareBean(uri), null);
    }

    public static void processShareScheme(ShareQRBitmapHelper shareQRBitmapHelper, Activity context, String uri, ShareCallback callback) {
        processShareScheme(shareQRBitmapHelper, context, new ShareBean(uri), callback);

        // The share event with the raw URI is logged after dispatch returns, so it is logged even
        // when the share was refused or is still waiting on permissions or the popup.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("url", uri);
        UserActLogCenter.onEvent(VelronoApplication.instance, "share", hashMap);
    }

    /**
     * Checks run in order: global switch and URL rules, then a valid share type, then a non-null
     * target list; each failure shows the error tip and stops. Type "2" is tested before the share
     * type, so a type-2 bean with share type 3 still shows the popup instead of the QR flow.
     */
    private static void processShareScheme(final ShareQRBitmapHelper shareQRBitmapHelper, final Activity context, final ShareBean shareBean, final ShareCallback callback) {
        if (!shareEnable() || !matchShareRules(shareBean)) {
            showFinish(context, shareBean.getOptions(), R.string.share_tips_error);
            return;
        }

        int shareType = shareBean.getShareType();
        if (shareType == ShareBean.SHARE_TYPE_INVALID) {
            showFinish(context, shareBean.getOptions(), R.string.share_tips_error);
            return;
        }

        // A missing target makes split throw, which is swallowed so shareTargets stays null and
        // the error path below runs; an empty target splits into one empty string and passes.
        String[] shareTargets = null;
        try {
            shareTargets = shareBean.getTarget().split(",");
        } catch (Exception e) {
        }

        if (shareTargets == null) {
            showFinish(context, shareBean.getOptions(), R.string.share_tips_error);
            return;
        }

        if ("2".equals(shareBean.getType())) {
            Map<String, String> actionMap = getActionMap(shareTargets, shareBean);
            showShareDialog(actionMap, context, shareQRBitmapHelper, callback);
        } else if (shareType == ShareBean.SHARE_TYPE_BITMAP_WITH_QRCODE) {
            // Both storage permissions must be held before the QR image is built; when they are
            // not, the share resumes only from onAllPermissionsGranted, and denial just shows a
            // toast without calling the callback or sending feedback.
            final String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            if (PermissionManager.hasPermissions(VelronoApplication.instance, permissions)) {
                shareImageWithQRCode(shareQRBitmapHelper, context, shareBean, callback);
            } else {
                UserActLogCenter.onEvent(VelronoApplication.instance, "perm_siwq_s");
                PermissionManager.getInstance(VelronoApplication.instance)
                        .requestPermissions(
                                R.string.write_external_sdcard_perm_rationale,
                                new PermissionManager.PermissionCallbacks() {
                                    @Override
                                    public void onSomePermissionsDenied(List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                                        UserActLogCenter.onEvent(VelronoApplication.instance, "perm_siwq_d");
                                        VelronoToast.makeText(VelronoApplication.instance, R.string.external_storage_perm_alert_msg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSomePermissionsPermanentlyDenied(List<String> deniedPermissions, List<String> permanentlyDeniedList, List<String> noAskPermsList) {
                                        UserActLogCenter.onEvent(VelronoApplication.instance, "perm_siwq_pd");
                                        VelronoToast.makeText(VelronoApplication.instance, R.string.external_storage_perm_alert_msg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onAllPermissionsGranted() {
                                        UserActLogCenter.onEvent(VelronoApplication.instance, "perm_siwq_g");
                                        shareImageWithQRCode(shareQRBitmapHelper, context, shareBean, callback);
                                    }
                                },
                                permissions);
            }
        } else if (shareType == ShareBean.SHARE_TYPE_ONLY_BITMAP
                || shareType == ShareBean.SHARE_TYPE_DEFAULT) {
            // Default shares land here, so the URL-less rewrite to ONLY_TEXT in the three-argument
            // overload only affects beans passed to that overload directly.
            ShareWithImageHelper.share(context, shareBean, callback);
        } else {
            // Remaining share types (4, 5, 7 and any other value except 0) go to the handler
            // chosen for the target.
            processShareScheme(context, shareBean, callback);
        }
    }

    /**
     * Sharing stays on unless the remote disableShare switch equals exactly 1; any other value, 0
     * or 2 alike, leaves it enabled.
     */
    private static boolean shareEnable() {
        return VelronoApplication.configResource.getSwitchs().getDisableShare() != 1;
    }

    /**
     * Returns true only when every non-empty URL (content URL, image URL, each data image) matches
     * at least one rule; an empty or missing rule list refuses every share, while a bean with no
     * URLs at all passes. The first unmatched URL is logged and ends the check.
     */
    private static boolean matchShareRules(@NonNull ShareBean shareBean) {
        List<String> shareRules = VelronoApplication.configResource.getGeneral().getShareRules();
        if (CollectionUtils.isEmpty(shareRules)) {
            return false;
        }

        List<String> matchStrings = new ArrayList<>();
        matchStrings.add(shareBean.getContentUrl());
        matchStrings.add(shareBean.getImgurl());
        if (shareBean.getImgs() != null) {
            matchStrings.addAll(shareBean.getImgs());
        }

        for (String urlStr : matchStrings) {
            if (TextUtils.isEmpty(urlStr)) {
                continue;
            }

            if (!matchRule(urlStr, shareRules)) {
                recordUnMatch(urlStr);
                return false;
            }
        }

        return true;
    }

    /**
     * Each non-empty rule is compiled as a regular expression and tested with find, so it only has
     * to match somewhere inside the URL, not the whole string; a malformed rule makes
     * Pattern.compile throw PatternSyntaxException to the caller.
     */
    private static boolean matchRule(@NonNull String url, @NonNull List<String> rules) {
        for (String rule : rules) {
            if (!TextUtils.isEmpty(rule)) {
                Pattern pattern = Pattern.compile(rule);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    return true;
                }
            }
        }

        return false;
    }

    private static void recordUnMatch(@NonNull String url) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", url);
        UserActLogCenter.onEvent(VelronoApplication.instance, "shareUrlUnmatched", hashMap);
    }

    /**
     * Reuses the caller's helper or creates one for this activity; the helper's finish callback
     * hands its shareType and result to shareFinish as errCode and recommendCallBack, so they
     * reach the feedback task and caller as given.
     */
    private static void shareImageWithQRCode(ShareQRBitmapHelper shareQRBitmapHelper, final Activity context, final ShareBean shareBean, final ShareCallback shareCallback) {
        ShareQRBitmapHelper tempShareQRBitmapHelper = shareQRBitmapHelper == null?
                                                        ShareQRBitmapHelper.createInstance(context): shareQRBitmapHelper;
        tempShareQRBitmapHelper.startShareFromH5(shareBean, new ContentShareCallback() {
            @Override
            public void onFinish(int shareType, int result) {
                shareFinish(context, shareBean, shareType, result, shareCallback);
            }
        });
    }

    /**
     * Hands the bean to the target's handler through share and turns the outcome into a tip plus a
     * shareFinish call: success sends error code 0 and callback value 1, error sends 3 and 0,
     * cancel sends 4 and 0. The ONLY_TEXT rewrite below mutates the caller's bean in place.
     */
    public static void processShareScheme(final Activity context, @NonNull final ShareBean shareBean, final ShareCallback callback) {
        final int options = shareBean.getOptions();

        // ShareType为1, 但是没有url而有content, 那么ShareType改为4.
        if (shareBean.getShareType() == ShareBean.SHARE_TYPE_DEFAULT &&
                TextUtils.isEmpty(shareBean.getContentUrl()) &&
                !TextUtils.isEmpty(shareBean.getContent())) {
            shareBean.setShareType(ShareBean.SHARE_TYPE_ONLY_TEXT);
        }

        share(context, shareBean, new ShareListener() {
            @Override
            public void onResult(ShareMediaType shareMediaType) {
                // A copy target gets its own success text; every other media type gets the generic
                // success tip.
                if (shareMediaType == ShareMediaType.COPY) {
                    showFinish(context, options, R.string.share_copy_tips_success);
                } else {
                    showFinish(context, options, R.string.share_tips_success);
                }

                onFinish(0, 1);
            }

            @Override
            public void onError(ShareMediaType shareMediaType, Throwable throwable) {
                showFinish(context, options, R.string.share_tips_error);
                onFinish(3, 0);
            }

            @Override
            public void onCancel(ShareMediaType shareMediaType) {
                showFinish(context, options, R.string.share_tips_cancel);
                onFinish(4, 0);
            }

            private void onFinish(int error, int recommendCallBack) {
                shareFinish(context, shareBean, error, recommendCallBack, callback);
            }
        });
    }

    /**
     * The caller's callback fires only when the bean carries a non-empty cb and a callback was
     * supplied; the feedback task is built and run either way, carrying the error code with the
     * bean's type, target, cd, options, URLs and raw data.
     */
    private static void shareFinish(Activity context, @NonNull ShareBean shareBean, int errCode, int recommendCallBack, ShareCallback callback) {
        if (!TextUtils.isEmpty(shareBean.getCb()) && callback != null) {
            callback.onFinish(recommendCallBack);
        }

        SendShareFeedBackTask feedBackTask = new SendShareFeedBackTask(context, shareBean.getType(),
                                    errCode, shareBean.getTarget(), shareBean.getCd(), shareBean.getOptions(),
                                    shareBean.getContentUrl(), shareBean.getImgurl(), shareBean.getData());
        feedBackTask.execute2();
    }

    /**
     * Builds one share URI per target, keyed by target name, all with the same query values and
     * type forced to "1", so a repeated target just overwrites its own entry. Example: targets
     * "a,b" give two entries whose URIs differ only in the target parameter.
     */
    private static Map<String, String> getActionMap(@NonNull String[] targetsArray, @NonNull ShareBean shareBean) {
        String scheme = VelronoConfig.VELRONO_SCHEME;
        String authority = "m.share-host.example";
        // Missing values go as empty ones: the builder would write null as the text "null".
        String content = Utils.nullToBlank(shareBean.getContent());
        String url = Utils.nullToBlank(shareBean.getContentUrl());
        String title = Utils.nullToBlank(shareBean.getTitle());
        String img = Utils.nullToBlank(shareBean.getImgurl());
        String localImg = Utils.nullToBlank(shareBean.getLocalImg());
        String cd = Utils.nullToBlank(shareBean.getCd());
        String cb = Utils.nullToBlank(shareBean.getCb());
        int options = shareBean.getOptions();
        int shareType = shareBean.getShareType();
        String type = "1";

        Map<String, String> map = new HashMap<String, String>();
        for (String target : targetsArray) {
            if (target != null) {
                try {
                    Uri.Builder build = new Uri.Builder();
                    build.scheme(scheme).authority(authority)
                            .appendPath("app")
                            .appendPath("share")

                            .appendQueryParameter("type", type)
                            .appendQueryParameter("target", target)
                            .appendQueryParameter("content", content)
                            .appendQueryParameter("url", url)
                            .appendQueryParameter("title", title)
                            .appendQueryParameter("img", img)
                            .appendQueryParameter("local_img", localImg)
                            .appendQueryParameter("cd", cd)
                            .appendQueryParameter("cb", cb)
                            .appendQueryParameter("options",  "" + options)
                            .appendQueryParameter("share_type", "" + shareType);

                    // A failing target is dropped from the map silently.
                    map.put(target, build.build().toString());
                } catch (UnsupportedOperationException exception){
                }
            }
        }

        return map;
    }

    public static void showShareDialog(Map<String, String> targetActionMap, Context context) {
        showShareDialog(targetActionMap, context, null, null);
    }

    /**
     * A null or empty map shows nothing and leaves the callback uncalled; otherwise the context
     * must be an Activity or the cast throws ClassCastException.
     */
    private static void showShareDialog(Map<String, String> targetActionMap, Context context, ShareQRBitmapHelper shareQRBitmapHelper, ShareCallback callback) {
        if (targetActionMap == null || targetActionMap.size() <= 0) {
            return;
        }

        SharePopUp sharePopUp = new SharePopUp((Activity) context, targetActionMap, shareQRBitmapHelper, callback);
        sharePopUp.show(null);
    }

    /**
     * Three cases reach the listener as onError: a null bean or context (media type null), no
     * handler for the target (UNKNOWN), or the handler returning false (media type looked up from
     * the target). When the handler accepts, only the handler reports; a null listener silences
     * all of these errors.
     */
    public static void share(Activity context, ShareBean shareBean, ShareListener shareListener) {
        if(shareBean == null || context == null){
            if(shareListener != null){
                shareListener.onError(null, new Throwable("参数不存在"));
            }

            return;
        }

        BaseShareHandler handler = ShareHandlerFactory.getShareHandler(shareBean.getTarget());

        if(handler != null){
            if(!handler.share(context, shareBean, shareListener)){
                if(shareListener != null){
                    shareListener.onError(ShareMediaType.getShareMediaType(shareBean.getTarget()),
                            new Throwable("无效参数"));
                }
            }
        }else{
            if(shareListener != null){
                shareListener.onError(ShareMediaType.UNKNOWN, new Throwable("不支持该分享目标"));
            }

            return;
        }
    }

    private static void showFinish(Context context, int options, int msgResId) {
        // Bit 0 of options set to 1 suppresses all share tips; showAnyway() is used so the tip
        // appears regardless of VelronoToast's usual display conditions.
        if (Utils.getBinaryValue(options, 0) == 0) {
            VelronoToast.makeText(context, context.getString(msgResId), Toast.LENGTH_SHORT).showAnyway();
        }
    }

    /**
     * Receives the recommendCallBack value from shareFinish: 1 after a successful handler share, 0
     * on error or cancel, or the QR helper's result value.
     */
    public interface ShareCallback {
        void onFinish(int result);
    }
}
