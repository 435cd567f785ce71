package garteto.battle;

import com.badlogic.gdx.scenes.scene2d.Actor;

import garteto.b.j;

/**
 * Tween-completion hook that detaches the dialog once its hide animation finishes.
 */
class DialogHideCallback implements j
{
    final DialogManager dialogManager;
    private final Actor actor;
    
    DialogHideCallback(final DialogManager dialogManager, final Actor actor) {
        this.dialogManager = dialogManager;
        this.actor = actor;
    }
    
    @Override
    public void a(final int n, final garteto.b.a source) {
        this.dialogManager.removeDialog(this.actor);
    }
}
