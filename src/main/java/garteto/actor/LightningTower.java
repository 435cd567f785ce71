/*
 * Runs a tower that strikes one random soldier at a time with a stretched lightning animation.
 * addTarget puts soldiers into the soldiers pool and addUnit takes them out. Each startAttack
 * picks a random live soldier and removes it from the pool while its strike plays;
 * StrikeCompleteListener puts it back if it survives. Strike animations come from a 10-slot ring,
 * and act re-aims the newest one at the target each frame.
 */
package garteto.actor;

import android.util.Log;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.VikingGame;

import java.util.ArrayList;
import java.util.List;

import garteto.model.Item2;
import garteto.actor2.TransformActor;
import garteto.game.GameStage;
import garteto.unit.Soldier;

public class LightningTower extends ResourceBuilding
{
    private TransformActor[] strikeEffects = new TransformActor[10];
    private int effectIndex = 0;
    List soldiers = null;

    public LightningTower(GameStage gameScreen, Item2 data)
    {
        super(gameScreen, data);
    }

    @Override
    protected void startAttack()
    {
        super.startAttack();
        strikeSoldier();
    }

    @Override
    public void addTarget(Soldier soldier)
    {
        super.addTarget(soldier);
        if(soldiers == null) {
            soldiers = new ArrayList();
        }
        soldiers.add(soldier);
    }

    @Override
    public void addUnit(Soldier soldier)
    {
        super.addUnit(soldier);
        if(soldiers == null) {
            soldiers = new ArrayList();
        }
        soldiers.remove(soldier);
    }

    private void strikeSoldier()
    {
        if(soldiers == null) {
            soldiers = new ArrayList();
        }
        if(soldiers.size() == 0) {
            return;
        }
        TransformActor strike = nextStrikeEffect();
        strike.playAnimation(false);
        // MathUtils.random(int) is inclusive, so the index spans 0 to size−1. A dead pick is
        // dropped and the search repeats; each repeat shrinks the list, so it stops at a live
        // soldier or an empty pool.
        int index = MathUtils.random(soldiers.size() - 1);
        target = (Soldier)soldiers.get(index);
        if(target.isDead()) {
            soldiers.remove(target);
            target = null;
            strikeSoldier();
        } else {
            soldiers.remove(index);
            // Width is set to the distance and rotation to the angle, so the animation spans from
            // the lightning point to the soldier's centre. The position is relative to this tower
            // because the effect becomes its child.
            strike.setWidth(soldierDistance(target));
            strike.setRotation(soldierAngle(target));
            strike.setPosition(combatActor.getLightningX() - getX(), combatActor.getLightningY() - getY());
            addActor(strike);
            strike.completionCallback = new StrikeCompleteListener(this, strike);
        }
    }

    private float soldierDistance(Soldier soldier)
    {
        return Vector2.dst(combatActor.getLightningX(), combatActor.getLightningY(), soldier.getX() + soldier.getModel().getWidth() / 2.0F, soldier.getY() + soldier.getModel().getHeight() / 2.0F);
    }

    private float soldierAngle(Soldier soldier)
    {
        float startX = combatActor.getLightningX();
        float startY = combatActor.getLightningY();
        float endX = soldier.getX() + soldier.getModel().getWidth() / 2.0F;
        float endY = soldier.getY() + soldier.getModel().getHeight() / 2.0F;
        float tanAngle = MathUtils.atan2(endY - startY, endX - startX);
        // 57.295776 is 180/π and converts atan2's radians to degrees; a target offset equally up
        // and right gives 45.
        return tanAngle * 57.295776F;
    }

    private TransformActor nextStrikeEffect()
    {
        // The index advances before use, so the first strike uses slot 1. After slot 9 it wraps to
        // 0, and a reused slot is reset rather than rebuilt.
        effectIndex++;
        if(effectIndex == 10) {
            effectIndex = 0;
        }
        if(strikeEffects[effectIndex] == null)
            strikeEffects[effectIndex] = new TransformActor("gfx/spine/lightning/skeleton.json", VikingGame.getInstance().gameAtlas);
        else
            strikeEffects[effectIndex].resetTransform();
        return strikeEffects[effectIndex];
    }

    @Override
    public void act(float delta)
    {
        if(target != null && strikeEffects[effectIndex] != null && strikeEffects[effectIndex].getParent() != null)
        {
            Log.d("bope", (new StringBuilder("soldier = ")).append(target).toString());
            strikeEffects[effectIndex].resetTransform();
            strikeEffects[effectIndex].setWidth(soldierDistance(target));
            strikeEffects[effectIndex].setRotation(soldierAngle(target));
        }
        super.act(delta);
    }

}
