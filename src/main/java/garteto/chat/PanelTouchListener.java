/*
 * Blocks map, HUD and zoom input while a touch is held on the drawer's background and restores it
 * on release. Both events are passed on to ClickListener so its press and click tracking still
 * runs.
 */
package garteto.chat;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PanelTouchListener extends ClickListener
{
    final ClanChatPanel panel;
    
    PanelTouchListener(final ClanChatPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        this.panel.disableInput();
        return super.touchDown(event, x, y, pointer, button);
    }
    
    @Override
    public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        this.panel.enableInput();
        super.touchUp(event, x, y, pointer, button);
    }
}
