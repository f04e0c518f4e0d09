/*
 * Fetches a resource file over HTTP POST and records it in the SDK database. A caller either
 * starts the service with a "file" extra, which goes through onHandleIntent, or binds and uses
 * DownloadBinder to reach the instance, set a listener and call startDownload itself. The transfer
 * runs on a TaskExecutor thread while progress messages reach downloadHandler on the main looper.
 * On success the file name and GlobalVars.lastestResourceVersion are saved before the listener
 * hears true.
 */
package cn.zenvefen.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.zenvefen.sdk.codec.M1;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.database.SDKSQLiteHelper;
import cn.zenvefen.sdk.entity.requestdata.UpdateDownloadData;
import cn.zenvefen.sdk.entity.vo.SDKResourceInfo;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.net.RequestParams;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.StringUtil;
import cn.zenvefen.sdk.util.net.HttpDownload;
import cn.zenvefen.sdk.util.task.TaskExecutor;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class DownloadService extends IntentService {

	public static final String SERVICE_NAME = "cn.zenvefen.sdk.service.DOWNLOAD_SERVICE";
	public static final String CLASS_NAME = DownloadService.class.getSimpleName();
	
	/**
	 * Read on the worker thread when a download ends; while it is null, results are only logged.
	 */
	private OnDownloadListener onDownloadListener;

	public DownloadService() {
		super(SERVICE_NAME);
	}
	
	public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
		this.onDownloadListener = onDownloadListener;
	}
	
	/**
	 * Returns at once: the request is built here and the network work runs later, so the listener
	 * held in the field when the download finishes gets one true or false result.
	 */
	public void startDownload(String resourceFileName) {
		Log.d(CLASS_NAME, "download");
		final UpdateDownloadData updateDownloadData = new UpdateDownloadData(resourceFileName);
		final RequestParams params = new RequestParams("update.down");
		params.setData(updateDownloadData);
		TaskExecutor.executeTask(new Runnable() {
			
			@Override
			public void run() {
				HttpDownload download = new HttpDownload();
				String destFilePath = KUApplication.RESOURCE_PATH;
				File dir = new File(destFilePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String destFileName = updateDownloadData.getFile();
				byte[] requestBytes = null;
				try {
					// The request body is the params text as UTF-8 bytes passed through M1.encode;
					// every Java platform must support UTF-8, so this catch reports failure but is
					// not expected to run.
					requestBytes = M1.encode(params.toString().getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					if (onDownloadListener != null)
						onDownloadListener.onDownloadResult(false);
					return;
				}
				String url = SDKPreferences.getResourceServer();
				if (StringUtil.isNullOrEmpty(url)) {// 未指定资源服务器时,与其他服务一样请求SDK服务器
					url = GlobalVars.env.getDomain() + params.getService();
				}
				// downloadHandler gets START, PROCESS, SUCC or other codes during the transfer,
				// but only this boolean decides what is recorded and reported.
				boolean ret = download.downloadByPost(url, requestBytes, downloadHandler, dir.getAbsolutePath(), destFileName);
				if (ret) {
					SDKResourceInfo resourceInfo = new SDKResourceInfo();
					resourceInfo.setVersion(GlobalVars.lastestResourceVersion);
					resourceInfo.setFilename(destFileName);
					resourceInfo.setUpdateTime(System.currentTimeMillis());
					// The database row is written before the listener is told true, so a listener
					// that reacts to true finds the new resource info already stored.
					SDKSQLiteHelper.setSDKResourceInfo(resourceInfo);
					if (onDownloadListener != null)
						onDownloadListener.onDownloadResult(true);
				} else if (onDownloadListener != null) {
					onDownloadListener.onDownloadResult(false);
				}
			}
		});
	}
	
	/**
	 * Bound to the main looper, so these callbacks run on the UI thread whatever thread posts
	 * them; returning false also lets the Handler's own handleMessage run afterwards.
	 */
	Handler downloadHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case HttpDownload.START: {
				/**
				 * 下载即将开始
				 */
				Long contentLen = (Long) msg.obj;
				Logger.info(CLASS_NAME, "updatePackageDown", "更新包下载－下载开始，下载文件大小＝" + contentLen);
				break;
			}
			case HttpDownload.PROCESS: {
				break;
			}
			case HttpDownload.SUCC: {
				/**
				 * 下载成功
				 */
				Logger.info(CLASS_NAME, "updatePackageDown", "更新包下载－下载成功");
				break;
			}
			default: {
				Logger.info(CLASS_NAME, "updatePackageDown", "更新包下载－下载出错");
				break;
			}

			}
			return false;
		}
	});

	@Override
	protected void onHandleIntent(Intent intent) {
		// 分线程里面下载
		startDownload(intent.getStringExtra("file"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}

	public class DownloadBinder extends Binder {

		public DownloadService getService() {
			return DownloadService.this;
		}

	}
}
