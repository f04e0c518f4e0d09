/*
 * Loads a properties file of key=value lines from the app's assets.
 */
package cn.zenvefen.sdk.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class AssetFileUtil {

    /**
     * 读取assets下的配置文件（key=value），读取失败时返回空的Properties
     */
    public static Properties getFromAssets(Context context, String fileName) {
        Properties properties = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // Any failure, including a missing file, is logged and leaves the returned Properties
            // empty or partly filled. The stream is closed either way.
            properties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(is);
        }
        return properties;
    }
}
