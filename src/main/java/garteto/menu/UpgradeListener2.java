/*
 * On a touch, checks the menu button with id 10: if it is disabled, an UpgradeDisabledMessage goes
 * to the game's postToRender; otherwise an ItemInfoDialog titled "Upgrade" opens for the target
 * with a final argument of true, and the map commits its pending move. Returns false either way.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.ItemInfoDialog;

class UpgradeListener2 extends InputListener {
    final ActionMenu owner;
    
     UpgradeListener2(final ActionMenu actionMenu) {
        super();
        this.owner = actionMenu;
    }
    
    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        if (this.owner.findButtonById(10).isDisabled()) {
            VikingGame.getInstance().postToRender(new UpgradeDisabledMessage(this));
        }
        else {
            final Skin skin = VikingGame.getInstance().skin;
            new ItemInfoDialog("Upgrade", skin, this.owner.parentView, this.owner.target, true);
            this.owner.parentView.mapActor.commitMove();
        }
        return false;
    }
}
