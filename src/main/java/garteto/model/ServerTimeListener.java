/*
 * Timer callback that raises the shared PlayerProfile's serverTime by one each time its timer
 * fires.
 */
package garteto.model;

import garteto.util.ActionTimer;

class ServerTimeListener implements ActionTimer.FinishListener
{
    final PlayerProfile profile;
    
    ServerTimeListener(final PlayerProfile profile) {
        this.profile = profile;
    }
    
    @Override
    public void onFinished(final ActionTimer actionTimer) {
        ++this.profile.serverTime;
    }
}
