/*
 * Barracks building that, in mode 1 only, binds to a TrainingQueue kept in the user stats under
 * this building's userItemId. That way the same queue survives when the building object is
 * recreated. refreshState turns the queue's state into exactly one of three labels, or hands an
 * active slot to the queue to notify. showProgress and updateProgress drive a training bubble from
 * the current slot's train time. The labels reuse the inherited statusBubble ("Stopped"),
 * upgradeBubble ("Hire") and resourceBubble (a second "Hire").
 */
package garteto.actor;

import com.calnoria.android.game.viking.actor.LabeledBubble;
import com.calnoria.android.game.viking.actor.TrainBubble;

import garteto.battle.SoundManager;
import garteto.battle.UserDataManager;
import garteto.model.Item2;
import garteto.game.GameStage;
import garteto.spellqueue.CapacityManager;
import garteto.spellqueue.TrainingQueue;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.util.PoolRegistry;
import garteto.actor2.CombatActor;
import garteto.actor2.WalkingActor;

public class BarracksBuilding extends Building
{
    public TrainingQueue trainingQueue;

    private float progress;
    private int totalTime;

    public BarracksBuilding( GameStage world, garteto.model.Item2 data)
    {
        super( world, data);
        // Without a userItemId no queue key exists, so loading waits until setData supplies data.
        if(this.data.userItemId != null ) loadQueue();
    }

    @Override
    protected boolean canUpgrade()
    {
        // Upgrading is refused while no queue has been loaded.
        return super.canUpgrade() && trainingQueue != null;
    }

    @Override
    protected void createSprite(garteto.model.Item2 data, int level) {
        combatActor = (CombatActor) PoolRegistry.obtain2( WalkingActor.class);
        combatActor.initialize( data.regionName, data.enabled, data.atlas, data.upgradeCount, level);
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
    }

    @Override
    public void setData( Item2 data)
    {
        this.data = data;
        // The queue is reloaded because it is looked up by the new data's userItemId.
        loadQueue();
    }

    @Override
    protected void playMenuSound() {
        SoundManager.getInstance().playSound( "barrack_select", false);
    }

    /**
     * Reuses the stored queue or creates and registers one, then points it at this view and sets
     * its cost from queueCapacity. The capacity manager is initialized if it is not yet filled.
     * After one tick the labels are refreshed, so they match the queue's state on load.
     */
    public void loadQueue()
    {
        if ( GameState.defaultMode == 1 )
        {
            trainingQueue = (TrainingQueue) UserDataManager.getInstance().getStats().soldierTrainings.get( data.userItemId);

            if ( trainingQueue == null )
            {
                trainingQueue = new TrainingQueue( data.userItemId);
                UserDataManager.getInstance().getStats().soldierTrainings.put( data.userItemId, trainingQueue);
            }

            trainingQueue.setView( this);
            trainingQueue.cost = data.queueCapacity;

            if( !CapacityManager.getInstance().isFilled())
                CapacityManager.getInstance().initialize();

            trainingQueue.onTick();

            refreshState();
        }
    }

    /**
     * Requires a loaded queue. Every bubble is cleared first, then at most one label is chosen in
     * order: a full queue holding units shows Stopped, an empty one shows Hire, and one with room
     * shows the second Hire. A queue matching none of these shows nothing.
     */
    public void refreshState()
    {
        if (  trainingQueue.isSlotActive() )
        {
            onDestroy();
            trainingQueue.notifySoldier();
        }
        else
        {
            onDestroy();
            if ( trainingQueue.isFull() && trainingQueue.totalUnitsQueued() > 0 )
            {
                showStoppedLabel( "full-img");
            }
            else if ( trainingQueue.isEmpty() )
            {
                showHireLabel( "hire-img");
            }
            else if ( trainingQueue.hasCapacity() )
            {
                showSecondHireLabel( "hire-img");
            }
        }
    }

    @Override
    public void onDestroy()
    {
        hideStoppedLabel();
        hideHireLabel();
        hideSecondHireLabel();
        hideProgress();
    }

    @Override
    public void onUpgradeEnd()
    {
        // After an upgrade the cost follows the new queueCapacity. A queue with no active slot is
        // restarted when capacity is above zero.
        if ( trainingQueue != null ){
            trainingQueue.cost = data.queueCapacity;
            trainingQueue.recalculateCost();
            if ( !trainingQueue.isSlotActive() && CapacityManager.getInstance().getCapacity() > 0 ){
                trainingQueue.setFull( false);
                trainingQueue.setRunning( true);
            }

            refreshState();
        }
    }

    public void showStoppedLabel( String icon)
    {
        // Each show method creates its bubble only when the slot is null, so repeated refreshes
        // never stack bubbles.
        if ( statusBubble == null && data.state != 0 && data.state != 100 && isFinished() && GameState.defaultMode == 1 )
        {
            statusBubble = new LabeledBubble( this, "Stopped");
        }
    }

    public void hideStoppedLabel()
    {
        if (statusBubble!=null)
        {
            statusBubble.remove();
            statusBubble = null;
        }
    }

    public void showHireLabel( String icon)
    {
        if ( upgradeBubble == null && data.state != 0 && data.state != 100 && isFinished() && GameState.defaultMode == 1 )
        {
            upgradeBubble = new LabeledBubble( this, "Hire");
        }
    }

    public void hideHireLabel()
    {
        if (upgradeBubble!=null)
        {
            upgradeBubble.remove();
            upgradeBubble = null;
        }
    }

    public void showSecondHireLabel( String icon)
    {
        if ( resourceBubble == null && data.state != 0 && data.state != 100 && isFinished() && GameState.defaultMode == 1 )
        {
            resourceBubble = new LabeledBubble( this, "Hire");
        }
    }

    public void hideSecondHireLabel()
    {
        if ( resourceBubble != null ){
            resourceBubble.remove();
            resourceBubble = null;
        }
    }

    /**
     * Progress counts elapsed time: with a train time of 60 and 45 remaining, progress starts at
     * 15.
     */
    public void showProgress( String icon)
    {
        if ( GameState.defaultMode == 1 )
        {
            hideStoppedLabel();
            hideHireLabel();
            hideSecondHireLabel();

            totalTime = trainingQueue.getCurrentSlot().getSoldier().getTrainTime();
            progress = totalTime - trainingQueue.getCurrentTrainTime();

            if( trainBubble == null )
            {
                trainBubble = new TrainBubble( this, icon);
            }

            trainBubble.setIcon( icon);
        }
    }

    public void hideProgress()
    {
        if( trainBubble!=null )
        {
            trainBubble.remove();
            trainBubble = null;
        }
    }

    public void updateProgress( float delta)
    {
        if ( trainBubble != null){
            progress += delta;
            // The bar takes a 0 to 10000 scale; progress 15 of 60 gives 2500. The tint text shows
            // the remaining time.
            trainBubble.setProgress( progress / totalTime * 10000);
            trainBubble.setProgressTint( AppUtils.formatLongDuration( trainingQueue.getCurrentTrainTime()));
        }
    }

}
