/*
 * Buy-button listener for one row of the feathers list; for the two store variants checked below,
 * it starts a purchase of that row's package.
 */
package garteto.campaign;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.MainActivity;

class BuyFeathersClickListener implements View.OnClickListener
{
    final FeathersDialog.DiamondAdapter adapter;
    private final int pos;
    BuyFeathersClickListener(final FeathersDialog.DiamondAdapter arg2, final int position) {
        super();
        adapter = arg2;
        pos = position;
    }
    
    @Override
    public void onClick(View v) {
        int position = this.pos;
        // Other store variants ignore the tap. The request takes column 0 of
        // FeathersDialog.packages and the itemNames entry at the same position, so both arrays
        // need at least position+1 entries.
        if (MainActivity.storeVariant.equalsIgnoreCase("2") || MainActivity.storeVariant.equalsIgnoreCase("5")) 
        {
            VikingGame.getInstance().billing.requestPurchase(FeathersDialog.packages[position][0], FeathersDialog.itemNames[position]);
        }
    }
}
