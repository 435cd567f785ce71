/*
 * Touch handler that opens SpellFactoryDialog for the target. The target must be a
 * SpellFactoryBuilding, or the cast throws ClassCastException. Returning true keeps the touch
 * sequence with this listener.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.actor.SpellFactoryBuilding;
import garteto.campaign.SpellFactoryDialog;

class OpenBuildingDialogListener extends InputListener {
    final ActionMenu owner;
    
    OpenBuildingDialogListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        new SpellFactoryDialog(VikingGame.getInstance().activity, this.owner.parentView, (SpellFactoryBuilding) this.owner.target).show();
        return true;
    }
}
