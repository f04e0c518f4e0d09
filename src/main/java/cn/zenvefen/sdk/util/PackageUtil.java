/*
 * Asks the package manager whether an app or an intent handler is installed, and launches the
 * assistant app whose package name is held in GlobalVars.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.zenvefen.sdk.common.GlobalVars;

import java.util.List;

public class PackageUtil {
	/**
	 * 获取当前包名
	 */
	public static String getCurrentPackageName(Context context) {
		return context == null ? null : context.getPackageName();
	}

	/**
	 * 检测包名是否存在
	 */
	public static boolean checkAppExist(Context context, String packageName) {
		// A null context, a null package name, or one that is blank after trimming gives false
		// without querying.
		if (context == null || packageName == null || "".equals(packageName.trim())) {
			return false;
		}
		PackageManager packageManager = context.getPackageManager();
		boolean isInstall = true;
		try {
			// Only a thrown NameNotFoundException marks the package absent;
			// GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their
			// data.
			packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			isInstall = false;
		}
		return isInstall;
	}
	
	/**
	 * 检测手机上是否有能处理指定Intent的软件
	 */
	public static boolean checkAppExist(Context context, Intent intent) {
		// Unlike the package-name overload, this one has no null check on context or intent.
		PackageManager packageManager = context.getPackageManager();  
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);  
		return resolveInfos.size() > 0;
	}


	/**
	 * Forwards to startAssistantApp.
	 */
	public static void toAssistantApp(Context context) {
		startAssistantApp(context);
	}

	public static void startAssistantApp(Context context) {
		CommonUtil.startAppByPackageName(context, GlobalVars.assistantAppPackageName);
	}

}
