/*
 * Asks the system media scanner to index a single file. The constructor connects at once, the
 * connected callback scans the stored path and MIME type, and the completion callback logs the
 * result and disconnects. No method reconnects, so each instance handles one scan.
 */
package garteto.resources;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.taldetor.android.Logger;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection connection;
    private String path;
    private String mimeType;
    private Context context;
    
    public MediaScanner(Context context, String path, String mimeType) {
        this.context = context;
        this.path = path;
        this.mimeType = mimeType;
        connection = new MediaScannerConnection(context, this);
        // Must follow the assignment above, because onMediaScannerConnected uses connection.
        connection.connect();
    }
    
    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, mimeType);
    }
    
    @Override
    public void onScanCompleted(String path, Uri uri) {
        try {
            Logger.d("MediaScanner.onComplete() - Scan complete on ", path, " ", String.valueOf(uri));
        } finally {
            // Disconnection happens even if logging throws, and clearing context drops this
            // instance's reference to it.
            connection.disconnect(); 
            context = null;
        }
    }
}
