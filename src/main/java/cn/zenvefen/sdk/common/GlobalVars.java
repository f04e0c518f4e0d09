/*
 * Holds SDK-wide mutable state in static fields: the app context, screen activities, environment,
 * user and order data, and UI switches. It can also copy that state into an Android Bundle and
 * back. save and restore walk the same reflected field list and use each field's name as the
 * Bundle key, so each value returns to the field of the same name. Only static non-final fields
 * whose declared type is primitive, String, ArrayList or Serializable take part; all other fields
 * keep their current value.
 */
package cn.zenvefen.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.zenvefen.sdk.SDKOrientation;
import cn.zenvefen.sdk.entity.GameParams;
import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;
import cn.zenvefen.sdk.entity.vo.OrderInfo;
import cn.zenvefen.sdk.entity.vo.PayConfig;
import cn.zenvefen.sdk.log.Logger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存全局变量
 */
public class GlobalVars {

	public static final String CLASS_NAME = GlobalVars.class.getSimpleName();

	/**
	 * Bound to the main looper. KUApplication and SDKCallbackListenerSet post through it, so UI
	 * work and callbacks run on the main thread whatever thread calls them.
	 */
	public static Handler globalHandler = new Handler(Looper.getMainLooper());

	/**
	 * KUApplication reads assets, files and toasts through this, so it must be set before those
	 * helpers run.
	 */
	public static Context context = null;// 应用上下文
	public static Activity mainCtx = null;
	/**
	 * 登录界面
	 */
	public static Activity loginActivity = null;
	/**
	 * 登录后的界面
	 */
	public static Activity activity = null;
	/**
	 * 充值界面
	 */
	public static Activity payActivity = null;
	/**
	 * 会员中心界面
	 */
	public static Activity userCenterActivity = null;

	public static EnvEnum env = EnvEnum.PROD_ENV;// 默认为正式模式
	public static SDKOrientation orientation;// 屏幕方向

	public static GameParams gameParams = null;// 游戏对象
	public static String gameName = null;// 游戏名称

	public static JSONArray suids;
	public static String currentUid = "";// 当前游戏用户userId
	public static String currentTid = "";// 当前用户的交易账号

	public static boolean initSucceeded = false;
	public static boolean isSdkShowing = false;
	public static boolean isPaying = false;

	public static OrderInfo orderInfo;

	public static CreateOrderData orderData = null;// 最后一次订单对象

	public static int lastestResourceVersion = -1;// 最后一次获取的资源版本
	public static int shuizhuChannelId = 20;// 水竹渠道Id

	/**
	 * 辅助应用的包名
	 */
	public static String assistantAppPackageName = "cn.zenvefen.app";

	/**
	 * Declared as List, which by type is neither ArrayList nor Serializable, so save and restore
	 * skip it.
	 */
	public static List<PayConfig> payConfigs = new ArrayList<PayConfig>();

	public static int sidTimeout;

	public static ScheduledFuture<?> refreshLoginTaskFuture;
	public static ScheduledFuture<?> refreshMessageTaskFuture;
	public static JSONObject adObject;
	public static boolean showForgetPwd = true;
	public static boolean showUpdatePwd = true;
	public static boolean showUpdateMobi = true;
	public static boolean showQqLogin = false;
	public static boolean rechargeSwitch = false;
	public static String rechargeText = "";
	public static String userCenterIndex = "";
	public static String payIndex = "";
	public static String UA = "";

	/**
	 * 通过反射把所有非final的静态字段写入Bundle
	 */
	@SuppressWarnings("unchecked")
	public static void save(Bundle outState) {
		if (outState != null) {
			try {
				// The order of getDeclaredFields is unspecified. That does no harm here, because
				// each field is written under its own name.
				Field[] fields = GlobalVars.class.getDeclaredFields();
				for (Field field : fields) {
					int mod = field.getModifiers();
					Class<?> type = field.getType();
					String name = field.getName();

					// Final fields such as CLASS_NAME are passed over as constants, and instance
					// fields are passed over because there is no object to read them from.
					if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
						continue;
					}

					if (type.isPrimitive()) {
						if (type.equals(int.class)) {
							outState.putInt(name, field.getInt(null));
						} else if (type.equals(boolean.class)) {
							outState.putBoolean(name, field.getBoolean(null));
						} else if (type.equals(byte.class)) {
							outState.putByte(name, field.getByte(null));
						} else if (type.equals(char.class)) {
							outState.putChar(name, field.getChar(null));
						} else if (type.equals(short.class)) {
							outState.putShort(name, field.getShort(null));
						} else if (type.equals(float.class)) {
							outState.putFloat(name, field.getFloat(null));
						} else if (type.equals(double.class)) {
							outState.putDouble(name, field.getDouble(null));
						} else if (type.equals(long.class)) {
							outState.putLong(name, field.getLong(null));
						}
					} else {
						if (type.equals(String.class)) {
							outState.putString(name, (String) field.get(null));
						} else if (type.equals(ArrayList.class)) {
							outState.putSerializable(name, (ArrayList<String>) field.get(null));
						} else if (Serializable.class.isAssignableFrom(type)) {
							outState.putSerializable(name, (Serializable) field.get(null));
						}
					}
				}
			} catch (Exception e) {
				Logger.error(CLASS_NAME, "save", "保存全局变量出错！", e);
			}
		}
	}

	/**
	 * 通过反射从Bundle恢复所有非final的静态字段
	 */
	@SuppressWarnings("unchecked")
	public static void restore(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			try {
				Field[] fields = GlobalVars.class.getDeclaredFields();
				for (Field field : fields) {
					int mod = field.getModifiers();
					Class<?> type = field.getType();
					String name = field.getName();

					if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
						continue;
					}

					if (type.isPrimitive()) {
						if (type.equals(int.class)) {
							// A missing key resets the field to zero. For example,
							// shuizhuChannelId drops from its initial 20 to 0 if the Bundle did
							// not come from save.
							field.setInt(null, savedInstanceState.getInt(name, 0));
						} else if (type.equals(boolean.class)) {
							field.setBoolean(null, savedInstanceState.getBoolean(name, false));
						} else if (type.equals(byte.class)) {
							field.setByte(null, savedInstanceState.getByte(name, (byte) 0));
						} else if (type.equals(char.class)) {
							field.setChar(null, savedInstanceState.getChar(name, '\0'));
						} else if (type.equals(short.class)) {
							field.setShort(null, savedInstanceState.getShort(name, (short) 0));
						} else if (type.equals(float.class)) {
							field.setFloat(null, savedInstanceState.getFloat(name, 0));
						} else if (type.equals(double.class)) {
							field.setDouble(null, savedInstanceState.getDouble(name, 0));
						} else if (type.equals(long.class)) {
							field.setLong(null, savedInstanceState.getLong(name, 0L));
						}
					} else {
						if (type.equals(String.class)) {
							// getString returns null for an absent key, so currentUid and
							// currentTid become null rather than their initial empty string.
							field.set(null, savedInstanceState.getString(name));
						} else if (type.equals(ArrayList.class)) {
							field.set(null, savedInstanceState.getStringArrayList(name));
						} else if (Serializable.class.isAssignableFrom(type)) {
							// An absent key sets the field to null, overwriting any value assigned
							// since startup.
							field.set(null, savedInstanceState.getSerializable(name));
						}
					}
				}
			} catch (Exception e) {
				Logger.error(CLASS_NAME, "save", "恢复全局变量出错！", e);
			}
		}
	}

	public static void resetLogin() {

	}

	public static void reset() {
	}
}
