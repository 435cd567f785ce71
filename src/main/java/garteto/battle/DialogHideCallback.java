/*
 * Tween callback that, when the hide timeline fires it, asks DialogManager to remove the actor.
 * That removal restores touch to the next dialog or to the game UI.
 */
package garteto.battle;

import com.badlogic.gdx.scenes.scene2d.Actor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class DialogHideCallback implements TweenCallback
{
    final DialogManager dialogManager;
    private final Actor actor;
    
    DialogHideCallback(final DialogManager dialogManager, final Actor actor) {
        this.dialogManager = dialogManager;
        this.actor = actor;
    }
    
    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        this.dialogManager.removeDialog(this.actor);
    }
}
