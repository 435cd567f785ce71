/*
 * A static logging facade. Every public form picks a priority, a tag and a message and hands them
 * to write, which alone checks enabled, appends the stack trace of any exception and prints
 * through android.util.Log. The Object... forms join their pieces through join with no separator.
 * TAG and enabled are public mutable statics, so any caller can retag or silence all logging at
 * once.
 */
package com.taldetor.android;

import android.util.Log;

/**
 * The app's log: every form joins its pieces into one line and writes it to the Android log (under the
 * tag given first, or TAG), while enabled is set.
 */
public class Logger
{
	public static String TAG = "viking";
	public static String errorPrefix = "not found: ";
	public static boolean enabled = true;

	public static void log(String message)
	{
		write(Log.DEBUG, TAG, message, null);
	}

	public static void log(String tag, Object... pieces)
	{
		write(Log.DEBUG, tag, join(pieces), null);
	}

	public static void debug(String message)
	{
		write(Log.DEBUG, TAG, message, null);
	}

	public static void debug(String tag, Object... pieces)
	{
		write(Log.DEBUG, tag, join(pieces), null);
	}

	/**
	 * message is put before the joined pieces, so d("count=", 3) logs "count=3".
	 */
	public static void d(String message, Object... pieces)
	{
		write(Log.DEBUG, TAG, message + join(pieces), null);
	}

	public static void b(String tag, Object... pieces)
	{
		write(Log.DEBUG, tag, join(pieces), null);
	}

	public static void info(String message)
	{
		write(Log.INFO, TAG, message, null);
	}

	public static void warn(String message)
	{
		write(Log.WARN, TAG, message, null);
	}

	public static void e(String tag, String message, Exception e)
	{
		write(Log.ERROR, tag, message, e);
	}

	public static void error(String message)
	{
		write(Log.ERROR, TAG, message, null);
	}

	public static void error(String message, Exception e)
	{
		write(Log.ERROR, TAG, message, e);
	}

	/**
	 * prefix and message are joined directly, so the caller supplies any separator.
	 */
	public static void error(String prefix, String message, Exception e)
	{
		write(Log.ERROR, TAG, prefix + message, e);
	}

	public static void logError(String message, Exception e)
	{
		write(Log.ERROR, TAG, message, e);
	}

	public static void debugWithTag(String tag, String message)
	{
		write(Log.DEBUG, tag, message, null);
	}

	public static void logTagged(String tag, Object... pieces)
	{
		write(Log.DEBUG, tag, join(pieces), null);
	}

	/**
	 * Logs at DEBUG even though it takes an exception; write still appends the trace.
	 */
	public static void debugAll(String tag, String prefix, String message, Exception e)
	{
		write(Log.DEBUG, tag, prefix + message, e);
	}

	/**
	 * Appends each piece through StringBuilder.append(Object), so null pieces become "null" and
	 * nothing is put between pieces: {"a", 1, null} gives "a1null".
	 */
	private static String join(Object[] pieces)
	{
		StringBuilder line = new StringBuilder();
		for (Object piece : pieces)
		{
			line.append(piece);
		}
		return line.toString();
	}

	/**
	 * The single exit point of every form, so the enabled check here silences them all.
	 */
	private static void write(int priority, String tag, String message, Exception e)
	{
		if (!enabled)
		{
			return;
		}
		if (e != null)
		{
			// The trace follows a newline, so it lands in the same log entry as the message.
			message = message + '\n' + Log.getStackTraceString(e);
		}
		Log.println(priority, tag, message);
	}
}
