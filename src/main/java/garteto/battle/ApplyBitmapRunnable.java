/*
 * Runs on the render thread with a downloaded icon. It stores the icon on the task's ad and shows
 * the banner, then loads the ad's full image from the same cache folder and sets it, so the banner
 * appears before that image is fetched.
 */
package garteto.battle;

import android.graphics.Bitmap;

import garteto.download.ImageDownloader;
import garteto.game.GameStage;

class ApplyBitmapRunnable implements Runnable {
    final AdManager.BitmapLoadTask task;
    private final Bitmap bitmap;

    ApplyBitmapRunnable(AdManager.BitmapLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.task.ad.setIconBitmap(this.bitmap);
        GameStage.instance.showAdBanner(this.task.ad);
        this.task.ad.setImageBitmap(ImageDownloader.loadBitmap(this.task.ad.imageUrl, "/Android/data/com.example.viking/.cache/.adcache/"));
    }
}
