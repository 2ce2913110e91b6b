/*
 * Computes MD5 digests as text for the login and register requests.
 */
package com.android.quliuliu.data.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */
public class IasEncrypMD5 {

	/**
	 * @return 小写十六进制的 MD5（UTF-8 字节）
	 */
	public static String eccrypt(String info) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] bytes = md5.digest(info.getBytes(Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff turns a negative byte into the range 0 to 255. The padding keeps
			// each byte at two characters; for example, 10 becomes "0a". This gives 32 characters
			// for the 16 digest bytes.
			String hex = Integer.toHexString(bytes[i] & 0xff);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
}
