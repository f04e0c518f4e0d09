/*
 * A lazily created singleton that passes the host's calls on to KUSDK. initSDK reads the game key
 * and orientation from SDKParams, registers notifiers that relay init, login and switch-account
 * results to NaNoSDK.onResult under those names, and then starts KUSDK. Logout runs on
 * TaskExecutor and reports its outcome the same way, while role events go straight to
 * GameEventCtrl. Both use the session id stored in SDKPreferences, which is an empty string when
 * nobody is logged in.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import cn.zenvefen.sdk.ISDKCallbackListener;
import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.SDKOrientation;
import cn.zenvefen.sdk.SDKStatusCode;
import cn.zenvefen.sdk.controller.GameEventCtrl;
import cn.zenvefen.sdk.controller.LoginCtrl;
import cn.zenvefen.sdk.util.SDKPreferences;
import cn.zenvefen.sdk.util.task.TaskExecutor;

import com.lanrinex.nanobox.param.UserExtraData;

/**
 * 本渠道插件到KUSDK的桥：用宿主的参数初始化KUSDK，并把各结果报告给宿主。
 */
public class YinLiSDK {

    /** SDKParams中游戏key的参数名 */
    public static final String PARAM_GAME_KEY = "YinLi_GameKey";
    /** SDKParams中横竖屏的参数名，值为 landscape 或 portrait */
    public static final String PARAM_ORIENTATION = "YinLi_Orientation";

    private static YinLiSDK instance;

    public static synchronized YinLiSDK getInstance() {
        if (instance == null) {
            instance = new YinLiSDK();
        }
        return instance;
    }

    public void initSDK(SDKParams params) {
        final NaNoSDK host = NaNoSDK.getInstance();
        // Any value other than "landscape" in any letter case selects portrait, including a
        // missing value. Calling equalsIgnoreCase on the literal keeps a null value from throwing.
        SDKOrientation orientation = "landscape".equalsIgnoreCase(params.getString(PARAM_ORIENTATION))
                ? SDKOrientation.LANDSCAPE : SDKOrientation.PORTRAIT;
        try {
            KUSDK sdk = KUSDK.getInstance();
            // The notifiers are set before initSDK, so results delivered during initialisation are
            // already relayed.
            sdk.setInitNotifier(new ISDKCallbackListener<String>() {
                @Override
                public void callback(int code, String data) {
                    host.onResult("init", code, data);
                }
            });
            sdk.setLoginNotifier(new ISDKCallbackListener<String>() {
                @Override
                public void callback(int code, String data) {
                    host.onResult("login", code, data);
                }
            });
            sdk.setSwitchAccountNotifier(new ISDKCallbackListener<String>() {
                @Override
                public void callback(int code, String data) {
                    host.onResult("switchAccount", code, data);
                }
            });
            sdk.initSDK(host.getContext(), orientation, params.getString(PARAM_GAME_KEY));
        } catch (Exception e) {
            // An exception thrown during setup is reported to the host as a failed init carrying
            // the exception message, instead of propagating.
            host.onResult("init", SDKStatusCode.INIT_FAIL, e.getMessage());
        }
    }

    public void login(Activity activity) {
        KUSDK.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        // The sid is read on the calling thread before the task is queued, so the sid reported is
        // the one passed to logout.
        final String sid = getSid();
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                boolean success = LoginCtrl.logout(sid);
                // Success maps to code 0 and failure to code 1, and the sid is passed back as the
                // data.
                NaNoSDK.getInstance().onResult("logout", success ? 0 : 1, sid);
            }
        });
    }

    public void submitExtraData(UserExtraData extraData) {
        String sid = getSid();
        // Only role creation and level-up are forwarded, and every other data type is dropped.
        if (extraData.getDataType() == UserExtraData.TYPE_CREATE_ROLE) {
            GameEventCtrl.notifyRoleCreate(sid, extraData.getRoleID(), extraData.getRoleName(),
                    extraData.getServerName());
        } else if (extraData.getDataType() == UserExtraData.TYPE_LEVEL_UP) {
            GameEventCtrl.notifyRoleLevelChange(sid, extraData.getRoleID(), extraData.getRoleLevel());
        }
    }

    private String getSid() {
        return SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "");
    }
}
