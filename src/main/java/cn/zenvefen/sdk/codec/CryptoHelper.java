/*
 * Turns text into an encoded string and back: encrypt passes the UTF-8 bytes through M1.encode and
 * then Base64, and decrypt undoes the two steps in reverse order. Both methods log failures and
 * return null instead of throwing.
 */
package cn.zenvefen.sdk.codec;

import cn.zenvefen.sdk.log.Logger;

import java.io.UnsupportedEncodingException;

/**
 * 封装标准加密解密接口
 */
public class CryptoHelper {

    public static final String CLASS_NAME = CryptoHelper.class.getSimpleName();

    /**
     * 数据加密，加密算法为M1+Base64
     *
     * @param src 原始数据
     * @return 加密后的数据
     */
    public static String encrypt(String src) {
        String encryptData = null;
        try {
            // A null src throws NullPointerException out of encrypt, because only
            // UnsupportedEncodingException is caught.
            byte[] encryptBytes = M1.encode(src.getBytes("UTF-8"));
            encryptData = Base64.encode(encryptBytes);
        } catch (UnsupportedEncodingException e) {
            Logger.error(CLASS_NAME, "encrypt", "数据加密出现异常", e);
        }
        return encryptData;
    }

    /**
     * 数据解密，先Base64解码再M1解密
     *
     * @param src 加密后的数据
     * @return 解密后的数据
     */
    public static String decrypt(String src) {
        String decryptData = null;
        try {
            byte[] encryptBytes = Base64.decode(src.getBytes("UTF-8"));
            StringBuffer dest = new StringBuffer();
            // The text is read from dest only when the status is 0. Any other status is logged and
            // leaves decryptData null.
            int decodeStatus = M1.decode(encryptBytes, dest);// 返回0表示解密成功
            if (decodeStatus == 0) {
                decryptData = dest.toString();
            } else {
                Logger.error(CLASS_NAME, "decrypt", "数据解密失败, M1.decode返回" + decodeStatus);
            }
        } catch (Exception e) {
            Logger.error(CLASS_NAME, "decrypt", "数据解密出现异常", e);
        }
        return decryptData;
    }
}
