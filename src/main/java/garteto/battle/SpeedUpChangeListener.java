/*
 * Yes-button handler for the speed-up dialog: plays the speed-up sound and runs
 * ResourceHelper.checkResource before hiding the dialog, so onEnough or onNotEnough runs while the
 * dialog is still up. The check only reports the result; nothing is deducted here.
 */
package garteto.battle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import garteto.campaign.SpeedupDialog;

class SpeedUpChangeListener extends ChangeListener {
    private final int amount;
    private final ResourceHelper.ResultCallback callback;
    private final SpeedupDialog dialog;
    private final int type;

    SpeedUpChangeListener(int type, int amount, ResourceHelper.ResultCallback callback, SpeedupDialog dialog) {
        this.type = type;
        this.amount = amount;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        SoundManager.getInstance().playSoundVariant("speed_up", "", false);
        ResourceHelper.checkResource(this.type, this.amount, this.callback);
        this.dialog.hide();
    }
}
