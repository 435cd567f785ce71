/*
 * Links readiness to display: it picks a weighted random ad and loads it, treating an id of 0 or
 * below, the pick's fallback, as no ad.
 */
package garteto.battle;

import garteto.model.AdInfo;

class AdRefreshListenerImpl implements AdManager.AdRefreshListener {
    final AdManager manager;

    AdRefreshListenerImpl(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void refreshAd() {
        int adId = this.manager.pickRandomAd();
        if (adId > 0) {
            this.manager.loadAd((AdInfo) this.manager.ads.get(adId));
        }
    }
}
