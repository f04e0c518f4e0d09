/*
 * Reads one named value from the cookies CookieManager holds for a URL. It returns an empty string
 * when there are no cookies or the name is absent.
 */
package cn.zenvefen.sdk.util;

import android.util.Log;
import android.webkit.CookieManager;

public class CookiesUtil {
    public static String get(String name,String url){
        String result = "";
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        Log.d("Cookies","Cookies read, empty = " + StringUtil.isEmpty(cookieStr));
        if(StringUtil.isEmpty(cookieStr)){
            return result;
        }
        String[] tmps  = cookieStr.split(";");
        for(String tmp : tmps ){
            if(StringUtil.isEmpty(tmp)){
                continue;
            }
            // The limit of 2 keeps '=' inside a value, so "a=b=c" gives name "a" and value "b=c".
            // The value is not trimmed, and any quotes written by CookieUtil.setCookie remain.
            String[] ts = tmp.split("=", 2);
            if(ts == null||ts.length != 2){
                continue;
            }
            if(ts[0].trim().equals(name)){
                result = ts[1]; break;
            }
        }
        return result;
    }
}
