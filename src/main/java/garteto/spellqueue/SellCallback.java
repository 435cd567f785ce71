/*
 * Completes the removal of one queued spell once ResourceHelper reports storage room. It returns
 * the price, takes one copy out of training and removes that copy's time from the running totals.
 * If the removed spell was the one in training and no copies remain, the queue moves to the next
 * slot and updates its flags. A stopped queue that is left with nothing in training is restarted,
 * and the listener is told which spell was removed.
 */
package garteto.spellqueue;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ResourceHelper;
import garteto.game.GameStage;
import garteto.model.SpellData;

class SellCallback implements ResourceHelper.ResultCallback
{
    final SpellQueue queue;
    private final int resourceType;
    private final int amount;
    private final SpellData spellData;
    
    SellCallback(final SpellQueue queue, final int resourceType, final int amount, final SpellData spellData) {
        this.queue = queue;
        this.resourceType = resourceType;
        this.amount = amount;
        this.spellData = spellData;
    }
    
    @Override
    public void onCancel() {
    }
    
    @Override
    public void onNotEnough() {
        // Storage cannot take the refund, so only a toast is shown and the queue is unchanged.
        VikingGame.getInstance().runOnUiThread(new StorageFullToast(this));
    }
    
    @Override
    public void onEnough() {
        ResourceHelper.addResource(this.resourceType, this.amount, true);
        GameStage.instance.refreshResource(this.resourceType);
        this.queue.removeEntry(this.spellData);
        this.queue.recalculateFreeCapacity();
        if (this.spellData.spellKey.equals(this.queue.activeEntry.spellId)) {
            if (this.queue.activeEntry.getTrainingCount() > 0) {
                // Other copies of the active spell remain, so one full train time comes off the
                // total.
                this.queue.setAccumulatedTime(this.queue.getAccumulatedTime() - this.spellData.getTrainTime());
            }
            else {
                this.queue.setAccumulatedTime(this.queue.getAccumulatedTime() - this.queue.getCurrentTrainTime());
                // This fires a change to zero, but the active slot now has no copies, so
                // propertyChange does not complete a spell.
                this.queue.setCurrentTrainTime(0);
                this.queue.selectActiveEntry();
                this.queue.updateAccumulatedTime();
                this.queue.applyPendingTime();
                if (this.queue.activeEntry.getTrainingCount() > 0) {
                    this.queue.playSpellSound();
                }
                else {
                    this.queue.refreshScreen();
                    if (this.queue.getCurrentCapacity() == 0) {
                        if (this.queue.totalEntryCount() > 0) {
                            this.queue.setFull(true);
                        }
                        else {
                            this.queue.setFull(false);
                        }
                    }
                    else {
                        this.queue.setCapacityAvailable(true);
                    }
                }
            }
        }
        else {
            // The removed spell was queued behind the active one, so one full train time is
            // removed.
            this.queue.setAccumulatedTime(this.queue.getAccumulatedTime() - this.spellData.getTrainTime());
        }
        // A stopped queue with nothing left in training is switched back on.
        if (this.queue.getMode() == 1 && this.queue.totalEntryCount() == 0) {
            this.queue.trainingAllowed = true;
            this.queue.waiting = false;
            this.queue.startTraining();
        }
        if (this.queue.listener != null) {
            this.queue.listener.removeFinished(this.spellData.id);
        }
    }
}
