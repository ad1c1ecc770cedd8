/*
 * Hashes text with SHA-256 over its UTF-8 bytes and returns the 32-byte digest as 64 lowercase hex
 * digits.
 */
package syvavo.ito.android.musicnote.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ハッシュ化ユーティリティ.
 */
public class HashUtil {

	/**
	 * 文字列のSHA-256ハッシュ(UTF-8、小文字16進数)を返します.
	 */
	public static String sha256(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x prints a negative byte as its unsigned value, so -1 becomes "ff" and every
				// byte gives two digits.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
