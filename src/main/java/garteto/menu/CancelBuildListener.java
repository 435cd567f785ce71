/*
 * On a touch, shows the gift dialog of the menu's target, which must be a GiftCollector for the
 * cast to succeed, then resets the static ActionMenu.mode to 0.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import garteto.actor.GiftCollector;

class CancelBuildListener extends InputListener {
    final ActionMenu owner;

    CancelBuildListener(ActionMenu actionMenu) {
        super();
        this.owner = actionMenu;
    }

    @Override
    public boolean touchDown(InputEvent inputEvent, float f, float f2, int i, int i2) {
        ((GiftCollector) this.owner.target).showGiftDialog();
        ActionMenu.mode = 0;
        return false;
    }
}
