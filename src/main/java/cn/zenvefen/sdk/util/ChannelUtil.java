/*
 * Reads the distribution channel from the KUSDK_CHANNEL entry in the application meta-data, and
 * falls back to the caller's default when it is absent.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /**
     * 渠道号在AndroidManifest的application meta-data中，名称为此值
     */
    public static final String META_CHANNEL = "KUSDK_CHANNEL";

    /**
     * 读取渠道号，读取不到时返回defaultChannel
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
                // String.valueOf also covers numeric meta-data, so a channel written as 1001 is
                // read as an Integer and returned as "1001".
                return String.valueOf(info.metaData.get(META_CHANNEL));
            }
        } catch (Exception e) {
            // Lookup errors are logged and fall through to the default.
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
