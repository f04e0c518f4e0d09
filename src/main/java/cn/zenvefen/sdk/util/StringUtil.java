/*
 * Small string helpers: two emptiness checks that differ on whitespace, a reusable StringBuilder
 * for each thread, and the current time formatted through SDKDateFormat.
 */
package cn.zenvefen.sdk.util;

import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final ThreadLocal<StringBuilder> threadSafeStringBuilder = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    /**
     * null、空串或只含空白时为空
     */
    public static boolean isEmpty(String str) {
        // trim makes "  " count as empty here, while isNullOrEmpty("  ") returns false.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 仅null或空串为空，空白串不算空
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 当前线程复用的StringBuilder，返回前已清空
     */
    public static StringBuilder getThreadSafeStringBuilder() {
        StringBuilder sb = threadSafeStringBuilder.get();
        // Because the builder is cleared on every get, a caller must finish with it before
        // anything else on the same thread asks for it again, or its content is lost.
        sb.setLength(0);
        return sb;
    }

    /**
     * 按格式返回当前时间，格式同SDKDateFormat（f为毫秒）
     */
    public static String getCurrentDateTimeString(String format) {
        return SDKDateFormat.format(format, new Date()).toString();
    }
}
