/*
 * Freezes every non-empty, non-wall building in range for the spell's duration and unfreezes them
 * when the spell is disposed. onCast gathers and freezes the targets, and onStart plays the sound
 * and shows a particle effect that is shared by all instances. onStop removes the particle actor,
 * and dispose unfreezes the recorded buildings before the base cleanup.
 */
package garteto.spell;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.calnoria.android.game.viking.actor.PooledParticleActor;

import java.util.ArrayList;
import java.util.List;

import garteto.actor.Building;
import garteto.actor.WallBuilding;
import garteto.battle.Assets;
import garteto.battle.SoundManager;
import garteto.model.SpellRef;

public class FreezeSpell extends Spell {
    /**
     * Created on the first building hit, so it stays null when nothing is in range.
     */
    private List frozenTargets;
    private PooledParticleActor freezeActor;
    /**
     * Static, so every FreezeSpell draws from one effect whose timings are set by the first cast
     * that builds it.
     */
    private static ParticleEffect particleEffect;

    public FreezeSpell(final SpellRef spellRef, final TextureAtlas.AtlasRegion effectRegion) {
        super(spellRef, effectRegion);
    }

    private void collectTargets() {
        for (int i = 0; i < this.screenContext.buildings.size(); ++i) {
            // Empty buildings are skipped, and so are walls.
            if (!((Building)this.screenContext.buildings.get(i)).isEmpty()) {
                if (this.screenContext.buildings.get(i) instanceof WallBuilding) {
                    continue;
                }
                final Building b = (Building)this.screenContext.buildings.get(i);
                if (!b.isInRange(this.position.x, this.position.y, this.player.getSpell().influenceRangeInTiles / 2)) {
                    continue;
                }
                if (this.frozenTargets == null) {
                    this.frozenTargets = new ArrayList();
                }
                // The duration is scaled by 1000 here, so an influenceDuration of 5 passes 5000 to
                // freeze.
                b.freeze(this.player.getSpell().influenceDuration * 1000);
                this.frozenTargets.add(b);
            }
        }
    }

    private void freezeTargets() {
        // Calls unfreeze on each building recorded by collectTargets.
        if (this.frozenTargets != null) {
            for (int i = 0; i < this.frozenTargets.size(); ++i) {
                ((Building)this.frozenTargets.get(i)).unfreeze();
            }
        }
    }

    @Override
    protected void onCast() {
        this.collectTargets();
    }

    @Override
    protected void onStart() {
        SoundManager.getInstance().playSound("freeze_spell",false);
        // Built once per run, so emitter life and duration come from the influenceDuration of the
        // first caster.
        if (FreezeSpell.particleEffect == null) {
            (FreezeSpell.particleEffect = new ParticleEffect()).load(Gdx.files.getFileHandle("gfx/particleEffect/spellFreeze", Files.FileType.Internal), Assets.getInstance().getAtlas());
            for (int i = 0; i < FreezeSpell.particleEffect.getEmitters().size; ++i) {
                ((ParticleEmitter)FreezeSpell.particleEffect.getEmitters().get(i)).getLife().setHigh((float)(this.player.getSpell().influenceDuration * 1000));
                ((ParticleEmitter)FreezeSpell.particleEffect.getEmitters().get(i)).getLife().setLow(0.0f);
            }
            FreezeSpell.particleEffect.setDuration(this.player.getSpell().influenceDuration * 1000);
            FreezeSpell.particleEffect.start();
        }
        // The actor is null on first start and after onStop, and otherwise it is reacquired
        // instead of rebuilt.
        if (this.freezeActor == null) {
            this.freezeActor = new PooledParticleActor(FreezeSpell.particleEffect);
            this.freezeActor.setPosition(this.position.x, this.position.y);
        }
        else {
            this.freezeActor.reacquire();
        }
        // Re-added on every start, with the same position it was given when created.
        this.screenContext.mapActor.frontLayer.addActor(this.freezeActor);
    }

    @Override
    protected void onStop() {
        if (this.freezeActor != null) {
            this.freezeActor.remove();
            this.freezeActor = null;
        }
    }

    @Override
    public void dispose() {
        // Buildings are unfrozen before the base dispose removes the actor and stops the timer.
        this.freezeTargets();
        super.dispose();
    }
}
