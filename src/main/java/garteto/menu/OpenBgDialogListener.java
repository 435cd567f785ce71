/*
 * Touch handler that opens UpgradeDialog2 for the target. The target must be a SmithyBuilding, or
 * the cast throws ClassCastException. Returning true keeps the touch sequence with this listener.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.actor.SmithyBuilding;
import garteto.campaign.UpgradeDialog2;

class OpenBgDialogListener extends InputListener {
    final ActionMenu owner;
    
    OpenBgDialogListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        new UpgradeDialog2(VikingGame.getInstance().activity, this.owner.parentView, (SmithyBuilding) this.owner.target).show();
        return true;
    }
}
