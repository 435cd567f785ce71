/*
 * Click handler for the chat toggle button. A click while closed slides the drawer open, and a
 * click while open hands off to animateToggle; while the button is held down, map and HUD input
 * stay blocked.
 */
package garteto.chat;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.calnoria.android.game.viking.VikingGame;
import garteto.easing.Easing2;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

class ChatToggleListener extends ClickListener
{
    final ClanChatPanel panel;
    
    ChatToggleListener(final ClanChatPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        // The open path mirrors animateToggle. It tweens chatContainer left by slideWidth, then
        // sets chatOpen before buildToggleButton so the new button gets the open style.
        // updateSendState rebuilds the list, and clearing the manager's flag and hiding the marker
        // marks messages as read.
        if (!this.panel.isChatOpen()) {
            Timeline.createSequence().push(Tween.to(this.panel.chatContainer, 6, this.panel.slideDuration).targetRelative(-ClanChatPanel.slideWidth).ease(Easing2.SLIDE)).start(VikingGame.getInstance().tweenManager);
            this.panel.setChatOpen(true);
            this.panel.updateSendState();
            this.panel.buildToggleButton();
            ClanChatManager.getInstance().setSending(false);
            this.panel.hideExclamation();
        }
        else {
            this.panel.animateToggle();
        }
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
