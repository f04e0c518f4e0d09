/*
 * Writes WebView cookies for the domain that matches the current GlobalVars.env, and can wipe all
 * cookies. setSidToken encrypts a session value with XDES. Its key is the device's default WebView
 * user agent with a suffix added, or a fixed string on older API levels. The encrypted value is
 * then stored alongside channel and version values taken from ClientParams. Every method catches
 * its own exceptions, so callers never see a failure.
 */
package cn.zenvefen.sdk.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import cn.zenvefen.sdk.common.EnvEnum;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.entity.ClientParams;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.codec.XDES;

public class CookieUtil {

	public static void clearCookie(){
		try{
			// Creates the sync manager, which older API levels need before CookieManager is used.
			CookieSyncManager.createInstance(KUApplication.getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				cookieManager.removeAllCookies(null);
			}else{
				cookieManager.removeAllCookie();
			}
		}catch (Exception e){
			Logger.error("CookieUtil","emptyCookie",e.getMessage());
		}
	}

	public static void setSidToken(String value){
		try {
			String token = "YOUR_SID_KEY";
			String defaultUa = null;
			// getDefaultUserAgent exists only from API 17. Below that, defaultUa stays null and
			// the fixed string becomes the encryption key.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				defaultUa = WebSettings.getDefaultUserAgent(KUApplication.getContext()) + " GameBox/1.0";
			}
			// 用UA（低版本时用默认值）加密sid
			String userSid = XDES.encode(value,(defaultUa==null?token:defaultUa));
			Logger.info("CookieUtil","setSidToken",defaultUa);
			cn.zenvefen.sdk.entity.ClientParams p = new ClientParams();
			setCookie("user_sid", userSid);
			setCookie("ch",p.getCh()+"");
			setCookie("ve",p.getVe()+"");
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void setCookie(String key,String value) {
		try {
			CookieSyncManager.createInstance(KUApplication.getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Exactly one domain is chosen per environment, and the value is wrapped in double
			// quotes. An environment matching none of the checks writes nothing but still flushes.
			if (GlobalVars.env == EnvEnum.LOCAL_ENV) {
				cookieManager.setCookie(".localhost.example", key + "=\"" + value + "\";");
			}
			if (GlobalVars.env == EnvEnum.TEST_ENV) {
				cookieManager.setCookie(".natapp4.cc", key + "=\"" + value + "\";");
			}
			if (GlobalVars.env == EnvEnum.M_ENV || GlobalVars.env == EnvEnum.PROD_ENV) {
				cookieManager.setCookie(".sdkhost.example", key + "=\"" + value + "\";");
			}
			// Saves the cookies to persistent storage: flush on API 21 and later, sync on older
			// versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.flush();
			}else{
				CookieSyncManager.getInstance().sync();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
