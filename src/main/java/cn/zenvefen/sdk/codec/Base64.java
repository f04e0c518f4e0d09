/*
 * A thin wrapper over java.util.Base64. encode produces standard padded text, and decode uses the
 * MIME decoder, which skips line breaks in its input.
 */
package cn.zenvefen.sdk.codec;

import java.nio.charset.Charset;

/**
 * Base64编解码（标准字母表，带填充）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }

    public static byte[] decode(String data) {
        // The text is converted to UTF-8 bytes before decoding.
        return decode(data.getBytes(Charset.forName("UTF-8")));
    }
}
