/*
 * Lets an Activity-hosted caller take a photo with the system camera or pick images through
 * AlbumActivity, then compress and upload the chosen images. goCamera checks camera and storage
 * permissions. It asks for them only while the app is in the foreground, and then calls
 * openCamera, which has the camera write into a freshly created file and reports that file's path
 * through CameraCallback. goPhotoAlbum forwards the "result" path list that AlbumActivity returns.
 * uploadImages re-encodes each path as a scaled, rotated JPEG copy, puts the copies in a Bundle
 * under keys "1", "2" and so on, and hands them to CameraFileTask; the copies are deleted when the
 * request ends. The progress bar is shown and hidden through mContext when it implements
 * IShowProgressBar.
 */
package com.velrono.android.basicarc.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.general.util.AppUtils;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.base.ui.dialog.CommonDialog;
import com.velrono.android.basicarc.model.bean.CameraParam;
import com.velrono.android.basicarc.ui.activity.AlbumActivity;
import com.velrono.android.basicarc.ui.activity.base.IShowProgressBar;
import com.velrono.android.basicarc.util.CameraUtil;
import com.velrono.android.basicarc.util.ImageUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.appstate.OpenThirdPartyManager;
import com.velrono.android.module.appstate.SwitchType;
import com.velrono.android.module.asynctask.CameraFileTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraManager {

	/**
	 * Receives the outcome of uploadImages: onSuccess gets the String array from CameraFileTask's
	 * requestSuccess, and onFailure is called on any request error, without details.
	 */
	public interface UploadCallback {
		void onSuccess(final String[] urls);

		void onFailure();
	}

	/**
	 * Receives the outcome of goCamera and goPhotoAlbum; onFailure carries a localized message,
	 * and result codes other than OK and CANCELED call none of these methods.
	 */
	public interface CameraCallback {
		void onSuccess(final List<String> paths);

		void onCancel();

		void onFailure(final String message);
	}

	/**
	 * The order matters: onPermissionDenied compares element 0, CAMERA, with the first denied
	 * entry to choose the alert text.
	 */
	private final String[] PERMISSIONS = new String[] {
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * goCamera and goPhotoAlbum do nothing unless this is an Activity, and the progress bar is
	 * driven through it only when it implements IShowProgressBar.
	 */
	private Context mContext;

	public CameraManager(final Context context) {
		mContext = context;
	}

	public void goCamera(final String upload_width_max, final String upload_fail_js, final String user_data,
						 final String uploadUrl, @NonNull final CameraCallback callback) {
		// Results arrive through startActivityForResult on an Activity, so any other context
		// returns silently and the callback is never called.
		if (!(mContext instanceof Activity)) {
			return;
		}

		// With all three permissions held the camera opens at once; otherwise they are requested
		// only in the foreground, and in the background nothing happens and no callback fires.
		if (PermissionManager.hasPermissions(mContext, PERMISSIONS)) {
			openCamera(upload_width_max, upload_fail_js, user_data, uploadUrl, callback);
		} else if (AppUtils.isAppInForeground(mContext)){
			UserActLogCenter.onEvent(VelronoApplication.instance, "perm_cam_s");

			PermissionManager.getInstance(mContext).requestPermissions(
					R.string.take_photo_perm_rationale,
					new PermissionManager.PermissionCallbacks() {
						@Override
						public void onSomePermissionsDenied(
								List<String> grantedPermissionList,
								List<String> deniedPermissionList) {
							UserActLogCenter.onEvent(VelronoApplication.instance, "perm_cam_d");

							onPermissionDenied(deniedPermissionList);
						}

						@Override
						public void onSomePermissionsPermanentlyDenied(
								List<String> grantedPermissions,
								List<String> deniedPermissions,
								List<String> permanentlyDeniedPermissions) {
							UserActLogCenter.onEvent(VelronoApplication.instance, "perm_cam_pd");

							// Permanently denied entries go first, so they decide the alert: if
							// CAMERA is permanently denied and storage is only denied, the list
							// starts with CAMERA and the camera message is shown.
							List<String> deniedList = new ArrayList<String>();
							deniedList.addAll(permanentlyDeniedPermissions);
							deniedList.addAll(deniedPermissions);
							onPermissionDenied(deniedList);
						}

						@Override
						public void onAllPermissionsGranted() {
							UserActLogCenter.onEvent(VelronoApplication.instance, "perm_cam_g");

							openCamera(upload_width_max, upload_fail_js, user_data, uploadUrl, callback);
						}
					}, PERMISSIONS);
		}
	}

	private void openCamera(final String upload_width_max, final String upload_fail_js, final String user_data,
							final String uploadUrl, final CameraCallback callback) {
		VelronoApplication.goOutApp = true;
		OpenThirdPartyManager.getInstance().dispatchStartThirdPartyActivity(SwitchType.TYPE_CAMERA);

		final CameraParam param = new CameraParam();
		param.ud = user_data;
		param.width = upload_width_max;
		param.js = upload_fail_js;
		param.upload = uploadUrl;
		param.type = 1;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = null;
		String filePath = null;

		File destPhohoFile = null;
		// If creating the file throws, filePath stays null, the check before launching skips
		// startActivityForResult, and the callback is never called.
		try {
			destPhohoFile = CameraUtil.getInstance(mContext)
					.createImageFile();
			filePath = destPhohoFile.getAbsolutePath();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				uri = FileProvider
						.getUriForFile(
								mContext,
								mContext.getString(R.string.file_provider),
								destPhohoFile);
			} else {
				uri = Uri.fromFile(destPhohoFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(filePath)) {
			// The camera writes the image to the EXTRA_OUTPUT Uri instead of returning it in data,
			// so the result handler ignores data and reports this captured path.
			final String finalPath = filePath;
			VelronoApplication.activityManager
					.startActivityForResult((Activity) mContext, intent, null,
							new ActivityManager.OnActivityResultListener() {

								@Override
								public void onActivityResult(int resultCode,
															 Intent data) {
									if(mContext == null){
										return;
									}
									if (resultCode == Activity.RESULT_OK) {
										if (TextUtils.isEmpty(finalPath)) {
											callback.onFailure(mContext
													.getString(R.string.params_error_path));
										} else {
											final List<String> list = new ArrayList<String>();
											list.add(finalPath);
											callback.onSuccess(list);
										}
									} else if (resultCode == Activity.RESULT_CANCELED) {
										callback.onCancel();
									}
								}
							});
		}
	}

	/**
	 * Shows a single dialog with an "i know" button; a null or empty list shows nothing.
	 */
	private void onPermissionDenied(List<String> deniedPermissions) {
		if (deniedPermissions == null || deniedPermissions.isEmpty()) {
			return;
		}

		final String alert;
		// Only the first denied entry is checked: [WRITE_EXTERNAL_STORAGE, CAMERA] gives the
		// storage message.
		if (PERMISSIONS[0].equals(deniedPermissions.get(0))) {
			alert = mContext.getResources().getString(
					R.string.camera_alert_msg);
		} else {
			alert = mContext.getResources().getString(
					R.string.external_storage_perm_alert_msg);
		}
		new CommonDialog.Builder(mContext).setMainText(alert)
				.setPositiveButton(R.string.i_know, null).build().show();
	}

	public void goPhotoAlbum(final String upload_width_max, final String upload_fail_js, final String user_data,
							 final String uploadUrl, @NonNull final CameraCallback callback) {
		if (!(mContext instanceof Activity)) {
			return;
		}
		final CameraParam param = new CameraParam();
		param.ud = user_data;
		param.width = upload_width_max;
		param.js = upload_fail_js;
		param.upload = uploadUrl;
		param.type = 2;
		// Unlike goCamera, no permissions are checked before the album is opened.
		Intent intent = new Intent(mContext, AlbumActivity.class);
		VelronoApplication.activityManager.startActivityForResult(
				(Activity) mContext, intent, null, new ActivityManager.OnActivityResultListener() {

					@Override
					public void onActivityResult(int resultCode, Intent data) {
						if(mContext == null){
							return;
						}
						if (param == null) {
							callback.onFailure(mContext
									.getString(R.string.params_error));
						} else if (resultCode == Activity.RESULT_OK) {
							// On RESULT_OK, AlbumActivity is expected to have put a string
							// ArrayList under "result", and that list is passed on unchanged.
							ArrayList<String> result = data
									.getStringArrayListExtra("result");
							callback.onSuccess(result);
						} else if (resultCode == Activity.RESULT_CANCELED) {
							callback.onCancel();
						}
					}
				});
	}

	/**
	 * fileType 0 writes the compressed copies into CameraUtil.getAlbumDir, and any other value
	 * writes them beside each source file. A nonzero jpg value makes CameraUtil.getTargetSizeData
	 * choose the JPEG quality; otherwise quality is 100. A null or empty list returns before the
	 * progress bar is shown and calls no callback.
	 */
	public void uploadImages(int fileType, final List<String> photoFiles,
			final String jpg, final CameraParam param,
			final UploadCallback uploadCallback) {
		if (photoFiles == null || photoFiles.isEmpty()) {
			return;
		}

		final List<File> originalFiles = new ArrayList<>();
		final List<File> photosModified = new ArrayList<>();

		showProgressBar();

		final Bundle bundle = new Bundle();
		// The uploaded files are added beside this entry under the keys "1", "2" and so on.
		bundle.putString("file_same_key", "content[]");
		int index = 1;
		for (String photoFile : photoFiles) {
			File file = new File(photoFile);

			originalFiles.add(file);

			// The default of 480 applies when param.width is null or not an integer: "abc" gives
			// 480, while "720" gives 720.
			int maxWidth = 480;
			try {
				maxWidth = Integer.parseInt(param.width);
			}catch (Exception e){}

			Bitmap bitmap = ImageUtil.getSmallBitmap(photoFile, maxWidth);
			bitmap = ImageUtil.rotateImage90Degree(photoFile, bitmap);
			File tmpFile;
			String fileName = CameraUtil.getUploadImageFileName(file.getName());
			if (fileType == 0) {
				File dir = CameraUtil.getAlbumDir(mContext);
				tmpFile = new File(dir, fileName);
			} else {
				// The directory is the text before the last '/': "/sdcard/DCIM/a.jpg" gives
				// "/sdcard/DCIM".
				String dir = photoFile.substring(0, photoFile.lastIndexOf("/"));
				tmpFile = new File(dir, fileName);
			}
			// Every target file is recorded here so that requestEnd can delete it, whether or not
			// writing succeeds.
			photosModified.add(tmpFile);
			int quality = 100;
			int picSize = Utils.parseInteger(jpg);
			if (picSize != 0) {
				quality = CameraUtil.getTargetSizeData(bitmap, picSize);
			}

			FileOutputStream fOS = null;
			try {
				fOS = new FileOutputStream(tmpFile);
				if(bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOS);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				FileUtil.closeStream(fOS);
			}

			// The index advances only for files that exist, so the keys stay consecutive: if the
			// second of three files is missing, the keys are "1" and "2".
			if (tmpFile.exists()) {
				bundle.putSerializable(String.valueOf(index), tmpFile);
				index++;
			}
		}

		if (!bundle.isEmpty()) {
			// requestEnd runs the cleanup: it hides the progress bar and deletes the compressed
			// copies, and the original photos are left in place.
			final CameraFileTask.CallbackListener callbackListener = new CameraFileTask.CallbackListener() {
				@Override
				public void requestSuccess(final String[] data) {
					if (uploadCallback != null) {
						uploadCallback.onSuccess(data);
					}
				}

				@Override
				public void requestError(int errorCode, String message) {
					if (uploadCallback != null) {
						uploadCallback.onFailure();
					}
				}

				@Override
				public void requestEnd() {
					hideProgressBar();
					// remove the compressed temporary copies after upload
					for (File file : photosModified) {
						if (file.exists()) {
							file.delete();
						}
					}
				}

				@Override
				public void requestStart() {
				}
			};

			// param is dereferenced here outside any try, so it must be non-null; its upload URL,
			// ud and type go to the task.
			new CameraFileTask(mContext, param.upload, bundle,
					callbackListener, param.ud, param.type).execute2();
		}
		else{
			hideProgressBar();
		}
	}

	private void showProgressBar() {
		if (mContext != null
				&& mContext instanceof IShowProgressBar) {
			((IShowProgressBar) mContext).showProgressBar(R.string.is_uploading);
		}
	}

	private void hideProgressBar() {
		if (mContext != null
				&& mContext instanceof IShowProgressBar) {
			((IShowProgressBar) mContext).hideProgressBar();
		}
	}

}
