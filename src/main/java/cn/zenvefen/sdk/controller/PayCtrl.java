/*
 * Sends payment and order creation requests. pay builds a PayData request from the stored login
 * sid and the payment details and returns the raw response. createOrder sends its request
 * synchronously and reports the outcome through the create-order listener callback; it also passes
 * successful orders to Tracking.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.common.SDKCallbackListenerSet;
import cn.zenvefen.sdk.entity.requestdata.PayData;
import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;
import cn.zenvefen.sdk.entity.vo.OrderInfo;
import cn.zenvefen.sdk.entity.vo.PaymentInfo;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SDKHttpWorker;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.util.SDKPreferences;

import com.reyun.tracking.sdk.Tracking;

/**
 * 支付处理
 */
public class PayCtrl {
	
	public static final String CLASS_NAME = "PayCtrl";
	
	/**
	 * 创建支付订单（pay.create），返回服务器的响应
	 */
	public static SdkResponse pay(final PaymentInfo paymentInfo, String cpext) {
		// An empty sid is sent when no login sid is stored.
		PayData payData = new PayData(SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, ""),
				paymentInfo.getPayWay(), paymentInfo.getPayName(), paymentInfo.getServerId(),
				paymentInfo.getRoleId(), paymentInfo.getPayAmount(), paymentInfo.getCardType(),
				paymentInfo.getCardNo(), paymentInfo.getCardPwd(), paymentInfo.getCouponIdList(), cpext);
		HttpPostService service = new HttpPostService();
		return service.userPay(payData);
	}

	/**
	 * Synchronized, so only one order request runs at a time; code −2 maps to NO_LOGIN, and any
	 * other failure, including a null response, maps to CREATE_ORDER_FAIL.
	 */
	public synchronized static void createOrder(CreateOrderData orderData) {	
		SdkResponse response = SDKHttpWorker.syncGet(orderData);
		
		if (response != null && response.isSuccess()) {
			// String.valueOf turns null data into the text "null" rather than throwing.
			String orderNo = String.valueOf(response.getData());
			
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setOrderNo(orderNo);
			// productCost is in fen. For example, 600 becomes 6.0 CNY.
			float amount = orderData.getProductCost() / 100f;
			Tracking.setOrder(orderNo, "CNY", amount);
			
			SDKCallbackListenerSet.callbackCreateOrderResult(SDKStatusCode.SUCCESS, orderInfo);
		}else if(response != null && !response.isSuccess() && response.getCode() == -2){
			Logger.error(CLASS_NAME, "pay", "下单时未登录异常！");
			SDKCallbackListenerSet.callbackCreateOrderResult(SDKStatusCode.NO_LOGIN, null);
		}else{
			Logger.error(CLASS_NAME, "pay", "下单异常！");
			SDKCallbackListenerSet.callbackCreateOrderResult(SDKStatusCode.CREATE_ORDER_FAIL, null);
		}
	}
	
}
