/*
 * Handles a click on one shield package row: only for store variants "2" and "5", it reads the
 * package cost from BuyShieldDialog.shieldPackages and asks ResourceHelper to check the balance,
 * passing a RewardCallback for that cost and index.
 */
package garteto.campaign;

import android.view.View;

import com.calnoria.android.game.viking.activity.MainActivity;

import garteto.battle.ResourceHelper;

class ItemClickListener implements View.OnClickListener
{
    final BuyShieldDialog.ShieldAdapter outer;
    private final int index;
    
    ItemClickListener(final BuyShieldDialog.ShieldAdapter outer, final int index) {
        this.outer = outer;
        this.index = index;
    }
    
    public void onClick(final View view) {
        if (MainActivity.storeVariant.equalsIgnoreCase("2") || MainActivity.storeVariant.equalsIgnoreCase("5")) {
            final int n2 = BuyShieldDialog.shieldPackages[this.index][1];
            ResourceHelper.checkEither(0, n2, false, new RewardCallback(this, n2, this.index));
        }
    }
}
