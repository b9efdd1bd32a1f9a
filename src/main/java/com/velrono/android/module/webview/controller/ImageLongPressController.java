/*
 * Handles a long press on a web image. It shows a full-screen popup with save and cancel. Saving
 * dismisses the popup, makes sure both storage permissions are granted (requesting them if
 * needed), then downloads the image with AppHttpClient. The downloaded image gets an extension
 * chosen from its Content-Type, is written to a timestamped file under the SD cache pictures
 * directory and announced to the media scanner, and a success or failure toast is shown. The
 * activity is held weakly, and the toast and media scan are skipped once it is gone.
 */
package com.velrono.android.module.webview.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.base.general.util.SDCardUtil;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.network2.app.AppHttpClient;
import com.velrono.android.basicarc.network2.app.AppHttpRequest;
import com.velrono.android.basicarc.network2.callback.Callback;
import com.velrono.android.basicarc.network2.response.HttpResponse;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.IOUtils;
import com.velrono.android.lib.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;

public class ImageLongPressController {

    /**
     * Held weakly so this controller does not keep the activity alive; each use calls get() and
     * checks for null.
     */
    private WeakReference<Activity> mWRActivity;
    /**
     * Subdirectory under the SD cache directory where saved images are written.
     */
    private static final String PICTURES = "pictures/";
    private static final String PREFIX = "picture_";
    private static final String EXTENSION_BMP = ".bmp";
    private static final String EXTENSION_PNG = ".png";
    private static final String EXTENSION_JPG = ".jpg";
    private static final String EXTENSION_GIF = ".gif";
    private static final String CONTENT_TYPE_PNG = "image/png";
    private static final String CONTENT_TYPE_XPNG = "application/x-png";
    private static final String CONTENT_TYPE_BMP = "application/x-bmp";
    private static final String CONTENT_TYPE_GIF = "image/gif";

    private static final String USER_ACTION_LOG_LINK = "link";//浮层用户行为 记录大图链接
    /**
     * Only the most recently shown popup; dismissPopup clears it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Both read and write storage permissions must be granted before any download starts.
     */
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public ImageLongPressController(WeakReference<Activity> wrActivity) {
        this.mWRActivity = wrActivity;
    }

    public void handleLongPress(View view, String url) {
        showPopupWindow(view, url);
    }

    /**
     * Returns silently for a null view or an empty URL. The child listeners are wired before the
     * window is built, so save, cancel and the background all close it through dismissPopup. Any
     * exception while creating or showing the window is swallowed, leaving no popup.
     */
    public void showPopupWindow(View view, final String url) {

        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        View convertView = inflater.inflate(R.layout.popup_window_webview_longpress, null);

        initPopupWindowChildView(convertView, url);

        try {
            mPopupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setClippingEnabled(false);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.update();
            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
        }

    }

    /**
     * Success and cache success follow the same path: extension from Content-Type, timestamped
     * name, write, toast. The user action is recorded right after the request is issued, not when
     * it completes, so it is logged whatever the outcome.
     */
    private void downloadImage(final String url) {
        AppHttpRequest acceptRequest = new AppHttpRequest.Builder<>(url).build();

        AppHttpClient.get(acceptRequest, new Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String contextType = response.getHeader("Content-Type");
                String fileExtension = getFileExtension(contextType);
                String fileName = generateFileName(fileExtension);
                boolean success = saveImage2File(fileName, response.getRawData());

                showResultToast(success);
            }

            @Override
            public void onCacheSuccess(HttpResponse response) {
                String contextType = response.getHeader("Content-Type");
                String fileExtension = getFileExtension(contextType);
                String fileName = generateFileName(fileExtension);
                boolean success = saveImage2File(fileName, response.getRawData());

                showResultToast(success);
            }



            @Override
            public void onFail(HttpResponse response) {
                showResultToast(false);
            }
        });

        //记录用户行为
        recordUserAction(url);
    }

    //保存图片到相册  写入文件  刷新相册
    private boolean saveImage2File(String fileName, byte[] bytes) {
        // Returns false without writing when there is no SD path or the parent directory cannot be
        // created. The target is <sd root><cache dir>pictures/<fileName>.
        String rootPath = SDCardUtil.getSDPath();
        if (rootPath == null) {
            return false;
        }
        File file = new File(rootPath + VelronoConfig.VELRONO_CACHE_DIR + PICTURES + fileName);
        if (!FileUtil.makesureParentDirExist(file)) {
            return false;
        }

        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        // Any exception while creating or writing the file turns into a false result, which the
        // caller shows as the failure toast.
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();
            // The media scan runs only after the bytes are flushed, so the album sees the complete
            // file.
            updateAlbum(file);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(bos);
        }
    }

    /**
     * Dismisses only if the popup is still showing and always drops the reference, so repeated
     * taps after the first do nothing.
     */
    private void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    /**
     * Save dismisses first and then starts the permission check and download; cancel and the
     * background area only dismiss.
     */
    private void initPopupWindowChildView(View rootView, final String url) {
        View tvSave = rootView.findViewById(R.id.tv_save);
        View tvCancel = rootView.findViewById(R.id.tv_cancel);
        View backgroundView = rootView.findViewById(R.id.background_view);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                checkPermission(url);

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

    }


    /**
     * With both permissions already granted, downloads at once. Otherwise it logs perm_ilp_s and
     * requests them with a rationale string. It then logs perm_ilp_g and downloads on grant, or
     * logs perm_ilp_d or perm_ilp_pd and shows the failure toast on a denial or permanent denial.
     */
    private void checkPermission(final String url) {
        if (PermissionManager.hasPermissions(VelronoApplication.instance, PERMISSIONS)) {
            downloadImage(url);
        } else {
            UserActLogCenter.onEvent(VelronoApplication.instance, "perm_ilp_s");
            PermissionManager permissionManager = PermissionManager.getInstance(VelronoApplication.instance);
            permissionManager.requestPermissions(R.string.write_external_sdcard_perm_rationale,
                    new PermissionManager.PermissionCallbacks() {
                        @Override
                        public void onSomePermissionsDenied(List<String> permissionGranted,
                                                            List<String> permissionDenied) {
                            UserActLogCenter.onEvent(VelronoApplication.instance, "perm_ilp_d");
                            showResultToast(false);
                        }

                        @Override
                        public void onSomePermissionsPermanentlyDenied(List<String> permissionGranted,
                                                                       List<String> permissionDenied,
                                                                       List<String> permissionPermanentlyDenied) {
                            UserActLogCenter.onEvent(VelronoApplication.instance, "perm_ilp_pd");
                            showResultToast(false);
                        }

                        @Override
                        public void onAllPermissionsGranted() {
                            UserActLogCenter.onEvent(VelronoApplication.instance, "perm_ilp_g");
                            downloadImage(url);
                        }
                    }, PERMISSIONS);
        }
    }

    /**
     * Shows a long toast with the saved or failed message; nothing is shown if the activity has
     * been collected.
     */
    private void showResultToast(boolean success) {
        Activity activity = mWRActivity.get();
        if (activity == null) {
            return;
        }
        if (success) {
            VelronoToast.makeText(activity, R.string.long_press_image_save_suc, Toast.LENGTH_LONG).show();
        } else {
            VelronoToast.makeText(activity, R.string.long_press_image_save_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Produces picture_ followed by a 17-digit yyyyMMddHHmmssSSS timestamp and the extension, e.g.
     * picture_ plus those digits plus ".png".
     */
    private String generateFileName(String extension) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return PREFIX + sdf.format(VelronoUtils.getNowDate()) + extension;
    }

    /**
     * Broadcasts a media-scanner intent for the file's Uri so the gallery lists the new image;
     * skipped when the activity is gone.
     */
    private void updateAlbum(File file) {
        Activity activity = mWRActivity.get();
        if (activity == null) {
            return;
        }
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(intent);
    }

    /**
     * Matches the header exactly and case-sensitively against four content types. Anything else,
     * including null or a type carrying parameters, gets .jpg; e.g. image/png gives .png and
     * image/webp gives .jpg.
     */
    private String getFileExtension(String contextType) {
        if (CONTENT_TYPE_PNG.equals(contextType) || CONTENT_TYPE_XPNG.equals(contextType)) {
            return EXTENSION_PNG;
        }

        if (CONTENT_TYPE_GIF.equals(contextType)) {
            return EXTENSION_GIF;
        }

        if (CONTENT_TYPE_BMP.equals(contextType)) {
            return EXTENSION_BMP;
        }

        return EXTENSION_JPG;
    }

    /**
     * The uuid is set only when the activity is a BaseSherlockActivity; the button name and the
     * image URL always go into the event.
     */
    private void recordUserAction(String url) {
        BtnEventParam eventParam = new BtnEventParam();

        Activity activity = mWRActivity.get();
        if (activity != null && activity instanceof BaseSherlockActivity) {
            eventParam.setUuid(((BaseSherlockActivity) activity).pageProperty.getUuid());
        }

        eventParam.setBtnName("save_h5_pic");

        eventParam.put(USER_ACTION_LOG_LINK, url);

        UserActLogCenter.onEvent(activity, eventParam);
    }
}
