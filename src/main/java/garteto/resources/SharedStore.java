/*
 * Turns a URL into a stable cache file name for one named store: the store's name, an underscore,
 * then the URL's MD5 digest as 32 lowercase hex digits.
 */
package garteto.resources;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Named store of the publisher library; it names the files cached for URLs.
 */
public class SharedStore {

	private final String name;

	public SharedStore(String name) {
		this.name = name;
	}

	/**
	 * A file name for what is cached from url: the store's name and the URL's MD5 in hex, e.g.
	 * "Taldetor_" followed by 32 hex digits.
	 */
	public String getCacheKey(String url) {
		try {
			// Hashing the UTF-8 bytes gives the same key on every device for the same URL.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder key = new StringBuilder(name).append('_');
			for (int i = 0; i < digest.length; i++) {
				// OR-ing 0x100 forces three hex digits, and dropping the first keeps two with any
				// leading zero: byte 0x0a gives "0a", not "a".
				key.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return key.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these wrap failures that are not
			// expected.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
