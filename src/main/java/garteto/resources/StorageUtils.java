/*
 * Small static checks and writes against device storage. isExternalStorageAvailable runs the same
 * test as isSdCardMounted: whether the external storage state is mounted. writeToFile copies a
 * stream into a file under the external storage root and closes both streams.
 */
package garteto.resources;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import garteto.imagecache.FileUtils;

/**
 * Storage checks and writes: free bytes of the app's internal storage, whether the external
 * storage (SD card) is mounted, and writing a stream to a file under the external storage.
 */
public class StorageUtils
{
	public static long getFreeInternalSpace(Context context)
	{
		// Counts the bytes the app can use on the partition that holds its files folder.
		return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
	}

	public static boolean isSdCardMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isExternalStorageAvailable()
	{
		return isSdCardMounted();
	}

	/**
	 * folder is a path under the external storage; it is made when missing. The stream is read to
	 * its end and closed.
	 */
	public static File writeToFile(String folder, String fileName, InputStream stream) throws IOException
	{
		// folder is joined to the root path as plain text, so it must start with a separator, as
		// in "/cache".
		File dir = new File(Environment.getExternalStorageDirectory() + folder);
		// When the folder cannot be made, opening the file below throws.
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			FileUtils.copyStream(stream, out);
		}
		finally
		{
			// Both streams are closed whether or not copying succeeds.
			out.close();
			stream.close();
		}
		return file;
	}
}
