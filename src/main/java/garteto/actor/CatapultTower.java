/*
 * Drives a catapult tower whose weapon arm swings through a tween timeline and throws mortar shots
 * from two reusable slots. playAnimation aims the arm with updateRotation, clamps speedScale and
 * chains four rotation tweens on the shared tween manager. The tween that reaches arcHeight hands
 * off to TweenStartListener, whose fire callback launches the shot in the current slot.
 * advanceSlot switches between slots 0 and 1 and derives the next speedScale from the arc length
 * to the target. Each frame, act places the current slot's shot at the weapon's bullet point while
 * it is on stage.
 */
package garteto.actor;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.CurvedArrow;
import com.calnoria.android.game.viking.actor.MortarShot;

import garteto.model.Item2;
import garteto.actor2.CombatActor;
import garteto.actor2.WeaponActor;
import garteto.game.GameStage;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.util.PoolRegistry;

public class CatapultTower extends ActorBuilding
{

    public CatapultTower(GameStage gameStage, Item2 item2)
    {
        // createSprite below stores a WeaponActor in combatActor, and this cast and the later ones
        // depend on that.
        super(gameStage, item2);
        ((WeaponActor)combatActor).resetBounds();
    }

    @Override
    protected void createSprite(Item2 item2, int i)
    {
        combatActor = (CombatActor)PoolRegistry.obtain2(WeaponActor.class);
        combatActor.initialize(item2.regionName, item2.enabled, item2.atlas, item2.upgradeCount, i);
    }

    @Override
    protected void playAnimation(String name)
    {
        WeaponActor weaponactor = (WeaponActor)combatActor;
        super.playAnimation(name);
        // updateRotation reads getTarget() without a null check, so this method expects a target
        // to be set.
        updateRotation(weaponactor);
        AppUtils.removeActorSafely(weaponactor);
        // A slot index of -1 means no shot has been prepared yet, so one is created before the
        // swing starts.
        if(projectileIndex == -1)
            advanceSlot();
        // speedScale comes from advanceSlot as 300 divided by the arc length, and clamping keeps
        // the two timed tweens between 0.3 and 1.0 times their base durations. For example, a
        // 1500-unit arc gives 0.2, which is raised to 0.3, so the 0.7 s tween lasts 0.21 s.
        if(speedScale < 0.3F)
            speedScale = 0.3F;
        else
        if(speedScale > 1.0F)
            speedScale = 1.0F;
        // The sequence is 1 s to tiltAngle, then 0.7·speedScale s to arcHeight, then
        // 0.3·speedScale s to 90, then 0.5 s back to arcAngle with a Back.IN ease. The arcHeight
        // tween's completion runs TweenStartListener, and every tween drives attribute 2 of the
        // weapon actor.
        Timeline.createSequence().push(Tween.to(weaponactor, 2, 1.0F).target(tiltAngle)).push((Tween)Tween.to(weaponactor, 2, 0.7F * speedScale).target(arcHeight).setCallback(new TweenStartListener(this, name))).push(Tween.to(weaponactor, 2, 0.3F * speedScale).target(90F)).push(Tween.to(weaponactor, 2, 0.5F).target(arcAngle).ease(Back.IN)).start(idleTween);
    }

    @Override
    protected void fireProjectile()
    {
        // This only prepares the next slot; the launch itself happens in SpawnCompleteListener
        // when the weapon's fire event arrives.
        advanceSlot();
    }

    final void advanceSlot()
    {
        // Slots alternate 0, 1, 0 and so on; starting from -1, the first call uses slot 0.
        projectileIndex++;
        if(projectileIndex == 2)
            projectileIndex = 0;
        // An empty slot is filled through createProjectile. A used one is reset, aimed at the
        // target's current position and put back on the front layer, but only when a target
        // exists.
        if(projectiles[projectileIndex] == null)
        {
            projectiles[projectileIndex] = (MortarShot)createProjectile(attackTimer);
        } else
        if(target != null)
        {
            projectiles[projectileIndex].reset();
            projectiles[projectileIndex].setTarget(target);
            projectiles[projectileIndex].setTargetX(target.getX());
            projectiles[projectileIndex].setTargetY(target.getY());
            gameScreen.mapActor.frontLayer.addActor(projectiles[projectileIndex]);
        }
        if(target != null)
        {
            // speedScale is 300 divided by the path length from start to apex to target; for
            // example, legs of 200 and 400 give 300/600 = 0.5. A zero-length path yields infinity,
            // which playAnimation clamps to 1.0.
            Vector2 apex = computeArcPoint(combatActor.getBulletX(), combatActor.getBulletY(), target.getX(), target.getY());
            float d1 = (float)Math.sqrt((combatActor.getBulletX() - apex.x) * (combatActor.getBulletX() - apex.x) + (combatActor.getBulletY() - apex.y) * (combatActor.getBulletY() - apex.y));
            float d2 = (float)Math.sqrt((apex.x - target.getX()) * (apex.x - target.getX()) + (apex.y - target.getY()) * (apex.y - target.getY()));
            float refTime = 300F / (float)(d1 + d2);
            speedScale = refTime;
        } else
        {
            // With no target the scale drops to the lower clamp bound, 0.3.
            speedScale = 0.3F;
        }
    }

    /**
     * Returns the arc apex. Its x is the midpoint of the two points. Its y starts from the higher
     * point, adds twice the vertical gap, and adds three quarters of the horizontal distance only
     * when the vertical gap is at most 100. For example, (0,0) to (200,50) gives a height of 150
     * and an apex of (100, 150+100+50) = (100, 300).
     */
    public Vector2 computeArcPoint(float sx, float sy, float dx, float dy)
    {
        float height = 0.0F;
        if(Math.abs(sy - dy) <= 100F)
            height = Math.abs((sx - dx) * 3F / 4F);
        float ax;
        float ay;
        if(sy > dy)
        {
            ax = (sx - dx) / 2.0F + dx;
            ay = height + ((sy - dy) * 2.0F + sy);
        } else
        {
            ax = (dx - sx) / 2.0F + sx;
            ay = height + ((dy - sy) * 2.0F + dy);
        }
        return new Vector2(ax, ay);
    }

    @Override
    protected CurvedArrow createProjectile(float time)
    {
        CurvedArrow arrow = super.createProjectile(time);
        // A null from the parent means no shot was supplied, so a new MortarShot is built here,
        // matched to the weapon's bullet scale and rotation, and added to the front layer.
        if(arrow == null)
        {
            arrow = (CurvedArrow)newProjectile();
            Vector2 position = combatActor.getBulletScale();
            arrow.setScaleX(position.x);
            arrow.setScaleY(position.y);
            arrow.setRotation(combatActor.getBulletRotation());
            // Power is (stateShootSpeed + time mod stateShootSpeed) × stateDps; for example, speed
            // 2, time 5.5 and dps 10 give (2 + 1.5) × 10 = 35.
            arrow.setPower((data.stateShootSpeed + time % data.stateShootSpeed) * data.stateDps);
            gameScreen.mapActor.frontLayer.addActor(arrow);
        }
        return arrow;
    }

    private void updateRotation(WeaponActor weaponactor)
    {
        float arm = getTarget().getX() + getTarget().getModel().getLeft();
        float center = getCenterX();
        // arcAngle 185 means the arm faces the other way. The weapon flips sides when the target
        // crosses the building centre.
        if(arcAngle == 185F)
        {
            if(arm < center)
            {
                // This flips back to the 0/70/-30 pose, the same values the fields start with; a
                // 185 arm whose target is at or right of centre keeps its pose.
                weaponactor.toggleWeapon();
                arcAngle = 0.0F;
                arcHeight = 70F;
                tiltAngle = -30F;
                weaponactor.setWeaponRotation(arcAngle);
            }
        } else
        if(arm > center)
        {
            // A default-facing arm with its target right of centre flips to the pose 185/115/215,
            // which become the targets of playAnimation's tweens.
            weaponactor.toggleWeapon();
            arcAngle = 185F;
            arcHeight = 115F;
            tiltAngle = 215F;
            weaponactor.setWeaponRotation(arcAngle);
        } else
        {
            // A default-facing arm with its target at or left of centre only has its weapon bounds
            // reset.
            weaponactor.resetBounds();
        }
    }

    @Override
    public void act(float time)
    {
        // This runs only once per freeze (its tweens stop); unfreeze clears the flag when the count
        // returns to zero.
        if(effectCount > 0 && !wasActivated)
        {
            wasActivated = true;
            AppUtils.removeActorSafely(combatActor);
        }
        // The current slot's shot is centred on the weapon's bullet point; for example, bullet x
        // 100, width 20 and scale 0.5 give x 95. The shot is destroyed when isEmpty() holds and it
        // is not active, or whenever the mode is not 2. A shot that is off the stage only has its
        // smoke removed.
        if(projectileIndex != -1 && projectiles[projectileIndex] != null)
            if(projectiles[projectileIndex].getParent() != null)
            {
                float px = combatActor.getBulletX() - (projectiles[projectileIndex].getWidth() * projectiles[projectileIndex].getScaleX()) / 2.0F;
                float py = combatActor.getBulletY() - (projectiles[projectileIndex].getHeight() * projectiles[projectileIndex].getScaleY()) / 2.0F;
                projectiles[projectileIndex].setX(px);
                projectiles[projectileIndex].setY(py);
                if((isEmpty() && !((MortarShot)projectiles[projectileIndex]).isActive()) || GameState.defaultMode != 2)
                    ((MortarShot)projectiles[projectileIndex]).destroy();
            } else
            if(((MortarShot)projectiles[projectileIndex]).getSmoke() != null)
                ((MortarShot)projectiles[projectileIndex]).getSmoke().remove();
        super.act(time);
    }

    @Override
    public void unfreeze()
    {
        super.unfreeze();
        if(effectCount == 0)
        {
            wasActivated = false;
            // When the last freeze ends, the arm tweens back to its resting angle.
            Tween.to((WeaponActor)combatActor, 2, 0.5F).target(arcAngle).start(idleTween);
        }
    }

    @Override
    public void onReset()
    {
        super.onReset();
        ((WeaponActor)combatActor).resetBounds();
    }

    /**
     * arcHeight, arcAngle and tiltAngle hold the current arm pose, which updateRotation switches
     * between 70/0/-30 and 115/185/215.
     */
    private float arcHeight = 70F;
    private float arcAngle = 0.0F;
    private float tiltAngle = -30F;
    /**
     * Duration multiplier for the swing's two middle tweens, kept in the range 0.3 to 1.0 by
     * playAnimation.
     */
    private float speedScale = 0.4F;
    /**
     * Set once a freeze has removed the arm's tweens, so act does that only once per freeze.
     */
    private boolean wasActivated = false;
    /**
     * Game-wide tween manager that runs every arm tween started here.
     */
    private TweenManager idleTween = VikingGame.getInstance().tweenManager;
}
