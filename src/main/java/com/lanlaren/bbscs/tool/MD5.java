/*
 * Hashes a string's ISO-8859-1 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters.
 */
package com.lanlaren.bbscs.tool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	// 字符串 ISO-8859-1 字节的 MD5，32 位大写十六进制
	public String getMD5ofStr(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02X keeps leading zeros, so byte 0x0A becomes 0A.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
