/*
 * Tower that damages units around it with a timed fire burst instead of projectiles. startAttack
 * plays "fire", sizes the fire range and installs FireStartCallback, which sets firing. act then
 * calls updateBeam every frame until FadeEndListener clears firing. destroy removes an effect that
 * is still attached.
 */
package garteto.actor;

import garteto.actor2.CombatActor;
import garteto.actor2.FireEffect;
import garteto.actor2.ScriptedActorSeven;
import garteto.actor2.SkeletonActor2;
import garteto.battle.SoundManager;
import garteto.game.GameStage;
import garteto.model.Item2;
import garteto.util.PoolRegistry;

public class FireTower extends TowerActor {
	
	SkeletonActor2 fireRange = null;
	boolean firing = false;


    public FireTower(GameStage game, Item2 item) {
        super(game, item);
		combatActor.playAnimation("animation", false);
		fireRange = new FireEffect();		
		addAttachment(fireRange);
	}
    
    @Override
	protected void createSprite(Item2 item, int variant) {
		combatActor = (CombatActor) PoolRegistry.obtain2(ScriptedActorSeven.class);		
		combatActor.initialize(item.regionName, item.enabled, item.atlas, item.upgradeCount, variant);		
	}

	@Override
    public void act(float delta)
    {
    	    super.act(delta);
    	    if(firing) updateBeam(delta);
    }
    
    @Override
	protected void startAttack() {	
		// Ignored while a burst runs, so the repeated calls from TowerActor.act cannot restart it
		// early.
		if(!firing) {
			SoundManager.getInstance().playSound("fire_tower_attack",false);
			combatActor.playAnimation("fire", false);
			fireRange = runEffect(data.maxRange);
			
     	    combatActor.fireCallback = new FireStartCallback(this);	
    		combatActor.completionCallback = new AnimationListener(this);
		}		
	}
    
    @Override
    public void destroy(){
    	super.destroy();
    	 // The firing flag is reset only when the effect was still on stage.
    	 if (fireRange != null && fireRange.getParent() != null) {
			fireRange.remove();
			firing = false;
		}
    }
    
    private void updateBeam(float delta){
    	// Damage scales with frame time: stateDps 40 with delta 0.05 gives 2 per frame.
    	float damage = data.stateDps * delta;
    
    	gameScreen.resources.damageUnitsAt(getX(), getY(), data.maxRange, damage);
    }

	private SkeletonActor2 runEffect(int runRadius) {
		// The size follows range cells: range 3 gives 7 cells, 224 wide and 112 high.
		fireRange.setWidth((runRadius*2+1)*32.0F);
		fireRange.setHeight((runRadius*2+1)*16.0F);
		positionActor(fireRange);	
		
		return fireRange;
	}
}
