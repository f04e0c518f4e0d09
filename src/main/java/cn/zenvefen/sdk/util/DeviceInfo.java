/*
 * Reports device, SIM, network and display details. The system service managers are fetched once
 * in the constructor, and each getter then queries its manager again on every call, with no
 * results cached. What the telephony and Wi-Fi getters return depends on the permissions the host
 * app holds, and those values can be null.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceInfo {

    private ConnectivityManager connectivityMgr;
    private TelephonyManager telephonyMgr;
    private WifiManager wifiMgr;
    private WindowManager windowMgr;
    public DeviceInfo(Context context) {
    	connectivityMgr = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
    	telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    // 手机串号
    public String getImei() {
    	return telephonyMgr.getDeviceId();
    }

    // Sim串号
    public String getImsi() {
    	return telephonyMgr.getSubscriberId();
    }

    // IP地址
    public String getIp() {
    	// Walks every interface and address and keeps the last non-loopback IPv4 address seen.
    	// With several networks up, the result therefore depends on enumeration order. It returns
    	// an empty string when no address is found or a SocketException occurs.
    	String ipAddress = "";
    	try {
		    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
			    NetworkInterface intf = en.nextElement();
			    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
			    while (enumIpAddr.hasMoreElements()) {
			    	InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
					    ipAddress = inetAddress.getHostAddress().toString();
					}
			    }
			}
		} catch (SocketException ex) {
		    Log.e("SocketException--->", ex.getLocalizedMessage());
		}
		return ipAddress;
    }

    // Mac地址
    public String getMac() {
    	String mac = "";
		// The empty string is used only when there is no WifiInfo. Otherwise the platform's MAC
		// value is returned exactly as given.
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if(wifiInfo != null) {
			mac = wifiInfo.getMacAddress();
		}
		return mac;
    }

	// tel
	public String getPhoneNumber(){
    	return telephonyMgr.getLine1Number();
	}

    // 操作系统
    public String getOS() {
    	return "android";
    }

    // 手机型号
    public String getModel() {
    	return android.os.Build.MODEL;
    }

    // 操作系统版本
    public String getFirmware() {
		return android.os.Build.VERSION.RELEASE;
    }

    // 网络类型
    public String getNetType() {
    	// "UNKNOWN" when there is no active network. Otherwise it is the platform type name, such
    	// as WIFI or MOBILE.
    	String netType = "UNKNOWN";
        NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
        if(networkInfo != null) {
        	netType = networkInfo.getTypeName();
        }
		return netType;
    }

    // 屏幕分辩率（高）
    public int getScreenHeight() {
    	// Each screen getter fills a new DisplayMetrics, so the values follow the current
    	// orientation.
    	DisplayMetrics dm= new DisplayMetrics();
    	windowMgr.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
    }

    // 屏幕分辩率（宽）
    public int getScreenWidth() {
    	DisplayMetrics dm= new DisplayMetrics();
    	windowMgr.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
    }

    // 屏幕密度
    public float getScreenDensity() {
    	DisplayMetrics dm= new DisplayMetrics();
    	windowMgr.getDefaultDisplay().getMetrics(dm);
		return dm.density;
    }
}
