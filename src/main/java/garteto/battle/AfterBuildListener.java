/*
 * When a claim label finishes, passes amount to the game stage's coin bar update and then saves
 * the user state, with the instant flag as the first save argument.
 */
package garteto.battle;

import com.calnoria.android.game.viking.actor.ClaimLabel;

import garteto.game.GameStage;

class AfterBuildListener implements ClaimLabel.ClaimListener {
    final Analytics owner;
    private final int amount;
    private final boolean instant;

    AfterBuildListener(Analytics owner, int amount, boolean instant) {
        this.owner = owner;
        this.amount = amount;
        this.instant = instant;
    }

    @Override
    public void onFinished(ClaimLabel label) {
        GameStage.instance.updateCoinBar(this.amount, 0, false, true);
        GamePreferences.getInstance().saveUserState(this.instant, true, true);
    }
}
