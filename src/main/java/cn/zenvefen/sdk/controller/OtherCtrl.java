/*
 * Thin wrappers that send an SMS code request or an ad request through HttpPostService and return
 * the server response to the caller unchanged, with no local state touched.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.entity.requestdata.GetAdData;
import cn.zenvefen.sdk.entity.requestdata.SendSmsCodeData;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SdkResponse;

public class OtherCtrl {
	public static final String CLASS_NAME = "OtherCtrl";

	/**
	 * 发送短信验证码
	 * 
	 * @param mobile
	 */
	public static SdkResponse sendSmsCode(String mobile) {
		HttpPostService service = new HttpPostService();
		SendSmsCodeData data = new SendSmsCodeData(mobile);
		SdkResponse sdkResponse = service.sendSmsCode(data);
		if (sdkResponse.isSuccess()) {

		}
		return sdkResponse;
	}

	public static SdkResponse getAd(int msgId) {
		HttpPostService service = new HttpPostService();
		GetAdData getAdData = new GetAdData(msgId);
		return service.getAd(getAdData);
	}
}
