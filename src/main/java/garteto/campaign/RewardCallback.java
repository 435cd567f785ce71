/*
 * Completes a shield purchase once ResourceHelper reports the player's balance. If there is
 * enough, it spends the cost in feathers, extends the shield time and closes the shield dialog. If
 * there is not enough, it opens a feathers dialog through runOnUiThread, and cancelling does
 * nothing.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.game.GameStage;
import garteto.model.PlayerProfile;

class RewardCallback implements ResourceHelper.ResultCallback
{
    final ItemClickListener parent;
    private final int cost;
    private final int slot;
    
    RewardCallback(final ItemClickListener parent, final int cost, final int slot) {
        this.parent = parent;
        this.cost = cost;
        this.slot = slot;
    }
    
    public void onEnough() {
        ResourceHelper.spendResource(ResourceHelper.resourceType("feather"), this.cost, true);
        GameStage.instance.setDiamondText(UserDataManager.getInstance().userData.feathers);
        // Column 3 of the config's package row is multiplied by 60, so a value of 30 adds 1800 to
        // shieldActiveTime.
        final int n = UserDataManager.getInstance().userData.gameConfig.shieldPackages[this.slot][3] * 60;
        final PlayerProfile userData = UserDataManager.getInstance().userData;
        userData.shieldActiveTime += n;
        GameStage.instance.updateWarning();
        UserDataManager.getInstance().requestRewardClaim(UserDataManager.getInstance().userData.shieldActiveTime, true);
        this.parent.outer.dialog.dismiss();
    }
    
    public void onNotEnough() {
        VikingGame.getInstance().activity.runOnUiThread(new ShowDialogTask(this));
    }
    
    public void onCancel() {
    }
}
