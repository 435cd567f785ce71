package garteto.resources;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataReader {
	
	/**
	 * Returns null when the package is not found. Also returns null if the app declares no meta-data at all,
	 * because metaData is then null.
	 */
	private static Object readMetaData(final Context context, final String key)
	{
		Object result = null;
		try
		{
			ApplicationInfo ai;
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			result = ai.metaData != null ? ai.metaData.get(key) : null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// do nothing here
		}
		return result;
	}


	public static Boolean getMetaBoolean(final Context context, final String key)
	{
		final Object readValue = readMetaData(context, key);
		// A missing key reads as false. A non-Boolean value throws ClassCastException.
		return readValue == null ? false : ((Boolean) readValue).booleanValue();
	}
}
