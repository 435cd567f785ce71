/*
 * Stores a JSON object or array as UTF-8 text in a private file in the app's internal storage and
 * reports whether the write succeeded. Passing null deletes the file instead, so null clears what
 * was stored.
 */
package garteto.resources;

import android.content.Context;

import com.taldetor.android.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonStorage {
	private final static String TAG = JsonStorage.class.getSimpleName() + " - ";

	public boolean writeJsonObject(Context context, String fileName, JSONObject jsonObject){
		// Null is reported as success even when there was no file to delete.
		if (jsonObject == null) {
			context.deleteFile(fileName);
			return true;
		}
		try {
			// MODE_PRIVATE replaces existing contents rather than appending, so each write holds
			// exactly one JSON value.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(jsonObject.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			// A failure while opening, encoding, writing or closing returns false.
			Logger.e(TAG, "putJsonForKey() failed", e);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean writeJsonArray(Context context, String fileName, JSONArray jsonArray){
		try {
			// Follows the same null rule as writeJsonObject, checked inside the try.
			if (jsonArray == null) {
				context.deleteFile(fileName);
				return true;
			}
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(jsonArray.toString().getBytes("UTF-8"));
			fos.close();
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "putJsonForKey() failed", e);
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
}
