/*
 * Loads images from URLs into ImageViews, backed by a file cache on disk and an in-memory map. A
 * daemon LoaderThread waits on a shared stack of requests and pops the newest one. It loads that
 * image from the cache file, or downloads and stores it first, and decodes it downsampled. It
 * records the result in bitmapCache and posts a DisplayTask to the view's activity on the UI
 * thread. The ImageView's tag must be the request's url String for the bitmap to be shown.
 */
package garteto.imagecache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.taldetor.android.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;

public class ImageLoader
{

    private final Context context;
    /**
     * Keyed by url. A load that fails is stored with a null value.
     */
    private HashMap        bitmapCache = new HashMap();

    ImageQueue              queue         =       new ImageQueue();
    LoaderThread            loaderThread = new LoaderThread();
    private final int       reqWidth;
    private final int       errorRes;

    /**
     * Static, so every ImageLoader shares the directory chosen by the first constructor call.
     */
    private static File cacheDir                 =       null;

    public ImageLoader(Context context, int placeHolder) {
        // Delegates with reqWidth set to -1.
        this(context, -1, placeHolder);
    }


    /**
     * Runs on the UI thread. A null bitmap, meaning load or decode failed, shows the placeholder
     * resource passed to the constructor instead.
     */
    class DisplayTask implements Runnable
    {

        Bitmap bitmap;
        ImageView imageView; 
        public DisplayTask(Bitmap bitmap, ImageView imageView)
        {
            this.bitmap = bitmap;
            this.imageView = imageView;
        }
        @Override
        public void run()
        {
            if (this.bitmap != null)
            {
                imageView.setImageBitmap(bitmap);
            }
            else
            {
                imageView.setImageResource(errorRes);
            }
        }
    }


    public ImageLoader(Context context, int reqWidth, int placeHolder){
        // The loader runs below normal priority and is a daemon, so it never keeps the process
        // alive on its own.
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        loaderThread.setDaemon(true);

        this.context=context;
        this.reqWidth=reqWidth;
        this.errorRes=placeHolder;

        if(cacheDir==null)
            cacheDir  =  FileUtils.getCacheDirectory(context, ".shopcache");
    }


    /**
     * First decodes the cached file. If that yields null because the file is missing or
     * unreadable, it downloads the url into that file and decodes again. Any exception during the
     * download gives null.
     */
    private Bitmap loadBitmap(String url)
    {
        // The file name is the decimal String.hashCode of the url. That hash is defined by the
        // language, so the same url maps to the same file on every run.
        String filename         =      String.valueOf(url.hashCode());
        File f                  =      new File(cacheDir, filename);

        Bitmap bmp  =   decodeSampled(f);

        if(bmp==null)
        {
            try 
            {
                InputStream is=new URL(url).openStream();

                OutputStream os = new FileOutputStream(f);
                FileUtils.copyStream(is, os);
                os.close();

                bmp  =  decodeSampled(f);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                bmp     =       null;
            }
        }

        return bmp;
    }


    /**
     * Two passes over the file. The first reads only the image bounds. The second decodes with a
     * sample size counted from how many times both sides can be halved while staying at least 120.
     * A missing file raises FileNotFoundException, an IOException, so the method returns null.
     */
    private Bitmap decodeSampled(File file){
        try
        {
            int scale = 1;
            int reqSize=120;

            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds  =  true;
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            int width_tmp=o.outWidth, height_tmp=o.outHeight;


            // For example, a 500x400 image halves once to 250x200, giving scale 2. The next
            // halving would make the height 100, which is below 120, so the loop stops. A file
            // that is not an image reports -1 sizes, so the loop stops at once with scale 1.
            while(true){
                if (width_tmp/2 < reqSize || height_tmp/2 < reqSize)
                {
                    break;
                }
                width_tmp/=2;
                height_tmp/=2;
                scale++;
            }


            BitmapFactory.Options o2  =  new BitmapFactory.Options();
            o2.inPurgeable					=	true;
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(file)) {
                return  BitmapFactory.decodeStream(in, null, o2);
            }

        } 
        catch (IOException e) {}  

        return null;
    }


    private class QueueItem
    {
        public String url;
        public ImageView imageView; 
    }

    /** Use as a stack (LIFO) */ 
    class ImageQueue 
    {

        /**
         * This stack serves as both the request store and the monitor that the loader thread waits
         * on.
         */
        private Stack items = new Stack();

    }

    class LoaderThread extends Thread 
    {
        @Override
        public void run()
        {
            try 
            {
                while (true)
                {
                    // The thread sleeps only when the stack is empty. It re-checks the size after
                    // waking, because it may wake with nothing to pop.
                    if (queue.items.size() == 0)
                        synchronized (queue.items) 
                        {
                            queue.items.wait(); 
                        }

                    if (queue.items.size() != 0)
                    {
                        QueueItem imageToLoad;
                        synchronized (queue.items) 
                        {
                            // Pop takes the most recently pushed request first.
                            imageToLoad = (QueueItem) queue.items.pop();
                        }

                        Bitmap bmp = loadBitmap(imageToLoad.url);
                        bitmapCache.put(imageToLoad.url, bmp); 

                        // The image is shown only if the view's tag still equals this url. A view
                        // whose tag now names another url does not receive this bitmap.
                        if(((String)imageToLoad.imageView.getTag()).equals(imageToLoad.url))
                        {
                            DisplayTask displayer = new DisplayTask(bmp, imageToLoad.imageView);
                            ((Activity) imageToLoad.imageView.getContext()).runOnUiThread(displayer); 
                        }
                        Log.d("ImageLoader", "Image " + imageToLoad.url + " received from queue, displaying it ");
                    }

                    // Thread.interrupted also clears the flag. An interrupt during wait instead
                    // arrives as InterruptedException, which ends the loop through the catch
                    // below.
                    if (Thread.interrupted()) 
                        break;
                }
            } 
            catch (InterruptedException e)
            {
                Logger.log("imageloader thread is interrupted");
            }
        } 
    } //LoaderThread


}
