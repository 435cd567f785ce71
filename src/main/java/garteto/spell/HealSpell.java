/*
 * Heals soldiers standing inside the spell's ellipse for its duration. Besides the base duration
 * timer, startTimer adds a repeating 0.1-second timer whose listener reruns onCast, so membership
 * is refreshed every tick: soldiers entering range start healing and soldiers leaving stop. Each
 * act call passes the negated dps times the frame delta to setSpeed on every target while
 * GameState.defaultMode is 2, and otherwise the spell disposes itself. Two spine actors are drawn,
 * one on the overlay layer sized to the range and one on the front layer, and no range image is
 * used.
 */
package garteto.spell;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.TrackingImage;

import java.util.ArrayList;
import java.util.List;

import garteto.actor2.AtlasSpineEffect;
import garteto.actor2.SkeletonActor2;
import garteto.battle.BattleController;
import garteto.model.SpellRef;
import garteto.unit.Soldier;
import garteto.util.ActionTimer;
import garteto.util.AppUtils;
import garteto.util.GameState;

public class HealSpell extends Spell
{
    private SkeletonActor2 topActor;
    private SkeletonActor2 botActor;
    protected ActionTimer timer3;
    private List targets;
    private final float healInterval = 0.1f;

    public HealSpell(final SpellRef spellRef, final TextureAtlas.AtlasRegion effectRegion) {
        super(spellRef, effectRegion);
    }

    private void healTargets(final float dt) {
        // With dps 20 and dt 0.05, each target receives -1.0.
        for (int i = 0; i < this.targets.size(); ++i) {
            ((Soldier)this.targets.get(i)).setSpeed(-this.player.getSpell().dps * dt);
        }
    }

    private boolean isInRange(final float x, final float y) {
        // influenceRangeInTiles is an int, so the radius truncates: a range of 5 gives 2.
        return AppUtils.isInsideEllipse(x, y, this.position.x, this.position.y, this.player.getSpell().influenceRangeInTiles / 2);
    }

    @Override
    protected void onCast() {
        // Kept across the repeated onCast calls so contains and remove compare against the
        // previous tick.
        if (this.targets == null) {
            this.targets = new ArrayList();
        }
        // Units come from BattleController, not from the stage resources.
        final List units = BattleController.instance.getUnits();
        for (int i = 0; i < units.size(); ++i) {
            // A soldier in range is listed and started once, and one out of range is stopped only
            // if remove reports that it was listed.
            if (this.isInRange(((Soldier)units.get(i)).getX(), ((Soldier)units.get(i)).getY())) {
                // A soldier that stays in range is listed and started healing only once.
                if (!this.targets.contains(units.get(i))) {
                    this.targets.add(units.get(i));
                    ((Soldier)units.get(i)).startHealing();
                }
            }
            else if (this.targets.remove(units.get(i))) {
                ((Soldier)units.get(i)).stopHealing();
            }
        }
    }

    @Override
    public void act(final float dt) {
        // Leaving mode 2 ends the spell on the next act call instead of healing.
        if (2 != GameState.defaultMode) {
            this.dispose();
            return;
        }
        this.healTargets(dt);
        super.act(dt);
    }

    @Override
    protected void startTimer() {
        // castSpell calls startTimer before onCast, so the refresh timer is already registered
        // when the first target scan runs.
        this.timer3 = new ActionTimer(0.1f, true, new HealSpellTimerListener(this));
        VikingGame.getInstance().addUpdateable(this.timer3);
        super.startTimer();
    }

    @Override
    protected void stopTimer() {
        // Only the refresh timer is removed here, and super.stopTimer removes the duration timer.
        if (this.timer3 != null) {
            VikingGame.getInstance().removeUpdateable(this.timer3);
            this.timer3 = null;
        }
        super.stopTimer();
    }

    @Override
    protected void onStart() {
        // The actors are built only on the first start.
        if (this.botActor == null) {
            this.botActor = new AtlasSpineEffect("gfx/spine/healSpell/bot.json", VikingGame.getInstance().gameAtlas);
            final int actRadius = this.player.getSpell().influenceRangeInTiles;
            // A range of 4 gives a 160 by 80 actor, keeping the 2:1 ratio of the tile ellipse.
            this.botActor.setWidth(actRadius * 32 + 32);
            this.botActor.setHeight(actRadius * 16 + 16);
            this.botActor.setX(this.position.x);
            this.botActor.setY(this.position.y);
            this.botActor.playAnimation(true);
            this.topActor = new SkeletonActor2("gfx/spine/healSpell/top.json", VikingGame.getInstance().gameAtlas);
            this.topActor.setX(this.position.x);
            this.topActor.setY(this.position.y);
            this.topActor.playAnimation(true);
            this.screenContext.mapActor.overlayLayer.addActor(this.botActor);
            this.screenContext.mapActor.frontLayer.addActor(this.topActor);
            // Re-sorts the stage children after adding both actors.
            this.screenContext.sortChildren();
        }
    }

    @Override
    protected void onStop() {
        if (this.botActor != null) {
            this.botActor.remove();
            this.botActor = null;
            this.topActor.remove();
            this.topActor = null;
        }
    }

    @Override
    public void dispose() {
        // super.dispose stops both timers and runs onStop, so the actors are gone before healing
        // is stopped on the remaining targets.
        super.dispose();
        for (int i = 0; i < this.targets.size(); ++i) {
            ((Soldier)this.targets.get(i)).stopHealing();
        }
        this.targets = null;
        if (this.botActor != null) {
            this.botActor.remove();
            this.topActor.remove();
        }
    }

    /**
     * Returning null makes castSpell skip adding a range image.
     */
    @Override
    public TrackingImage createEffectActor(final int actRadius, final TextureAtlas.AtlasRegion reg) {
        return null;
    }
}
