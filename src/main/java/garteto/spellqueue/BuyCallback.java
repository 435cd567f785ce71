/*
 * Completes a purchase once ResourceHelper reports enough funds: it spends the price, adds one
 * copy of the spell to the queue and updates the queue's times, capacity and flags.
 * SpellQueue.buyItem creates it, so nothing is spent before onEnough runs.
 */
package garteto.spellqueue;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ResourceHelper;
import garteto.game.GameStage;
import garteto.model.SpellData;

class BuyCallback implements ResourceHelper.ResultCallback
{
    final SpellQueue queue;
    private final int resourceType;
    private final int amount;
    private final SpellData spellData;
    
    BuyCallback(final SpellQueue queue, final int resourceType, final int amount, final SpellData spellData) {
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
        // Only a toast is shown; nothing is spent or queued.
        VikingGame.getInstance().runOnUiThread(new NotEnoughMoneyToast(this));
    }
    
    @Override
    public void onEnough() {
        ResourceHelper.spendResource(this.resourceType, this.amount, true);
        GameStage.instance.refreshResource(this.resourceType);
        // Counted before addEntry. If slots were already queued, one train time is added to the
        // total. An empty queue instead rebuilds its totals and loads the first train time.
        if (this.queue.countLeveledEntries() > 0) {
            this.queue.addEntry(this.spellData);
            this.queue.selectActiveEntry();
            this.queue.setAccumulatedTime(this.queue.getAccumulatedTime() + this.spellData.getTrainTime());
        }
        else {
            this.queue.addEntry(this.spellData);
            this.queue.selectActiveEntry();
            this.queue.updateAccumulatedTime();
            this.queue.applyPendingTime();
        }
        this.queue.recalculateFreeCapacity();
        // The bought spell is the one in training but does not fit the remaining capacity, so the
        // queue waits.
        if (this.spellData.spellKey.equals(this.queue.activeEntry.spellId) && this.queue.getCurrentCapacity() < this.spellData.capacity) {
            this.queue.waiting = true;
        }
        if (this.queue.listener != null) {
            this.queue.listener.refreshState();
        }
        // Unless the queue is stopped, the three flags clear and the progress bar shows.
        if (this.queue.mode != 1) {
            this.queue.setFull(false);
            this.queue.setEmpty(false);
            this.queue.setCapacityAvailable(false);
            this.queue.playSpellSound();
        }
    }
}
