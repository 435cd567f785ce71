/*
 * On click, constructs a ClanPanel for the chat panel's stage, then closes the drawer with
 * animateToggle, which also clears chatOpen and rebuilds the toggle button.
 */
package garteto.chat;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.calnoria.android.game.viking.VikingGame;
import garteto.campaign.ClanPanel;

class ClanInfoListener extends ClickListener
{
    final ClanChatPanel panel;
    
    ClanInfoListener(final ClanChatPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void clicked(final InputEvent inputevent, final float x, final float y) {
        new ClanPanel("", VikingGame.getInstance().skin, this.panel.screen);
        this.panel.animateToggle();
    }
}
