/*
 * After each key, copies the field's full text into the panel's typedMessage for the send listener
 * to read, then calls the stage's startAlarm.
 */
package garteto.chat;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import garteto.game.GameStage;

class MessageFieldListener implements TextField.TextFieldListener
{
    final ClanChatPanel panel;
    
    MessageFieldListener(final ClanChatPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void keyTyped(final TextField textfield, final char c) {
        this.panel.typedMessage = textfield.getText();
        GameStage.instance.startAlarm();
    }
}
