package cn.zenvefen.sdk.controller;

import cn.zenvefen.sdk.entity.requestdata.GetCouponCountData;
import cn.zenvefen.sdk.entity.requestdata.GetCouponListData;
import cn.zenvefen.sdk.net.HttpPostService;
import cn.zenvefen.sdk.net.SdkResponse;
import cn.zenvefen.sdk.util.SDKPreferences;

/**
 * 优惠券控制器。
 */
public class CouponCtrl {
	
	/**
	 * Fixed literal, so renaming the class leaves this tag unchanged, unlike GameEventCtrl which
	 * derives its name from the class.
	 */
	public static final String CLASS_NAME = "CouponCtrl";
	
	/**
	 * 获取优惠券列表。
	 * @param status 状态
	 * @param startNum 开始序号
	 * @param limit 返回条目数
	 * @param ext 扩展参数
	 * @return 服务器返回信息
	 */
	public static SdkResponse getCouponList(int status, int startNum, int limit, String ext) {
		GetCouponListData data = new GetCouponListData(SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, ""), status, startNum, limit);
		data.setExtend(ext);
		HttpPostService service = new HttpPostService();
		return service.getCouponList(data);
	}

	/**
	 * 获取优惠券总数。
	 * @param status 状态
	 * @return 服务器返回信息
	 */
	public static SdkResponse getCouponCount(int status) {
		GetCouponCountData data = new GetCouponCountData(SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, ""), status);
		HttpPostService service = new HttpPostService();
		return service.getCouponCount(data);
	}
	
}
