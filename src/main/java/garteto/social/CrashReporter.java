/*
 * Two static helpers. One sends an exception's stack trace, prefixed with the user id, to the
 * server's error report. The other derives a per-user key as the hex MD5 of the package name and
 * the user id.
 */
package garteto.social;

import android.content.Context;
import android.util.Log;

import java.security.MessageDigest;

import garteto.api2.ServerApi;

/**
 * Reports caught exceptions of the publisher library to the server, and makes the per-user keys
 * its social posts are signed with.
 */
public class CrashReporter {

	/**
	 * Sends the exception's stack trace, with the user it happened to, to the server's error
	 * report.
	 */
	public static void report(Context context, Exception exception, String userId) {
		// For userId "42" the report starts "user 42: " followed by the trace, including any
		// causes.
		ServerApi.reportError("user " + userId + ": " + Log.getStackTraceString(exception), context);
	}

	/**
	 * The key of a user of this app: MD5 in hex of "<package>:<uid>".
	 */
	public static String createKey(Context context, String uid) {
		try {
			// The package name ties the key to this app: the same uid gives a different key under
			// another package.
			byte[] digest = MessageDigest.getInstance("MD5").digest((context.getPackageName() + ":" + uid).getBytes("UTF-8"));
			StringBuilder key = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// OR-ing 0x100 and dropping the first digit keeps two hex digits per byte, so byte
				// 5 gives "05".
				key.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return key.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
