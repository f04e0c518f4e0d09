/*
 * Closes any Closeable quietly, so callers can close streams in a finally block without writing
 * another try.
 */
package cn.zenvefen.sdk.util;

import java.io.Closeable;

public class StreamUtil {

    /**
     * 关闭流，null和关闭时的异常都被忽略
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
