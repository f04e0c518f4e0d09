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
        // Rule: WIFI, or a mobile subtype listed below, else UNAVAILABLE; other network types and
        // mobile subtypes also give UNAVAILABLE. context must be non-null.
        NetworkState dat = NetworkState.UNAVAILABLE;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // A network that is roaming but not connected still goes on to be classified; only one
        // neither connected nor roaming is UNAVAILABLE.
        if (info == null || (!info.isConnected() && !info.isRoaming())) {
            return dat;
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            dat = NetworkState.WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

            // Only the 2G subtypes check for WAP, so a 3G connection is never reported as WAP.
            switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_CDMA:

                dat = NetworkState.NET_2G;
                if (isWapConnection(info.getExtraInfo())) {
                    dat = NetworkState.NET_2G_WAP;
                }
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:

                dat = NetworkState.NET_2G;
                if (isWapConnection(info.getExtraInfo())) {
                    dat = NetworkState.NET_2G_WAP;
                }
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                dat = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                dat = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                dat = NetworkState.NET_2G;
                if (isWapConnection(info.getExtraInfo())) {
                    dat = NetworkState.NET_2G_WAP;
                }
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                dat = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                dat = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                dat = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                dat = NetworkState.NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                dat = NetworkState.NET_2G;
                if (isWapConnection(info.getExtraInfo())) {
                    dat = NetworkState.NET_2G_WAP;
                }
                break;
            // Mobile subtypes not listed here (e.g. LTE or unknown) fall back to UNAVAILABLE even
            // while connected.
            default:
                dat = NetworkState.UNAVAILABLE;
                break;
            }
        }
        return dat;
    }


    /**
     * 
     * <p>
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context ctx) {
        // A null context gives false; only the CONNECTED state counts, so CONNECTING is false.
        boolean status = false;
        if (ctx != null) {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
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
        // Unlike isNetworkAvailable, this reads isAvailable(), which may be true while the network
        // is not yet connected.
        boolean status = false;
        if (ctx != null) {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
            if (netinfo != null) {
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
        // Case-sensitive: an extra info of "cmwap" matches, "CMWAP" does not; null gives false.
        if (extraInfo != null && extraInfo.contains("wap")) {
            return true;
        }
        return false;
    }


}
