/*
 * Toggles the action controls of a tapped chat row. Only taps whose target's parent is a
 * ChatMessageView are handled; any other tap is ignored.
 */
package garteto.chat;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import garteto.battle.UserDataManager;

class MessageRowListener extends ClickListener
{
    final ClanChatPanel panel;
    
    MessageRowListener(final ClanChatPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        if (event.getTarget().getParent() instanceof ChatMessageView) {
            this.panel.selectedRow = (ChatMessageView)event.getTarget().getParent();
            // Every row is hidden first. An inactive tapped row then shows its controls unless the
            // user sent it and puts its group left of the status label by the background width
            // plus messageGap; an active row is hidden and marked inactive.
            this.panel.clearSelection();
            if (!this.panel.selectedRow.getActive()) {
                if (!UserDataManager.getInstance().userData.userId.equals(this.panel.selectedRow.getChatMessage().senderUserId)) {
                    this.panel.selectedRow.show();
                }
                if (this.panel.selectedRow.getGroup() != null && this.panel.selectedRow.getStatusLabel() != null) {
                    this.panel.selectedRow.getGroup().setX(this.panel.selectedRow.getStatusLabel().getX() - this.panel.selectedRow.getBackgroundImage().getWidth() - ClanChatPanel.messageGap);
                }
            }
            else {
                this.panel.selectedRow.hide();
                this.panel.selectedRow.setActive(false);
            }
        }
    }
}
