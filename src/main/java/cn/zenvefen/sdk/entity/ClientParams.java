/*
 * Builds the common client parameters that go with SDK requests and turns them into a JSONObject.
 * The constructor fills session id, SDK version, OS, source tag, resource version and channel from
 * SDKPreferences, KUSDK constants and ChannelUtil. The device string ex stays null until
 * genExParams is called. Channel and device string are each computed once and kept in static
 * fields, so every later instance reuses them. toJson leaves out null string fields and always
 * writes res_ver, and toString returns that JSON as text.
 */
package cn.zenvefen.sdk.entity;

import android.content.Context;
import android.os.Build;

import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.util.ChannelUtil;
import cn.zenvefen.sdk.util.DeviceInfo;
import cn.zenvefen.sdk.util.SDKPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientParams implements IJson {
    /**
     * Any of these left null is dropped from the JSON by toJson, not sent as an empty value.
     */
    private String si, // 本地保存的si
            ve, // String 版本信息(A-X.X.X 代表Android版本)
            os, // String os
            ex, // String 设备参数
            fr, // String 来源 （统一为 “KUSDK”)
            ch; // String 渠道

    private int resVer; // int 资源相关版本

    // 静态数据缓存
    private static String exCacheString = null;
    /**
     * Static, so one channel value is shared by all instances; being public, a value assigned here
     * before the first construction is used instead of asking ChannelUtil, and the device string
     * cache next to it works the same way inside genExParams.
     */
    public static String chCacheString = null;

    public ClientParams() {
        // Only ex is not filled here; call genExParams before toJson if the device string must be
        // sent.
        this.initParams();
    }

    private void initParams() {
        this.si = SDKPreferences.getSi();
        this.ve = KUSDK.SDK_VERSION; // 版本，它是用SDK版本
        this.os = KUSDK.SDK_OS;
        this.fr = "KUSDK";
        this.resVer = SDKPreferences.getResourceVersion();

        // ChannelUtil is asked only while the cache is empty, with "000000" passed as the
        // fallback, using GlobalVars.context rather than the context genExParams uses.
        if (chCacheString == null) {
            chCacheString = ChannelUtil.getChannel(GlobalVars.context, "000000");
        }
        // setCh later changes only this instance, not the shared cache.
        ch = chCacheString;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if (si != null) {
                object.put("si", si);
            }
            if (ve != null) {
                object.put("ve", ve);
            }
            if (os != null) {
                object.put("os", os);
            }
            if (fr != null) {
                object.put("fr", fr);
            }
            if (ch != null) {
                object.put("ch", ch);
            }
            if (ex != null) {
                object.put("ex", ex);
            }
            // res_ver has no null case, so it is always written, as 0 when nothing is stored.
            object.put("res_ver", resVer);
        } catch (JSONException e) {
            // A JSONException is only printed; the object is returned with whatever keys were
            // added before it.
            e.printStackTrace();
        }
        return object;
    }

    public String getSi() {
        return si;
    }

    public void setSi(String si) {
        // Saved to SDKPreferences first, so instances built later start with this si too.
        SDKPreferences.setSi(si);
        this.si = si;
    }

    public String getVe() {
        return ve;
    }

    public void setVe(String ve) {
        this.ve = ve;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public int getResVer() {
        return resVer;
    }

    public void setResVer(int resVer) {
        this.resVer = resVer;
    }

    /**
     * The first call reads the device values and caches the joined string; later calls reuse it,
     * so a network type change after that is not reflected.
     */
    public void genExParams() {
        if (exCacheString == null) {
            Context context = KUApplication.getContext();
            DeviceInfo deviceInfo = new DeviceInfo(context);
            String deviceId = deviceInfo.getImei();
            String imsi = deviceInfo.getImsi();
            String mobi = deviceInfo.getPhoneNumber();
            String model = deviceInfo.getModel();
            String osStr = "android " + Build.VERSION.RELEASE;
            String net = deviceInfo.getNetType();
            int resx = deviceInfo.getScreenWidth();
            int resy = deviceInfo.getScreenHeight();
            String mac = deviceInfo.getMac();
            double density = deviceInfo.getScreenDensity();
            // Pipe-separated name:value pairs, e.g. a 1080 by 1920 screen gives
            // "|resX:1080|resY:1920|"; a null value such as a missing number appears as the text
            // "null".
            String ex = "imei:" + deviceId + "|imsi:" + imsi + "|model:" + model + "|os:" + osStr + "|net:" + net
                    + "|mobi:" + mobi + "|resX:" + resx + "|resY:" + resy + "|mac:" + mac + "|density:" + density;
            exCacheString = ex;
        }
        this.ex = exCacheString;
    }

    public boolean hasInitSIParam() {
        // An empty si counts as not set, just like null.
        return (si != null && si.length() > 0);
    }

    @Override
    public String toString() {
        return this.toJson().toString();
    }
}
