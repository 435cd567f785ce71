/*
 * Forwards every call to another SharedPreferences, passing each key through encryptKey on the way
 * in. The Editor wrapper does the same for writes, so reads and writes made through this class
 * meet under one stored key. Keys are never turned back: getAll and the change listeners see the
 * stored, encrypted keys.
 */
package garteto.battle;

import android.content.Context;
import android.content.SharedPreferences;

import garteto.util.AesCipher;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences whose keys are stored AES-encrypted (garteto.util.AesCipher, as hex), so the
 * preference file does not show what it holds. The values are stored as given.
 */
public class EncryptedSharedPreferences implements SharedPreferences
{
	/**
	 * Every value lives here, under its encrypted key.
	 */
	private final SharedPreferences prefs;

	public EncryptedSharedPreferences(Context context, SharedPreferences prefs)
	{
		this.prefs = prefs;
	}

	/**
	 * Encrypts with the one shared AesCipher and hex-encodes the result. A value written under a
	 * key is found again only if encrypt gives the same text for that key on every call.
	 */
	static String encryptKey(String key)
	{
		AesCipher cipher = AesCipher.getInstance();
		// All callers share the cipher instance, so each use locks on it.
		synchronized(cipher)
		{
			try
			{
				return AesCipher.toHex(cipher.encrypt(key));
			}
			catch(Exception e)
			{
				// Any failure becomes an unchecked IllegalArgumentException, because the
				// SharedPreferences methods cannot throw checked exceptions.
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		}
	}

	@Override
	public Map<String, ?> getAll()
	{
		// The map is returned as stored, so its keys are the hex-encoded encrypted ones.
		return prefs.getAll();
	}

	@Override
	public String getString(String key, String defValue)
	{
		return prefs.getString(encryptKey(key), defValue);
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defValues)
	{
		return prefs.getStringSet(encryptKey(key), defValues);
	}

	@Override
	public int getInt(String key, int defValue)
	{
		return prefs.getInt(encryptKey(key), defValue);
	}

	@Override
	public long getLong(String key, long defValue)
	{
		return prefs.getLong(encryptKey(key), defValue);
	}

	@Override
	public float getFloat(String key, float defValue)
	{
		return prefs.getFloat(encryptKey(key), defValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue)
	{
		return prefs.getBoolean(encryptKey(key), defValue);
	}

	@Override
	public boolean contains(String key)
	{
		return prefs.contains(encryptKey(key));
	}

	@Override
	public SharedPreferences.Editor edit()
	{
		// Each call wraps a fresh editor from the underlying store.
		return new Editor(prefs.edit());
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		// Listeners registered here receive the stored, encrypted key of a changed entry.
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}

	static class Editor implements SharedPreferences.Editor
	{
		private final SharedPreferences.Editor editor;

		Editor(SharedPreferences.Editor editor)
		{
			this.editor = editor;
		}

		@Override
		public SharedPreferences.Editor putString(String key, String value)
		{
			editor.putString(encryptKey(key), value);
			// Returning the wrapper, not the inner editor, keeps chained calls encrypting their
			// keys.
			return this;
		}

		@Override
		public SharedPreferences.Editor putStringSet(String key, Set<String> values)
		{
			editor.putStringSet(encryptKey(key), values);
			return this;
		}

		@Override
		public SharedPreferences.Editor putInt(String key, int value)
		{
			editor.putInt(encryptKey(key), value);
			return this;
		}

		@Override
		public SharedPreferences.Editor putLong(String key, long value)
		{
			editor.putLong(encryptKey(key), value);
			return this;
		}

		@Override
		public SharedPreferences.Editor putFloat(String key, float value)
		{
			editor.putFloat(encryptKey(key), value);
			return this;
		}

		@Override
		public SharedPreferences.Editor putBoolean(String key, boolean value)
		{
			editor.putBoolean(encryptKey(key), value);
			return this;
		}

		@Override
		public SharedPreferences.Editor remove(String key)
		{
			editor.remove(encryptKey(key));
			return this;
		}

		@Override
		public SharedPreferences.Editor clear()
		{
			// Clears every entry of the underlying store, including entries not written through
			// this class.
			editor.clear();
			return this;
		}

		@Override
		public boolean commit()
		{
			return editor.commit();
		}

		@Override
		public void apply()
		{
			editor.apply();
		}
	}
}
