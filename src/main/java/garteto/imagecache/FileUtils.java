/*
 * File helpers used by the image cache: a chunked stream copy and the choice or creation of a
 * cache directory.
 */
package garteto.imagecache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{

    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently,
     * keeping whatever was written so far. Neither stream is closed here, so the caller owns
     * closing both.
     */
    public static void copyStream(InputStream is, OutputStream os){
        try{
            final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];
            while(true){
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }


    /**
     * With external storage mounted, the result is a dirName subfolder under the app's path on
     * external storage. Otherwise it is the app's internal cache dir, and dirName is not used. A
     * missing directory is created with mkdirs.
     */
    public static File getCacheDirectory(Context context, String dirName) 
    {
        File cacheDir;

        if (Environment.MEDIA_MOUNTED.equals(( Environment.getExternalStorageState()))) 
        {
            cacheDir  =  new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.calnoria.viking/.cache/" + dirName);
            Log.i("Utils", "Cache dir initialized at SD card " + cacheDir.getAbsolutePath());

        }
        else 
        {
            cacheDir		=			context.getCacheDir();
            Log.i("Utils", "Cache dir initialized at phone storage " + cacheDir.getAbsolutePath());
        }

        if (!cacheDir.exists()) 
        {
            Log.i("Utils", "Cache dir not existed, creating");
            cacheDir.mkdirs();
        }
        return cacheDir;

    }
}
