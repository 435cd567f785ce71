/*
 * A scene2d click listener that calls showJoinClan on its ClanPanel each time the actor is
 * clicked, whatever the event or position.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ScreenActionClickListener extends ClickListener {
    final ClanPanel screen;
    ScreenActionClickListener(ClanPanel panel) {
        this.screen = panel;
    }
    public void clicked(InputEvent event, float x, float y) {
        screen.showJoinClan();
    }
}
