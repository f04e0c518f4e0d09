/*
 * Adapts the NaNo user interface to YinLiSDK: login, logout and submitExtraData each go straight
 * to the SDK singleton. The constructor initialises the SDK with NaNoSDK's parameters, so the SDK
 * is ready before any of these calls.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.UserExtraData;

public class YinLiUser extends NaNoUserAdapter {
    /**
     * Kept so that login and logout can give the SDK the Activity that created this adapter.
     */
    private Activity mActivity;
    private String[] supportMethodStrings = {
            "login", "logout" , "submitExtraData"
    };
	
	public YinLiUser(Activity activity) {
	    mActivity = activity;
	    YinLiSDK.getInstance().initSDK(NaNoSDK.getInstance().getSDKParams());
	}
	
	/**
	 * Uses an exact, case-sensitive match against the three names; a null name returns false.
	 */
	@Override
	public boolean isSupportMethod(String methodName) {
	    boolean isSupport = false;
        for (String method : supportMethodStrings) {
            if (method.equals(methodName)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
	}
	
	@Override
	public void login() {
	    YinLiSDK.getInstance().login(mActivity);
    }
	
	@Override
	public void logout() {
        YinLiSDK.getInstance().logout(mActivity);
    }
	
	@Override
	public void submitExtraData(UserExtraData extraData) {
	    YinLiSDK.getInstance().submitExtraData(extraData);
    }
}
