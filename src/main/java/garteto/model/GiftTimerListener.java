/*
 * Timer callback that walks every gift list in the profile's userGifts and lowers each Gift's
 * claimTime by one each time the timer fires.
 */
package garteto.model;

import java.util.ArrayList;

import garteto.util.ActionTimer;

class GiftTimerListener implements ActionTimer.FinishListener
{
    final PlayerProfile profile;
    
    GiftTimerListener(final PlayerProfile profile) {
        this.profile = profile;
    }
    
    // Counts every pending gift's remaining time down by one per tick
    @Override
    public void onFinished(final ActionTimer actionTimer) {
        for (int i = 0; i < this.profile.userGifts.size(); ++i) {
            for (int key = this.profile.userGifts.keyAt(i), j = 0; j < ((ArrayList) this.profile.userGifts.get(key)).size(); ++j) {
                // Stops at zero, so a claimTime of 2 becomes 1, then 0, and then stays 0.
                if (((Gift) ((ArrayList) this.profile.userGifts.get(key)).get(j)).claimTime > 0) {
                    --((Gift) ((ArrayList) this.profile.userGifts.get(key)).get(j)).claimTime;
                }
            }
        }
    }
}
