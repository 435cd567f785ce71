/*
 * With enough feathers, adds the elixir, spends the feather price, then refreshes the mana bar
 * from stored resource index 3 and the feather text from the user's feather count before
 * dismissing the dialog. With too few, it posts ShowElixirDialogTask to the UI thread so the
 * player is offered feathers.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import garteto.battle.ResourceHelper;
import garteto.game.GameStage;
import garteto.battle.UserDataManager;

/**
 * Feather-check result for an elixir purchase. elixirAmount holds the elixir
 * amount chosen at click time.
 */
class ElixirPurchaseCallback implements ResourceHelper.ResultCallback {
  final ElixirDialog dialog;
  private final int elixirAmount;
  private final int feathersAmount;

  ElixirPurchaseCallback(ElixirDialog elixirDialog, int elixirAmount, int featherAmount) {
    this.dialog = elixirDialog;
    this.elixirAmount = elixirAmount;
    this.feathersAmount = featherAmount;
  }

  @Override
  public void onEnough() {
    int elixirType = ResourceHelper.resourceType("elixir");
    int featherType = ResourceHelper.resourceType("feather");
    ResourceHelper.addResource(elixirType, this.elixirAmount, true);
    ResourceHelper.spendResource(featherType, feathersAmount, true);

    int ur = (int)ResourceHelper.getStored(3);
    GameStage.instance.updateManaBar(ur, 0, false, true);
    GameStage.instance.setDiamondText(UserDataManager.getInstance().userData.feathers);
    this.dialog.dismiss();
  }

  @Override
  public void onNotEnough() {
    VikingGame.getInstance().activity.runOnUiThread(new ShowElixirDialogTask(this));
  }

  /**
   * Cancelling leaves resources and the dialog untouched.
   */
  @Override
  public void onCancel() {

  }
}
