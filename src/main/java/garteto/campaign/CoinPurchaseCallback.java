/*
 * Carries a coin purchase's amounts, fixed at click time, into the result of the feather check.
 * With enough feathers it adds the coins, spends the feather price, redraws the coin bar from
 * stored resource index 2 and the feather text from the user's feather count, then dismisses the
 * dialog. With too few it posts ShowCoinsDialogTask to the UI thread. A cancelled check changes
 * nothing.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ResourceHelper;
import garteto.game.GameStage;
import garteto.battle.UserDataManager;

class CoinPurchaseCallback implements ResourceHelper.ResultCallback {
  final CoinsDialog dialog;
  private final int coinAmount;
  private final int feathersAmount;

  CoinPurchaseCallback(CoinsDialog coinsDialog, int coinAmount, int featherAmount) {
    this.dialog = coinsDialog;
    this.coinAmount = coinAmount;
    this.feathersAmount = featherAmount;
  }

  @Override
  public void onEnough() {
    int coinType = ResourceHelper.resourceType("coin");
    int featherType = ResourceHelper.resourceType("feather");
    ResourceHelper.addResource(coinType, this.coinAmount, true);
    ResourceHelper.spendResource(featherType, feathersAmount, true);

    int ur = (int)ResourceHelper.getStored(2);
    GameStage.instance.updateCoinBar(ur, 0, false, true);
    GameStage.instance.setDiamondText(UserDataManager.getInstance().userData.feathers);
    this.dialog.dismiss();
  }

  @Override
  public void onNotEnough() {
    VikingGame.getInstance().activity.runOnUiThread(new ShowCoinsDialogTask(this));
  }
  
  @Override
  public void onCancel () {
    
  }
}
