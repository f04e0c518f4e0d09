package cn.zenvefen.sdk;

/**
 * SDK状态码定义。
 * 
 */
public class SDKStatusCode {
	/**
	 * 成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 初始化失败
	 */
	public static final int INIT_FAIL = 1;
	/**
	 * 登录失败
	 */
	public static final int LOGIN_FAIL = 2;
	/**
	 * 没有初始化
	 */
	public static final int NO_INIT = 3;
	/**
	 * 没有登录
	 */
	public static final int NO_LOGIN = 4;
	/**
	 * 支付失败
	 */
	public static final int PAY_FAIL = 5;
	
	/**
	 * 登录取消
	 */
	public static final int LOGIN_CANCEL = 6;
	
	/**
	 * 支付取消
	 */
	public static final int PAY_CANCEL = 7;
	
	/**
	 * 支付参数错误
	 */
	public static final int PAY_ILLEGAL_PARAMS = 8;
	
	/**
	 * 创建订单失败
	 */
	public static final int CREATE_ORDER_FAIL = 9;
	
	/**
	 * 未知结果
	 */
	public static final int UNKNOWN = 9999;
}
