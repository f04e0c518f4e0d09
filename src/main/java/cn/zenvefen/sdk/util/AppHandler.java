/*
 * Downloads an APK and opens the package installer for it, and exchanges a one-line JSON account
 * file on external storage. The constructor registers a completion receiver, and
 * downloadAndInstallApp posts MSG_START_DOWNLOAD so the enqueue runs on this Handler's thread. The
 * receiver then matches the finished download id and opens the installer.
 * writePreparedDataForAssistantApp and getGameAccountData share the szsdk.txt path.
 */
package cn.zenvefen.sdk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.zenvefen.sdk.common.GlobalVars;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class AppHandler extends Handler {

	private static final int MSG_START_DOWNLOAD = 1000;

	private static final String CLASS_NAME = AppHandler.class.getSimpleName();

	DownloadManager manager;
	long downloadId;
	private Context ctx;
	private String downloadUrl;
	private String apkName;
	DownloadCompleteReceiver receiver;

	/**
	 * Built with no Looper argument, so it binds to the calling thread's Looper; the receiver
	 * stays registered until the matching download completes.
	 */
	public AppHandler(Context ctx) {
		this.ctx = ctx;
		receiver = new DownloadCompleteReceiver();
		ctx.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_START_DOWNLOAD:
			downLoadInBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns only the first line, or null if the file is missing or reading fails, and deletes an
	 * existing file either way.
	 */
	public String getGameAccountData() {
		File file;
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/szsdk.txt";
		file = new File(path);
		String line = null;
		if (!file.exists()) {
			return line;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			line = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		file.delete();
		return line;
	}

	/**
	 * 为辅助应用写入当前游戏账号数据（一行JSON），getGameAccountData读回
	 */
	public void writePreparedDataForAssistantApp() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/szsdk.txt";
		String[] game = SDKPreferences.getGame();
		FileWriter writer = null;
		try {
			JSONObject data = new JSONObject();
			// A null game array writes an empty gameId.
			data.put("gameId", game == null ? "" : game[0]);
			data.put("uid", GlobalVars.currentUid);
			data.put("sid", SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, ""));
			writer = new FileWriter(path);
			writer.write(data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(writer);
		}
	}

	public void downloadAndInstallApp(String downloadUrl) {
		if (downloadUrl == null || "".equals(downloadUrl.trim())) {
			return;
		} else {
			this.downloadUrl = downloadUrl;
			// Posting instead of calling directly defers the enqueue to this Handler's Looper.
			sendEmptyMessage(MSG_START_DOWNLOAD);
		}
	}

	private void downLoadInBack() {
		manager = (DownloadManager) ctx
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		// Keeps the leading slash: for .../files/app.apk the name is /app.apk, saved under the
		// public Downloads directory.
		apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
		// The id is kept so the receiver can ignore completions of other downloads.
		downloadId = manager.enqueue(request);
		Toast.makeText(ctx, "开始下载Demo手游交易app", Toast.LENGTH_SHORT).show();
	}

	protected void installApk(File file) {
		// Only an existing file ending in .apk is handed to the installer; anything else is
		// skipped without notice.
		if (file.exists() && file.toString().endsWith(".apk")) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			ctx.startActivity(intent);
		}
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long id = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				String filePath = "";
				// Broadcasts for other ids are ignored and leave the receiver registered.
				if (id == downloadId) {
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);
					// Filtering by success means a failed download yields an empty cursor,
					// filePath stays empty, and installApk finds no file.
					query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
					Cursor c = manager.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						filePath = c.getString(columnIndex);
					}
					c.close();
					// Unregisters after the first matching broadcast, successful or not, so each
					// AppHandler handles one download.
					ctx.unregisterReceiver(this);
					File file = new File((filePath).replace("file://", ""));
					installApk(file);
				}
			}
		}

	}
}
