/*
 * Runs on the UI thread after a clan load and hands the manager's current clan list to the panel's
 * list callback.
 */
package garteto.battle;

import garteto.campaign.ClanPanel;

class ClanUpdateTask implements Runnable
{
    final ClanLoadCallback loader;
    private final ClanPanel.ClanListCallback callback;
    
    ClanUpdateTask(ClanLoadCallback owner, final ClanPanel.ClanListCallback callback) {
        this.loader = owner;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        this.callback.onResults(this.loader.manager.clans);
    }
}
