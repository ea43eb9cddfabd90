/*
 * Hashes text with MD5 and turns byte arrays into lower-case hex; AESUtil also uses toHex for its
 * output.
 */
package cn.com.evsaria.obh.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.obvomex.expand.util.EncodeType;

public class MD5Util {

	/**
	 * The lower-case hex MD5 of the UTF-8 text.
	 */
	public static String getMD5(String text) {
		try {
			// The algorithm name comes from EncodeType, and a missing algorithm or UTF-8 charset
			// becomes an unchecked IllegalStateException.
			MessageDigest md = MessageDigest.getInstance(EncodeType.ENCODE_TYPE_MD5.getType());
			return toHex(md.digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte gives two digits, high nibble first, and the masks drop sign extension;
			// e.g. byte -1 gives "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
