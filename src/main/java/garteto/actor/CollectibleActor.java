package garteto.actor;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.BuildingBubble;
import com.calnoria.android.game.viking.actor.PooledParticleActor;
import garteto.game.GameStage;
import garteto.model.Item2;
import garteto.actor2.CombatActor;
import garteto.battle.Analytics;
import garteto.battle.Assets;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.util.ActionTimer;
import garteto.util.GameState;

/**
 * Resource collector building that stores coin or elixir over time and lets the player claim it.
 * An ActionTimer runs RegenTick to grow data.collectedAmount once registerListener hands it to the
 * game's updateables in defaultMode 1. act shows a loot bubble when the stored amount passes a
 * percentage of maxClaimAmount, and it recolours the bubble while it is visible. A bubble tap goes
 * through CollectClickListener into onSelectionChanged, which credits the player via
 * ResourceHelper. In battle, setSpeed drains hp while looting, and showSmoke plays a coin or
 * elixir particle effect.
 */
public class CollectibleActor extends Building implements UserDataManager.UserDataListener {
	/**
	 * Percentage of maxClaimAmount that the stored amount must exceed before the icon appears;
	 * with maxClaimAmount 500, the integer expression 500*10/100 gives 50, so only amounts above
	 * 50 show it.
	 */
	int percentThreshold = 10;
	/**
	 * Produces nothing until registerListener passes it to the game's updateables; each finish
	 * calls RegenTick.
	 */
	private ActionTimer regenTimer = new ActionTimer(1f, true, true, new RegenTick(this));
	String lootName;
    public CollectibleActor(GameStage game, Item2 item) {
	    super(game, item);
        // Types other than these two leave lootName null.
        if (item.type.equals("coin_collect")) {
		    lootName = "coin";
	    } else if (item.type.equals("elixir_collect")) {
		    lootName = "mana-claim";
	    }
	    // The updateable key appends data.userItemId, so only items that have a user id register
	    // the timer here.
	    if (item.userItemId != null) registerListener();
	    // This applies the same threshold as act, but it also requires a claimed state change.
	    if (GameState.defaultMode == 1 && isFinished() &&  data.stateChangeClaimed && data.collectedAmount > 0 && data.collectedAmount > data.maxClaimAmount * percentThreshold/100) {
		    showIcon(lootName);
	    }
	    UserDataManager.getInstance().addListener(this);
	}
	
    @Override
    public void showIcon(String name) {
	    // A state of 100 suppresses the icon and leaves iconVisible unchanged.
	    if (data.state == 100) return;
	    iconVisible = true;
	    CollectClickListener l = new CollectClickListener(this);
        infoBubble = new BuildingBubble(this, name, l);
        infoBubble.setBubbleColor(lootColor());
        infoBubble.setTouchable(Touchable.enabled);
    }
	public String lootColor() {
		// Red marks a collector whose matching storage is at capacity, per canBeSelected.
		if (canBeSelected()) {return "red";}
		else return "white";
	}
	
	public void registerListener(){
		// The key combines the class name and userItemId, so each collector gets its own entry.
		if (GameState.defaultMode == 1)
    	VikingGame.getInstance().putUpdateable(getClass().getName()+data.userItemId, regenTimer);
	}
	@Override
	public void act(float delta) {
		if (GameState.defaultMode == 1) {
			// act repeats this every frame once the building is finished with progress shown.
			if (isFinished() && progressShown) registerListener();
			// Unlike the constructor check, this one does not require stateChangeClaimed.
			if (!iconVisible && isFinished() &&  data.collectedAmount > 0 && data.collectedAmount > data.maxClaimAmount * percentThreshold/100) {
				 showIcon(lootName);
			}
			if (iconVisible) {
                infoBubble.setBubbleColor(lootColor());
            }
		}
		super.act(delta);
	}

	@Override
	public void onSelectionChanged(boolean selected, boolean bubbleClicked){
		if (GameState.defaultMode == 1) {			
			String resource;			
			int resType, toastId;
			
			
			// Elixir collectors use resource type 3 and toast 2; every other type counts as coin,
			// with type 2 and toast 1.
			if (data.type.equals("elixir_collect"))
			{
				resource = "elixir";
				resType = 3;
				toastId = 2;
			} else {
				resource = "money";
				resType = 2;
				toastId = 1;
			}	
			
			ArrayList<Item2> bulidings = GameStage.instance.getItemsOfType(resource, -1, true);
			 // A claim needs something stored and at least one storage building of that resource;
			 // otherwise, only a bubble tap shows the no-storage toast.
			 if (data.collectedAmount > 0 && bulidings.size() > 0) {
				 Vector2 tmpPos = new Vector2(0 ,0);
				 CombatActor act = getGrid();
				 gameScreen.getStagePosition(act, tmpPos);
				 
				 playMenuSound();
				 data.hidden = true;
				 data.lastClaimTime = UserDataManager.getInstance().userData.serverTime;
				 // Whatever addResource returns stays in the collector, and diff is the part that
				 // left it: with 300 stored and 100 returned, the floating text shows 200.
				 int diff = getStoredAmount();
		         data.collectedAmount = ResourceHelper.addResource(resType, getStoredAmount(), true);
		         diff -= data.collectedAmount;
		         // The text is placed above the grid actor, lifted by its height times the map's
		         // vertical scale.
		         Analytics.getInstance().showFloatingText(toastId, diff, true, tmpPos.x, tmpPos.y + getGrid().getHeight()*gameScreen.mapActor.getScaleY(), true);
		         hideIcon();
		         if (data.type.equals("coin_collect")){
		        	 GameStage.instance.refreshResource(2);
		        	 // Only coin claims send game event 37.
		        	 gameScreen.notifyGameEvent(37, infoBubble, null);
		        } else if (data.type.equals("elixir_collect")) {
		        	GameStage.instance.refreshResource(3);
		        }
			} else if (!selected && bubbleClicked){		
				 // Android toasts must be shown on the UI thread, so the toast is posted there
				 // from the render thread.
				 VikingGame.getInstance().runOnUiThread(new NoStorageToast(this));
			}
			// Selection zeroes whatever remains without crediting it.
			if (selected) {
				data.collectedAmount = 0;
				data.hidden = true;
				data.lastClaimTime = UserDataManager.getInstance().userData.serverTime;
				hideIcon();
			}
		}
	}
	
	public boolean canBeSelected() {
		// The result is true only when the stored amount exactly equals capacity; types other than
		// coin and elixir always give false.
		boolean can = true;
		if (data.type.equals("coin_collect")) {
        	if (ResourceHelper.getStored(2) != ResourceHelper.getCapacity(2)) can = false;
        } else if (data.type.equals("elixir_collect")) {
        	if (ResourceHelper.getStored(3) != ResourceHelper.getCapacity(3)) can = false;
        } else can = false;
		
		return can;
	}
	@Override
	public void onUserDataChanged() {
		// Guards the bubble, which exists only after showIcon, and the manager, before recolouring
		// on data changes.
		if (iconVisible && infoBubble != null && UserDataManager.getInstance() != null) {
            infoBubble.setBubbleColor(lootColor());
		}
	}
	
	@Override
	public void setSpeed(float delta) {
		 // While the building stands, hp falls by delta each call, with loot run on the same
		 // delta.
		 if (!destroyed) {
	        	if (!progressShown) showProgressBar();
	        	loot(delta);
	        	data.currentHp-=delta;
	        	progressBar.setProgress(data.currentHp, 0, data.stateHp);
	        	
	        	// Hp is clamped at zero before destroy, and the destroyed check stops later calls
	        	// from destroying it again.
	        	if (data.currentHp <= 0){
	        		data.currentHp = 0;
	        		destroy();
	        	}
	        }
	}
	
	@Override
	protected void initSmokeEffect() {
		
		if (data.type.equalsIgnoreCase("coin_collect")) {
		
			// Each particle effect is loaded once and then reused.
			if (customEffect == null){
				customEffect = new ParticleEffect();
				customEffect.load(Gdx.files.getFileHandle("gfx/particleEffect/coinloot", Files.FileType.Internal), Assets.getInstance().getAtlas());
				customEffect.allowCompletion();
				customEffect.start();
			}
			// The actor is created only once; later runs reacquire it only if its previous play
			// has completed.
			if (smokeActor == null) {
				smokeActor = new PooledParticleActor(customEffect);
				smokeActor.setX(getCenterX());
				smokeActor.setY(getCenterY()+getGrid().getHeight()/2);
				smokeActor.setScale(3/4f);
			} else {
				if (smokeActor.isComplete()){
					
					smokeActor.reacquire();		
				}
			}
		
		}else if (data.type.equalsIgnoreCase("elixir_collect")){
			if (secondCustomEffect == null) {
				secondCustomEffect = new ParticleEffect();
				secondCustomEffect.load(Gdx.files.getFileHandle("gfx/particleEffect/elixirloot", Files.FileType.Internal), Assets.getInstance().getAtlas());
				secondCustomEffect.allowCompletion();
				secondCustomEffect.start();
			}
			if (smokeActor == null) {
				smokeActor = new PooledParticleActor(secondCustomEffect);
				smokeActor.setX(getCenterX());
				smokeActor.setY(getCenterY()+getGrid().getHeight()/2);
				smokeActor.setScale(3/4f);
			}else {
				if (smokeActor.isComplete()){
					smokeActor.reacquire();
					
				}
			}
		}
	}
	
	@Override
	public void showSmoke() {
		// smokeStarted is cleared by ResetFlagCallback when the effect completes, so the effect
		// is added to the map only once per run.
		if (!smokeStarted) {
			initSmokeEffect();
			smokeStarted = true;
			
			// The listener is set after initSmokeEffect, because that is where smokeActor is
			// created.
			smokeActor.completionListener = new ResetFlagCallback(this);
			gameScreen.mapActor.frontLayer.addActor(smokeActor);
		}
	}
	
}
