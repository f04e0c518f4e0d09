/*
 * Runs SDK start-up once at a time: init sets a locked _initing flag so repeated calls return at
 * once while a run is in progress. On Android M and later it checks READ_PHONE_STATE and either
 * continues directly or requests it; otherwise it continues directly. Continuing means
 * onRequestPermissionsResult starts the tracking SDK and runs initData on a background task.
 * initData treats a game already initialised in preferences as success, or else calls gameInit
 * over the network. initFinishCallback then clears _initing, reports success or failure to the
 * registered listeners and, on success, shows the float view on the main thread. Further helpers
 * apply for an SI, route server URLs by scope and unpack HTML template archives.
 */
package cn.zenvefen.sdk.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.activity.fv.FloatViewController;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.database.SDKSQLiteHelper;
import cn.zenvefen.sdk.entity.requestdata.SiApplyData;
import cn.zenvefen.sdk.entity.requestdata.kuku.GameInitData;
import cn.zenvefen.sdk.entity.vo.SDKResourceInfo;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SDKHttpWorker;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.net.SdkServerUrl;
import cn.zenvefen.sdk.util.AssetFileUtil;
import cn.zenvefen.sdk.util.ChannelUtil;
import cn.zenvefen.sdk.util.FileUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.task.TaskExecutor;

import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state, so every caller in the process shares one init run.
 */
public class InitCtrl {
	
	private static final String CLASS_NAME = "InitCtrl";
	
	/**
	 * Read by the forced-update check: an update dialog appears only when both values are
	 * non-empty and SDK_VERSION sorts before newestVersion.
	 */
	private static String newestVersion;
	private static String updateUrl;
	
	private static final Object _lock = new Object();	//初始化基本信息加锁
	
	/**
	 * Set to true by init and set back to false only in initFinishCallback; while it is true,
	 * further init calls do nothing.
	 */
	private static boolean _initing = false;	//SDK是否正在初始化
	/**
	 * Passed to requestPermissions and compared in onRequestPermissionsResult; the two must match
	 * or init never continues.
	 */
	private static int requestCode = 888;
	
	//初始化接口，主要初始化系统信息
	public static void init(Context context) {
		// Checking and setting the flag under one lock stops two threads from both starting init.
		synchronized (_lock) {
			if (_initing) {
				return;
			}
			
			_initing = true;
		}

		// Runtime permission checks exist only from Android M onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 这里申请权限
			int hasReadPhoneStatePermission = ActivityCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE);
			// checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so a
			// value of 0 or more means already granted.
			if (hasReadPhoneStatePermission >= 0) {
				// 有权限啦！
				onRequestPermissionsResult(context, requestCode , null, null);
			} else {
				// The request is asynchronous; init resumes only when the host Activity forwards
				// its permission result to onRequestPermissionsResult.
				requestPermissions(context);
			}
		}else {
			// Below M, permissions are granted at install, so init continues straight away.
			onRequestPermissionsResult(context, requestCode , null, null);
		}
	}

	private static void initData(){
		// Runs off the caller's thread because gameInit makes a blocking network request.
		TaskExecutor.executeTask(new Runnable() {
			public void run() {
				// A game already initialised in preferences needs no server call.
				if (SDKPreferences.isGameInit()) {
					GlobalVars.initSucceeded = true;
				}else {
					SdkResponse systemInitResp = gameInit();
					if (systemInitResp.isSuccess()) {
						GlobalVars.initSucceeded = true;
					}
				}
				// Reached on success and on failure alike, so _initing is always cleared and
				// listeners always get a result.
				initFinishCallback();
			}
		});
	}

	private static void showFloatView(){
		// initFinishCallback runs on the background task, so float-view UI work is posted to the
		// main looper.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable(){
			@Override
			public void run() {
				FloatViewController.getInstance().initFv(GlobalVars.mainCtx);
				FloatViewController.getInstance().showFvLogo();
			}
		});
	}

	public static void requestPermissions(Context context){
		String[] permissions = new String[] {
				Manifest.permission.READ_PHONE_STATE
		};
		// The context must be an Activity; any other Context fails the cast.
		ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	public static void onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions,
												  @NonNull int[] grantResults) {

		// Only the request code is checked, not grantResults, so init continues whether the
		// permission was granted or refused.
		if (requestCode == InitCtrl.requestCode) {
			initThirdSDK(context);
			initData();
		}

	}
	
	public static void initTouTiaoSDK(Context context) {
		// The Toutiao app id comes from the kusdkconf.ini asset and must parse as an integer for
		// setAid.
		String appId = (String) AssetFileUtil.getFromAssets(context, "kusdkconf.ini").get("TOUTIAO_APP_ID");
		String channel = ChannelUtil.getChannel(context, "kuku");
		TeaAgent.init(
				TeaConfigBuilder.create(context)
						.setAppName("kuku")
						.setChannel(channel)
						.setAid(Integer.valueOf(appId))
						.createTeaConfig());
		TeaAgent.setDebug(true);
	}

	private static void initThirdSDK(Context ctx){
		// The tracking key is read from the same asset file, and the channel falls back to "kuku".
		String appId = (String) AssetFileUtil.getFromAssets(ctx, "kusdkconf.ini").get("REYUN_APP_ID");
		String channel = ChannelUtil.getChannel(GlobalVars.context, "kuku");
		Tracking.initWithKeyAndChannelId(ctx,appId, channel);
	}
	
	/**
	 * Asks the server for an SI only when none is stored yet.
	 */
	private static boolean siApply() {
		if (!SDKPreferences.isSiApplied()) {
			Logger.info(CLASS_NAME, "siApply", "向SDK Server申请si开始");
			HttpPostService service = new HttpPostService();
			SdkResponse response = service.siApply(new SiApplyData());
			// A JSON error is logged, not thrown, so a failed parse leaves the SI unset.
			if (response.isSuccess()) {
				JSONObject json = response.getDataJson();
				if (json != null) {
					try {
						String si = json.getString("si");
						SDKPreferences.setSi(si);
						Logger.info(CLASS_NAME, "siApply", "申请SI成功，SI="+si);
					} catch (JSONException e) {
						Logger.error(CLASS_NAME, "siApply", "申请SI出现异常", e);
					}
				}
			}
		}
		else {
			Logger.info(CLASS_NAME, "siApply", "SI已存在，无需重新申请");
		}
		// Reads the stored state after the attempt, so the result is true if an SI existed before
		// or was just saved.
		return SDKPreferences.isSiApplied();
	}
	
	//强制更新信息校验并调用初始化完成回调
	private static void forceUpdateCheck_initFinishCallback(){
		//不能强制更新
		if(!(!TextUtils.isEmpty(newestVersion) && !TextUtils.isEmpty(updateUrl) && KUSDK.SDK_VERSION.compareTo(newestVersion) < 0)){
			//强制更新信息为空或版本已是最新则初始化完成回调
			initFinishCallback();
		}
		else {
			//进行强制更新
			GlobalVars.globalHandler.postDelayed(new Runnable() {
				// Runs 500 ms later on the global handler so the dialog is built after the current
				// work finishes.
				@Override
				public void run() {
					try {
						// The dialog needs the main activity context held in GlobalVars.mainCtx.
						AlertDialog.Builder dialog = new AlertDialog.Builder(GlobalVars.mainCtx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						dialog.setTitle("版本升级");
						dialog.setMessage("游戏版本已升级，请更新版本后再畅玩吧~");
						// Declining the update still finishes init.
						dialog.setNegativeButton("不更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								initFinishCallback();
							}
						});
						dialog.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Any failure to queue the download is caught, and the finally
								// block still completes init.
								try {
									Logger.error("download", "url", updateUrl);
									Uri uri = Uri.parse(updateUrl);
									DownloadManager downloadManager = (DownloadManager) GlobalVars.context.getSystemService(Context.DOWNLOAD_SERVICE);
									DownloadManager.Request request = new DownloadManager.Request(uri);
									downloadManager.enqueue(request);
									KUApplication.toast("已添加到下载");
								} catch (Exception ex) {
									ex.printStackTrace();
								}finally {
									initFinishCallback();
								}
							}
						});
						// Not cancelable, so the dialog closes only through one of the two
						// buttons, and both call initFinishCallback.
						dialog.setCancelable(false);
						dialog.show();
					}catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}, 500);
		}
	}

	/**
	 * 游戏初始化接口，获取并保存游戏ID和游戏名称
	 */
	private static SdkResponse gameInit() {
		Logger.info(CLASS_NAME, "gameInit", "调用SDK初始化接口");
		GameInitData reqData = new GameInitData();
		// The game key from the host's parameters identifies the game to the server.
		reqData.setGameKey(GlobalVars.gameParams.getGameKey());

		// Blocks until the server replies, which is why initData calls this from a background
		// task.
		SdkResponse response = SDKHttpWorker.syncGet(reqData);
		if (response.isSuccess()) {
			JSONObject data = response.getDataJson();
			try {
				String gameId = data.getString("gameId");
				String gameName = data.getString("gameName");
				// The game id and name are stored only when both fields are present; on a
				// JSONException neither is saved.
				SDKPreferences.setGame(gameId, gameName);
			} catch (JSONException e) {
				Logger.error(CLASS_NAME, "gameInit", "游戏初始化出现异常", e);
			}
		}

		Logger.info(CLASS_NAME, "init", "调用SDK初始化接口结束");

		// The raw response is returned even if parsing failed, so initData decides success from
		// isSuccess alone.
		return response;
	}

	private static void handleScope(String scope, String url) {
		// Scope names match case-insensitively.
		if ("system".equalsIgnoreCase(scope)) {
			SDKPreferences.setSystemServer(url);
		}
		else if ("user".equalsIgnoreCase(scope)) {
			SDKPreferences.setUserServer(url);
		}
		else if ("pay".equalsIgnoreCase(scope)) {
			SDKPreferences.setPayServer(url);
		}
		else if ("resource".equalsIgnoreCase(scope)) {
			SDKPreferences.setResourceServer(url);
		}
		else if ("log".equalsIgnoreCase(scope)) {
			SDKPreferences.setLogServer(url);
		}
		else if ("coupon".equalsIgnoreCase(scope)) {
			SDKPreferences.setCouponServer(url);
		}
		else if ("forgetpwd".equalsIgnoreCase(scope)) {
			SDKPreferences.setForgetPwdUrl(url);
		}
		else  if ("updatepwd".equalsIgnoreCase(scope)) {
			SDKPreferences.setUpdatePwdUrl(url);
		}
		else if ("updatemobi".equalsIgnoreCase(scope)) {
			SDKPreferences.setBindMobileUrl(url);
		}

		// Every scope goes into the URL map, including names with no matching preference above.
		SdkServerUrl.putUrlToMap(scope, url);
	}
	
	//解压模板文件：优先使用已下载的较新模板，否则使用asset中附带的压缩包
	private static void updateResource(final Context context) {
		try {
			int version = KUSDK.DEFAULT_RESOURCE_VERSION;
			InputStream inputStream;
			SDKResourceInfo sdkResourceInfo = SDKSQLiteHelper.getSDKResourceInfo();
			// Falls back to the bundled asset zip when there is no record, the bundled version is
			// at least the downloaded one, the filename is empty or the file is missing. Example:
			// bundled version 3 and downloaded version 5 with its file present means the
			// downloaded zip is used and 5 is stored.
			if (sdkResourceInfo == null || version >= sdkResourceInfo.getVersion() || sdkResourceInfo.getFilename() == null
					|| sdkResourceInfo.getFilename().length() <= 0 || !FileUtil.exists(KUApplication.RESOURCE_PATH + "/"+sdkResourceInfo.getFilename())) {
				Logger.debug(CLASS_NAME, "enterSdkUI", "解压附带模板文件:assets/sdk_resources.zip");
				inputStream = context.getAssets().open(KUApplication.DEFAULT_ASSETS_TEMPLATE_ZIP_FILE_NAME);
			} else {
				Logger.debug(CLASS_NAME, "enterSdkUI", "解压下载模板文件:" + KUApplication.RESOURCE_PATH + "/" + sdkResourceInfo.getFilename());
				inputStream = new FileInputStream(KUApplication.RESOURCE_PATH + "/" + sdkResourceInfo.getFilename());
				version = sdkResourceInfo.getVersion();
			}
			FileUtil.unzipTemplate(inputStream, new File(KUApplication.HTML_PATH));
			
			// Reached only if unzipping did not throw, so the stored version matches what was
			// extracted.
			SDKPreferences.setResourceVersion(version);
		}catch (Exception e) {
			Logger.error(CLASS_NAME, "onCreate", "解压模板文件异常", e);
		}
	}
	
	private static void compareTemplateVersionAndUnzipTemplateIfNecessary() {
		try {
			int curVersion = SDKPreferences.getResourceVersion();
			SDKResourceInfo sdkResourceInfo = SDKSQLiteHelper.getSDKResourceInfo();
			// Acts only when a downloaded archive is recorded and still on disk.
			if (sdkResourceInfo != null && FileUtil.exists(KUApplication.RESOURCE_PATH + "/"+sdkResourceInfo.getFilename())) {
				int newVersion = sdkResourceInfo.getVersion();
				// Example: stored version 4 and recorded version 5 means an upgrade; equal
				// versions leave the live templates alone.
				if (curVersion < newVersion) {
					String downloadName = sdkResourceInfo.getFilename();
					String path = KUApplication.ROOT_PATH;
					File f = new File(path);
					File tmpDir = new File(f, "tmp_template");		
					Logger.debug(CLASS_NAME, "compareTemplateVersionAndUnzipTemplateIfNecessary", "解压模板文件:" + KUApplication.RESOURCE_PATH + "/" + downloadName);
					// Extracts into tmp_template first, so the live HTML directory stays intact if
					// unzipping throws.
					FileUtil.unzipTemplate(new FileInputStream(KUApplication.RESOURCE_PATH + "/" + downloadName), tmpDir);
					
					File htmlResourceDir = new File(KUApplication.HTML_PATH);
					// The old directory is deleted and the extracted one takes its path in a
					// single rename.
					FileUtil.delete(KUApplication.HTML_PATH);
					tmpDir.renameTo(htmlResourceDir);
					
					SDKPreferences.setResourceVersion(newVersion);
				}			
			}
		}catch (IOException e) {
			Logger.error(CLASS_NAME, "compareTemplateVersionAndUnzipTemplateIfNecessary", "升级html模板时出现异常", e);
		}
	}
	
	private static void initFinishCallback() {
		// Cleared under the same lock init uses, so a later init call can start a new run.
		synchronized (_lock) {
			_initing = false;
		}
		// Set by initData; it is never reset here, so one success keeps later runs reporting
		// success.
		if (GlobalVars.initSucceeded) {
			// The float view is shown only on success.
			SDKCallbackListenerSet.callbackInitResult(SDKStatusCode.SUCCESS, "初始化成功");
			showFloatView();
		}
		else {
			SDKCallbackListenerSet.callbackInitResult(SDKStatusCode.INIT_FAIL, "初始化失败");
		}
		Logger.debug(CLASS_NAME, "initFinishCallback", "回调初始化接口执行完毕");
	}
}
