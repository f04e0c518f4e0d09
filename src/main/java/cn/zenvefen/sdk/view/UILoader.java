/*
 * Opens the SDK web screen. Each entry point builds an Intent for SdkWebActivityTranslucentKUKU
 * with the URL, the back-to-game flag, a back type and the URL work type, then starts it from
 * GlobalVars.context. The public enterSdkUIByURL overloads hand off to private builders. The
 * three-argument form also sends type as an extra and marks type 1 as the login entry.
 */
package cn.zenvefen.sdk.view;

import android.content.Intent;

import cn.zenvefen.sdk.activity.SdkWebActivityTranslucentKUKU;
import cn.zenvefen.sdk.common.GlobalVars;

/**
 * 加载各个ui的入口
 */
public class UILoader {
    /**
     * Intent extras read by SdkWebActivityTranslucentKUKU. The values are the extra keys, so they
     * must not change.
     */
    public final static String UI_URL="uiURl";
    public final static String UI_BACKGAME_SHOW="backGameShow";

    public final static String UI_PREVENT_BACK="preventBack";

    public final static String UI_HASH="uiHash";
    public final static String UI_GETPARAMS="uiGetParams";

    public static final String FILE_PREFIX = "file://";

    public final static String H5_ENTRY_KEY="h5EntryKey";
    public final static String H5_ENTRY_KEY_PAY="pay";
    public final static String H5_ENTRY_KEY_LOGIN="login";
    public final static String H5_ENTRY_KEY_ANNO="anno";
    public final static String H5_ENTRY_KEY_SUIDS="suids";

    public static final String PAY_FILE_URL = "/pay2.html";
    public static final String LOGIN_FILE_URL = "/user.html";
    public static final String ANNO_FILE_URL = "/anno.html";

    public static final String SUIDS_FILE_URL = "/suids.html";


    //用户中心
    public static final String UC_FILE_URL = "/uc.html";
    public final static String H5_ENTRY_KEY_UC="uc";


    /**
     * html入口文件的url，目前总是返回空串
     */
    public static String getFileUrlByKey(String h5EntryKey){
        String entryUrl="";
        return entryUrl;
    }

    /**
     * Compared with the three-argument form, this sends no "type" extra and no login entry key,
     * and the back type follows isShowBackGameBtn.
     */
    public static void enterSdkUIByURL(String url,boolean isShowBackGameBtn) {
        enterSdkWebUIByURL(url,isShowBackGameBtn);
    }

    public static void enterSdkUIByURL(String url,boolean isShowBackGameBtn,int type) {
        enterSdkWebUIByURL(url,isShowBackGameBtn,type);
    }



    /**
     * GlobalVars.context must be set before any call, since both the Intent and startActivity use
     * it.
     */
    private static void enterSdkWebUIByURL(String url, boolean isShowBackGameBtn) {

        Intent intent = new Intent(GlobalVars.context,
                SdkWebActivityTranslucentKUKU.class);
        intent.putExtra(UI_URL, url);
        intent.putExtra(UI_BACKGAME_SHOW, isShowBackGameBtn);
        // A false value gives the default back type, and true gives back type BACK.
        if(!isShowBackGameBtn) {
            intent.putExtra(SdkWebActivityTranslucentKUKU.ACTIVITY_BACK_TYPE, SdkWebActivityTranslucentKUKU.ACTIVITY_BACK_TYPE_DEFAULT);//关闭activity
        }else
        {
            intent.putExtra(SdkWebActivityTranslucentKUKU.ACTIVITY_BACK_TYPE, SdkWebActivityTranslucentKUKU.ACTIVITY_BACK_TYPE_BACK);//从支付界面退出到游戏的形式，type=3; 作用：此时关闭此activity并返回原界面
        }
        intent.putExtra(SdkWebActivityTranslucentKUKU.ACTIVITY_WORK_TYPE, SdkWebActivityTranslucentKUKU.ACTIVITY_WORK_TYPE_URL); // 用 uiURl 给定一个全路径地址加载
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an Activity.
        // FLAG_ACTIVITY_SINGLE_TOP hands the intent to an instance already at the top of the stack
        // instead of creating a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        GlobalVars.context.startActivity(intent);
    }


    private static void enterSdkWebUIByURL(String url, boolean isShowBackGameBtn,int type) {

        Intent intent = new Intent(GlobalVars.context,
                SdkWebActivityTranslucentKUKU.class);
        intent.putExtra(UI_BACKGAME_SHOW, isShowBackGameBtn);
        // Every type other than 1 gets back type BACK. type is also sent as its own extra.
        if(type == 1)
        {
            intent.putExtra(SdkWebActivityTranslucentKUKU.ACTIVITY_BACK_TYPE, SdkWebActivityTranslucentKUKU.ACTIVITY_BACK_TYPE_DEFAULT);//关闭activity
            // Only type 1 sets H5_ENTRY_KEY, to the login key; other types send no entry key.
            intent.putExtra(H5_ENTRY_KEY, H5_ENTRY_KEY_LOGIN);//登录页：返回键回调取消登录
        }
        else
        {
            intent.putExtra(SdkWebActivityTranslucentKUKU.ACTIVITY_BACK_TYPE, SdkWebActivityTranslucentKUKU.ACTIVITY_BACK_TYPE_BACK);//从支付界面退出到游戏的形式，type=3; 作用：此时关闭此activity并返回原界面
        }
        intent.putExtra(UI_URL, url);
        // Sent under the literal key "type", not one of the constants above, so the receiving
        // activity must read that same string.
        intent.putExtra("type", type);
        intent.putExtra(SdkWebActivityTranslucentKUKU.ACTIVITY_WORK_TYPE, SdkWebActivityTranslucentKUKU.ACTIVITY_WORK_TYPE_URL); // 用 uiURl 给定一个全路径地址加载
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        GlobalVars.context.startActivity(intent);
    }

    /**
     * Always returns an empty string.
     */
    public static String getCommonUrlParams(){

        String externalUrl="";


        return externalUrl;
    }
}
