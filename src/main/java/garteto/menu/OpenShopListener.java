/*
 * On a touch, constructs a ClanPanel from an empty first argument, the game's shared skin and the
 * menu's parent view, keeps no reference to it and leaves the touch unclaimed.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.ClanPanel;

class OpenShopListener extends InputListener {
    final ActionMenu owner;

    OpenShopListener(ActionMenu actionMenu) {
        super();
        this.owner = actionMenu;
    }

    @Override
    public boolean touchDown(InputEvent inputEvent, float f, float f2, int i, int i2) {
        new ClanPanel("", VikingGame.getInstance().skin, this.owner.parentView);
        return false;
    }
}
