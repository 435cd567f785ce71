/*
 * Fetches the ad list once, when the singleton is first built and the config allows ads, and shows
 * one banner. parseAds keeps the ads whose package is not installed, keyed by ad id, then marks
 * the manager ready. Being ready makes the listener pick a weighted random ad and pass it to
 * loadAd. A BitmapLoadTask downloads the ad's icon in the background and posts it to the render
 * thread, which shows the banner.
 */
package garteto.battle;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.calnoria.android.game.viking.VikingGame;

import java.util.Random;

import garteto.api2.ServerApi;
import garteto.download.ImageDownloader;
import garteto.model.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager implements ServerApi.ApiCallback {
    private static AdManager instance;
    public boolean adsDisabled;
    /**
     * Null until a response has been parsed; a duplicate ad id keeps the later entry.
     */
    SparseArray ads;
    public boolean ready;
    private AdRefreshListener refreshListener;

    public interface AdRefreshListener {
        void refreshAd();
    }

    private AdManager() {
        this.ready = false;
        this.adsDisabled = false;
        this.ads = null;
        this.refreshListener = new AdRefreshListenerImpl(this);
        this.adsDisabled = !UserDataManager.getInstance().userData.gameConfig.showAds;
        if (this.adsDisabled) {
            this.ready = false;
        } else if (this.ads == null) {
            ServerApi.getAllAds(this);
        }
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Runs even when every ad was filtered out; the pick then yields 0 and nothing loads.
     */
    private void markReady() {
        this.ready = true;
        if (this.refreshListener != null) {
            this.refreshListener.refreshAd();
        }
    }

    private void parseAds(JSONObject response) {
        try {
            JSONArray values = response.getJSONArray("values");
            this.ads = new SparseArray(values.length());
            for (int index = 0; index < values.length(); index++) {
                PackageInfo packageInfo = null;
                AdInfo ad = new AdInfo(values.getJSONObject(index));
                try {
                    // A package that is not installed throws NameNotFoundException, which leaves
                    // packageInfo null.
                    packageInfo = VikingGame.getInstance().activity.getApplication().getPackageManager().getPackageInfo(ad.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
                // only advertise apps that are not installed yet
                if (packageInfo == null) {
                    this.ads.put(ad.adId, ad);
                }
            }
            markReady();
        } catch (Exception e) {
            // A malformed response ends parsing here, as does an exception from the refresh chain
            // that markReady starts, and an error dialog is shown on the UI thread.
            e.printStackTrace();
            VikingGame.getInstance().activityContext.runOnUiThread(new ToastRunnable(this));
        }
    }

    /**
     * Walks the entries in key order until the running sum of weights reaches the target. With ad
     * 7 weighted 2 and ad 9 weighted 3, the total is 5; targets 1 and 2 return 7, and targets 3 to
     * 5 return 9.
     */
    public int pickRandomAd() {
        Random random = new Random();
        int adId = 0;
        try {
            int sum;
            int total = 0;
            int index = 0;
            while (true) {
                if (index >= this.ads.size()) {
                    break;
                }
                total += ((AdInfo) this.ads.get(this.ads.keyAt(index))).probability;
                index++;
            }
            // weighted pick: target lies in 1..total
            int target = random.nextInt(total) + 1;
            sum = 0;
            index = 0;
            while (sum < target) {
                sum += ((AdInfo) this.ads.get(this.ads.keyAt(index))).probability;
                index++;
            }
            return this.ads.keyAt(index - 1);
        } catch (Exception e) {
            // Reached when ads is null or empty (nextInt(0) throws); 0 then means there is no ad.
            return adId;
        }
    }

    /**
     * AsyncTask must be started from the UI thread.
     */
    public void loadAd(AdInfo ad) {
        VikingGame.getInstance().runOnUiThread(new LoadAdRunnable(this, ad));
    }

    @Override
    public void onSuccess(JSONObject response) {
        parseAds(response);
    }

    /**
     * There is no retry, and ready stays false.
     */
    @Override
    public void onError(String response, Exception e) {
    }

    class BitmapLoadTask extends AsyncTask {
        AdInfo ad;

        @Override
        protected Object doInBackground(Object... params) {
            return loadIcon((AdInfo[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onIconLoaded((Bitmap) result);
        }

        protected Bitmap loadIcon(AdInfo... infos) {
            this.ad = infos[0];
            return ImageDownloader.loadBitmap(this.ad.iconUrl, "/Android/data/com.example.viking/.cache/.adcache/");
        }

        /**
         * A null bitmap means no banner is shown for this ad.
         */
        protected void onIconLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                VikingGame.getInstance().postToRender(new ApplyBitmapRunnable(this, bitmap));
            }
        }
    }
}
