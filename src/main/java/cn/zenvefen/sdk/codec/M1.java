/*
 * Wraps a payload in a six-byte header, made of "M1" plus its big-endian length, and XORs each
 * payload byte with a position-based key. decode reverses this into UTF-8 text. isEncoded checks
 * only the header. decode also compares the stored length with the real payload size and returns a
 * status code instead of throwing.
 */
package cn.zenvefen.sdk.codec;

import java.nio.charset.Charset;

/**
 * SDK服务器协议的报文编码。
 * 格式：2字节头"M1"、4字节大端原文长度、原文逐字节与滚动密钥异或后的内容。
 */
public class M1 {

    private static final byte[] HEADER = {'M', '1'};
    private static final int HEAD_LEN = HEADER.length + 4;
    private static final int KEY_SEED = 0x5A;

    /** decode 成功 */
    public static final int OK = 0;
    /** 不是M1编码的数据 */
    public static final int NOT_ENCODED = 1;
    /** 长度与头部不符 */
    public static final int BAD_LENGTH = 2;

    public static byte[] encode(byte[] src) {
        byte[] dest = new byte[HEAD_LEN + src.length];
        System.arraycopy(HEADER, 0, dest, 0, HEADER.length);
        int len = src.length;
        // The length is written high byte first, so 300 gives 00 00 01 2C.
        dest[2] = (byte) (len >>> 24);
        dest[3] = (byte) (len >>> 16);
        dest[4] = (byte) (len >>> 8);
        dest[5] = (byte) len;
        for (int i = 0; i < len; i++) {
            dest[HEAD_LEN + i] = (byte) (src[i] ^ key(i));
        }
        return dest;
    }

    public static boolean isEncoded(byte[] data) {
        return data != null && data.length >= HEAD_LEN && data[0] == HEADER[0] && data[1] == HEADER[1];
    }

    /**
     * 解码为UTF-8文本追加到dest，返回0表示解码成功
     */
    public static int decode(byte[] data, StringBuffer dest) {
        if (!isEncoded(data)) {
            return NOT_ENCODED;
        }
        int len = ((data[2] & 0xFF) << 24) | ((data[3] & 0xFF) << 16) | ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        // A mismatch catches truncated or padded data, and dest is appended to only when OK is
        // returned.
        if (len != data.length - HEAD_LEN) {
            return BAD_LENGTH;
        }
        byte[] src = new byte[len];
        for (int i = 0; i < len; i++) {
            src[i] = (byte) (data[HEAD_LEN + i] ^ key(i));
        }
        dest.append(new String(src, Charset.forName("UTF-8")));
        return OK;
    }

    private static int key(int i) {
        // For example, i=0 gives 0x5A, i=1 gives 0x79 and i=2 gives 0x98. Because the same key is
        // XORed in both directions, encode and decode are inverses.
        return (KEY_SEED + i * 31) & 0xFF;
    }
}
