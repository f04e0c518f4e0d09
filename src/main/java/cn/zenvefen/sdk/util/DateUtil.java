/*
 * Returns the start of today in the device's time zone as epoch milliseconds, by zeroing the time
 * fields of the current Calendar.
 */
package cn.zenvefen.sdk.util;

import java.util.Calendar;

public class DateUtil {

    /**
     * 今天零点的时间戳（毫秒，本地时区）
     */
    public static long getTimestampTodayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
