/*
 * A lazily built singleton that encrypts text with AES in CBC mode using a fixed key and IV. The
 * cipher is created with NoPadding, so the class pads the plaintext with spaces itself. encrypt
 * returns raw bytes, and toHex turns them into lowercase hex.
 */
package garteto.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
	private String ivString = "fedcba9876543210";
	private String keyString = "0123456789abcdef";
	private IvParameterSpec ivSpec;
	private SecretKeySpec keySpec;
	private Cipher cipher;
	private static AesCipher instance;

	private AesCipher()
	{
		ivSpec = new IvParameterSpec(ivString.getBytes());
		keySpec = new SecretKeySpec(keyString.getBytes(), "AES");
		try
		{
			// On failure the exception is only printed, so encrypt later fails inside its try and
			// rethrows with the "[encrypt]" prefix.
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch(NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
	}

	public static AesCipher getInstance()
	{
		if(instance == null)
		{
			instance = new AesCipher();
		}

		return instance;
	}

	public byte[] encrypt(String text) throws Exception
	{
		if(text == null || text.length() == 0)
			throw new Exception("Empty string");

		try
		{
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			return cipher.doFinal(padToBlock(text).getBytes());
		}
		catch(Exception e)
		{
			throw new Exception("[encrypt] " + e.getMessage());
		}
	}

	public static String toHex(byte[] bytes)
	{

		if(bytes == null)
			return null;

		String out = "";

		for(int i = 0, len = bytes.length; i < len; ++i)
		{
			// Masks to 0..255 and prefixes a zero below 16, so 0x0A becomes "0a" and every byte
			// gives two characters.
			int b = bytes[i] & 0xFF;
			if(b < 0x10)
				out += '0';
			out += Integer.toHexString(b);
		}
		return out;
	}

	// Appends spaces up to the next multiple of 16 characters (always at least one).
	private static String padToBlock(String s)
	{
		// A 20-character string gets 16 - 4 = 12 spaces, which makes 32. A 16-character string
		// gets a full 16.
		int padding = 16 - (s.length() % 16);
		for(int i = 0; i < padding; i++)
		{
			s += ' ';
		}

		return s;
	}
}
