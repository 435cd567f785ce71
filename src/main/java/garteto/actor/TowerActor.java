/*
 * Defensive tower that aims a quadrant attack animation at one soldier and fires projectiles. act
 * starts an attack on the first frame and whenever its timer crosses a multiple of
 * stateShootSpeed. playAnimation wires AttackCallback to fire at the animation's fire frame and
 * AnimationEndCallback2 to return to idle. Candidates enter through addTarget, and
 * findClosestTarget keeps the current target while it stays listed. While the building is being
 * removed, overlays show the maximum range and a red minimum range.
 */
package garteto.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.CurvedArrow;
import com.calnoria.android.game.viking.actor.TrackingImage;
import garteto.battle.SoundManager;
import garteto.game.GameStage;
import garteto.model.Item2;
import garteto.unit.Soldier;
import garteto.util.AppUtils;

public class TowerActor extends Building {
    /**
     * Holds Soldier objects in a raw list. It stays null until addTarget or onCreate creates it.
     */
    protected List targets;
    
    protected Soldier target = null;
    protected float attackTimer = 0;
    /**
     * The previous frame's timer, which act compares against to detect crossing a shot interval.
     */
    private float lastAttackTimer = 0;
    /**
     * Two projectile slots are used in turn; each slot is created once and then reused.
     */
    protected CurvedArrow[] projectiles = new CurvedArrow[2];
    protected int projectileIndex = 0;
    protected String attackAnim = null;
    protected String prevAnim = null;
    /**
     * Set from startAttack until the animation ends; it keeps isOnScreen true.
     */
    protected boolean attacking = false;
    
    private Actor primaryRange;
    private Actor secondaryRange;
    
    public TowerActor(GameStage game, Item2 item) {
        super(game, item);
		combatActor.playAnimation("animation", true);
	}
	@Override
	public void onRemoveStart() {
		// A zero range creates no overlay, which is why onRemoveEnd null-checks both.
		if (data.maxRange != 0) primaryRange = getCellsInRange(data.maxRange);
		if (data.minRange != 0) {
			 secondaryRange = getCellsInRange(data.minRange);
			 secondaryRange.setColor(Color.RED);
		}
	}
	
	@Override
	public void onRemoveEnd() {
		if (primaryRange != null) primaryRange.remove();
		if (secondaryRange != null) secondaryRange.remove();
	}
	public Actor getCellsInRange(int range) {
		TrackingImage img = new TrackingImage(VikingGame.getInstance().gameAtlas.findRegion("range-full"));	
		img.setTarget(this);	
		// A range of 2 covers 5 cells, giving a 160 by 80 image.
		img.setWidth((range*2+1)*32.0F);
		img.setHeight((range*2+1)*16.0F);
		gameScreen.mapActor.unitLayer.addActor(img);
		positionActor(img);
		addAttachment(img);
		return img;
	}
	
	public void positionActor(Actor actor) {
		actor.setX(getX());
		actor.setY(getY());
		// Centres the actor horizontally on the footprint and vertically on getY: a 100-wide actor
		// on a 2-tile building moves by -50+64.
		actor.moveBy(-actor.getWidth() * actor.getScaleX() / 2 + data.widthInTiles * 64.0F / 2, -actor.getHeight() * actor.getScaleY() / 2);
	}
	
	private boolean inRange(float x, float y) {
		// widthInTiles * 2 / 2 is integer arithmetic equal to widthInTiles, so a 3-tile tower with
		// maxRange 5 tests a size of 8.
		return AppUtils.isInsideEllipse(x, y, getCenterX(), getCenterY(), data.maxRange + data.widthInTiles * 2 / 2);
    }
	
    private boolean isOutsideSecondaryRange(float x, float y) {
        // A minRange of 0 disables the inner dead zone.
        if (data.minRange != 0 && AppUtils.isInsideEllipse(x, y, getCenterX(), getCenterY(), data.minRange + data.widthInTiles * 2 / 2)) {
            return false;
        } else {
               return true;
        }
    }

    public boolean isTargetable(Soldier soldier) {
        // A tower targets "any" soldier or only soldiers whose walkType equals its target string.
        if (data.target.equals("any") || data.target.equals(soldier.getDefinition().getData().walkType)) {
               if (isInRange(soldier.getX(), soldier.getY()))
                   return true;
        }
        
        return false;
    }
    
    public boolean isInRange(float x, float y) {
        return isOutsideSecondaryRange(x, y) && inRange(x, y);
    }

    public void addTarget(Soldier soldier) {
        if (targets == null) {
               targets = new ArrayList();
        }
            targets.add(soldier);
    }
    
    public void onCreate() {
        if (targets == null) {
               targets = new ArrayList();
        } else  {
               targets.clear();
        }
    }

    public boolean resetColor() {
        return targets != null && targets.size() > 0;
    }
	
	@Override
	protected void playMenuSound() {
		SoundManager.getInstance().playSound("tower_click", false);
	}
    
    public Soldier findClosestTarget() {
        // A target that is still listed is kept even if another is closer; otherwise, the nearest
        // by squared grid distance wins, which orders the same as true distance without a square
        // root.
        if (!targets.contains(target)) {
               float minDist = Float.MAX_VALUE, dist;
               float tx, ty;
               for (int i = 0; i < targets.size(); i++) {
                      tx = ((Soldier)targets.get(i)).getTile().x;
                      ty = ((Soldier)targets.get(i)).getTile().y;
                      
                      dist = Vector2.dst2(data.gridX, data.gridY, tx, ty);
                      if (dist < minDist) {
                             target = ((Soldier)targets.get(i));
                             minDist = dist;
                      }
               }
        }

        return target;
    }
    
    @Override
    public void act(float delta)
    {
    	// Attacks only when no effects are active, the building is not empty, a target is set, and
    	// the tower is finished and selectable.
    	if (effectCount == 0 && !isEmpty() && target != null && isFinished() && isSelectable()) {
                   if (target.isDead()) {
                          target = null;
                   } else {
                          // attackTimer is zero only before the first frame, so the first shot
                          // starts at once.
                          if (attackTimer == 0) startAttack();
                          
                          // With stateShootSpeed 1, moving from 0.98 to 1.01 gives remainders 0.01
                          // and 0.98, so the check below fires; moving from 0.5 to 0.53 does not.
                          attackTimer += delta;
                          // attack again each time the timer passes a multiple of the shoot interval
                          if (attackTimer % data.stateShootSpeed <= lastAttackTimer % data.stateShootSpeed) startAttack();
                          
                          lastAttackTimer = attackTimer;
                   }
            }
        super.act(delta);
    }

	protected void startAttack() {
		 attacking = true;
		 // The pivot sits a quarter of the footprint's width-plus-height span right of getX: a 3
		 // by 3 tower gives 64*6/4, which is 96.
		 float towerPivotX = (getX()+64.0F*(data.heightInTiles+data.widthInTiles)/4f);
	     float towerPivotY = getY();
	    
    	 prevAnim = attackAnim;
    	 // An equal x counts as left and an equal y counts as down.
    	 if (target.getX() > towerPivotX) {
    	      if (target.getY() > towerPivotY) {
    	    	 attackAnim = "attack-UR";	    	 	
    	      } else {
    	    	 attackAnim = "attack-DR";
    	      }
    	 } else {
    	      if (target.getY() > towerPivotY) {
    	    	 attackAnim = "attack-UL";
    	      } else {
    		     attackAnim = "attack-DL";
    	      }
    	 }
	     if(attackAnim!=null)
	     {
	    	 // The pose is reset only when the direction changes, so repeated shots in one
	    	 // direction continue from the current pose.
	    	 if (!attackAnim.equals(prevAnim)) combatActor.skeleton.setToSetupPose();	    	
	    	 playAnimation(attackAnim);
	     }
	     
	 }
    
	protected void playAnimation(String animation) {
		// Both callbacks are replaced on every attack, which overrides the ones FireTower installs
		// if this is called.
		combatActor.fireCallback = new AttackCallback(this);
		 combatActor.completionCallback = new AnimationEndCallback2(this);
		 combatActor.playAnimation(animation,false);
	}
	
    protected void fireProjectile() {
    	// The slots alternate 1, 0, 1, so the first shot uses slot 1.
    	projectileIndex++;
    	if(projectileIndex == 2) projectileIndex = 0;
    	
    	// The first use creates the projectile; a later reuse fires only while a target exists.
    	if(projectiles[projectileIndex] == null){
    		projectiles[projectileIndex] = createProjectile(attackTimer);
    		if(projectiles[projectileIndex] != null) projectiles[projectileIndex].activate();
    	} else {			
    		if (target != null) {
    			projectiles[projectileIndex].reset();
        		positionProjectile(projectiles[projectileIndex]);
        		
        		projectiles[projectileIndex].setTargetY(target.getY());		
        		projectiles[projectileIndex].setTargetX(target.getX());
        		projectiles[projectileIndex].setTargetY(target.getY());
        		projectiles[projectileIndex].setTarget(target);
        		gameScreen.mapActor.unitLayer.addActor(projectiles[projectileIndex]);
        		        		
        		projectiles[projectileIndex].activate();	           		
        	}
    	}       
	}

    protected void positionProjectile(CurvedArrow projectile){
    	// The bullet point is in the tower's local space and is converted to the parent layer's
    	// space.
    	Vector2 vec = localToParentCoordinates(new Vector2(combatActor.getBulletX(),combatActor.getBulletY()));
    	projectile.setStartX(vec.x);
		projectile.setStartY(vec.y);
	}
    
    protected CurvedArrow createProjectile(float animTime) {
    	
    	CurvedArrow projectile;
	
		if (target != null) {						
			projectile = newProjectile();	
			positionProjectile(projectile);
			projectile.setTargetX(target.getX());		
			projectile.setTargetY(target.getY());
			projectile.setTarget(target);
			
			Vector2 bulletPosition = combatActor.getBulletScale();						
			projectile.setScaleX(bulletPosition.x);
			projectile.setScaleY(bulletPosition.y);
			projectile.setRotation(combatActor.getBulletRotation());		
			
			// Power covers a full interval plus the timer's remainder: shoot speed 1.5 at time 2.0
			// gives (1.5+0.5) times stateDps.
			projectile.setPower((data.stateShootSpeed + (animTime % data.stateShootSpeed))*data.stateDps);
			
			gameScreen.mapActor.unitLayer.addActor(projectile);
			
		} else {
			projectile = null;
		}		
		
		return projectile;
	}
    
    protected CurvedArrow newProjectile(){
    	return new CurvedArrow(combatActor.findBulletRegion(data.itemId), gameScreen);
    }
    
    
	public Soldier getTarget() {
		return target;
	}
	public void setTarget(Soldier target) {
		this.target = target;
	}
	
	@Override
    protected boolean isOnScreen(){
        // While attacking, the tower reports itself on screen regardless of the base check.
        if(!attacking){
            return super.isOnScreen();
        }   
        
        return true;
    }
}
