/*
 * Shows a smithy with a dark-smoke particle effect and a progress bubble while an energy or
 * speed-up job runs. The smoke effect is loaded once into a static ParticleEffect that all
 * instances share, and each building wraps it in its own PooledParticleActor. In mode 1, for a
 * finished building whose state is neither 0 nor 100, act attaches the smoke to the overlay layer
 * only while EnergyManager or SpeedUpManager is active. Under the same conditions, onRepairDone
 * starts the progress bubble with a soldier or spell icon, and advance then moves that bubble
 * forward each frame.
 */
package garteto.actor;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.calnoria.android.game.viking.actor.PooledParticleActor;
import com.calnoria.android.game.viking.actor.TrainBubble;

import garteto.battle.Assets;
import garteto.battle.EnergyManager;
import garteto.battle.SoundManager;
import garteto.battle.SpeedUpManager;
import garteto.model.Item2;
import garteto.actor2.CombatActor;
import garteto.actor2.PlainSpineActor;
import garteto.game.GameStage;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.util.PoolRegistry;

public class SmithyBuilding extends Building
{

    public SmithyBuilding(GameStage gameStage, Item2 item2)
    {
        super(gameStage, item2);
        smokeOffsetY = 0.0F;
        // The smoke sits above the building centre by the sprite's top value.
        smokeOffsetY = combatActor.getTop();
        showSmoke();
    }

    @Override
    protected void createSprite(Item2 item2, int i)
    {
        combatActor = (CombatActor)PoolRegistry.obtain2(PlainSpineActor.class);
        combatActor.initialize(item2.regionName, item2.enabled, item2.atlas, item2.upgradeCount, i);
    }

    @Override
    protected void playMenuSound()
    {
        SoundManager.getInstance().playSound("smithy_select", false);
    }

    protected void showSmoke()
    {
        if(smokeEffect2 == null)
        {
            smokeEffect2 = new ParticleEffect();
            // The effect is loaded and started only on first use; later instances reuse the same
            // effect.
            smokeEffect2.load(Gdx.files.getFileHandle("gfx/particleEffect/darksmoke", Files.FileType.Internal), Assets.getInstance().getAtlas());
            smokeEffect2.start();
        }
        if(smokeActor == null)
        {
            smokeActor = new PooledParticleActor(smokeEffect2);
            smokeActor.setX(getCenterX());
            smokeActor.setY(getCenterY() + smokeOffsetY);
        } else
        {
            // An existing actor is reacquired instead of being rebuilt.
            smokeActor.reacquire();
        }
        smokeActor.toBack();
        addAttachment(smokeActor);
    }

    @Override
    public void destroy()
    {
        super.destroy();
        removeSmoke();
    }

    /**
     * Only detaches the smoke actor.
     */
    public void removeSmoke()
    {
        if(smokeActor != null)
            smokeActor.remove();
    }

    @Override
    public boolean remove()
    {
        removeSmoke();
        return super.remove();
    }

    @Override
    public void act(float time)
    {
        super.act(time);
        if(smokeActor != null && GameState.defaultMode == 1 && data.state != 100 && data.state != 0 && isFinished())
            if(EnergyManager.getInstance().active || SpeedUpManager.getInstance().active)
            {
                if(smokeActor.getParent() == null)
                {
                    gameScreen.mapActor.overlayLayer.addActor(smokeActor);
                    smokeActor.toBack();
                }
            } else
            if(smokeActor.getParent() != null)
                smokeActor.remove();
        // The smoke is repositioned every frame even when detached, so it is already in place when
        // reattached.
        if(smokeActor != null)
        {
            smokeActor.setX(getCenterX());
            smokeActor.setY(getCenterY() + smokeOffsetY);
        }
    }

    public void startProgress(String indicatorName)
    {
        if(GameState.defaultMode == 1)
        {
            // EnergyManager takes precedence, and elapsed is total minus remaining; for example,
            // total 600 and remaining 450 give 150. If neither manager is active, the previous
            // values stay.
            if(EnergyManager.getInstance().active)
            {
                total = EnergyManager.getInstance().getTask().getUpgradeTime();
                elapsed = total - EnergyManager.getInstance().getRemaining();
            } else
            if(SpeedUpManager.getInstance().active)
            {
                total = SpeedUpManager.getInstance().getCurrentLevel().getUpgradeTimeValue();
                elapsed = total - SpeedUpManager.getInstance().getRemainingCount();
            }
            if(trainBubble == null)
                trainBubble = new TrainBubble(this, indicatorName);
            trainBubble.setIcon(indicatorName);
        }
    }

    /**
     * Removes and forgets the train bubble, so the next startProgress builds a new one.
     */
    public void resetColor()
    {
        if(trainBubble != null)
        {
            trainBubble.remove();
            trainBubble = null;
        }
    }

    @Override
    public void onDestroy()
    {
        resetColor();
        removeSmoke();
    }

    @Override
    public void onUpgradeEnd()
    {
        onRepairDone();
    }

    public void advance(float deltaTime)
    {
        if(trainBubble != null)
        {
            elapsed += deltaTime;
            long duration = 0L;
            if(EnergyManager.getInstance().active)
                duration = EnergyManager.getInstance().getRemaining();
            else
            if(SpeedUpManager.getInstance().active)
                duration = SpeedUpManager.getInstance().getRemainingCount();
            // Progress is elapsed/total on a 0 to 10000 scale; for example, 150 of 600 gives 2500.
            // The label shows the active manager's remaining time, or 0 when neither is active.
            trainBubble.setProgress((elapsed / (float)total) * 10000F);
            trainBubble.setProgressTint(AppUtils.formatLongDuration(duration));
        }
    }

    @Override
    public void onRepairDone()
    {
        // This uses the same gate as act. The icon name is "soldier" plus the energy task's
        // typeId, or "spell" plus the speed-up level's spellKey.
        if(GameState.defaultMode == 1 && data.state != 100 && data.state != 0 && isFinished())
            if(EnergyManager.getInstance().active)
                startProgress((new StringBuilder("soldier")).append(EnergyManager.getInstance().getTask().typeId).toString());
            else
            if(SpeedUpManager.getInstance().active)
                startProgress((new StringBuilder("spell")).append(SpeedUpManager.getInstance().getCurrentLevel().spellKey).toString());
    }

    @Override
    public void onReset()
    {
        super.onReset();
        // smokeActor is non-null here because the constructor's showSmoke always leaves one in
        // place.
        smokeActor.setY(getCenterY() + smokeOffsetY);
    }

    private static ParticleEffect smokeEffect2 = null;
    private float elapsed;
    private int total;
    private PooledParticleActor smokeActor = null;
    private float smokeOffsetY;

}
