/*
 * Runs when the loading dialog opened by FightLogDialog.onCheckedChanged is shown. It rebuilds the
 * log for the checked radio button from the stored user data and flips to its view: child 2 for
 * defence, child 1 for attack. Passing true makes the dialog hide the loading dialog afterwards.
 */
package garteto.campaign;

import android.content.DialogInterface;
import android.widget.ViewFlipper;

import com.calnoria.viking.R;

import garteto.battle.UserDataManager;

class FightLogShowListener implements DialogInterface.OnShowListener {
    final FightLogDialog dialog;
    private final int selectedId;

    FightLogShowListener(FightLogDialog fightLogDialog, int checkedId) {
        this.dialog = fightLogDialog;
        this.selectedId = checkedId;
    }

    public void onShow(DialogInterface dialogInterface) {
        if(this.selectedId == R.id.radioBtn_defence) {
            this.dialog.showDefenceLogs(UserDataManager.getInstance().userData.defenceLogs, true);
            ((ViewFlipper)this.dialog.findViewById(R.id.flipper)).setDisplayedChild(2);
        } else if(this.selectedId == R.id.radioBtn_attack) {
            this.dialog.showAttackLogs(UserDataManager.getInstance().userData.attackLogs, true);
            ((ViewFlipper)this.dialog.findViewById(R.id.flipper)).setDisplayedChild(1);
        }
    }
}
