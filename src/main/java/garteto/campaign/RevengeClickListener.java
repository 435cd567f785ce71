/*
 * Handles a tap on a defence log item's revenge button by disabling the button and then choosing
 * one of four outcomes. With no placed items it posts NoSoldiersNotice; while the revenge cooldown
 * runs it posts RevengeDelayedNotice; with revenge count left and no active dialog it opens the
 * revenge dialog; otherwise it asks the server about the attacker through RevengeRequestCallback.
 * Each local path makes the button clickable again, and on the server path the callback does so
 * only when the attack is refused or the request fails.
 */
package garteto.campaign;

import android.view.View;
import android.widget.Button;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.FightLogItemAndroid;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import garteto.battle.UserDataManager;
import garteto.model.FightReport;
import garteto.api2.ServerApi;
import garteto.game.GameStage;

class RevengeClickListener implements View.OnClickListener {
    final FightLogDialog.DefenceLogAdapter owner;
    private final FightLogItemAndroid logItem;
    private final FightReport battle;

    RevengeClickListener(FightLogDialog.DefenceLogAdapter owner, FightLogItemAndroid logItem, FightReport battle) {
        this.owner =owner;
        this.logItem = logItem;
        this.battle = battle;
    }

    @Override
    public void onClick(View v) {
        ((Button) logItem.findViewById(R.id.revengeBtn)).setClickable(false);

        // When placedItems is empty, the no-soldiers toast is shown instead of any revenge check.
        if (GameStage.instance.placedItems.size() > 0) {
            Logger.log("revengeTimestamp", battle.revengeTimestamp);
            Logger.log("revengeTimestamp", UserDataManager.getInstance().userData.serverTime);
            Logger.log("revengeTimestamp", "dif=" +(UserDataManager.getInstance().userData.serverTime-battle.revengeTimestamp));
            Logger.log("revengeTimestamp", "delay=" +UserDataManager.getInstance().userData.gameConfig.nextRevengeDelay);
            // revenge is still on cooldown
            if (UserDataManager.getInstance().userData.gameConfig.nextRevengeDelay -
                    (UserDataManager.getInstance().userData.serverTime-battle.revengeTimestamp)>0) {
                // Reached while the remaining wait, nextRevengeDelay minus the time since
                // revengeTimestamp, is positive: a delay of 3600 with serverTime 5000 and
                // revengeTimestamp 4000 leaves 2600. A result of zero or less falls through to the
                // else branch.
                VikingGame.getInstance().runOnUiThread(new RevengeDelayedNotice(this,
                        logItem,
                        battle));
            } else {
                // The revenge dialog opens locally only when revengeCount is positive and the
                // current dialog is inactive; in every other case the server check runs.
                if (UserDataManager.getInstance().userData.revengeCount > 0 && !GameStage.instance.currentDialog.isActive()) {
                    ((Button) logItem.findViewById(R.id.revengeBtn)).setClickable(true);
                    VikingGame.getInstance().activity.showRevengeDialog(battle, owner.dialog);
                } else {
                    ServerApi.checkUser(battle.attackerId, "-1", new RevengeRequestCallback(this, battle, logItem));
                }
            }
        } else {
            VikingGame.getInstance().runOnUiThread(new NoSoldiersNotice(this, logItem));
        }
    }

}
