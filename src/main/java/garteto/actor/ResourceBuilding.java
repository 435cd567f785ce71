/*
 * Tower that, outside mode 1, starts hidden, untouchable and without listeners. act activates it
 * once its combat actor is hidden and resetColor returns true. Activation shows it and, after
 * data.duration, a tween calls finishActivation, which unfreezes its targets and destroys it.
 * destroy routes through finishActivation, so the building is only destroyed while active.
 */
package garteto.actor;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.calnoria.android.game.viking.VikingGame;

import garteto.model.Item2;
import garteto.game.GameStage;
import aurelienribon.tweenengine.Tween;
import garteto.unit.Soldier;
import garteto.util.GameState;

public class ResourceBuilding extends TowerActor
{
    protected boolean active = false;

    public ResourceBuilding( GameStage world, Item2 data)
    {
        super( world, data);
        if( GameState.defaultMode != 1 )
        {
            combatActor.setVisible( false);
            setTouchable( Touchable.disabled);
            combatActor.setTouchable( Touchable.disabled);
            combatActor.clearListeners();
        }
    }

    @Override
    protected void startAttack()
    {
        // An attack only triggers the activation hook, which subclasses override.
        onActivated();
    }

    @Override
    public void initInput()
    {
        if ( GameState.defaultMode == 1)
        {
            super.initInput();
        }
    }

    protected void activate()
    {
        combatActor.setVisible(  true);
        active = true;
        ((Tween) Tween.call(new ResourceBuildingListener( this))
            .delay( data.duration))
                .start( VikingGame.getInstance().tweenManager);
    }

    protected void finishActivation()
    {
        // The guard makes the teardown run once per activation, whether the tween or a destroy
        // call arrives first.
        if( destroyed || !active )
            return;

        for( int i = 0; i < targets.size(); i++)
            ((Soldier) targets.get( i)).unfreeze();

        active = false;
        onDeactivated();

        // Calls the base destroy directly; this class's own destroy would re-enter
        // finishActivation.
        super.destroy();
    }

    protected void onActivated(){}
    protected void onDeactivated(){}

    @Override
    public void destroy()
    {
        finishActivation();
    }

    @Override
    public boolean isSelectable()
    {
        return active;
    }

    @Override
    public void act(float dt)
    {
        super.act( dt);

        // Activating makes the actor visible, so this check does not fire again next frame.
        if (
            !combatActor.isVisible() &&
            resetColor() )
        {
            activate();
        }
    }
}
