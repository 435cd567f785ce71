/*
 * Turns a press and release on a ClickableActor into one tap. touchDown claims the press only when
 * none is active and the point lies inside the actor. The next touchUp clears the press and calls
 * the tap listener.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class PressTouchListener extends InputListener
{
    final ClickableActor owner;
    
    PressTouchListener(final ClickableActor owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(final InputEvent ev, final float x, final float y, final int pointer, final int button) {
        boolean downOnMap = false;
        if (!this.owner.pressed) {
            // The bounds are strict, so a touch exactly on an edge or at 0,0 is refused.
            if (x > 0.0f && y > 0.0f && x < this.owner.getWidth() && y < this.owner.getHeight()) {
                downOnMap = true;
            }
            this.owner.pressed = downOnMap;
            if (this.owner.pressed) {
                this.owner.pointer = pointer;
            }
        }
        // Returning true makes scene2d send the matching touchUp to this listener; false leaves
        // the event for others.
        return downOnMap;
    }
    
    @Override
    public void touchUp(final InputEvent ev, final float x, final float y, final int pointer, final int button) {
        if (this.owner.pressed) {
            this.owner.pressed = false;
            if (this.owner.tapListener != null) {
                this.owner.tapListener.onTap(this.owner);
            }
        }
    }
}
