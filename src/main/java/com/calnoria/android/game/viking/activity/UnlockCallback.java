/*
 * Receives the outcome of the price check that FlingItemUnlockListener starts and picks the shop
 * dialog to show. canUnlock carries the limitReached flag, level holds the level that lifts the
 * limit, and quantity is the item price.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.viking.R;

import garteto.battle.ResourceHelper;
import garteto.model.Item;

class UnlockCallback implements ResourceHelper.ResultCallback
{
    final FlingItemUnlockListener parent;
    private final boolean canUnlock;
    private final int level;
    private final Item item;
    private final int quantity;
    
    UnlockCallback(final FlingItemUnlockListener parent, final boolean canUnlock, final int level, final Item item, final int quantity) {
        super();
        this.parent = parent;
        this.canUnlock = canUnlock;
        this.level = level;
        this.item = item;
        this.quantity = quantity;
    }
    
    @Override
    public void onCancel() {
    }
    
    @Override
    public void onEnough() {
        // When the limit is reached, a level under 999 is shown as the level still needed, for
        // example 5 in the not-enough-level text, while 999 or more shows the max-count text.
        // Dialog 4 carries either message, and dialog 1 is the normal purchase.
        if (this.canUnlock) {
            if (this.level < 999) {
                this.parent.shopDialog.dialogArgs.putString("dialog_message", this.parent.shopDialog.getActivity().getResources().getString(R.string.not_enough_level_description, new Object[] { this.level }));
            }
            else {
                this.parent.shopDialog.dialogArgs.putString("dialog_message", this.parent.shopDialog.getActivity().getResources().getString(R.string.reached_max_count, new Object[] { this.item.getName() }));
            }
            this.parent.shopDialog.showDialog(4);
        }
        else {
            this.parent.shopDialog.showDialog(1);
        }
    }
    
    @Override
    public void onNotEnough() {
        // Feather prices always open dialog 7. Coin and elixir prices show a storage warning, with
        // codes 2 and 3, only when the limit is not reached.
        if (this.item.getPriceCurrency().equals("feather")) {
            this.parent.shopDialog.showDialog(7);
        }
        else if (this.item.getPriceCurrency().equals("coin") && !this.canUnlock) {
            ResourceHelper.showStorageWarning(this.quantity, 2);
        }
        else if (this.item.getPriceCurrency().equals("elixir") && !this.canUnlock) {
            ResourceHelper.showStorageWarning(this.quantity, 3);
        }
        else if (this.level > 999) {
            this.parent.shopDialog.dialogArgs.putString("dialog_message", this.parent.shopDialog.getActivity().getResources().getString(R.string.reached_max_count, new Object[] { this.item.getName() }));
            this.parent.shopDialog.showDialog(4);
        }
    }
}
