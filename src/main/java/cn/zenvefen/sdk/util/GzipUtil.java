/*
 * Turns a string into Base64 text of its gzipped bytes, and turns that text back into the string.
 * Both directions use the platform default charset, so the round trip is exact only when both ends
 * share it. Failures are logged and give null.
 */
package cn.zenvefen.sdk.util;

import cn.zenvefen.sdk.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
	private static final String CLASS_NAME = "ZipUtil";
	
	/**
	 * 压缩字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String compress(String str){
		// Null or empty input is returned unchanged, and an IOException results in null.
		if(!StringUtil.isNullOrEmpty(str)){
			String strRet = null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				GZIPOutputStream gzip = new GZIPOutputStream(out);
				gzip.write(str.getBytes());
				gzip.close();
				strRet = cn.zenvefen.sdk.codec.Base64.encode(out.toByteArray());
				out.close();
			} catch(IOException e) {
				e.printStackTrace();
				Logger.error(CLASS_NAME, "compress", e.getMessage(), e);
			}
			
			return strRet;
		}
		
		return str;
	}
	
	/**
	 * 解压字符串
	 * 
	 * @param str
	 * @return
	 * @throws IOException
	 */
	public static String uncompress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}

		String strRet = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPInputStream gunzip = null;

		try {
			// Any failure is caught and logged, including bad Base64 and data that is not gzip,
			// and null is returned instead of an exception.
			ByteArrayInputStream in = new ByteArrayInputStream(cn.zenvefen.sdk.codec.Base64.decode(str));
			gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			
			while ((n = gunzip.read(buffer))>=0) {
				out.write(buffer, 0, n);
			}
			
			// Decodes with the default charset, matching the getBytes call in compress.
			strRet = out.toString();
		} catch(Exception e) {
			e.printStackTrace();
			Logger.error(CLASS_NAME, "compress", e.getMessage(), e);
		} finally {
			StreamUtil.close(gunzip);
		}

		return strRet;
	}
}
