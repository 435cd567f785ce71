/*
 * Touch handler that builds an UpgradeDialog titled Upgrade. It passes the game skin, the parent
 * view, the target, and false as the last argument.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.UpgradeDialog;

class UpgradeListener extends InputListener {
    final ActionMenu owner;
    
    UpgradeListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        Skin skin = VikingGame.getInstance().skin;
        // The new dialog is not stored, so this listener keeps no reference to it.
        new UpgradeDialog("Upgrade", skin, this.owner.parentView, this.owner.target, false);
        return false;
    }
}
