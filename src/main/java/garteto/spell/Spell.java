/*
 * Base actor for timed area spells. cast stores the position and runs castSpell, which binds the
 * current GameStage, adds a range image to the overlay layer if one is built, starts the duration
 * timer and then calls onCast and onStart. When the timer finishes, SpellEndListener disposes the
 * spell: the image is removed, onStop runs, finished is set, the timer is dropped, the group
 * leaves its parent, and the battle may be ended.
 */
package garteto.spell;

import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.TrackingImage;

import garteto.battle.BattleController;
import garteto.game.GameStage;
import garteto.model.SpellRef;
import garteto.util.ActionTimer;
import garteto.util.GameState;

public abstract class Spell extends Group {
    protected ActionTimer.FinishListener endListener;
    protected ActionTimer timer;
    public SpellRef player;
    protected Vector2 position;
    protected TrackingImage effectActor;
    private TextureAtlas.AtlasRegion region;
    public boolean finished;
    protected GameStage screenContext;

    public Spell(final SpellRef player, final TextureAtlas.AtlasRegion r) {
        this.effectActor = null;
        this.finished = false;
        this.player = player;
        this.region = r;
    }

    protected void castSpell() {
        this.screenContext = GameStage.instance;
        this.endListener = new SpellEndListener(this);
        // The radius is half of influenceRangeInTiles under int division, so 5 gives 2.
        this.effectActor = this.createEffectActor(this.player.getSpell().influenceRangeInTiles / 2, this.region);
        if (this.effectActor != null) {
            this.screenContext.mapActor.overlayLayer.addActor(this.effectActor);
        }
        this.screenContext.sortChildren();
        // The timer is started before the hooks, so subclass timers added in startTimer overrides
        // exist before the first onCast.
        this.startTimer();
        this.onCast();
        this.onStart();
    }

    public void cast(final Vector2 pos) {
        this.position = pos;
        this.castSpell();
    }

    protected void startTimer() {
        this.timer = new ActionTimer(this.player.getSpell().influenceDuration, this.endListener);
        VikingGame.getInstance().addUpdateable(this.timer);
    }

    protected void stopTimer() {
        if (this.timer != null) {
            VikingGame.getInstance().removeUpdateable(this.timer);
            this.timer = null;
        }
    }

    public TrackingImage createEffectActor(final int actRadius, final TextureAtlas.AtlasRegion reg) {
        final TrackingImage trackingImage = new TrackingImage(reg);
        trackingImage.setTarget(this);
        // A radius of 2 gives a 128 by 64 image, 32 by 16 pixels per tile on each side.
        trackingImage.setWidth(actRadius * 32 * 2);
        trackingImage.setHeight(actRadius * 16 * 2);
        // Offsets by half the group's own size and then by half the image's size, centring on
        // position; at (400, 300) with a 128 by 64 image and a zero-size group, the image sits at
        // (336, 268).
        trackingImage.setX(this.position.x - this.getWidth() / 2.0f);
        trackingImage.setY(this.position.y - this.getHeight() / 2.0f);
        trackingImage.moveBy(-trackingImage.getWidth() / 2.0f, -trackingImage.getHeight() / 2.0f);
        trackingImage.getColor().a = 0.2f;
        // Tweens the image from alpha 0.2 toward 0.5 over 0.75 s and repeats 23 more times.
        Tween.to(trackingImage, 4, 0.75f).target(0.5f).repeat(23, 0.0f).start(VikingGame.getInstance().tweenManager);
        return trackingImage;
    }

    public void dispose() {
        if(null != effectActor) {
            effectActor.remove();
        }
        this.onStop();
        this.finished = true;
        this.stopTimer();
        this.remove();
        // The battle is ended only when alternateMode is 2, the battle is already over and every
        // troop has finished.
        if (GameState.alternateMode == 2 && BattleController.instance.isBattleEnded()
                && BattleController.instance.allTroopsFinished()) {
            BattleController.instance.endBattle();
        }
    }

    protected abstract void onCast();

    protected abstract void onStart();

    protected abstract void onStop();
}
