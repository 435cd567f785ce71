/*
 * Ambient walker that goes from one building's entrance to a random other building and removes
 * itself on arrival. setSpawnUnit sets the start building and picks the goal. moveToGoal then
 * walks between the two entrances, and WalkingFinishListener removes the actor at the end. Its
 * model is built with a random variant number from 1 to 4.
 */
package garteto.unit;

import com.badlogic.gdx.math.MathUtils;
import garteto.actor.Building;
import garteto.actor2.DirectionalSpineActor;
import garteto.game.GameStage;
import garteto.model.CreatureType;
import garteto.util.AppUtils;

public class WalkingActor extends CreatureActor
{
	private Building fromTile = null;
	private Building goalUnit = null;
	
	public WalkingActor(CreatureType w)
	{
		super(w);
	}
	
	@Override
	protected void initAssetPath()
	{
		assetPath = "gfx/" + CreatureType.creaturesPath + "/";
	}
	
	public void setSpawnUnit(Building building)
	{
		fromTile = building;
		setX(fromTile.getEntranceX());
		setY(fromTile.getEntranceY());
		// Must run before moveToGoal, which does nothing until both buildings are set.
		goalUnit = gameState.buildings.get(isEmpty());
	}

	@Override
	public float getModelScale()
	{
		return ((DirectionalSpineActor)model).getBaseScale();
	}

	@Override
	protected void initModel()
	{
		if(spec.creatureType.equals("bot"))
		{
			model = new DirectionalSpineActor(assetPath, spec.active, "" + MathUtils.random(1, 4), "bot");
			model.setState(1);
		}
		else if(spec.creatureType.equals("worker"))
		{
			model = new DirectionalSpineActor(assetPath, spec.active, "" + MathUtils.random(1, 4), "worker");
			model.setState(1);
		}
		else
		{
			model = new DirectionalSpineActor(assetPath, spec.active, "" + MathUtils.random(1, 4), "soldier");
			model.setState(8);
		}
	}
	
	/**
	 * Separate from CreatureActor's private isEmpty, which it does not override. It draws random
	 * building indices until one is not the spawn building, is finished, is highlighted and is of
	 * a type the camera helper can spawn.
	 */
	public int isEmpty()
	{
		int result = AppUtils.randomRange(0, gameState.buildings.size());
		while(gameState.buildings.get(result).equals(fromTile) ||
				!gameState.buildings.get(result).isFinished() ||
				!gameState.buildings.get(result).highlighted ||
				!gameState.cameraHelper.isSpawnable(gameState.buildings.get(result).data.type))
		{
			result = AppUtils.randomRange(0, gameState.buildings.size());
		}

		return result;
	}
	
	public void moveToGoal()
	{
		if(fromTile != null && goalUnit != null)
		{
			int startX, startY, endX, endY;
			
			startX = fromTile.getEntranceX();
			startY = fromTile.getEntranceY();
			endX = goalUnit.getEntranceX();
			endY = goalUnit.getEntranceY();
			
			// Both entrances must lie in 0 to 43 on each axis; otherwise no walk starts.
			if(startX >= 0 && startX < 44 && startY >= 0 && startY < 44 &&
					endX >= 0 && endX < 44 && endY >= 0 && endY < 44)
			{
				startPath(startX, startY, endX, endY, true, new WalkingFinishListener(this));
			}
		}
	}
	
	public void removeSelf()
	{
		// The actor is removed both from the camera helper's bot list and from its own parent.
		GameStage.instance.cameraHelper.getBots().remove(this);
		this.remove();
	}

}
