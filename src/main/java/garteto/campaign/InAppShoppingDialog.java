/*
 * Shows a shop list of products whose icons load lazily. The constructor builds the list adapter
 * only when the item list is non-empty. Each row the adapter binds is queued, keyed by image URL,
 * on one shared background loader. The loader downloads each URL's file once, decodes it toward
 * 80×80 through loadBitmap and its path cache, and posts the bitmap to the row on the UI thread.
 * Tapping a row's buy button dismisses the dialog and hands that row to the shop manager, and
 * every dismissal also stops the loader thread.
 */
package garteto.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.InAppShoppingItem;
import com.calnoria.viking.R;

import garteto.api2.ServerApi;
import garteto.download.ImageDownloader;
import garteto.battle.ShopManager;
import garteto.model.AmazonProduct;
import garteto.util.AppUtils;
import garteto.util.FontCache;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InAppShoppingDialog extends Dialog implements View.OnClickListener {
    private ShopItemAdapter adapter;
    private Context context;
    private List items;
    /**
     * Decoded icons keyed by on-disk target path; only the loader thread reads and fills it,
     * through loadBitmap.
     */
    private Map bitmapCache;
    /**
     * Created on the first getView and then kept for the dialog's life, so its downloaded-file
     * cache survives thread restarts.
     */
    private ImageLoaderRunnable imageLoader;
    private Typeface rewardTypeface;

    private Typeface titleTypeface;

    public InAppShoppingDialog(Context context, List items) {
        super(context, R.style.Theme_Transparent);
        this.bitmapCache = new HashMap();
        this.imageLoader = null;
        this.setContentView(R.layout.in_app_shopping_dialog);
        this.getWindow().setFlags(1024, 1024);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x77000000));
        this.findViewById(R.id.btnInAppShoppingClose).setOnClickListener(this);
        this.context = context;
        this.items = items;
        this.titleTypeface = FontCache.getRisqueFont(this.context);
        this.rewardTypeface = FontCache.getAbscissaFont(this.context);
        // With a null or empty list no adapter is set, so no rows are bound and no loader thread
        // ever starts.
        if (this.items != null && this.items.size() > 0) {
            this.setupListView();
        }
        ((TextView) this.findViewById(R.id.shop_text)).setTypeface(this.titleTypeface);
    }

    private void setupListView() {
        this.adapter = new ShopItemAdapter(this.context, R.layout.in_app_shopping_item, this.items);
        ((ListView) this.findViewById(R.id.list_view_items)).setAdapter(this.adapter);
    }

    /**
     * Returns the cached bitmap for filePath, or decodes the file in two passes: a bounds-only
     * pass reads its size, then a sampled pass decodes it scaled toward 80×80. An exception yields
     * null without caching. A null decode result is stored, but it reads as a miss, so the next
     * call decodes again.
     */
    public Bitmap loadBitmap(String filePath, File file, InAppShoppingItem inAppShoppingItem) {
        Bitmap bitmap = (Bitmap) this.bitmapCache.get(filePath);
        if (bitmap == null)
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                options.inSampleSize = this.calculateInSampleSize(options, 80, 80);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                bitmapCache.put(filePath, bitmap);
                return bitmap;
            } catch (Exception ex) {
                return null;
            }
        return bitmap;
    }

    /**
     * Both buttons dismiss first, which also stops the image loader; the buy path then purchases
     * the row whose button was tapped.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btnInAppShoppingClose)
            this.dismiss();
        else {
            if (view.getId() == R.id.btnBuyItem) {
                this.dismiss();
                // the buy button sits four levels below its InAppShoppingItem
                InAppShoppingItem shoppingItem = (InAppShoppingItem) view.getParent().getParent().getParent().getParent();
                ShopManager.getInstance().purchase(shoppingItem);
                return;
            }
        }
    }

    /**
     * Returns 1 when both sides fit in the i-wide, j-high box; otherwise it returns the smaller of
     * the rounded height and width ratios. For example, 400 wide by 240 high against 80×80 gives 3
     * and 5, so 3. A side far below its bound can round to 0: 30 wide by 100 high gives min(1, 0).
     * The decoder treats values of 1 or less as 1.
     */
    public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int i, int j) {
        int k = options.outHeight;
        int l = options.outWidth;
        int i1 = 1;
        if (k > j || l > i) {
            i1 = Math.round((float) k / (float) j);
            int j1 = Math.round((float) l / (float) i);
            if (i1 < j1)
                return i1;
            else
                return j1;
        } else {
            return i1;
        }
    }

    /**
     * Stops the loader after the window closes. A thread in the middle of a batch finishes that
     * batch before its loop sees the cleared flag.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (this.imageLoader != null)
            this.imageLoader.stop();
    }

    private class ShopItemAdapter extends ArrayAdapter {

        /**
         * Reuses a recycled row or inflates one, then fills the title, the price on the buy
         * button, the reward text and the fonts. It routes the buy button to the dialog's onClick.
         * The inflate casts the adapter's context to Activity, so the dialog must be built with an
         * Activity.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            new Date();
            InAppShoppingItem inappshoppingitem1;
            AmazonProduct amazonproduct;
            amazonproduct = (AmazonProduct) getItem(i);
            if (view == null) {
                inappshoppingitem1 = (InAppShoppingItem) ((Activity) context).getLayoutInflater().inflate(R.layout.in_app_shopping_item, null);
            } else {
                inappshoppingitem1 = (InAppShoppingItem) view;
            }

            inappshoppingitem1.setInAppShoppingItemData(amazonproduct);
            ((TextView) inappshoppingitem1.findViewById(R.id.title_text)).setTypeface(titleTypeface);
            ((TextView) inappshoppingitem1.findViewById(R.id.rewardPrice)).setTypeface(titleTypeface);
            ((TextView) inappshoppingitem1.findViewById(R.id.rewardTxt)).setTypeface(rewardTypeface);

            Button buyButton = ((Button) inappshoppingitem1.findViewById(R.id.btnBuyItem));
            buyButton.setOnClickListener(InAppShoppingDialog.this);
            ((TextView) inappshoppingitem1.findViewById(R.id.title_text)).setText(inappshoppingitem1.getInAppShoppingItemData().title);

            ((Button) inappshoppingitem1.findViewById(R.id.btnBuyItem)).setText(inappshoppingitem1.getInAppShoppingItemData().price);
            ((Button) inappshoppingitem1.findViewById(R.id.btnBuyItem)).setTypeface(titleTypeface);
            ((TextView) inappshoppingitem1.findViewById(R.id.rewardPrice)).setText((new StringBuilder()).append(ShopManager.getInstance().getReward(amazonproduct)).toString());

            if (imageLoader == null) {
                imageLoader = new ImageLoaderRunnable();
            }
            // Starts a thread whenever none is running, including after a dismiss or an error
            // ended the last one.
            if (imageLoader.isStopped()) {
                Thread t = new Thread(imageLoader);
                t.start();
            }
            // A row queued under an image URL that is already pending replaces the earlier row.
            imageLoader.enqueue(inappshoppingitem1);
            return inappshoppingitem1;
        }

        private Context context;

        public ShopItemAdapter(Context context, int i, List list) {
            super(context, i, list);
            this.context = context;
        }
    }

    /**
     * Turns queued rows into icons on a background thread. The running flag, pendingItems and the
     * wait/notify handshake are shared between the UI thread (enqueue, stop) and the worker; only
     * the worker touches fileCache.
     */
    public class ImageLoaderRunnable implements Runnable {
        private boolean running;
        private Map fileCache;
        private Map pendingItems;

        /**
         * Takes the lock to add the row and wakes an idle worker.
         */
        public void enqueue(InAppShoppingItem inAppShoppingItem) {
            synchronized (this) {
                pendingItems.put(inAppShoppingItem.getInAppShoppingItemData().imageUrl, inAppShoppingItem);
                notifyAll();
            }
        }

        // true while no loader thread is running
        public boolean isStopped() {
            return !running;
        }

        /**
         * The lock is held only to copy and trim the queue and while idle, so enqueue calls do not
         * block during downloads; wait() releases the lock while idle.
         */
        public void run() {
            running = true;
            while (running) {
                Map batch = null;
                synchronized (this) {
                    if (pendingItems.size() > 0) {
                        batch = new HashMap(pendingItems);
                    } else if (running) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            running = false;
                            ServerApi.reportError(
                                    (new StringBuilder())
                                            .append("Exception in ImgLoaderRunnable calling wait() method: ")
                                            .append(AppUtils
                                                    .stackTraceToString(e)).toString(),
                                    VikingGame.getInstance().activity
                                            .getApplicationContext());
                        }
                    }
                }
                if (batch != null) {
                    try {
                        java.util.Set keys = batch.keySet();
                        //noinspection unchecked
                        for (String url : (Set<String>) keys) {
                            // Each URL is downloaded once for this loader's life, and later
                            // batches reuse the File.
                            File file = (File) fileCache.get(url);
                            // This path also keys loadBitmap's cache, so URLs that map to the same
                            // name get the same bitmap.
                            String targetfilename = "/Android/data/com.calnoria.viking/.cache/.shopcache/"
                                    + AppUtils.parentAndFileName(url);
                            if (file == null) {
                                file = ImageDownloader.downloadToFile(url, targetfilename);
                                fileCache.put(url, file);
                            }
                            InAppShoppingItem item = (InAppShoppingItem) batch.get(url);
                            Bitmap bitmap = InAppShoppingDialog.this.loadBitmap(
                                    targetfilename, file, item);
                            // Views may only be changed on the UI thread, so the bitmap, which may
                            // be null, is handed over through runOnUiThread.
                            VikingGame.getInstance().activity.runOnUiThread(new BitmapUiUpdater(this,
                                    item, bitmap));
                        }
                        // Trimmed only after the whole batch; rows enqueued during the batch stay
                        // queued for the next pass.
                        synchronized (this) {
                            for (Object url : keys) {
                                // An entry is removed only if it still maps to the same row
                                // object, so a row that was replaced during the batch survives.
                                // Re-queuing the same row is removed anyway.
                                if (pendingItems.get(url) == batch.get(url))
                                    pendingItems.remove(url);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception ends the worker and leaves the untrimmed rows queued; the
                        // next getView then sees isStopped and starts a fresh thread.
                        e.printStackTrace();
                        running = false;
                        ServerApi.reportError((new StringBuilder())
                                .append("Exception in ImgLoaderRunnable: ")
                                .append(AppUtils.stackTraceToString(e)).toString(), VikingGame
                                .getInstance().activity.getApplicationContext());
                    }
                }
            }
        }

        public void stop() {
            // Holding the lock means a worker between its queue check and wait() cannot miss this
            // wakeup, and notifyAll ends an idle wait.
            synchronized (this) {
                running = false;
                notifyAll();
            }
        }

        public ImageLoaderRunnable() {
            running = false;
            fileCache = new HashMap();
            pendingItems = new HashMap();
        }
    }
}
