/*
 * Runnable that BuyCallback posts to the game's UI thread when the funds check fails; it shows the
 * not-enough-money string as a toast.
 */
package garteto.spellqueue;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.util.AppUtils;

class NotEnoughMoneyToast implements Runnable
{
    final BuyCallback callback;
    
    NotEnoughMoneyToast(final BuyCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.not_enough_money, 1);
    }
}
