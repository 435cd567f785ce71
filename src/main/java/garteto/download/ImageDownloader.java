/*
 * Downloads images over HTTP into a cache folder under external storage, but only when the file is
 * not there yet, and decodes cached files into bitmaps. Names coming from a response or an item
 * are first checked with isInsideFolder, so only paths that resolve inside the cache folder are
 * written. ensureFile returns an existing file or calls downloadToFile, which writes the stream
 * from openStream to disk.
 */
package garteto.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import garteto.resources.StorageUtils;
import garteto.util.AppUtils;
import garteto.util.ScreenConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDownloader implements ScreenConstants
{
    public static void downloadImages(final JSONObject jsonObject) throws IOException, JSONException {
        final String string = jsonObject.getString("url");
        final JSONArray jsonArray = jsonObject.getJSONObject("item").getJSONArray("images");
        for (int i = 0; i < jsonArray.length(); ++i) {
            // Names that resolve outside the cache folder are skipped. The rest are fetched from
            // the "url" prefix joined directly to the name, with no separator added.
            if (!isInsideFolder("/Android/data/com.calnoria.viking/.cache/", String.valueOf(jsonArray.get(i)))) {
                continue;
            }
            ensureFile(new StringBuilder(String.valueOf(string)).append(jsonArray.get(i)).toString(), "/Android/data/com.calnoria.viking/.cache/" + jsonArray.get(i), null);
        }
    }
    
    /**
     * Both paths are made canonical, which resolves ".." and links, and the target must start with
     * the base path plus a separator. For example, "a/b.png" passes, while "../x.png" resolves
     * beside the folder and fails.
     */
    private static boolean isInsideFolder(final String folder, final String name) throws IOException {
        final File base = new File(Environment.getExternalStorageDirectory() + folder);
        final String basePath = base.getCanonicalPath();
        final String path = new File(Environment.getExternalStorageDirectory() + folder + name).getCanonicalPath();
        return path.startsWith(basePath + File.separator);
    }
    
    public static void downloadItemImage(final String str) throws IOException {
        final String string = "http://cdn.example/game/items/" + str + ".png";
        final String name = AppUtils.parentAndFileName(string);
        if (!isInsideFolder("/Android/data/com.calnoria.viking/.cache/", name)) {
            return;
        }
        ensureFile(string, "/Android/data/com.calnoria.viking/.cache/" + name, null);
    }
    
    /**
     * s is the URL and s2 is a path relative to external storage. An existing file is returned
     * without any network access, and progress 250 is reported only before a real download.
     */
    public static File ensureFile(final String s, final String s2, final ProgressListener progressListener) throws IOException {
        File downloadToFile;
        if (!(downloadToFile = new File(Environment.getExternalStorageDirectory() + s2)).exists()) {
            if (progressListener != null) {
                progressListener.onProgress(250);
            }
            downloadToFile = downloadToFile(s, s2);
        }
        return downloadToFile;
    }
    
    public static File downloadToFile(final String s, final String s2) throws IOException {
        final InputStream stream = openStream(s);
        // Splits s2 at its last "/": "/a/b/c.png" gives directory "/a/b" and name "c.png". A path
        // with no "/" throws StringIndexOutOfBoundsException.
        final String fileName = s2.substring(s2.lastIndexOf("/") + 1, s2.length());
        return StorageUtils.writeToFile(s2.substring(0, s2.lastIndexOf("/")), fileName, stream);
    }
    
    /**
     * The returned stream stays open; the caller must close it.
     */
    public static InputStream openStream(final String spec) throws IOException {
        final HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(spec).openConnection();
        configureNoCache(httpURLConnection);
        return new BufferedInputStream(httpURLConnection.getInputStream());
    }
    
    public static void configureNoCache(final HttpURLConnection httpURLConnection) throws ProtocolException {
        // setDefaultUseCaches changes the default for URLConnections created later, not only this
        // one. All settings must be applied before connecting, which is why openStream calls this
        // before getInputStream.
        httpURLConnection.setDefaultUseCaches(false);
        httpURLConnection.setAllowUserInteraction(true);
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setRequestProperty("Pragma", "no-cache");
        httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
        httpURLConnection.setRequestProperty("Expires", "-1");
    }
    
    public static boolean deleteRecursively(final File file) {
        // Children are deleted first, so the directory is empty when its own delete runs. Only the
        // result of deleting the top-level file is returned.
        if (file.isDirectory()) {
            for (final String str : file.list()) {
                deleteRecursively(new File(file, str));
            }
        }
        return file.delete();
    }
    
    /**
     * Returns null on any failure, since exceptions are caught and printed. The stream opened here
     * is closed after decoding.
     */
    public static Bitmap loadBitmap(final String s, final String s2) {
        Bitmap decodeStream = null;
        try {
            final File file = ensureFile(s, new StringBuilder(String.valueOf(s2)).append(AppUtils.fileNameFromPath(s)).toString(), null);
            final FileInputStream fileInputStream = new FileInputStream(file);
            try {
                // decodeStream returns null for bytes that are not a decodable image, so a null
                // result can also mean a bad cached file.
                decodeStream = BitmapFactory.decodeStream(fileInputStream);
            }
            finally {
                fileInputStream.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return decodeStream;
    }
    
    public interface ProgressListener
    {
        void onProgress(final int progress);
    }
}
