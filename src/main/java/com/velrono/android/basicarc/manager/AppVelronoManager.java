/*
 * Downloads APKs into a cache directory on external storage and keeps a history of finished
 * downloads in an internal-storage file. The shared instance's constructor creates the cache
 * directory and loads the history from that file, which is stored as a JSON array. downloadAPK
 * passes a bean to FileDownloaderSimple, and its finish callback stamps the time, replaces a
 * matching package entry, rewrites the file and broadcasts the bean. filter separately wraps
 * package names into recommendation records.
 */
package com.velrono.android.basicarc.manager;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.model.bean.ApkDownloadBean;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.downloader.FileDownloaderSimple;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.basicarc.util.streamparser.StreamParserUtil;
import com.velrono.android.lib.R;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppVelronoManager {
	/**
	 * Name of the internal-storage file read and written for the history; changing it leaves
	 * history saved under the old name unread.
	 */
	public static final String APP_DOWNLOAD_HISTORY_FN = "AppDownloadHistory4.8";
	
	/**
	 * Field initializers run before the constructor body, so this path is already set when the
	 * constructor checks the directory.
	 */
	private  String apkCacheDir = Environment.getExternalStorageDirectory()+ VelronoConfig.VELRONO_CACHE_DIR + "/app";
	
	private List<ApkDownloadBean> downloadHistory;//下载完成的apk download bean, 以下载事件前后排序
	

	private static AppVelronoManager instance;
	
	/**
	 * The first call builds the manager, which creates the directory and reads the history file on
	 * the calling thread.
	 */
	public static AppVelronoManager getInstance(){
		if(instance == null){
			instance = new AppVelronoManager();
		}
		return instance;
	}
	
	private AppVelronoManager(){
		File dir = new File(apkCacheDir);
		if(!dir.exists()){
			// A failed mkdirs is only logged; construction continues and the history is still
			// loaded.
			if(!dir.mkdirs()){
				VelronoLog.e("TaskVelronoManager", VelronoApplication.instance.getString(R.string.error_read_sdcard));
			}
		}
		// Must be created before loadApkDownloadHistory, which appends to it.
		downloadHistory= Collections.synchronizedList(new ArrayList<ApkDownloadBean>());

		loadApkDownloadHistory();
	}

	/**
	 * installed holds APP_NOT_INSTALLED, APP_INSTALLED, or -1 as set by filter.
	 */
	public static class FilteredRecommendation {
		public String pn;
		public int installed;

		public static final int APP_NOT_INSTALLED = 0;
		public static final int APP_INSTALLED = 1;
	}

	/**
	 * 将supReco中的包名包装为安装状态未知(-1)的推荐数据
	 */
	public List<FilteredRecommendation> filter(List<String> supReco) {
		List<FilteredRecommendation> ret = new ArrayList<>();

		// A null or empty input gives an empty list, never null.
		if (supReco == null || supReco.size() == 0) {
			return ret;
		}

		for (String pn : supReco) {
			FilteredRecommendation fapp = new FilteredRecommendation();
			fapp.pn = pn;
			fapp.installed = -1;
			ret.add(fapp);
		}
		return ret;
	}

	public void downloadAPK(String url, String packageName, String appName) {

		// The file name is packageName + ".apk", so repeated downloads of one package use the same
		// file name in apkCacheDir.
		ApkDownloadBean bean = ApkDownloadBean.buildTaskVelronoApkDownloadBean(url, packageName,
						appName, apkCacheDir, packageName + ".apk");
		
		FileDownloaderSimple.getInstance(VelronoApplication.instance).downloadMarketApk(new FileDownloaderSimple.DownloadProgressListener() {

			@Override
			public void onDownloadStart() {
				
			}
			
			@Override
			public void onDownloadSize(int fileSize) {
				
			}
			
			@Override
			public void onDownloadPedding() {
				
			}
			
			@Override
			public <T> void onDownloadFinish(T object, ApkDownloadBean bean) {
				bean.downloadedTime = System.currentTimeMillis();
				updateApkDownloadHistory(bean);
			}
			
			@Override
			public void onDownloadError(Exception exception) {

				
			}
			
			@Override
			public void onDownloadPause() {
			
			}
		}, bean);
		
	}
	
	/**
	 * 下载完成后，更新保存工作
	 */
	private void updateApkDownloadHistory(ApkDownloadBean bean) {
		
		String packageName = bean.packageName;
		ApkDownloadBean toDeletedBean = null;
		//保证packageName的一致性
		for (ApkDownloadBean item : downloadHistory) {
			if (item.packageName.equalsIgnoreCase(packageName)) {
				toDeletedBean = item;
				break;
			}
		}
		if(toDeletedBean != null) {
			downloadHistory.remove(toDeletedBean);
		}
		
		downloadHistory.add(bean);
		saveApkDownloadHistory();
		
		//下载完成后，发出广播提示
		Intent intent = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "app_install_apk");
		intent.putExtra("apk_download_bean", bean);
		VelronoApplication.instance.sendBroadcast(intent);
	}
	
	private void loadApkDownloadHistory() {
		String history = null;
		if (FileUtil.isInternalStorageFileExist(VelronoApplication.instance, APP_DOWNLOAD_HISTORY_FN)) {
			history = FileUtil.readStringFromInternalStorage(VelronoApplication.instance, APP_DOWNLOAD_HISTORY_FN);
		}
		
		if (!TextUtils.isEmpty(history)) {
			
			try {
				// The first nextToken consumes START_ARRAY, then each loop pass hands the parser
				// to streamParse for one element until END_ARRAY. If parsing fails midway, the
				// entries read before the failure stay in the list.
				JsonParser jp = StreamParserUtil.getJsonFactory().createParser(history);
				jp.nextToken(); // jump: START_ARRAY
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					downloadHistory.add(ApkDownloadBean.streamParse(jp));
				}
				
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void saveApkDownloadHistory() {
	
		// The whole list is serialized and written on every save, replacing the previous file
		// contents.
		String json = GsonUtils.toJson(downloadHistory);
		FileUtil.saveFile2InternalStorage(VelronoApplication.instance, APP_DOWNLOAD_HISTORY_FN, json);
	
	}
}
