/*
 * Extends Android's DateFormat.format with an 'f' pattern letter for milliseconds. DateFormat
 * formats the pattern first. Then each run of 'f' left in the result is replaced by the date's
 * milliseconds, padded with zeros to the run's length. The result is Spanned only if the input
 * pattern was.
 */
package cn.zenvefen.sdk.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SDKDateFormat {

    /**
     * f：表示毫秒 (要求时间必须是java.util.Date中的）
     */
    public static final char MILLISECONDS = 'f';

    
    /**
     * 获得格式化的日期
     * @param inDate只能是java.util.Date中的时间
     */
    public static final CharSequence format(CharSequence inFormat, Date inDate) {
        CharSequence t;
        Calendar c = new GregorianCalendar();
        c.setTime(inDate);
        CharSequence format = inFormat;
        t = DateFormat.format(format, c);

        SpannableStringBuilder s = new SpannableStringBuilder(t);

        int count;
        int len = s.length();
        // The loop groups runs of equal characters, with count as the run length. count is reset
        // to the replacement's length so that i steps past the inserted text.
        for (int i = 0; i < len; i += count) {
            count = 1;
            int c2 = s.charAt(i);

            while (i + count < len && s.charAt(i + count) == c2) {
                count++;
            }

            String replacement = null;
            switch (c2) {
            case MILLISECONDS:
                // For example, 45 ms with "fff" gives "045", and with a single "f" gives "45". 123
                // ms with "ff" stays "123", because padding never truncates.
                replacement = padZeroLeft(c.get(Calendar.MILLISECOND), count);
                break;
            }

            if (replacement != null) {
                s.replace(i, i + count, replacement);
                count = replacement.length();
                // len is refreshed because the replacement can be longer than the run it replaced.
                len = s.length();
            }
        }

        if (inFormat instanceof Spanned)
            return new SpannedString(s);
        return s.toString();
    }

    /**
     * For example, padZeroLeft(7, 3) fills buf with "000" and copies "7" to index 2, giving "007".
     * Values that already have enough digits are returned unchanged.
     */
    private static final String padZeroLeft(int val, int minDigits) {
        String str = String.valueOf(val);
        if (str.length() < minDigits) {
            char[] buf = new char[minDigits];
            for (int i = 0; i < minDigits; i++)
                buf[i] = '0';
            str.getChars(0, str.length(), buf, minDigits - str.length());
            str = new String(buf);
        }
        return str;
    }
}
