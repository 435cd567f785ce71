/*
 * Added to the chat content group on every list rebuild. Its touch handlers forward to
 * ClickListener unchanged, so it tracks presses and clicks without acting on them.
 */
package garteto.chat;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PassiveClickListener extends ClickListener
{
    final ClanChatPanel panel;
    
    PassiveClickListener(final ClanChatPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        return super.touchDown(event, x, y, pointer, button);
    }
    
    @Override
    public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        super.touchUp(event, x, y, pointer, button);
    }
}
