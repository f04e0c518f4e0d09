/*
 * Public entry point of the SDK that a game drives in a fixed order: register listeners, call
 * initSDK, then login or switchAccount, then pay. Each call reads or writes shared static state in
 * GlobalVars (context, environment, game parameters, init flag, current order). Work is handed to
 * the InitCtrl, LoginCtrl and PayCtrl controllers or to web pages opened by UILoader. Results
 * reach the game only through the listeners held by SDKCallbackListenerSet, and the lifecycle
 * hooks forward analytics events to TeaAgent.
 */
package cn.zenvefen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.zenvefen.sdk.common.EnvEnum;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.controller.InitCtrl;
import cn.zenvefen.sdk.controller.LoginCtrl;
import cn.zenvefen.sdk.controller.PayCtrl;
import cn.zenvefen.sdk.entity.GameParams;
import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;
import cn.zenvefen.sdk.entity.vo.OrderInfo;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.ChannelUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.StringUtil;
import cn.zenvefen.sdk.util.task.TaskExecutor;
import cn.zenvefen.sdk.view.UILoader;

import com.ss.android.common.applog.TeaAgent;

/**
 * SDK 对外接口入口（单例）。
 */
public class KUSDK {

	/**
	 * 标记当前为 KUSDK 版本
	 */
	public final static boolean KUSDK = true;

	/**
	 * SDK类名称
	 */
	public final static String CLASS_NAME = "KUSDK";

	/**
	 * SDK版本号
	 */
	public final static String SDK_VERSION = "A-2.0.0."+CLASS_NAME;

	/**
	 * 操作系统，固定android
	 */
	public final static String SDK_OS = "android";

	/**
	 * SDK默认的本地静态资源版本号
	 */
	public final static int DEFAULT_RESOURCE_VERSION = 60;

	/**
	 * SDK单例
	 */
	public static KUSDK instance = null;

	/**
	 * 获取SDK单例
	 * 
	 * @return KUSDK单例
	 */
	public static synchronized KUSDK getInstance() {
		// Lazily creates the single instance; the method is synchronized, so concurrent first
		// calls still produce one object.
		if (null == instance) {
			instance = new KUSDK();
		}
		return instance;
	}

	/**
	 * 设置初始化回调监听器
	 * 
	 * @param listener
	 *            回调监听器
	 * @throws Exception
	 */
	public void setInitNotifier(ISDKCallbackListener<String> listener) throws Exception {

		// A null listener is rejected with an exception before anything is stored, so this path
		// never installs a null callback.
		if (null == listener) {
			throw new Exception("回调侦听器（listener）为空！");
		}
		SDKCallbackListenerSet.setInitCallbackListener(listener);
	}

	/**
	 * 初始化SDK，设置SDK模式
	 * 
	 * @param ctx
	 *            应用上下文（Activity）
	 * @param env
	 *            SDK模式
	 * @param orientation
	 *            游戏横竖屏设定
	 * @param gameParams
	 *            游戏参数（key，剩余参数预留）
	 * @throws Exception
	 */
	private void initSDK(Activity ctx, EnvEnum env, SDKOrientation orientation, GameParams gameParams)
			throws Exception {
		InitCtrl.initTouTiaoSDK(ctx);
		if (null == ctx) {
			throw new Exception("应用上下文（ctx）不能为空！");
		}

		// The task executor is set up here because pay later runs order creation through
		// TaskExecutor.
		TaskExecutor.init(4, 10, 2);
		// GlobalVars.context keeps the application context, while mainCtx below keeps the Activity
		// itself.
		GlobalVars.context = ctx.getApplicationContext();
		GlobalVars.env = env;
		GlobalVars.gameParams = gameParams;
		GlobalVars.orientation = orientation;
		SDKPreferences.setSDKOrientation(orientation);
		// InitCtrl.init is skipped only when init already succeeded with this same Activity; a
		// different Activity, or an earlier init that did not succeed, runs it again. Both
		// branches store ctx as mainCtx.
		if (GlobalVars.initSucceeded && GlobalVars.mainCtx == ctx) {
			GlobalVars.mainCtx = ctx;
		} else {
			GlobalVars.mainCtx = ctx;
			InitCtrl.init(ctx);
		}
		Log.v("***initSDK", GlobalVars.mainCtx.toString());
		
	}

	/**
	 * 初始化SDK（必需）
	 * <p>
	 * 初始化后，必须等待登录回调。
	 * 
	 * @param ctx
	 *            应用上下文（Activity）
	 * @param orientation
	 *            游戏横竖屏设定
	 * @param gameKey
	 *            后台赋予游戏的唯一ID
	 * @throws Exception
	 */
	public void initSDK(Activity ctx, SDKOrientation orientation, String gameKey) throws Exception {
		// The public overload always selects PROD_ENV and fills only the game key into GameParams.
		GameParams gameParams = new GameParams();
		gameParams.setGameKey(gameKey);

		initSDK(ctx, EnvEnum.PROD_ENV, orientation, gameParams);
	}

	/**
	 * 设置登录回调监听器
	 * 
	 * @param listener
	 *            回调监听器
	 * @throws Exception
	 */
	public void setLoginNotifier(ISDKCallbackListener<String> listener) throws Exception {
		if (null == listener) {
			throw new Exception("回调侦听器（listener）为空！");
		}

		SDKCallbackListenerSet.setLoginCallbackListener(listener);
	}

	/**
	 * 进入登录页面
	 */
	public void login(final Context ctx) {

		// Context is filled from the caller only when init has not stored one yet.
		if (GlobalVars.context == null) {
			GlobalVars.context = ctx.getApplicationContext();
		}
		// Without a successful init, NO_INIT is posted to the main looper, so the login listener
		// runs on the UI thread after login has already returned.
		if (!GlobalVars.initSucceeded) {
			Logger.warn(CLASS_NAME, "enterUI", "在未成功初始化的状态下调用login方法.");
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				public void run() {
					SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.NO_INIT, "没有进行初始化，请在初始化成功再调用login方法！");
				};

			});
			return;
		}

		// A valid session reuses the stored sid and reports SUCCESS with it, without opening any
		// login UI.
		if (LoginCtrl.validateSession()) {
			final String sid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
			Logger.info(CLASS_NAME, "validate login", "SDK回话有效，无需登录");

			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				public void run() {
					// SDK登录成功
					SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.SUCCESS, sid);
				};

			});
		} else {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					Logger.info(CLASS_NAME, "login", "SDK会话已过期，需要重新登录");
					// The stored sid is cleared before the login page opens, so a stale value is
					// not reported while the user logs in again.
					SDKPreferences.setKeyValue(SDKPreferences.PREF_SDK_LOGIN_SID, "");
					String url = GlobalVars.env.getDomain() + "public/html/login.html";
					if (GlobalVars.env == EnvEnum.LOCAL_ENV) { // 本地测试使用
						// LOCAL_ENV swaps in a different page path on the same domain.
						url = GlobalVars.env.getDomain() + "public/YL-JS-SDK/src/html/login.html";
					}
					UILoader.enterSdkUIByURL(url, false, 1);
				}
			});
		}

	}

	/**
	 * 设置切换账号
	 * 
	 * @param listener
	 * @throws Exception
	 */
	public void setSwitchAccountNotifier(ISDKCallbackListener<String> listener) throws Exception {
		if (null == listener) {
			throw new Exception("回调侦听器（listener）为空！");
		}

		SDKCallbackListenerSet.setSwitchAccountCallbackListener(listener);
	}

	/**
	 * 切换账号
	 */
	public void switchAccount() {

		if (!GlobalVars.initSucceeded) {
			Logger.warn(CLASS_NAME, "enterUI", "在未成功初始化的状态下调用login方法.");
			// Unlike login, this NO_INIT result goes to the login listener synchronously, on the
			// caller's thread.
			SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.NO_INIT, "没有进行初始化，请在初始化成功再调用login方法！");

		} else {
			// Same login page as login, with switchUser=1 added as a query parameter.
			String url = GlobalVars.env.getDomain() + "public/html/login.html?switchUser=1";
			if (GlobalVars.env == EnvEnum.LOCAL_ENV) { // 本地测试使用
				url = GlobalVars.env.getDomain() + "public/YL-JS-SDK/src/html/login.html?switchUser=1";
			}

			UILoader.enterSdkUIByURL(url, false, 4);
		}
	}
	
	/**
	 * 设置支付回调监听器
	 * 
	 * @param listener
	 *            回调监听器
	 * @throws Exception
	 */
	public void setPayNotifier(ISDKCallbackListener<OrderInfo> listener) throws Exception {

		if (null == listener) {
			throw new Exception("回调侦听器（listener）为空！");
		}
		SDKCallbackListenerSet.setPayCallbackListener(listener);
	}

	/**
	 * 进入支付web
	 */
	public void pay(final Activity ctx, final CreateOrderData orderData) throws Exception {

		if (GlobalVars.context == null) {
			GlobalVars.context = ctx.getApplicationContext();
		}

		// Checks run in order (init, session, order fields), and the first failure reports its
		// code with null data and stops. For example, productCost 0 with every other check passing
		// gives PAY_ILLEGAL_PARAMS.
		if (!GlobalVars.initSucceeded) {
			Logger.warn(CLASS_NAME, "pay", "在未成功初始化的状态下调用 pay 方法！");
			SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.NO_INIT, null);

		} else if (!LoginCtrl.validateSession()) {
			Logger.warn(CLASS_NAME, "pay", "在未成功登录的状态下调用 pay 方法！");
			SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.NO_LOGIN, null);
		} else if (null == orderData || StringUtil.isEmpty(orderData.getGameUid())
				|| StringUtil.isEmpty(orderData.getProductName()) || orderData.getProductCost() <= 0
				|| StringUtil.isEmpty(orderData.getGameOrderNo())) {
			Logger.error(CLASS_NAME, "pay", "支付参数错误，请检查支付参数！");
			SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.PAY_ILLEGAL_PARAMS, null);

		} else {
			// The order is completed with the game key from init and a channel value, then kept in
			// GlobalVars as the current order.
			orderData.setGameKey(GlobalVars.gameParams.getGameKey());
			orderData.setPayCh(ChannelUtil.getChannel(ctx, "kuku"));
			GlobalVars.orderData = orderData;

			// The create-order listener is registered before the task is submitted, so the result
			// from PayCtrl.createOrder finds it. Success needs SUCCESS status, non-null data and a
			// non-empty orderNo, and then opens the payment page for that order. NO_LOGIN is
			// passed on unchanged, and any other result becomes CREATE_ORDER_FAIL.
			SDKCallbackListenerSet.setCreateOrderCallBack(new ISDKCallbackListener<OrderInfo>() {

				@Override
				public void callback(int statuscode, OrderInfo data) {
					if ((statuscode == SDKStatusCode.SUCCESS) && (data != null)
							&& (StringUtil.isNotEmpty(data.getOrderNo()))) {
						String url = GlobalVars.env.getDomain() + "NowPay/payInApp?orderNo=" + data.getOrderNo();
						UILoader.enterSdkUIByURL(url, true, 2);
					} else {
						if (statuscode == SDKStatusCode.NO_LOGIN) {
							Logger.warn(CLASS_NAME, "pay", "-->在未成功登录的状态下调用 pay 方法！");
							SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.NO_LOGIN, null);
						} else {
							SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.CREATE_ORDER_FAIL, null);
						}

					}
				}
			});

			// createOrder runs on a TaskExecutor thread; this catch handles exceptions thrown
			// while submitting the task, not ones raised inside run.
			try {
				TaskExecutor.executeTask(new Runnable() {
					@Override
					public void run() {
						PayCtrl.createOrder(orderData);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.CREATE_ORDER_FAIL, null);
			}
		}

	}

	/**
	 * 获取登录sid
	 */
	public String getSid() {
		// Returns an empty string when the session is invalid, and also clears the stored sid as a
		// side effect.
		String sid = "";
		if (LoginCtrl.validateSession()) {
			sid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
			Logger.info(CLASS_NAME, "validate login", "SDK回话有效，无需登录");

		} else {
			Logger.info(CLASS_NAME, "login", "SDK会话已过期，需要重新登录");
			SDKPreferences.setKeyValue(SDKPreferences.PREF_SDK_LOGIN_SID, "");
		}
		return sid;
	}

	/*
	 * 生命周期开始
	 */

	/**
	 * 需要做数据统计的每个 Activity 都应分别调用 onResume 和 onPause，
	 * 否则时长统计会不正确。
	 */
	public void onResume(Activity activity) {
		// TeaAgent duration statistics depend on onResume and onPause being paired for each
		// Activity.
		TeaAgent.onResume(activity);
		Log.v("***onResume", activity.toString());
	}
	
	public void onPause(Activity activity) {
		TeaAgent.onPause(activity);
		Log.v("***onPause", activity.toString());
	}
	
	/**
	 * onStop, onRestart, onNewIntent and onActivityResult only write a verbose log entry.
	 */
	public void onStop(Activity activity) {

		Log.v("***onStop", activity.toString());

	}
	
	public void onRestart(Activity activity){
		Log.v("***onRestart", activity.toString());
	}
	
	public void onNewIntent(Intent intent) {

		Log.v("***onNewIntent", "");

	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.v("***onActivityResult", "onActivityResult");
	}
	
	
	public void onDestroy(Activity activity) {
		// The activity argument is ignored; TeaAgent is told the app is quitting.
		TeaAgent.onQuit();
	}
	
	
	
	
	/**
	 * Static, unlike the other hooks, and passes permission results straight to InitCtrl.
	 */
	public static void onRequestPermissionsResult(Context mainActivity,
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
		InitCtrl.onRequestPermissionsResult(mainActivity, requestCode, permissions, grantResults);
	}
	
	/*
	 * 生命周期结束
	 */
	
	
	
}
