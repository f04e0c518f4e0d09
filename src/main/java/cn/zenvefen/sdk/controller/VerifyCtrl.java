/*
 * Submits a real-name check for the current user, pairing GlobalVars.currentUid, set at login,
 * with the given ID card number and name, and returns the server response unchanged.
 */
package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.entity.requestdata.VerifyData;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SdkResponse;

public class VerifyCtrl {
	public static final String CLASS_NAME = "VerifyCtrl";

	/**
	 * 实名认证
	 */
	public static SdkResponse verify(String idCard, String realname) {
		HttpPostService service = new HttpPostService();
		VerifyData data = new VerifyData(GlobalVars.currentUid, idCard, realname);
		SdkResponse sdkResponse = service.verify(data);
		if (sdkResponse.isSuccess()) {

		}
		return sdkResponse;
	}
}
