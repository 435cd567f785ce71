/*
 * Android's Base64 turns the bytes into one unbroken line of standard Base64, padding kept.
 */
package garteto.at;

import android.util.Base64;

/**
 * Base64 encoding on one line (no line breaks), handed on to the platform's Base64.
 */
public class Base64Encoder
{
	public byte[] encode(byte[] data)
	{
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
