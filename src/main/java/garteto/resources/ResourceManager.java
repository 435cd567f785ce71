/*
 * Each lookup builds the class name as package plus ".R$" plus the subclass and reads the named
 * field. A result of 0 means absent, because the reflection helper turns a missing field into 0.
 * hasResource then answers false, getResourceOrThrow throws AssertionError, and the typed getters
 * log and return 0.
 */
package garteto.resources;

import android.content.Context;

import com.taldetor.android.Logger;

/**
 * Looks up resource ids by name through reflection on the app's generated R classes.
 */
public class ResourceManager {
	
	public static boolean hasResource(Context context, String subClassName, String resId){
		boolean res = true;
		try {
			// Example: package "a.b" with subclass "string" loads class "a.b.R$string".
			int resCode = ReflectionUtils.getStaticInteger(Class.forName(context.getPackageName() + ".R$" + subClassName), resId);
			if(resCode == 0)
				res = false;
		} catch (ClassNotFoundException e) {
			res = false;
		}
		return res;
	}
	
	public static int getResourceOrThrow(Context context, String subClassName, String resId){
		int res = 0;
		try {
			String path = context.getPackageName();
			int resCode = ReflectionUtils.getStaticInteger(Class.forName(path + ".R$" + subClassName), resId);
			// AssertionError is an Error, so it passes the catch below untouched. That catch turns
			// other exceptions, such as a missing R class, into AssertionError as well.
			if(resCode == 0)
				throw new AssertionError();
			Logger.debug("ResManager - ", path, ".R.", subClassName, resId, "=", resCode);
			res = resCode;
		} catch (Exception e) {
			throw new AssertionError();
		}
		return res;
	}
	

	public static int getStringId(Context context, String resId){
		
		int res = 0;
		try {
			
			// A missing field raises no exception here, so the method logs and returns 0.
			int resId2 = ReflectionUtils.getStaticInteger(Class.forName(context.getPackageName() + ".R$string"), resId);
			Logger.debug("ResManager - ", "R.string.", resId, " is ", resId2);
			res = resId2;
			
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logger.debugAll("ResManager - ", Logger.errorPrefix, "R.string."+resId, e);
		}
		
		return res;
	}

    public static int getDrawableId(Context context, String resId){
		
		int res = 0;
		try {
			
			// Same lookup as getStringId, against the drawable class.
			int resId2 = ReflectionUtils.getStaticInteger(Class.forName(context.getPackageName() + ".R$drawable"), resId);
			Logger.debug("ResManager - ", "R.drawable.", resId, " is ", resId2);
			res = resId2;
			
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logger.debugAll("ResManager - ", Logger.errorPrefix, "R.drawable."+resId, e);
		}
		
		return res;
	}
	
	public static int getArrayId(Context context, String resId){
		
		int res = 0;
        try {
			
			int resId2 = ReflectionUtils.getStaticInteger(Class.forName(context.getPackageName() + ".R$array"), resId);
			Logger.debug("ResManager - ", "R.array.", resId, " is ", resId2);
			res = resId2;
			
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// Unlike the other getters, this one reports a missing class through Logger.error.
			Logger.error(Logger.errorPrefix, "R.array."+resId, e);
		}
       
        return  res;
	}
		
}
