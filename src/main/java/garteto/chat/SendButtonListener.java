/*
 * Sends on touch-down rather than on click. Empty text is ignored, but returning true still
 * consumes the press and makes this listener receive the matching touch-up. After a send the list
 * is rebuilt at once, and both the field and typedMessage are cleared.
 */
package garteto.chat;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SendButtonListener extends InputListener
{
    final ClanChatPanel panel;
    
    SendButtonListener(final ClanChatPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        if (this.panel.typedMessage.length() > 0) {
            ClanChatManager.getInstance().sendMessage(this.panel.typedMessage);
            this.panel.refreshMessages();
            this.panel.messageField.setText("");
            this.panel.typedMessage = "";
        }
        return true;
    }
    
    @Override
    public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        super.touchUp(event, x, y, pointer, button);
    }
}
