/*
 * Exposes methods to page JavaScript through @JavascriptInterface: login and payment results,
 * customer-service intents, local key-value storage, channel and game ids, analytics events,
 * screenshots and account switching. The methods depend on shared GlobalVars state (context,
 * mainCtx and the login, pay and user-center activities), so those must be set before the page
 * calls in. JavaScript-interface calls arrive off the main thread, so the methods here that finish
 * activities post that work to a main-looper Handler, and the other methods run directly on the
 * calling thread.
 */
package cn.zenvefen.sdk.bridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.entity.vo.OrderInfo;
import cn.zenvefen.sdk.util.ChannelUtil;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.ScreenShot;

import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;

import java.util.List;

public class KUKUJSBridge {

	public final static String tag = "KUKUJSBridge";

	/**
	 * qq登录(未实现)
	 */
	@JavascriptInterface
	public void qqLogin() {

	}

	/**
	 * 微信登录(未实现)
	 */
	@JavascriptInterface
	public void weixinLogin() {

	}

	/**
	 * 登录成功<br>
	 * 保存登录sid，同步cookie，回调登录或切换帐号结果，并退出当前loginActivity<br>
	 * 
	 * @param sid
	 *            登录的sessionid(唯一标识用户信息)<br>
	 */
	@JavascriptInterface
	public boolean logined(final String sid) {

		// Creates a new main-looper Handler on every call. The Runnable runs after this method has
		// already returned true, so true only means the work was queued.
		android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Compares against the stored sid. A non-empty stored sid that differs from the
				// new one is reported as an account switch, and an empty or equal stored sid is
				// reported as a login. For example, stored "a" and new "b" gives a switch, while
				// stored "" gives a login.
				String oldSid = SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
				if (!oldSid.equals("") && !oldSid.equals(sid)) {
					// Both branches store the new sid before firing the callback.
					SDKPreferences.setKeyValue(SDKPreferences.PREF_SDK_LOGIN_SID, sid);
					SDKCallbackListenerSet.callbackSwitchAccountResult(SDKStatusCode.SUCCESS, sid);
					CookieSyncManager.getInstance().sync();
				} else {
					SDKPreferences.setKeyValue(SDKPreferences.PREF_SDK_LOGIN_SID, sid);
					SDKCallbackListenerSet.callbackLoginResult(SDKStatusCode.SUCCESS, sid);
					CookieSyncManager.getInstance().sync();
				}
				// GlobalVars.loginActivity must be set, and it is finished after the callback in
				// both branches.
				GlobalVars.loginActivity.finish();
				Log.d(tag, "login callback from h5");
			}
		});

		return true;
	}

	/**
	 * 支付完成
	 * 
	 * @param orderNo
	 *            订单号
	 * @param payCode
	 *            支付状态码(2表示支付成功，其余按失败处理)<br>
	 */
	@JavascriptInterface
	public boolean payComplate(final String orderNo, final String payCode) {
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrderNo(orderNo);
		// payCode must parse as an integer. Non-numeric text throws before any callback fires, and
		// the pay activity stays open. Only 2 counts as success: "2" gives SUCCESS, while "0" or
		// "3" gives PAY_FAIL.
		if (Integer.parseInt(payCode) == 2) {
			orderInfo.setPayCode(SDKStatusCode.SUCCESS);
			// The pay callback fires synchronously on the bridge thread, before the activity
			// finish is posted.
			SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.SUCCESS, orderInfo);
		} else {
			orderInfo.setPayCode(SDKStatusCode.PAY_FAIL);
			SDKCallbackListenerSet.callbackPayResult(SDKStatusCode.PAY_FAIL, orderInfo);
		}

		android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				GlobalVars.payActivity.finish();
			}
		});

		Log.d(tag, "login callback from h5 -> sid = " + orderNo + ",payCode = " + payCode);

		return true;
	}

	/**
	 * 来自手机sdk的回调标识,用户判断页面是否来自sdk
	 */
	@JavascriptInterface
	public boolean isAndroidSDK() {
		// Always true, so a page can detect that it is hosted inside this SDK.
		return true;
	}

	/**
	 * qq是否安装
	 */
	@JavascriptInterface
	public boolean isQQAppInstalled() {
		boolean isInstalled = false;
		// Always false, whatever is installed on the device.
		return isInstalled;
	}

	/**
	 * 微信是否安装
	 */
	@JavascriptInterface
	public boolean isWXAppInstalled() {
		boolean isInstalled = false;
		return isInstalled;
	}

	/**
	 * qq是否可用
	 */
	public static boolean isQQClientAvailable() {

		// Scans all installed packages for either of two package names, ignoring case. The first
		// match returns true, and a null list returns false.
		final PackageManager packageManager = GlobalVars.context.getPackageManager();

		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {

			for (int i = 0; i < pinfo.size(); i++) {
				final String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * qq客服
	 */
	@JavascriptInterface
	public void qqCustomerService(String qqNum) {

		if (KUKUJSBridge.isQQClientAvailable()) {
			final String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// FLAG_ACTIVITY_NEW_TASK is required because GlobalVars.context may not be an Activity
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GlobalVars.context.startActivity(intent);
		} else {
			Toast.makeText(GlobalVars.context, "未安装qq,无法联系qq客服", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 电话客服
	 */
	@JavascriptInterface
	public void callPhoneCustomerService(String phoneNum) {
		// A null or whitespace-only number shows a toast instead. Otherwise ACTION_DIAL opens the
		// dialer with the trimmed number, without placing the call.
		if (phoneNum != null && phoneNum.trim().length() > 0) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum.trim()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GlobalVars.context.startActivity(intent);
		} else {
			Toast.makeText(GlobalVars.context, "电话号码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 支付订单(未实现)
	 * 
	 * @param order
	 *            订单信息字串
	 */
	@JavascriptInterface
	public void payOrder(String order) {

	}

	/**
	 * 应用程序的版本
	 * 
	 * @return 版本值
	 */
	@JavascriptInterface
	public int appVersion() {
		try {
			// Returns the host app's versionCode, or 0 if its own package is not found.
			return GlobalVars.context.getPackageManager().getPackageInfo(GlobalVars.context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 保存key value数据到本地
	 */
	@JavascriptInterface
	public void setLocalValue(String key, String value) {
		// setLocalValue and getLocalValue share the "SP" preferences file of GlobalVars.mainCtx.
		// commit writes synchronously, so a later read sees the value.
		SharedPreferences sp = GlobalVars.mainCtx.getSharedPreferences("SP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获取本地保存的数据
	 * 
	 * @return 数据值
	 */
	@JavascriptInterface
	public String getLocalValue(String key) {
		SharedPreferences prefs = GlobalVars.mainCtx.getSharedPreferences("SP", Context.MODE_PRIVATE);
		// A missing key returns "".
		return prefs.getString(key, "");
	}

	/**
	 * 获取设备信息(未实现，返回null)
	 */
	@JavascriptInterface
	public String getDeviceInfo() {
		return null;
	}

	/**
	 * 关闭支付页面
	 */
	@JavascriptInterface
	public void closePayWindow() {
		android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				GlobalVars.payActivity.finish();
			}
		});
	}

	/**
	 * 获取渠道号
	 */
	@JavascriptInterface
	public String getChanelPay() {
		return ChannelUtil.getChannel(GlobalVars.context, "000000");
	}

	/**
	 * 获取渠道统计的游戏id
	 */
	@JavascriptInterface
	public String getChanelGameId() {
		// Only the first element of SDKPreferences.getGame() is returned, as text.
		return String.valueOf(SDKPreferences.getGame()[0]);
	}

	/**
	 * 热云统计接口：注册后调用
	 * 
	 * @param accountId
	 *            账号id
	 */
	@JavascriptInterface
	public void setRegisterWithAccountID(String accountId) {
		// Reports the registration to both Tracking and EventUtils.
		Tracking.setRegisterWithAccountID(accountId);
		EventUtils.setRegister("Account", true);
	}

	/**
	 * 热云统计接口：登录成功后调用
	 * 
	 * @param accountId
	 *            帐号id
	 */
	@JavascriptInterface
	public void setLoginSuccessBusiness(String accountId) {
		Tracking.setLoginSuccessBusiness(accountId);
		EventUtils.setLogin("Account", true);
	}

	/**
	 * 热云统计接口：统计充值成功
	 * 
	 * @param transactionId
	 *            交易id
	 * @param paymentType
	 *            支付类型
	 * @param currencyType
	 *            货币类型
	 * @param currencyAmount
	 *            支付金额
	 */
	@JavascriptInterface
	public void setPayment(String transactionId, String paymentType, String currencyType, String currencyAmount) {
		// currencyAmount must parse as a float. Otherwise an exception reaches the caller before
		// either tracker is notified.
		float currencyAmountValue = Float.valueOf(currencyAmount);
		Tracking.setPayment(transactionId, paymentType, currencyType, currencyAmountValue);
		
		// The cast truncates toward zero. For example, "6.99" sends 6.99f to Tracking but 6 to
		// EventUtils.setPurchase.
		int amount = (int)currencyAmountValue;
		EventUtils.setPurchase(null, null, null, 1, null, null, true, amount);
		Log.v("***setPayment1", "amount:" + amount);
	}

	/**
	 * 统计相关的游戏事件接口
	 * 
	 * @param eventId
	 *            事件名称
	 */
	@JavascriptInterface
	public void setEvent(String eventId) {
		// Only Tracking receives the event.
		Tracking.setEvent(eventId);
	}

	/**
	 * 热云统计接口：下单
	 * 
	 * @param transactionId
	 *            交易id
	 * @param currencyType
	 *            货币类型
	 * @param currencyAmount
	 *            支付金额
	 */
	@JavascriptInterface
	public void setOrder(String transactionId, String currencyType, String currencyAmount) {
		// The same parse rule applies, and only Tracking is notified.
		float currencyAmountValue = Float.valueOf(currencyAmount);
		Tracking.setOrder(transactionId, currencyType, currencyAmountValue);
	}

	/**
	 * 截屏
	 */
	@JavascriptInterface
	public void screenShot() {
		// Checks the permission against GlobalVars.loginActivity, which must be set. If the
		// permission is denied, only a long toast is shown and nothing is captured.
		int hasWriteStoragePermission = ContextCompat.checkSelfPermission(GlobalVars.loginActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(GlobalVars.loginActivity, "没有权限截取您的账号保存相册，请手动截屏保存您的账号信息", Toast.LENGTH_LONG).show();
		} else {
			ScreenShot.shoot(GlobalVars.loginActivity);
			Toast.makeText(GlobalVars.loginActivity, "账号信息已截屏保存到相册", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 切换帐号登录
	 */
	@JavascriptInterface
	public void changeLogin() {
		// Finishes the user-center activity first, then asks KUSDK to switch account. Any
		// exception from the switch is discarded.
		GlobalVars.userCenterActivity.finish();
		try{
			KUSDK.getInstance().switchAccount();
		}catch (Exception e){}
	}
}
