/*
 * Lazily created singleton that stacks modal dialogs in one group on the game stage and animates
 * them with the tween engine. addDialog and removeDialog keep two rules: only the topmost dialog
 * accepts touches, and map, HUD and zoom stay disabled while any dialog is present. The slide
 * target is shared state that center sets and every removal resets to zero.
 */
package garteto.battle;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.calnoria.android.game.viking.VikingGame;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Quart;
import garteto.game.GameStage;
import garteto.util.GameState;

public class DialogManager
{
    private Image background;
    private Group group;
    private float showDuration;
    private float hideDuration;
    private static DialogManager instance;
    private GameStage stage;
    private float centerX;
    private float centerY;
    
    /**
     * GameStage.instance must already exist, because the group is added to it here.
     */
    public DialogManager() {
        this.showDuration = 0.2f;
        this.hideDuration = 0.4f;
        this.stage = GameStage.instance;
        this.group = new Group();
        this.stage.addActor(this.group);
    }
    
    public static DialogManager getInstance() {
        if (DialogManager.instance == null) {
            DialogManager.instance = new DialogManager();
        }
        return DialogManager.instance;
    }
    
    /**
     * Call this before show for each dialog, because show and hide slide to the stored centerX and
     * centerY, which are zero after any removal. X comes from viewportSize[1] and Y from
     * viewportSize[0]. The origin is moved to the actor's middle.
     */
    public void center(final Actor actor) {
        this.centerX = GameState.viewportSize[1] / 2 - actor.getWidth() / 2.0f;
        this.centerY = GameState.viewportSize[0] / 2 - actor.getHeight() / 2.0f;
        actor.setOriginX(actor.getWidth() / 2.0f);
        actor.setOriginY(actor.getHeight() / 2.0f);
    }
    
    public void resetPosition() {
        this.centerX = 0.0f;
        this.centerY = 0.0f;
    }
    
    /**
     * The dialog starts at centerX with y at viewportSize[0]. In parallel it slides to the center
     * and tweens to 1.0 over showDuration (0.2), while the background tweens to hideDuration (0.4)
     * over 0.1.
     */
    public void show(final Actor actor) {
        this.addDialog(actor);
        actor.setPosition(this.centerX, GameState.viewportSize[0]);
        Timeline.createParallel().push(Tween.to(this.getBackground(), 4, this.showDuration / 2.0f).target(this.hideDuration).ease(Quart.OUT)).push(Tween.to(actor, 1, this.showDuration).target(this.centerX, this.centerY).ease(Quart.OUT)).push(Tween.to(actor, 4, this.showDuration).target(1.0f).ease(Quart.OUT)).start(VikingGame.getInstance().tweenManager);
        SoundManager.getInstance().playSoundVariant("dialog_popup", "", false);
    }
    
    /**
     * Reverses show: the background goes to 0 and the actor slides back to viewportSize[0] over
     * 0.2, and its other tween reaches 0 in 0.1. The actor is removed only when the whole timeline
     * completes.
     */
    public void hide(final Actor actor) {
        ((Timeline)Timeline.createParallel().push(Tween.to(this.getBackground(), 4, this.showDuration).target(0.0f).ease(Quart.OUT)).push(Tween.to(actor, 1, this.showDuration).target(this.centerX, GameState.viewportSize[0]).ease(Quart.OUT)).push(Tween.to(actor, 4, this.showDuration / 2.0f).target(0.0f).ease(Quart.OUT)).setCallback(new DialogHideCallback(this, actor))).start(VikingGame.getInstance().tweenManager);
        SoundManager.getInstance().playSoundVariant("dialog_popup", "", false);
    }
    
    public void addDialog(final Actor actor) {
        this.group.addActor(actor);
        // Every child is disabled, including the one just added, and then only the new actor is
        // enabled again, so earlier dialogs stop taking touches.
        this.disableChildren();
        actor.setTouchable(Touchable.enabled);
        this.disableGameUi();
    }
    
    private void disableChildren() {
        for (int i = 0; i < this.group.getChildren().size; ++i) {
            this.group.getChildren().get(i).setTouchable(Touchable.disabled);
        }
    }
    
    /**
     * A null actor is ignored. After a removal the most recently added remaining dialog regains
     * touch, and the game UI comes back only when no dialog is left.
     */
    public void removeDialog(final Actor actor) {
        if (actor != null) {
            actor.remove();
            this.resetPosition();
            this.disableChildren();
            if (this.group.getChildren().size > 0) {
                this.group.getChildren().get(this.group.getChildren().size - 1).setTouchable(Touchable.enabled);
            }
            else {
                this.enableGameUi();
            }
        }
    }
    
    public void disableGameUi() {
        this.stage.mapActor.setTouchable(Touchable.disabled);
        this.stage.mapActor.setScrollEnabled(false);
        this.stage.hud.setTouchable(Touchable.disabled);
        this.stage.getHudGroupOrNull().setTouchable(Touchable.disabled);
        this.stage.getHudGroup().setTouchable(Touchable.disabled);
        GameStage.zoomEnabled = false;
    }
    
    public void enableGameUi() {
        this.stage.mapActor.setTouchable(Touchable.enabled);
        this.stage.mapActor.setScrollEnabled(true);
        this.stage.hud.setTouchable(Touchable.enabled);
        this.stage.getHudGroupOrNull().setTouchable(Touchable.enabled);
        GameStage.zoomEnabled = true;
        this.stage.getHudGroup().setTouchable(Touchable.enabled);
    }
    
    public Image getBackground() {
        return this.background;
    }
}
