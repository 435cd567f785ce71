/*
 * Resource building that fires once: the first startAttack plays "attack", and the listener chain
 * then plays "explosion", deals area damage and ends the activation. Its empty activation hooks
 * replace the base ones.
 */
package garteto.actor;

import garteto.model.Item2;
import garteto.game.GameStage;

public class DefenseBuilding extends ResourceBuilding
{
    private boolean attackStarted = false;
    
    public DefenseBuilding( GameStage world, Item2 data)
    {
        super( world, data);
    }

    @Override
    protected void startAttack()
    {
        // attackStarted is never reset here, so the animation chain starts only once per building.
        if ( !attackStarted){
            attackStarted = true;
            super.startAttack();
            combatActor.playAnimation( "attack", false);
            combatActor.completionCallback = new AttackAnimationListener( this);
        }
    }

    @Override
    protected void onActivated()
    {

    }

    @Override
    protected void onDeactivated()
    {

    }
}
