/*
 * Persists the SDK's configuration and login state in one SharedPreferences file named by
 * PREF_KUKU_SDK_NAME, through static getter and setter pairs that are each bound to their own key
 * constant. Every accessor first calls init(), which opens the file from KUApplication's context
 * and caches it in the shared static prefs field, so that context must exist before the first
 * call. Getters return a fixed default when their key is absent, most often an empty string.
 * Setters write through an editor and return the result of commit(), which writes synchronously. A
 * few setters normalize input before storing it: log size and log level fall back to defaults, the
 * last login password is encrypted, and a null anno array becomes "[]".
 */
package cn.zenvefen.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.SDKOrientation;
import cn.zenvefen.sdk.codec.CryptoHelper;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.log.LogLevel;

public class SDKPreferences {
    public final static String CLASS_NAME = SDKPreferences.class.getSimpleName();

    /**
     * Public, so the same file name is visible outside this class as well as to init().
     */
    public final static String PREF_KUKU_SDK_NAME = "cn.zenvefen.sdk.prefs";

    private final static String PREF_SDK_GAME_ID_PARAM = "cn.zenvefen.sdk.prefs.game.id";
    private final static String PREF_SDK_GAME_NAME_PARAM = "cn.zenvefen.sdk.prefs.game.name";
    private final static String PREF_SDK_SI_PARAM = "cn.zenvefen.sdk.prefs.si";

    private final static String PREF_SDK_SYSTEM_SERVER = "cn.zenvefen.sdk.prefs.system.server";
    private final static String PREF_SDK_USER_SERVER = "cn.zenvefen.sdk.prefs.user.server";
    private final static String PREF_SDK_PAY_SERVER = "cn.zenvefen.sdk.prefs.pay.server";
    private final static String PREF_SDK_RESOURCE_SERVER = "cn.zenvefen.sdk.prefs.resource.server";
    private final static String PREF_SDK_COUPON_SERVER = "cn.zenvefen.sdk.prefs.coupon.server";
    private final static String PREF_SDK_LOG_SERVER = "cn.zenvefen.sdk.prefs.log.server";
    private final static String PREF_SDK_FORGET_PWD_URL = "cn.zenvefen.sdk.prefs.forgetpwd.url";
    private final static String PREF_SDK_UPDATE_PWD_URL = "cn.zenvefen.sdk.prefs.updatepwd.url";
    private final static String PREF_SDK_BIND_MOBILE_URL = "cn.zenvefen.sdk.prefs.bindmobile.url";
    private final static String PREF_SDK_WECHAT_APPID = "cn.zenvefen.sdk.prefs.wechat.appid";
    private final static String PREF_SDK_WECHAT_SIGN_URL = "cn.zenvefen.sdk.prefs.wechatsign.url";
    private final static String PREF_SDK_WECHAT_CALLBACK_URL = "cn.zenvefen.sdk.prefs.wechatcallback.url";
    private final static String PREF_SDK_LOG_UPLOAD = "cn.zenvefen.sdk.prefs.log.upload";
    private final static String PREF_SDK_LOG_LEVEL = "cn.zenvefen.sdk.prefs.log.level";
    private final static String PREF_SDK_LOG_SIZE = "cn.zenvefen.sdk.prefs.log.size";
    private final static String PREF_SDK_LAST_LOGIN_ACCOUNT = "cn.zenvefen.sdk.prefs.last.login.account";
    private final static String PREF_SDK_LAST_LOGIN_PASSWORD = "cn.zenvefen.sdk.prefs.last.login.password";
    private final static String PREF_SDK_RESOURCE_VERSION = "cn.zenvefen.sdk.prefs.resource.version";
    private final static String PREF_SDK_APP_DOWNLOAD_URL = "cn.zenvefen.sdk.prefs.app.download.url";
    private final static String PREF_SDK_NATIVE_PAY = "cn.zenvefen.sdk.prefs.native.pay";
    private final static String PREF_SDK_PAY_NOTIFY_URL = "cn.zenvefen.sdk.prefs.pay.notify.url";
    private final static String PREF_SDK_PAY_CALLBACK_URL = "cn.zenvefen.sdk.prefs.pay.callback.url";
    private final static String PREF_SDK_LOGIN_MOBILE = "cn.zenvefen.sdk.prefs.login.mobile";
    /**
     * Key for the anno string read by getAnnos() and written by setAnnos().
     */
    private final static String PREF_SDK_ANNOS_ID_WEIGHT =
            "cn.zenvefen.sdk.prefs.annos.id.weight";

    /**
     * Stored log size used when none is set, and also the value setLogSize() substitutes for zero
     * or negative input.
     */
    private final static int DEFAULT_LOG_SIZE = 100;
    /**
     * Log level and orientation are persisted as enum ordinals, so reordering the LogLevel or
     * SDKOrientation constants changes what an already stored int means.
     */
    private final static int DEFAULT_LOG_LEVEL = LogLevel.INFO.ordinal();
    private final static int DEFAULT_ORIENTATION = SDKOrientation.PORTRAIT.ordinal();
    private final static String PREF_SDK_ORIENTATION = "cn.zenvefen.sdk.prefs.orientation";

    /**
     * Public key read by UAUtil through get(), with "#" as its fallback; this class has no
     * dedicated getter or setter for it, so it goes through the generic get() and setKeyValue().
     */
    public final static String PREF_SDK_LOGIN_SID = "cn.zenvefen.sdk.prefs.login.sid";

    /**
     * Shared by every accessor and filled lazily by init(); it stays null until KUApplication has
     * a context.
     */
    private static SharedPreferences prefs = null;

    /**
     * Opens the file only while prefs is still null and a context is available; when the context
     * is null it leaves prefs untouched, so the caller's next prefs access has no file to use.
     */
    private static void init() {
        if (null == prefs) {
            if (null != KUApplication.getContext()) {
                prefs = KUApplication.getContext().getSharedPreferences(
                        PREF_KUKU_SDK_NAME, Context.MODE_APPEND);
            }
        }
    }

    public static String getSi() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_SI_PARAM, "");
    }

    /**
     * Returns commit()'s result, so false means the value was not written to disk.
     */
    public static synchronized boolean setSi(String si) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_SI_PARAM, si);
        return editor.commit();
    }

    /**
     * True only for a non-empty stored value; an unset key reads as "" and therefore counts as not
     * applied.
     */
    public static boolean isSiApplied() {
        String si = getSi();
        return !StringUtil.isEmpty(si);
    }

    /**
     * getGame() yields either null or a two-element array, so this is true exactly when both the
     * id key and the name key exist, even if their values are empty strings.
     */
    public static boolean isGameInit() {
        String[] games = getGame();
        return null != games && games.length == 2;
    }

    public static String[] getGame() {
        String[] games = new String[2];
        if (null == prefs) init();
        // Both keys must be present; if only one was stored, the result is null rather than a
        // half-filled array.
        if(prefs.contains(PREF_SDK_GAME_ID_PARAM) && prefs.contains(PREF_SDK_GAME_NAME_PARAM)) {
            games[0] = prefs.getString(PREF_SDK_GAME_ID_PARAM, "");
            games[1] = prefs.getString(PREF_SDK_GAME_NAME_PARAM, "");
        } else {
            games = null;
        }

        return games;
    }

    /**
     * Writes id and name in one commit so both keys appear together; because putString with null
     * removes a key, a null argument makes getGame() return null afterwards.
     */
    public static synchronized boolean setGame(String gameId, String gameName) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_GAME_ID_PARAM, gameId);
        editor.putString(PREF_SDK_GAME_NAME_PARAM, gameName);
        return editor.commit();
    }

    /**
     * Generic string write to any key in the same file, including keys the typed accessors use;
     * values written here are read back with get().
     */
    public static synchronized boolean setKeyValue(String key, String value) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static SDKOrientation getSDKOrientation() {
        if (null == prefs) init();
        int orientation = prefs.getInt(PREF_SDK_ORIENTATION, DEFAULT_ORIENTATION);
        // Any stored int other than PORTRAIT's ordinal maps to LANDSCAPE: if PORTRAIT's ordinal is
        // 0, a stored 1 or 7 both give LANDSCAPE, and an unset key gives PORTRAIT.
        return orientation == SDKOrientation.PORTRAIT.ordinal() ?
                SDKOrientation.PORTRAIT : SDKOrientation.LANDSCAPE;
    }

    /**
     * Stores the ordinal that getSDKOrientation() maps back; orientation must be non-null because
     * ordinal() is called on it.
     */
    public static boolean setSDKOrientation(SDKOrientation orientation) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_SDK_ORIENTATION, orientation.ordinal());
        return editor.commit();
    }

    /**
     * This getter and the server and URL getters below return "" when their key was never written,
     * so an empty string means the value is not configured.
     */
    public static String getSystemServer() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_SYSTEM_SERVER, "");
    }

    public static synchronized boolean setSystemServer(String systemServer) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_SYSTEM_SERVER, systemServer);
        return editor.commit();
    }

    public static String getUserServer() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_USER_SERVER, "");
    }

    public static synchronized boolean setUserServer(String userServer) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_USER_SERVER, userServer);
        return editor.commit();
    }

    public static String getPayServer() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_PAY_SERVER, "");
    }

    public static synchronized boolean setPayServer(String payServer) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_PAY_SERVER, payServer);
        return editor.commit();
    }

    public static String getResourceServer() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_RESOURCE_SERVER, "");
    }

    public static synchronized boolean setResourceServer(String resourceServer) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_RESOURCE_SERVER, resourceServer);
        return editor.commit();
    }

    public static String getCouponServer() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_COUPON_SERVER, "");
    }

    public static synchronized boolean setCouponServer(String couponServer) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_COUPON_SERVER, couponServer);
        return editor.commit();
    }

    public static String getLogServer() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_LOG_SERVER, "");
    }

    public static synchronized boolean setLogServer(String logServer) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_LOG_SERVER, logServer);
        return editor.commit();
    }

    public static String getForgetPwdUrl() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_FORGET_PWD_URL, "");
    }

    public static synchronized boolean setForgetPwdUrl(String url) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_FORGET_PWD_URL, url);
        return editor.commit();
    }

    public static String getUpdatePwdUrl() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_UPDATE_PWD_URL, "");
    }

    public static synchronized boolean setUpdatePwdUrl(String url) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_UPDATE_PWD_URL, url);
        return editor.commit();
    }

    public static String getBindMobileUrl() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_BIND_MOBILE_URL, "");
    }

    public static synchronized boolean setBindMobileUrl(String url) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_BIND_MOBILE_URL, url);
        return editor.commit();
    }

    public static String getWechatAppId() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_WECHAT_APPID, "");
    }

    public static synchronized boolean setWechatAppId(String appId) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_WECHAT_APPID, appId);
        return editor.commit();
    }

    public static String getWechatSignUrl() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_WECHAT_SIGN_URL, "");
    }

    public static synchronized boolean setWechatSignUrl(String url) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_WECHAT_SIGN_URL, url);
        return editor.commit();
    }

    public static String getWechatCallbackUrl() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_WECHAT_CALLBACK_URL, "");
    }

    public static synchronized boolean setWechatCallbackUrl(String url) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_WECHAT_CALLBACK_URL, url);
        return editor.commit();
    }

    /**
     * Defaults to 100 when unset; values written by setLogSize() are always positive.
     */
    public static int getLogSize() {
        if (null == prefs) init();
        return prefs.getInt(PREF_SDK_LOG_SIZE, DEFAULT_LOG_SIZE);
    }

    public static synchronized boolean setLogSize(int logSize) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        // Zero or negative sizes are replaced by the default: setLogSize(0) and setLogSize(-5)
        // both store 100, while setLogSize(20) stores 20.
        editor.putInt(PREF_SDK_LOG_SIZE, logSize <= 0 ? DEFAULT_LOG_SIZE : logSize);
        return editor.commit();
    }

    /**
     * Returns a LogLevel ordinal, which is INFO's ordinal when the key is unset.
     */
    public static int getLogLevel() {
        if (null == prefs) init();
        return prefs.getInt(PREF_SDK_LOG_LEVEL, DEFAULT_LOG_LEVEL);
    }

    public static synchronized boolean setLogLevel(int logLevel) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        // Only negative values fall back to INFO's ordinal. A 0 is kept, and no upper bound is
        // checked, so any non-negative int is stored as given.
        editor.putInt(PREF_SDK_LOG_LEVEL, logLevel < 0 ? DEFAULT_LOG_LEVEL : logLevel);
        return editor.commit();
    }

    public static boolean isLogUpload() {
        if (null == prefs) init();
        // Upload is on by default and stays true until setLogUpload(false) is committed.
        return prefs.getBoolean(PREF_SDK_LOG_UPLOAD, true);
    }

    public static synchronized boolean setLogUpload(boolean isLogUpload) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_SDK_LOG_UPLOAD,  isLogUpload);
        return editor.commit();
    }

    public static String getLastLoginAccount() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_LAST_LOGIN_ACCOUNT, "");
    }

    public static synchronized boolean setLastLoginAccount(String account) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_LAST_LOGIN_ACCOUNT, account);
        return editor.commit();
    }

    /**
     * Non-empty stored values are the output of CryptoHelper.encrypt() from setLastLoginPassword()
     * and are decrypted before being returned.
     */
    public static String getLastLoginPassword() {
        if (null == prefs) init();
        String password = prefs.getString(PREF_SDK_LAST_LOGIN_PASSWORD, "");
        // An empty or missing value is returned as "" without calling CryptoHelper.decrypt().
        if (!StringUtil.isEmpty(password)) {
            password = CryptoHelper.decrypt(password);
        }

        return password;
    }

    public static synchronized boolean setLastLoginPassword(String password) {
        if (null == prefs) init();
        // Only non-empty passwords are encrypted. An empty string is stored as is and a null
        // removes the key, and getLastLoginPassword() reads either case back as "".
        if (!StringUtil.isEmpty(password)) {
            password = CryptoHelper.encrypt(password);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_LAST_LOGIN_PASSWORD, password);
        return editor.commit();
    }

    public static int getResourceVersion() {
        if (null == prefs) init();
        // Returns the default resource version when never set, the same value that
        // UAUtil.getExtUa() writes into its string.
        return prefs.getInt(PREF_SDK_RESOURCE_VERSION, KUSDK.DEFAULT_RESOURCE_VERSION);
    }

    /**
     * No range check; any int, including negatives, replaces the stored version.
     */
    public static synchronized boolean setResourceVersion(int version) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_SDK_RESOURCE_VERSION, version);
        return editor.commit();
    }

    public static String getAppDownloadUrl() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_APP_DOWNLOAD_URL, "");
    }

    public static synchronized boolean setAppDownloadUrl(String appDownloadUrl) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_APP_DOWNLOAD_URL, appDownloadUrl);
        return editor.commit();
    }

    /**
     * Defaults to false when the flag was never stored.
     */
    public static boolean getIsNativePay() {
        if (null == prefs) init();
        return prefs.getBoolean(PREF_SDK_NATIVE_PAY, false);
    }

    public static synchronized boolean setIsNativePay(boolean isNativePay) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_SDK_NATIVE_PAY, isNativePay);
        return editor.commit();
    }

    public static String getPayNotifyUrl() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_PAY_NOTIFY_URL, "");
    }

    public static synchronized boolean setPayNotifyUrl(String payNotifyUrl) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_PAY_NOTIFY_URL, payNotifyUrl);
        return editor.commit();
    }

    public static String getPayCallbackUrl() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_PAY_CALLBACK_URL, "");
    }

    public static synchronized boolean setPayCallbackUrl(String payCallbackUrl) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_PAY_CALLBACK_URL, payCallbackUrl);
        return editor.commit();
    }

    /**
     * Returns the literal "[]" when unset; setAnnos() also writes "[]" for a null argument, so
     * callers see "[]" in both cases.
     */
    public static String getAnnos() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_ANNOS_ID_WEIGHT, "[]");
    }

    /**
     * Generic string read from the same file; defaultVal is returned only when the key is absent,
     * and reading a key stored as a non-string type throws ClassCastException.
     */
    public static String get(String key, String defaultVal) {
        if (null == prefs) init();
        return prefs.getString(key, defaultVal);
    }

    public static synchronized boolean setAnnos(String annoArray) {
        if (null == prefs) init();
        if (null == annoArray) {
            annoArray = "[]";
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_ANNOS_ID_WEIGHT, annoArray);
        return editor.commit();
    }

    /**
     * Kept under its own key, separate from the last login account.
     */
    public static String getLastLoginMobile() {
        if (null == prefs) init();
        return prefs.getString(PREF_SDK_LOGIN_MOBILE, "");
    }

    public static synchronized boolean setLastLoginMobile(String mobile) {
        if (null == prefs) init();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_SDK_LOGIN_MOBILE, mobile);
        return editor.commit();
    }
}
