/*
 * Sorts the device's active connection into a NetworkState (Wi-Fi, 2G, 2G over WAP, 3G or
 * unavailable) and answers whether it is connected or available. Each call asks
 * ConnectivityManager afresh and caches nothing, so results reflect the moment of the call.
 * getNetworkState calls isWapConnection on the connection's extra info to pick out WAP among the
 * 2G subtypes.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {


    /**
     * <p>
     * 获取网络类型
     */
    public static NetworkState getNetworkState(Context context) {
        NetworkState state = NetworkState.UNAVAILABLE;

        // Context must be non-null here, unlike the two boolean checks, which return false for a
        // null context.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // A network that is roaming but not connected still passes this check and is classified
        // below. No active network, or one that is neither connected nor roaming, gives
        // UNAVAILABLE.
        if (info == null || (!info.isConnected() && !info.isRoaming())) {
            return state;
        }

        // Types other than Wi-Fi and mobile match neither branch and keep UNAVAILABLE.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            state = NetworkState.WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

            // CDMA, EDGE, GPRS and 1xRTT count as 2G and become NET_2G_WAP when the extra info
            // names a WAP access point. EVDO_0, EVDO_A, HSDPA, HSPA, HSUPA and UMTS count as 3G
            // with no WAP check.
            switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_CDMA:

                state = NetworkState.NET_2G;
                if (isWapConnection(info.getExtraInfo())) {
                    state = NetworkState.NET_2G_WAP;
                }
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:

                state = NetworkState.NET_2G;
                if (isWapConnection(info.getExtraInfo())) {
                    state = NetworkState.NET_2G_WAP;
                }
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                state = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                state = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                state = NetworkState.NET_2G;
                if (isWapConnection(info.getExtraInfo())) {
                    state = NetworkState.NET_2G_WAP;
                }
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                state = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                state = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                state = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                state = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                state = NetworkState.NET_2G;
                if (isWapConnection(info.getExtraInfo())) {
                    state = NetworkState.NET_2G_WAP;
                }
                break;
            // Any other mobile subtype is reported as UNAVAILABLE even though the network passed
            // the connected check.
            default:
                state = NetworkState.UNAVAILABLE;
                break;
            }
        }
        return state;
    }


    /**
     * 
     * <p>
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context ctx) {
        boolean status = false;
        if (ctx != null) {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
            // Only the CONNECTED state counts; states such as CONNECTING or SUSPENDED give false.
            if (netinfo != null && netinfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            }
        }
        return status;
    }

    /**
     * 
     * <p>
     * 判断当前连接网络是否可用
     */
    public static boolean isActiveNetworkAvailable(Context ctx) {
        boolean status = false;
        if (ctx != null) {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
            if (netinfo != null) {
                // isAvailable reports whether connectivity is possible, which can be true before
                // the link is connected, so this can differ from isNetworkAvailable.
                status = netinfo.isAvailable();
            }
        }
        return status;
    }

    /**
     * 
     * <p>
     * 判断当前网络是否是wap
     */
    public static boolean isWapConnection(String extraInfo) {
        // The match is a case-sensitive substring test: "cmwap" gives true, "CMWAP" gives false,
        // and null gives false.
        if (extraInfo != null && extraInfo.contains("wap")) {
            return true;
        }
        return false;
    }


}
