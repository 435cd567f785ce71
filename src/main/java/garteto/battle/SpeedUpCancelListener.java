/*
 * No-button handler for the speed-up dialog: hides the dialog and then calls onCancel, so the
 * callback given to checkOrPaySpeedUp must not be null when a dialog is shown.
 */
package garteto.battle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import garteto.campaign.SpeedupDialog;

class SpeedUpCancelListener extends ChangeListener {
    private final ResourceHelper.ResultCallback callback;
    private final SpeedupDialog dialog;

    SpeedUpCancelListener(SpeedupDialog dialog, ResourceHelper.ResultCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        this.dialog.hide();
        this.callback.onCancel();
    }
}
