/*
 * Reads device identifiers and build facts, mostly through a fresh DeviceInfo built on the
 * application context for every call. The IMEI, ANDROID_ID, MAC, IMSI and phone-number getters
 * turn any exception into an empty string. The serial, firmware, model and brand getters do not
 * catch, so their exceptions reach the caller.
 */
package cn.zenvefen.sdk.util;

import android.os.Build;
import android.provider.Settings;

import cn.zenvefen.sdk.common.KUApplication;

/**
 * 设备信息，读取DeviceInfo所读的内容；读取不到（无权限等）时返回空串
 */
public class SystemUtil {

    private static DeviceInfo deviceInfo() {
        return new DeviceInfo(KUApplication.getContext());
    }

    public static String IMEI() {
        try {
            return deviceInfo().getImei();
        } catch (Exception e) {
            return "";
        }
    }

    public static String ID() {
        try {
            return Settings.Secure.getString(KUApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String MAC() {
        try {
            return deviceInfo().getMac();
        } catch (Exception e) {
            return "";
        }
    }

    public static String IMSI() {
        try {
            return deviceInfo().getImsi();
        } catch (Exception e) {
            return "";
        }
    }

    public static String Num() {
        try {
            return deviceInfo().getPhoneNumber();
        } catch (Exception e) {
            return "";
        }
    }

    public static String SN() {
        // Read straight from Build, with no DeviceInfo or context involved.
        return Build.SERIAL;
    }

    public static String getSystemVersion() {
        return deviceInfo().getFirmware();
    }

    public static String getSystemModel() {
        return deviceInfo().getModel();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
