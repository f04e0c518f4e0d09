/*
 * Encrypts a UTF-8 string with DES in ECB mode with PKCS5 padding and returns the result as Base64
 * text.
 */
package cn.zenvefen.sdk.util.codec;

import cn.zenvefen.sdk.codec.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密：密钥为key的MD5摘要前8字节，结果为Base64文本
 */
public class XDES {

    public static String encode(String value, String key) throws Exception {
        // The whole 16-byte MD5 digest is passed on, and DESKeySpec takes only its first 8 bytes
        // as the key.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(digest)));
        return Base64.encode(cipher.doFinal(value.getBytes("UTF-8")));
    }
}
