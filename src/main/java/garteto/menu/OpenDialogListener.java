/*
 * Touch handler that opens TrainDialog for the target. The target must be a BarracksBuilding, or
 * the cast throws ClassCastException. The target is passed before the parent view.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.actor.BarracksBuilding;
import garteto.campaign.TrainDialog;

class OpenDialogListener extends InputListener {
    final ActionMenu owner;
    
    OpenDialogListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        new TrainDialog(VikingGame.getInstance().activity, (BarracksBuilding) this.owner.target, this.owner.parentView).show();
        return true;
    }
}
