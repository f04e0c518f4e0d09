/*
 * Computes MD5 digests as lowercase hex strings, from text (encoded as UTF-8 first) or from raw
 * bytes, in two formats. Every method returns null when hashing fails.
 */
package cn.zenvefen.sdk.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	public static String getMD5String(String text) {
		String str = null;
			try {
				// A null text throws inside the try, so the stack trace is printed and null is
				// returned.
				str = getMD5String(text.getBytes("utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		return str;
	}

	public static String getMD5String(byte[] bytes) {
		String str = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bytes);
			byte[] result = md5.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < result.length; i++) {
				// Bytes are written without zero padding, so 0x0A adds "a" where getMD5String2
				// adds "0a". A result can be shorter than 32 characters and can differ from
				// getMD5String2 for the same input.
				sb.append(Integer.toHexString(result[i] & 0xFF));
			}
			str = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String getMD5String2(String text) {
		String str = null;
			try {
				str = getMD5String2(text.getBytes("utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		return str;
	}

	public static String getMD5String2(byte[] bytes) {
		String str = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bytes);
			byte[] result = md5.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < result.length; i++) {
				sb.append(String.format("%02x", result[i] & 0xFF));
			}
			str = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str;
	}

}
