/*
 * Attached to the message scroll pane. A press blocks map and HUD input and hides the selected
 * row's controls, and a release restores input; both events still reach ClickListener.
 */
package garteto.chat;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ScrollPaneListener extends ClickListener
{
    final ClanChatPanel panel;
    
    ScrollPaneListener(final ClanChatPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        this.panel.disableInput();
        if (this.panel.selectedRow != null) {
            this.panel.selectedRow.hide();
        }
        return super.touchDown(event, x, y, pointer, button);
    }
    
    @Override
    public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        this.panel.enableInput();
        super.touchUp(event, x, y, pointer, button);
    }
}
