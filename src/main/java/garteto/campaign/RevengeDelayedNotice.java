/*
 * Runnable posted to the UI thread while a revenge is still on cooldown; it makes the revenge
 * button clickable again and shows a toast with the remaining wait.
 */
package garteto.campaign;

import android.widget.Button;
import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.FightLogItemAndroid;
import com.calnoria.viking.R;

import garteto.battle.UserDataManager;
import garteto.model.FightReport;
import garteto.util.AppUtils;

class RevengeDelayedNotice implements Runnable {
    final RevengeClickListener clicker;
    private final FightLogItemAndroid view;
    private final FightReport battle;

    RevengeDelayedNotice(RevengeClickListener clicker, FightLogItemAndroid view, FightReport battle) {
        this.clicker =clicker;
        this.view = view;
        this.battle = battle;
    }

    @Override
    public void run() {
        ((Button) view.findViewById(R.id.revengeBtn)).setClickable(true);
        // The wait is recomputed from the current user data when the runnable runs, as
        // nextRevengeDelay minus the time elapsed since revengeTimestamp. A delay of 600 with 200
        // elapsed passes 400 to formatLongDuration, and the formatted text fills the
        // revenge_message string.
        String delay = AppUtils.formatLongDuration(UserDataManager.getInstance().userData.gameConfig.nextRevengeDelay-
                (UserDataManager.getInstance().userData.serverTime-battle.revengeTimestamp));
        AppUtils.showToast(VikingGame
                .getInstance().activity, VikingGame
                .getInstance().activity
                .getString(R.string.revenge_message, delay), Toast.LENGTH_SHORT);
    }

}
