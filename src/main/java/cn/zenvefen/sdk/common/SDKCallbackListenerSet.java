/*
 * Holds one listener per SDK event (init, login, account switch, payment, order creation and
 * payment screen closing) in static fields and delivers results to them. Each callback method
 * hands the currently stored listener to callbackResult, which posts the call to the main thread.
 * Setters simply replace the stored listener, so only the latest listener registered for an event
 * is notified.
 */
package cn.zenvefen.sdk.common;

import cn.zenvefen.sdk.ISDKCallbackListener;
import cn.zenvefen.sdk.entity.vo.OrderInfo;

public class SDKCallbackListenerSet {

	private static ISDKCallbackListener<String> _initCallbackListener;
	private static ISDKCallbackListener<String> _loginCallbackListener;
	private static ISDKCallbackListener<String> _switchAccountCallbackListener;// 切换账号回调
	private static ISDKCallbackListener<OrderInfo> _payCallbackListener;// 充值回调
	private static ISDKCallbackListener<OrderInfo> _createOrderCallbackListener;// 创建订单接口回调
	private static ISDKCallbackListener<String> _payActivityDestroyListener;

	/**
	 * 回调接口统一入口，在主线程中执行回调
	 *
	 * @param state  状态码
	 * @param result 回调内容
	 */
	public static <T> void callbackResult(final ISDKCallbackListener<T> listener, final int state, final T result) {
		// The call runs later on the main thread even when the caller is already on it. Callers
		// must not expect the listener to have run when this method returns.
		GlobalVars.globalHandler.post(new Runnable() {
			public void run() {
				// A null listener drops the result silently. The listener is fixed when
				// callbackResult is called, so setting a new one afterwards does not redirect a
				// result already posted.
				if (listener != null) {
					listener.callback(state, result);
				}
			}
		});
	}

	public static void callbackInitResult(int state, String result) {
		callbackResult(_initCallbackListener, state, result);
	}

	public static void callbackLoginResult(int state, String result) {
		callbackResult(_loginCallbackListener, state, result);
	}

	public static void callbackSwitchAccountResult(int state, String result) {
		callbackResult(_switchAccountCallbackListener, state, result);
	}

	public static void callbackPayResult(int state, OrderInfo result) {
		callbackResult(_payCallbackListener, state, result);
	}

	/**
	 * 创建订单接口回调
	 */
	public static void callbackCreateOrderResult(int state, OrderInfo result) {
		callbackResult(_createOrderCallbackListener, state, result);
	}

	/**
	 * 充值界面被销毁的时候回调
	 */
	public static void callbackPayActivityDestroyResult(int state, String result) {
		callbackResult(_payActivityDestroyListener, state, result);
	}

	public static void setInitCallbackListener(ISDKCallbackListener<String> callbackListener) {
		_initCallbackListener = callbackListener;
	}

	public static void setLoginCallbackListener(ISDKCallbackListener<String> callbackListener) {
		_loginCallbackListener = callbackListener;
	}

	public static void setSwitchAccountCallbackListener(ISDKCallbackListener<String> callbackListener) {
		_switchAccountCallbackListener = callbackListener;
	}

	public static void setPayCallbackListener(ISDKCallbackListener<OrderInfo> callbackListener) {
		_payCallbackListener = callbackListener;
	}

	public static void setCreateOrderCallBack(ISDKCallbackListener<OrderInfo> callbackListener) {
		_createOrderCallbackListener = callbackListener;
	}

	public static void setPayActivityDestroyListener(ISDKCallbackListener<String> callbackListener) {
		_payActivityDestroyListener = callbackListener;
	}
}
