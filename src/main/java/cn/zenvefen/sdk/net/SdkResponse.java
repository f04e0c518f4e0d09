/*
 * Holds the outcome of one server call as a success flag, code, message and data value, and can
 * turn it back into JSON. The string constructor parses a {"code","msg","data"} reply and treats
 * only code 1 as success. For a null reply it picks a negative code from network and init state,
 * and it logs each failure it builds. The other constructor and the static factories set the
 * fields directly, without logging.
 */
package cn.zenvefen.sdk.net;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.net.APNUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端请求协议返回JSON对象
 * 
 * 
 */
public class SdkResponse {
	private final static String CLASS_NAME = "SdkResponse";

	// code 说明
	// 1 成功
	// -1 失败
	// -3 没有网络
	// -4 没有初始化
	// -5 没有响应
	// -6 Json解析失败

	public final static int NO_CORRECT_JSON = -6;
	
	/**
	 * SUCCESS and NO_LOGIN are positive, while every locally produced code is negative;
	 * isSdkServerProtocolResponse separates them by sign.
	 */
	public final static int NO_LOGIN = 11;// 没有登录
	public final static int FAIL = -1; // 服务器失败
	public final static int SUCCESS = 1;	// 服务器成功

	public final static int NO_NETWORK = -3; // 没有网络
	public final static int NO_INIT = -4; // 没有初始化
	public final static int NO_RESPONSE = -5; // 没有响应

	private String _msg;
	private boolean _success;
	/**
	 * Held as Object because "data" can be any JSON value; getDataJson casts it and throws
	 * ClassCastException when it is not a JSONObject.
	 */
	private Object _data;
	private int _code;
	private long _id;


	// 协议状态
	private JSONObject _stateJson;

	// 请求时的service参数
	private String _service;

	/**
	 * 构造函数
	 * 
	 * @param isSuccess
	 * @param code
	 * @param msg
	 * @param data
	 */
	public SdkResponse(boolean isSuccess, int code, String msg, JSONObject data) {
		this._success = isSuccess;
		this._code = code;
		this._msg = msg;
		this._data = data;
	}

	public SdkResponse(String service, String resJsonStr) {

		this._service = service;

		// getErrorResponseWithService passes null, so each transport failure in SDKHttpWorker ends
		// up in this branch.
		if (resJsonStr == null) {
			// 没有响应
			this._msg = "网络没有响应，请稍后再试";
			this._code = findFailCode();
			this._success = false;
			this._data = null;
		} else {

			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(
						resJsonStr);

				// getInt and getString throw when "code" or "msg" is missing, so both are
				// required. For example, {"code":1} ends as NO_CORRECT_JSON even though a code was
				// read.
				this._code = jsonObject.getInt("code");

				if (this._code == SUCCESS) {
					_success = true;
				} else {
					_success = false;
				}

				this._msg = jsonObject.getString("msg");

				if (jsonObject.has("data")) {
					this._data = jsonObject.get("data");
				}
			} catch (JSONException e) {
				// A parse failure overwrites whatever was read before it, so the result is always
				// the NO_CORRECT_JSON failure.
				this._data = null;
				this._msg = "Json数据解析失败";
				this._code = NO_CORRECT_JSON;
				_success = false;
			}

		}

		// Logging also covers well-formed replies whose code is not 1.
		if (!_success) {
			logFailCode(this._code);
		}

	}

	/**
	 * @param service
	 * @return
	 */
	public static SdkResponse getErrorResponseWithService(String service) {
		return new SdkResponse(service, null);
	}

	public static SdkResponse getErrorResponse(int code, String msg) {
		return new SdkResponse(false, code, msg, null);
	}

	public static SdkResponse getErrorResponse(String msg) {
		return new SdkResponse(false, FAIL, msg, null);
	}

	public static SdkResponse getErrorResponseWithMsg(String msg) {
		return new SdkResponse(false, FAIL, msg, null);
	}

	public static SdkResponse getSuccessResponse(int code, String msg) {
		return new SdkResponse(true, code, msg, null);
	}

	public static SdkResponse getSuccessResponse(JSONObject data, String msg) {
		return new SdkResponse(true, SUCCESS, msg, data);
	}

	private static boolean isInitService(String service) {
		return "system.init".startsWith(service)
				|| "si.apply".startsWith(service);
	}

	// code >0 服务器正常回应
	public boolean isSdkServerProtocolResponse() {
		// So SUCCESS (1) and NO_LOGIN (11) count as protocol replies, while FAIL and the local
		// negative codes do not.
		return this._code >= 1;
	}

	private int findFailCode() {
		// Order matters: with no network the result is NO_NETWORK even if init also failed; with
		// network but init not succeeded it is NO_INIT; otherwise NO_RESPONSE.
		if (!APNUtil.isNetworkAvailable(GlobalVars.context)) {
			
			return NO_NETWORK;
		} else if (!GlobalVars.initSucceeded) {
			return NO_INIT;
		} else {
			return NO_RESPONSE;
		}
	}

	public void logFailCode(int code) {

		switch (code) {
		case NO_NETWORK:
			Logger.warn(CLASS_NAME, "logFailCode", "没有网络");
			break;
		case NO_INIT:
			Logger
					.warn(CLASS_NAME, "logFailCode", "客户端没有初始化, 可能是服务器没有响应导致");
			break;
		case NO_LOGIN:
			Logger.warn(CLASS_NAME, "logFailCode", _msg);
			break;
		case NO_CORRECT_JSON:
			Logger.warn(CLASS_NAME, "logFailCode", "JSON解析失败");
			break;
		case NO_RESPONSE:
			// Unlike the other cases, this one is logged at debug level rather than warn.
			Logger.debug(CLASS_NAME, "logFailCode", "没有响应");
			break;
		default:
			Logger.warn(CLASS_NAME, "logFailCode", "失败的SdkServer响应, 错误码="
					+ code);
		}

	}

	public int getCode() {
		return this._code;
	}

	public long getId() {
		return this._id;
	}

	public String getMsg() {
		return this._msg;
	}

	public boolean isSuccess() {
		return this._success;
	}

	public Object getData() {
		return this._data;
	}

	public void setData(JSONObject data) {
		this._data = data;
	}

	public JSONObject getDataJson() {
		return (JSONObject) this._data;
	}

	public String getService() {
		return this._service;
	}

	public JSONObject toJSON() {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("success", this._success);
			// org.json's put removes the key when the value is null, so a response without data
			// serializes with no "data" member.
			jsonObj.put("data", this._data);
			jsonObj.put("msg", this._msg);
			jsonObj.put("code", this._code);
			if (this._stateJson != null) {
				jsonObj.put("state", this._stateJson);
			}
		} catch (org.json.JSONException e) {
			
			Logger.error(CLASS_NAME, "toJSONObject", e.toString());
		}

		return jsonObj;
	}

	public String toJSONString() {
		return toJSON().toString();
	}

}
