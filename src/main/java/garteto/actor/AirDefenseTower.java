/*
 * Air-defense tower whose pooled BulletActor turret turns to face the current target before each
 * firing animation, and whose projectiles are straight arrows. playAnimation plays the fire sound
 * and takes the turret off its parent through an AppUtils helper. If the turret's rotation differs
 * from the target angle, it tweens the turret there over 0.5 seconds with a TextEventListener
 * built from this tower and the animation name; otherwise the base animation runs at once.
 */
package garteto.actor;

import com.badlogic.gdx.math.MathUtils;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.CurvedArrow;
import com.calnoria.android.game.viking.actor.StraightArrow;
import garteto.actor2.BulletActor;
import garteto.actor2.CombatActor;
import garteto.battle.SoundManager;
import garteto.model.Item2;
import garteto.game.GameStage;
import aurelienribon.tweenengine.Tween;
import garteto.util.AppUtils;
import garteto.util.PoolRegistry;

public class AirDefenseTower extends TowerActor
{
    // lets the rotation callback run the base animation once the turret is aimed
    static void playBaseAnimation(final AirDefenseTower tower, final String s) {
        tower.superPlayAnimation(s);
    }
    
    public AirDefenseTower(final GameStage gameStage, final Item2 data) {
        super(gameStage, data);
    }
    
    @Override
    protected void createSprite(final Item2 item2, final int n) {
        // The turret comes from the pool as a BulletActor, and playAnimation casts combatActor
        // back to BulletActor, so it must stay that type.
        this.combatActor = (CombatActor)PoolRegistry.obtain2(BulletActor.class);
        this.combatActor.initialize(item2.regionName, item2.enabled, item2.atlas, item2.upgradeCount, n);
    }
    
    @Override
    protected void playAnimation(final String s) {
        final float targetAngle = this.getTargetAngle();
        final BulletActor bulletActor = (BulletActor)this.combatActor;
        SoundManager.getInstance().playSound("air_defence_fire", false);
        AppUtils.removeActorSafely(bulletActor);
        // This is an exact float comparison, so any difference at all starts the tween, and the
        // return skips the immediate base animation.
        if (bulletActor.getBulletRotation() != targetAngle) {
            ((Tween)Tween.to((Object)bulletActor, 2, 0.5f).target(targetAngle).start(VikingGame.getInstance().tweenManager)).setCallback(new TextEventListener(this, s));
            return;
        }
        super.playAnimation(s);
    }
    
    private float getTargetAngle() {
        // With no target the angle stays at 90.
        float n = 90.0f;
        if (this.getTarget() != null) {
            // This is atan2 of the offset from this tower's centre to the target's centre, times
            // 57.295776 to turn radians into degrees, minus 90. A target straight to the right
            // gives 0 - 90 = -90, and one straight above gives 90 - 90 = 0.
            n = MathUtils.atan2(this.getTarget().getY() + this.getTarget().getModel().getHeight() / 2 - this.getCenterY(), this.getTarget().getX() + this.getTarget().getModel().getWidth() / 2 - this.getCenterX()) * 57.295776f - 90.0f;
        }
        return n;
    }
    
    public void act(final float n) {
        super.act(n);
    }
    
    @Override
    protected CurvedArrow newProjectile() {
        // Each projectile is a new StraightArrow using the bullet region found for this item's id.
        return new StraightArrow(this.combatActor.findBulletRegion(this.data.itemId), this.gameScreen);
    }
    
    private void superPlayAnimation(final String s) {
        super.playAnimation(s);
    }
}
