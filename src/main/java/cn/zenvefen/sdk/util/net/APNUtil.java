/*
 * Classifies the device's active connection into one proxy-type flag and an APN name, and reads
 * the proxy host and port either from the system preferred-APN table or from android.net.Proxy,
 * depending on API level. getMProxyType is the hub: it inspects the active NetworkInfo's type name
 * and extra info, and in some cases falls back to hasProxy, which calls getApnProxyIP. getApnName
 * and needSetProxy build on its result. getDefaultProxyHost combines needSetProxy with the system
 * default proxy to give an HttpHost for HTTP clients.
 */
package cn.zenvefen.sdk.util.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import cn.zenvefen.sdk.log.Logger;

import org.apache.http.HttpHost;

public class APNUtil {
	private static final String CLASS_NAME = "APNUtil";

	/**
	 * Each PROXYTYPE value is a distinct single bit, but getMProxyType returns exactly one of them
	 * at a time, and callers here compare with == rather than masking.
	 */
	public static final int PROXYTYPE_CMWAP = 0x1; // cmwap
	public static final int PROXYTYPE_WIFI = 0x2; // Wi-Fi
	public static final int PROXYTYPE_CMNET = 0x4; // cmnet
	public static final int PROXYTYPE_UNINET = 0x8; // uninet
	public static final int PROXYTYPE_UNIWAP = 0x10; // uniwap
	public static final int PROXYTYPE_NET = 0x20; // net
	public static final int PROXYTYPE_WAP = 0x40; // wap
	public static final int PROXYTYPE_DEFAULT = 0x80; // default
	public static final int PROXYTYPE_CTNET = 0x100; // ctnet
	public static final int PROXYTYPE_CTWAP = 0x200; // ctwap
	public static final int PROXYTYPE_3GWAP = 0x400; // 3gwap
	public static final int PROXYTYPE_3GNET = 0x800; // 3gnet

	/**
	 * APNTYPE codes are sequential byte values, a numbering separate from the PROXYTYPE bits; no
	 * method in this class converts between the two.
	 */
	public static final byte APNTYPE_NONE = 0x0;
	public static final byte APNTYPE_CMNET = 0x1;
	public static final byte APNTYPE_CMWAP = 0x2;
	public static final byte APNTYPE_WIFI = 0x3; // Wi-Fi
	public static final byte APNTYPE_UNINET = 0x4;
	public static final byte APNTYPE_UNIWAP = 0x5;
	public static final byte APNTYPE_NET = 0x6;
	public static final byte APNTYPE_WAP = 0x7;
	public static final byte APNTYPE_CTNET = 0x8;
	public static final byte APNTYPE_CTWAP = 0x9;

	public static final String APN_NAME_NONE = "none"; // None
	public static final String APN_NAME_CMNET = "cmnet";
	public static final String APN_NAME_CMWAP = "cmwap";
	public static final String APN_NAME_WIFI = "wifi"; // Wi-Fi
	public static final String APN_NAME_UNINET = "uninet";
	public static final String APN_NAME_UNIWAP = "uniwap";
	public static final String APN_NAME_NET = "net";
	public static final String APN_NAME_WAP = "wap";
	public static final String APN_NAME_3GNET = "3gnet";
	public static final String APN_NAME_3GWAP = "3gwap";
	public static final String APN_NAME_CTNET = "ctnet";
	public static final String APN_NAME_CTWAP = "ctwap";

	/**
	 * Column names read from the preferred-APN cursor by getApn, getApnProxyIP, getApnPort and
	 * getApnPortInt.
	 */
	public static final String APN_PROP_APN = "apn";
	public static final String APN_PROP_PROXY = "proxy";
	public static final String APN_PROP_PORT = "port";

	/** APN URIs */
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Maps the proxy type to its name; for example PROXYTYPE_CTWAP gives "ctwap".
	 */
	public static String getApnName(Context context) {
		int netType = getMProxyType(context);
		String apnName = APN_NAME_NONE;
		if (netType == PROXYTYPE_WIFI)
			apnName = APN_NAME_WIFI;
		else if (netType == PROXYTYPE_CMWAP)
			apnName = APN_NAME_CMWAP;
		else if (netType == PROXYTYPE_CMNET)
			apnName = APN_NAME_CMNET;
		else if (netType == PROXYTYPE_UNIWAP)
			apnName = APN_NAME_UNIWAP;
		else if (netType == PROXYTYPE_UNINET)
			apnName = APN_NAME_UNINET;
		else if (netType == PROXYTYPE_WAP)
			apnName = APN_NAME_WAP;
		else if (netType == PROXYTYPE_NET)
			apnName = APN_NAME_NET;
		else if (netType == PROXYTYPE_CTWAP)
			apnName = APN_NAME_CTWAP;
		else if (netType == PROXYTYPE_CTNET)
			apnName = APN_NAME_CTNET;
		else if (netType == PROXYTYPE_3GNET)
			apnName = APN_NAME_3GNET;
		else if (netType == PROXYTYPE_3GWAP)
			apnName = APN_NAME_3GWAP;
		else {
			// Reached when getMProxyType returns PROXYTYPE_DEFAULT, which only happens on its
			// early returns (no active network, or no extra info); the preferred-APN name is used
			// instead, and null or empty becomes "none".
			apnName = getApn(context);
			if (apnName == null || apnName.length() <= 0)
				apnName = APN_NAME_NONE;
		}

		return apnName;
	}

	/**
	 * Reads the "apn" column from the first row of the preferred-APN table. Returns null when the
	 * query gives no cursor or no rows, or when the system refuses it (API 17 and later).
	 */
	public static String getApn(Context context) {
		String apn = null;
		Cursor c;
		try {
			c = context.getContentResolver().query(PREFERRED_APN_URI, null,
					null, null, null);
		} catch (SecurityException e) {
			return apn;
		}
		if (c != null) {
			// On an empty cursor moveToFirst leaves it positioned after the last row, so the
			// isAfterLast test below is what detects "no rows".
			c.moveToFirst();
			if (!c.isAfterLast()) {
				apn = c.getString(c.getColumnIndex(APN_PROP_APN));
			}
			c.close();
		}
		return apn;
	}

	public static String getApnProxyIP(Context ctx) {
		String proxy = null;
		// From API 17 (JELLY_BEAN_MR1) the host comes from Proxy.getDefaultHost; older releases
		// read the "proxy" column of the preferred APN.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			proxy = Proxy.getDefaultHost();
		} else {
			Cursor c = ctx.getContentResolver().query(PREFERRED_APN_URI, null,
					null, null, null);
			if (c != null) {
				c.moveToFirst();
				if (!c.isAfterLast()) {
					proxy = c.getString(c.getColumnIndex(APN_PROP_PROXY));
				}
				c.close();
			}
		}
		return proxy;
	}

	public static String getApnPort(Context context) {
		String port = null;
		// The split is the reverse test of getApnProxyIP: API 16 and below read the APN table, API
		// 17 and above use Proxy.getDefaultPort, where a non-positive port leaves the result null.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			Cursor c = context.getContentResolver().query(PREFERRED_APN_URI,
					null, null, null, null);
			if (c == null) {
				return port;
			}
			c.moveToFirst();
			if (!c.isAfterLast()) {
				port = c.getString(c.getColumnIndex(APN_PROP_PORT));
			}
			c.close();
		} else {
			int p = Proxy.getDefaultPort();
			if (p > 0) {
				port = String.valueOf(p);
			}
		}
		return port;
	}

	/**
	 * Returns -1 for a null cursor or no rows; on newer releases Proxy.getDefaultPort is returned
	 * unchanged.
	 */
	public static int getApnPortInt(Context context) {
		int port = -1;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			Cursor c = context.getContentResolver().query(PREFERRED_APN_URI,
					null, null, null, null);
			if (c == null) {
				port = -1;
			} else {
				c.moveToFirst();
				if (!c.isAfterLast()) {
					port = c.getInt(c.getColumnIndex(APN_PROP_PORT));
				}
				c.close();
			}
		} else {
			port = Proxy.getDefaultPort();
		}
		return port;
	}

	/**
	 * Wi-Fi never needs a proxy here. Since getMProxyType also maps extra info starting with
	 * "internet" to PROXYTYPE_WIFI, those connections return false as well.
	 */
	public static boolean needSetProxy(Context context) {
		int netType = getMProxyType(context);
		if (netType == PROXYTYPE_WIFI)
			return false;
		else
			return hasProxy(context);
	}

	/**
	 * True only for a non-null, non-empty host from getApnProxyIP. Neither this nor getApnProxyIP
	 * calls getMProxyType, so its fallback can call here without recursion.
	 */
	public static boolean hasProxy(Context ctx) {
		String proxy = getApnProxyIP(ctx);
		if (proxy != null && proxy.length() > 0) {
			Logger.debug(CLASS_NAME, "hasProxy", "当前网络接入点需要代理:" + proxy);
			return true;
		}
		return false;
	}

	/**
	 * Extra-info prefixes are tested top to bottom with startsWith after lowercasing. For example
	 * "CMWAP" becomes "cmwap" and gives PROXYTYPE_CMWAP, "epc.tmobile.com" gives PROXYTYPE_CMNET,
	 * and "#777" is split into CTWAP or CTNET by whether a proxy host is set.
	 */
	public static int getMProxyType(Context context) {
		int mProxyType = PROXYTYPE_DEFAULT;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// Returns PROXYTYPE_DEFAULT directly, skipping the fallback below, so callers can
			// receive PROXYTYPE_DEFAULT.
			if (info == null) {
				return mProxyType;
			} else {
				String name = info.getTypeName();
				if (name.toUpperCase().equals("WIFI")) {
					return PROXYTYPE_WIFI;
				}
				String extraNetWorkName = info.getExtraInfo();
				if (extraNetWorkName == null) {
					return mProxyType;
				}
				extraNetWorkName = extraNetWorkName.toLowerCase();
				Log.d(CLASS_NAME, "extraInfo:" + extraNetWorkName);
				if (extraNetWorkName.startsWith("cmwap")) {
					mProxyType = PROXYTYPE_CMWAP;
				} else if (extraNetWorkName.startsWith("cmnet")
						|| extraNetWorkName.startsWith("epc.tmobile.com")) {
					mProxyType = PROXYTYPE_CMNET;
				} else if (extraNetWorkName.startsWith("uniwap")) {
					mProxyType = PROXYTYPE_UNIWAP;
				} else if (extraNetWorkName.startsWith("uninet")) {
					mProxyType = PROXYTYPE_UNINET;
				} else if (extraNetWorkName.startsWith("3gwap")) {
					mProxyType = PROXYTYPE_3GWAP;
				} else if (extraNetWorkName.startsWith("3gnet")) {
					mProxyType = PROXYTYPE_3GNET;
				} else if (extraNetWorkName.startsWith("ctwap")) {
					mProxyType = PROXYTYPE_CTWAP;
				} else if (extraNetWorkName.startsWith("ctnet")) {
					mProxyType = PROXYTYPE_CTNET;
				} else if (extraNetWorkName.startsWith("wap")) {
					mProxyType = PROXYTYPE_WAP;
				} else if (extraNetWorkName.startsWith("internet")) {
					mProxyType = PROXYTYPE_WIFI;
				} else if (extraNetWorkName.startsWith("net")) {
					mProxyType = PROXYTYPE_NET;
				} else if (extraNetWorkName.startsWith("#777")) {
					String proxyIP = getApnProxyIP(context);
					if (proxyIP == null || proxyIP.length() <= 0) {
						mProxyType = PROXYTYPE_CTNET;
					} else {
						mProxyType = PROXYTYPE_CTWAP;
					}
				}
			}
		} catch (Exception e) {
			// An exception is only logged; mProxyType keeps whatever it held, usually
			// PROXYTYPE_DEFAULT, and so goes through the fallback below.
			Logger.warn(CLASS_NAME, "getMProxyType", "", e);
		}
		// Unmatched extra info becomes PROXYTYPE_WAP when a proxy host exists and PROXYTYPE_NET
		// otherwise; for example extra info "foo" with no proxy host gives PROXYTYPE_NET.
		if (mProxyType == PROXYTYPE_DEFAULT) {
			if (hasProxy(context))
				mProxyType = PROXYTYPE_WAP;
			else
				mProxyType = PROXYTYPE_NET;
		}

		return mProxyType;
	}

	/**
	 * With no active network, the literal "MOBILE" is returned rather than null.
	 */
	public static String getNetWorkName(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			return info.getTypeName();
		}
		return "MOBILE";
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Requires the CONNECTED state, which is stricter than isActiveNetworkAvailable below;
		// isAvailable can be true while the network is still connecting.
		if ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED)) {
			return true;
		}
		return false;
	}

	public static boolean isActiveNetworkAvailable(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

	/**
	 * Returns null unless needSetProxy is true and Proxy.getDefaultHost is non-null. That check
	 * may read the APN table on older releases, but the host and port used here always come from
	 * android.net.Proxy.
	 */
	public static HttpHost getDefaultProxyHost(Context ctx) {
		HttpHost proxy = null;
		boolean needSetProxy = APNUtil.needSetProxy(ctx);
		if (needSetProxy) {
			String proxyIP = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();
			if (proxyIP != null) {
				proxy = new HttpHost(proxyIP, proxyPort);
			}
		}
		return proxy;
	}
}
