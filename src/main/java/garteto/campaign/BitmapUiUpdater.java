/*
 * Carries one decoded icon to its shop row. The loader thread posts it through runOnUiThread so
 * that showIcon touches the view on the UI thread. A null bitmap is passed through unchanged.
 */
package garteto.campaign;

import android.graphics.Bitmap;

import com.calnoria.android.view.flingview.InAppShoppingItem;

class BitmapUiUpdater implements Runnable {
    private final InAppShoppingItem item;
    private final Bitmap bitmap;
    final InAppShoppingDialog.ImageLoaderRunnable loader;

    BitmapUiUpdater(InAppShoppingDialog.ImageLoaderRunnable loader,
                    InAppShoppingItem item, Bitmap bitmap) {
        this.loader = loader;
        this.item = item;
        this.bitmap = bitmap;
    }

    public void run() {
        this.item.showIcon(bitmap);
    }
}
