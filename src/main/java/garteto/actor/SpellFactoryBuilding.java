/*
 * Ties a building to a SpellQueue kept in the user's stats under its userItemId, and shows the
 * queue's state through bubbles. In mode 1, resetColor fetches or creates the queue, binds it to
 * this building, syncs its capacity and calls onRepairDone. onRepairDone then picks one indicator:
 * none while casting, "MAX!" when full with entries, "Make" when empty or when capacity is free,
 * and none otherwise. showProgressBar and advanceProgress run the training bubble, and act
 * refreshes the casting effect every frame while the building is not empty.
 */
package garteto.actor;

import com.calnoria.android.game.viking.actor.LabeledBubble;
import com.calnoria.android.game.viking.actor.TrainBubble;

import garteto.battle.SoundManager;
import garteto.battle.UserDataManager;
import garteto.model.Item2;
import garteto.spellqueue.SpellQueue;
import garteto.actor2.CombatActor;
import garteto.actor2.SpellBuildingEffect;
import garteto.game.GameStage;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.util.PoolRegistry;

public class SpellFactoryBuilding extends Building
{

    public SpellFactoryBuilding(GameStage gameStage, Item2 item2)
    {
        super(gameStage, item2);
        // Only placed items that have a userItemId are bound to a queue here.
        if(data.userItemId != null)
            resetColor();
    }

    @Override
    public boolean canUpgrade()
    {
        return super.canUpgrade() && spell != null;
    }

    @Override
    protected void createSprite(Item2 item2, int i)
    {
        combatActor = (CombatActor)PoolRegistry.obtain2(SpellBuildingEffect.class);
        combatActor.initialize(item2.regionName, item2.enabled, item2.atlas, item2.upgradeCount, i);
    }

    public void onCreate()
    {
        String effectName = null;
        // The effect name stays null unless the queue is casting and the building is finished.
        if(spell != null && spell.isCasting() && isFinished())
            effectName = spell.getActiveEntry().spellId;
        ((SpellBuildingEffect)combatActor).playAnimation(effectName);
    }

    @Override
    public void setData(Item2 item2)
    {
        data = item2;
        resetColor();
    }

    public void setProgress(float v)
    {
        progress = v;
    }

    public void resetColor()
    {
        if(GameState.defaultMode == 1)
        {
            // A missing queue is created and stored, so later lookups for this userItemId return
            // the same instance.
            spell = (SpellQueue)UserDataManager.getInstance().getStats().spellTrainings.get(data.userItemId);
            if(spell == null)
            {
                spell = new SpellQueue(data.userItemId);
                UserDataManager.getInstance().getStats().spellTrainings.put(data.userItemId, spell);
            }
            spell.setScreen(this);
            // Capacity is set before it is recomputed and before the auto transition, so
            // onRepairDone sees the updated queue.
            spell.maxCapacity = data.queueCapacity;
            spell.recomputeCapacity();
            spell.checkAutoTransition();
            onRepairDone();
        }
    }

    @Override
    public void onRepairDone()
    {
        // This expects spell to be bound. Casting clears all indicators and plays the spell sound;
        // a full queue with at least one entry shows MAX!.
        if(spell.isCasting())
        {
            onDestroy();
            spell.playSpellSound();
        } else
        if(spell.isFull() && spell.totalEntryCount() > 0)
        {
            showMaxLabel("full-img");
        } else
        {
            // A full queue with zero entries also reaches this branch. An empty queue gets the
            // Make label, free capacity gets the hire label, and anything else clears the
            // indicators.
            if(spell.isEmpty())
            {
                showMakeLabel("hire-img");
                return;
            }
            if(spell.isCapacityAvailable())
            {
                showHireLabel("hire-img");
            } else
            {
                onDestroy();
                return;
            }
        }
    }

    @Override
    public void onDestroy()
    {
        hideMaxLabel();
        hideMakeLabel();
        hideHireLabel();
        hideProgressBar2();
    }

    @Override
    public void onUpgradeEnd()
    {
        spell.maxCapacity = data.queueCapacity;
        spell.recomputeCapacity();
        spell.recalculateFreeCapacity();
        // After an upgrade, a queue that is idle and has capacity left is marked not full and
        // available, so onRepairDone can show the hire label.
        if(!spell.isCasting() && spell.getCurrentCapacity() > 0)
        {
            spell.setFull(false);
            spell.setCapacityAvailable(true);
        }
        onRepairDone();
    }

    public void showMaxLabel(String s)
    {
        // Each show method creates its bubble only when none exists, so repeated calls do not
        // stack. It also requires a state other than 0 and 100, a finished building and mode 1.
        if(statusBubble == null && data.state != 0 && data.state != 100 && isFinished() && GameState.defaultMode == 1)
            statusBubble = new LabeledBubble(this, "MAX!");
    }

    public void hideMaxLabel()
    {
        if(statusBubble != null)
        {
            statusBubble.remove();
            statusBubble = null;
        }
    }

    public void showMakeLabel(String s)
    {
        if(upgradeBubble == null && data.state != 0 && data.state != 100 && isFinished() && GameState.defaultMode == 1)
            upgradeBubble = new LabeledBubble(this, "Make");
    }

    public void hideMakeLabel()
    {
        if(upgradeBubble != null)
        {
            upgradeBubble.remove();
            upgradeBubble = null;
        }
    }

    public void showHireLabel(String s)
    {
        if(resourceBubble == null && data.state != 0 && data.state != 100 && isFinished() && GameState.defaultMode == 1)
            resourceBubble = new LabeledBubble(this, "Make");
    }

    public void hideHireLabel()
    {
        if(resourceBubble != null)
        {
            resourceBubble.remove();
            resourceBubble = null;
        }
    }

    public void showProgressBar(String imgRegion)
    {
        if(GameState.defaultMode == 1)
        {
            hideMaxLabel();
            hideMakeLabel();
            hideHireLabel();
            // totalCost is the active entry's train time and progress is the part already done;
            // for example, 60 s with 45 s remaining gives 15.
            totalCost = spell.getActiveEntry().getSpell().getTrainTime();
            progress = totalCost - spell.getCurrentTrainTime();
            if(trainBubble == null)
                trainBubble = new TrainBubble(this, imgRegion);
            trainBubble.setIcon(imgRegion);
        }
    }

    public void hideProgressBar2()
    {
        if(trainBubble != null)
        {
            trainBubble.remove();
            trainBubble = null;
        }
    }

    public void advanceProgress(float seconds)
    {
        if(trainBubble != null)
        {
            progress += seconds;
            // Progress maps to a 0 to 10000 scale, so 15 of 60 gives 2500; the label shows the
            // queue's remaining train time.
            trainBubble.setProgress((progress / totalCost) * 10000F);
            trainBubble.setProgressTint(AppUtils.formatDuration(spell.getCurrentTrainTime()));
        }
    }

    @Override
    protected void playMenuSound()
    {
        SoundManager.getInstance().playSound("spell_factory_select", false);
    }

    @Override
    public void onReset()
    {
        super.onReset();
        ((SpellBuildingEffect)combatActor).updateBounds();
        ((SpellBuildingEffect)combatActor).replayAnimation();
        updateBubbles();
    }

    @Override
    public void act(float delta)
    {
        // onCreate runs every frame while the building is not empty, keeping the effect in step
        // with the queue.
        if(!isEmpty())
            onCreate();
        super.act(delta);
    }

    public SpellQueue spell;
    private float progress;
    private float totalCost;
}
