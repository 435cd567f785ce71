/*
 * Runnable that opens a FeathersDialog with the transparent theme; RewardCallback runs it on the
 * UI thread when the currency is feather.
 */
package garteto.actor;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import garteto.campaign.FeathersDialog;

final class ShowTransparentDialogTask implements Runnable
{
    final RewardCallback owner;
    
    ShowTransparentDialogTask(final RewardCallback owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        new FeathersDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent).show();
    }
}
