/*
 * Trap that freezes soldiers in range. When activated, it plays the freeze sound and shows a
 * freeze-wave effect on the unit layer, sized to its maximum range. Each attack freezes every
 * target that is not already frozen for the item's duration. When deactivated, it removes the icon
 * and the wave if they are attached and unfreezes all targets.
 */
package garteto.actor;

import com.calnoria.android.game.viking.actor.PooledParticleActor;
import garteto.actor2.FreezeWaveEffect;
import garteto.actor2.SkeletonActor2;
import garteto.battle.SoundManager;
import garteto.model.Item2;
import garteto.game.GameStage;
import garteto.unit.Soldier;

public class FreezeTrap extends ResourceBuilding
{
    private PooledParticleActor icon;
    private SkeletonActor2 area;
    
    public FreezeTrap(final GameStage gameStage, final Item2 data) {
        super(gameStage, data);
        this.area = null;
        // The field is set to null and then replaced straight away, so area is non-null once
        // construction ends.
        this.area = new FreezeWaveEffect();
    }
    
    @Override
    protected void startAttack() {
        for (int i = 0; i < this.targets.size(); ++i) {
            // Soldiers already frozen are skipped, so a repeat attack leaves their current freeze
            // alone. The duration is scaled by 1000, so 3 becomes 3000.
            if (!((Soldier)this.targets.get(i)).isFrozen()) {
                ((Soldier)this.targets.get(i)).freeze(this.data.duration * 1000);
            }
        }
    }
    
    @Override
    protected void onActivated() {
        this.runEffect(this.data.maxRange);
        // The wave is played again here even when runEffect found it already attached.
        this.area.playAnimation(false);
    }
    
    @Override
    protected void onDeactivated() {
        if (this.icon != null && this.icon.getParent() != null) {
            this.icon.remove();
        }
        for (int i = 0; i < this.targets.size(); ++i) {
            ((Soldier)this.targets.get(i)).unfreeze();
        }
        if (this.area.getParent() != null) {
            this.area.remove();
        }
    }
    
    private void runEffect(final int n) {
        this.attacking = true;
        SoundManager.getInstance().playSound("freeze_spell", false);
        if (this.area.getParent() == null) {
            // The wave spans the range on both sides plus the trap's own tile, at 32 wide by 16
            // high per tile; a range of 2 gives 5 tiles, or 160 by 80.
            this.area.setWidth((n * 2 + 1) * 32.0f);
            this.area.setHeight((n * 2 + 1) * 16.0f);
            this.addAttachment(this.area);
            this.gameScreen.mapActor.unitLayer.addActor(this.area);
            this.area.playAnimation(false);
        }
    }
}
