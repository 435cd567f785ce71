/*
 * Ranged tower that turns its attack bone toward the current target before each animation and
 * fires CannonBall projectiles. Each projectile starts at that bone's position. Both aiming and
 * projectile placement depend on a bone named by attackAnim existing in the combat actor.
 */
package garteto.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.actor.CannonBall;
import com.calnoria.android.game.viking.actor.CurvedArrow;

import com.esotericsoftware.spine.Bone;
import garteto.game.GameStage;
import garteto.util.PoolRegistry;
import garteto.actor2.CombatActor;
import garteto.actor2.ScriptedActorTwo;

public class RangedBuilding extends TowerActor
{
    public RangedBuilding( GameStage world, garteto.model.Item2 data) {
        super( world, data);
        // Sets an initial attack pose as soon as the sprite exists.
        combatActor.playAnimation( "attack-DL", false);
    }

    @Override
    protected void createSprite(garteto.model.Item2 data, int level) {
        combatActor = (CombatActor) PoolRegistry.obtain2( ScriptedActorTwo.class);
        combatActor.initialize( data.regionName, data.enabled, data.atlas, data.upgradeCount, level);
    }

    @Override
    protected CurvedArrow newProjectile() {
        return new CannonBall( combatActor.findBulletRegion( data.itemId), this.gameScreen);
    }

    @Override
    protected void playAnimation ( String name )
    {
        // The bone is rotated before the animation plays, so the shot leaves at the new angle.
        updateAimAngle();
        super.playAnimation( name);
    }

    /**
     * Needs a target and the bone; otherwise the rotation is left unchanged.
     */
    private void updateAimAngle()
    {
        if( target != null)
        {
            final Bone b = combatActor.getBone( attackAnim);
            if( b != null )
            {
                final float x = b.getX();
                final float y = b.getY();
                Vector2 dController = localToStageCoordinates(
                        new Vector2(
                            x,
                            y
                        )
                );

                // The aim point is the target's horizontal center, half its height below its top.
                float X = target.getX() + target.getModel().getLeft() + target.getModel().getWidth() / 2;
                float Y = target.getY() + target.getModel().getTop()    - target.getModel().getHeight() / 2;
                Vector2 target_point = localToStageCoordinates(
                        new Vector2(
                                X,
                                Y
                        )
                );

                // shifted aim point, computed but not used for the rotation
                float shiftedX;
                if ( dController.x < target_point.x )
                    shiftedX = X - getHeight() * getScaleY() / 2;
                else
                    shiftedX = X + getHeight() * getScaleY() / 2;

                // For a target straight to the right the angle is 0 and the bone rotation -90;
                // straight above gives 90 and a rotation of 0.
                float controller_angle = MathUtils.atan2( target_point.y - dController.y, target_point.x - dController.x) * MathUtils.radiansToDegrees;

                b.setRotation( -90 + controller_angle);
            }
        }
    }

    @Override
    protected void positionProjectile(CurvedArrow bullet)
    {
        Bone b = combatActor.getBone( attackAnim);

        // The bone position is converted to parent coordinates, the space the bullet's start point
        // is set in.
        Vector2 newCoords = localToParentCoordinates(
            new Vector2(
                b.getX(),
                b.getY()
            )
        );

        bullet.setStartX( newCoords.x);
        bullet.setStartY( newCoords.y);
    }

}
