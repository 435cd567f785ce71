/*
 * Posted to the UI thread by AdManager.loadAd; starts a new BitmapLoadTask on the manager for one
 * ad, since AsyncTask must be executed there.
 */
package garteto.battle;

import garteto.model.AdInfo;

class LoadAdRunnable implements Runnable {
    final AdManager manager;
    private final AdInfo ad;

    LoadAdRunnable(AdManager manager, AdInfo ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void run() {
        this.manager.new BitmapLoadTask().execute(new AdInfo[]{this.ad});
    }
}
