/*
 * Map creature drawn as a scene2d group that holds a faint shadow image and a skeleton model; it
 * walks a path of sub-tiles and reports through callbacks. startPath, setPath or startMove store a
 * PathPoints path. act then advances two path points per second per unit of speed, placing the
 * actor at the current tile plus a direction offset scaled by progress through that point.
 * Reaching the last point calls doneListener and drops the path. setFinishListener instead fires
 * one callback on the next point change and suppresses doneListener.
 */
package garteto.unit;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.calnoria.android.game.viking.VikingGame;
import garteto.actor.Building;
import garteto.actor2.DiagonalActor;
import garteto.actor2.SkeletonActor;
import garteto.battle.PathFinder;
import garteto.game.GameStage;
import garteto.model.CreatureType;
import garteto.model.Tile;
import garteto.util.GameState;
import garteto.dragdrop.DragSource;
import garteto.path.PathPoints;

public class CreatureActor extends Group implements DragSource
{
	protected SkeletonActor model;

	protected float offsetX;
	protected float offsetY;
	protected int goalX;
	protected int goalY;
	protected String assetPath;

	private Tile currentTile;
	private Tile targetTile;
	
	private CreatureCallback finishListener;
	
	protected PathPoints path = null;
	private int pathIndex = 0;
	protected float speed = 1;
	private float elapsed = 0;
	/**
	 * Sub-tile where the last built path ends, or -1 before any path; setPath in mode 1 starts the
	 * next path there.
	 */
	private int lastTileX = -1;
	private int lastTileY = -1;
	protected int animState = 8;
	protected boolean moving = true;
	protected boolean paused = false;
	protected boolean ready = false;
	
	protected Building target = null;
	protected CreatureCallback doneListener = null;
	protected int pathMode = 0;

	private boolean pendingFinish = false;
	
	protected CreatureType spec;
	protected GameStage gameState;
	
	public CreatureActor(CreatureType creatureType)
	{
		this.setTransform(false);
		this.spec = creatureType;
		gameState = GameStage.instance;
		
		this.setOrigin(0, 0);
		TextureAtlas.AtlasRegion shadowRegion = VikingGame.getInstance().gameAtlas.findRegion("creature-shadow");
		Image shadow = new Image(shadowRegion);
		addActor(shadow);
		
		// initAssetPath and initModel are overridable and run inside this constructor, before any
		// subclass field initialisers.
		initAssetPath();
		initModel();

		shadow.setScale(getModelScale());
		
		float baseScale = shadow.getScaleX();
		// With base scale s the shadow ends up 0.45s wide and 0.45s + 0.2 high, so s = 1 gives
		// 0.45 by 0.65.
		shadow.scaleBy(-baseScale * 0.55f);
		shadow.scaleBy(0, 0.2f);
		shadow.moveBy(-shadowRegion.packedWidth / 2 * shadow.getScaleX(),
				4 - shadowRegion.packedHeight / 2 * shadow.getScaleY());
		
		shadow.setColor(1, 1, 1, 0.2f);
		
		if(model != null)
		{			
			model.setTouchable(Touchable.disabled);
			this.addActor(model);
		}
		this.setTouchable(Touchable.disabled);
		// setScale is overridden below to scale only the model, so the group and shadow keep their
		// scale.
		this.setScale(0.13f);
	}
	
	protected void initAssetPath()
	{
		// Active types load from gfx/creatures by level; inactive ones load from a cache folder
		// keyed by platform name and level.
		if(spec.active)
			assetPath = "gfx/creatures/" + spec.maxLevel + "/";
		else
		{
			assetPath = "/Android/data/com.example.viking/.cache/" + GameState.platformName + "/" + spec.maxLevel + "/";
		}
	}
	
	protected void initModel()
	{
		if(spec.creatureType.equals("bot"))
		{
			model = new DiagonalActor(assetPath, spec.active, "1", "bot");
			model.setState(1);
		}
		else if(spec.creatureType.equals("worker"))
		{
			model = new DiagonalActor(assetPath, spec.active, "1", "worker");
			model.setState(1);
		}
		else
		{
			model = new DiagonalActor(assetPath, spec.active, "1", "soldier");
			model.setState(8);
		}
	}

	@Override
	public void setScale(float scale)
	{
		model.setScale(scale);
	}

	public float getModelScale()
	{
		return ((DiagonalActor)model).getBaseScale();
	}
	
	public SkeletonActor getModel()
	{
		return model;
	}
	
	@Override
	public void act(float delta)
	{
		if(moving)
		{	
			if(path != null)
			{
				elapsed += delta;
				// Path points covered so far: speed 1 after 1.3 seconds gives 2.6, so pathIndex is
				// 2 and the creature is 0.6 of the way through that point.
				float evaluatedPath = elapsed * speed * 2;
				final int oldIndex = pathIndex;
				pathIndex = (int)Math.floor(evaluatedPath);
				if(pathIndex < path.size())
				{
					targetTile = gameState.mapActor.subTiles[path.getX(pathIndex)][path.getY(pathIndex)];
					setCurrentTile(gameState.mapActor.getCoarseTile(targetTile));
					// A pending finish fires once, only when the index moves to a new point;
					// doneListener is cleared first, so the isEmpty call below only drops the
					// path.
					if(pendingFinish && pathIndex != oldIndex)
					{
						if(finishListener != null)
						{
							finishListener.onFinish(this);
							finishListener = null;
							doneListener = null;
						}
						isEmpty();
						pendingFinish = false;
					}
					else
					{
						float intraTile = evaluatedPath - pathIndex;
						// The last point is not interpolated; reaching it ends the walk.
						if(pathIndex != path.size() - 1)
						{
							int dir = path.getDirection(pathIndex);
							if(dir == -1)
								dir = model.getDirection();
	
							float targetX = targetTile.width + 16;
							float targetY = targetTile.height + 8;
							// per-direction offset, interpolated across the current tile
							float targetSpeedX = 16, targetSpeedY = 0;
							
							// Directions 6 and 8 keep the default X step of 16, and unknown
							// directions get none; direction 4 halfway through a point gives X =
							// width + 16 + 16.
							switch(dir)
							{
							case 1:
								targetSpeedX = 0;
								targetSpeedY = -16;
								break;
							case 2:
								targetSpeedX = 0;
								targetSpeedY = 16;
								break;
							case 3:
								targetSpeedX = -32;
								break;
							case 4:
								targetSpeedX = 32;
								break;
							case 5:
								targetSpeedY = 8;
								targetSpeedX = -16;
								break;
							case 6:
								targetSpeedY = 8;
								break;
							case 7:
								targetSpeedY = -8;
								targetSpeedX = -16;
								break;
							case 8:
								targetSpeedY = -8;
								break;
							default:
								targetSpeedX = 0;
								break;
							}
							
							setAnimState(dir);
							
							setX(targetX + targetSpeedX * intraTile);
							setY(targetY + targetSpeedY * intraTile);
						}
						else
						{
							isEmpty();
						}
					}
				}
				else
				{
					// The index jumped past the end, as when a frame skips the last point: the
					// creature snaps to the target's entrance and then finishes.
					resetPathPosition();
					isEmpty();
				}
			}
			else
			{
				// While moving with no path, doneListener is called again on every frame until it
				// is cleared or replaced.
				isEmpty();
			}
		}
		super.act(delta);
	}

	protected void setAnimState(int dir)
	{
		if(dir != 0)
		{
			model.setDirection(dir);
			animState = dir;
		}
	}

	@Override
	public void draw(Batch batch, float alpha)
	{
		if(isOnScreen())
			super.draw(batch, alpha);
	}

	protected boolean isOnScreen()
	{
		// Without board bounds the creature is always drawn; otherwise the box built from its
		// position plus the model's offsets and size must overlap the bounds.
		boolean result = true;
		Rectangle bounds = gameState.mapActor.getBoardBounds();

		if(bounds != null)
		{
			float minX = bounds.x, maxX = bounds.x + bounds.width;
			float minY = bounds.y, maxY = bounds.y + bounds.height;

			float selfMinX = getX() + model.getBottom();
			float selfMinY = getY() + model.getLeft();

			if(selfMinX > maxX || selfMinY > maxY || selfMinX + model.getWidth() < minX || selfMinY + model.getHeight() < minY)
				result = false;
		}

		return result;
	}
	
	/**
	 * Ends the walk by notifying doneListener, if any, and dropping the path; the listener itself
	 * stays set.
	 */
	private void isEmpty()
	{
		if(doneListener != null)
			doneListener.onFinish(this);
		path = null;
	}

	protected void snapToTarget()
	{
		if(target != null)
		{
			Tile tile = gameState.mapActor.tiles[target.getEntranceX()][target.getEntranceY()];
			setCurrentTile(tile);
			setX(tile.width);
			setY(tile.height);
		}
	}
	
	public void resetPathPosition()
	{
		if(path.size() != 0)
		{
			snapToTarget();
		}
	}

	public void startPath(int startX, int startY, int endX, int endY, boolean isPropagating, CreatureCallback onFinished)
	{
		moving = true;
		doneListener = onFinished;
		goalX = endX;
		goalY = endY;

		pathIndex = 0;
		elapsed = 0;
		PathPoints found = gameState.pathFinder.findPath(this, startX, startY, endX, endY, isPropagating);
		// no way to the goal: the walk is over where it starts
		if (found == null)
		{
			moving = false;
			onFinished.onFinish(this);
			return;
		}
		// The path is built from targetTile, the sub-tile last reached, so a new walk continues
		// from where the old one stood.
		path = findPath(found, targetTile);
		lastTileX = path.getX(path.size() - 1);
		lastTileY = path.getY(path.size() - 1);
	}

	protected PathPoints findPath(PathPoints initial, Tile firstTile)
	{
		return PathFinder.getInstance().buildPath(initial, firstTile, false);
	}
	
	public void setPath(PathPoints initial, CreatureCallback onFinished)
	{
		Tile firstTile = null;

		if(lastTileX != -1 && lastTileY != -1)
		{
			firstTile = gameState.mapActor.subTiles[lastTileX][lastTileY];
		}
		
		// pathMode 1 starts the new path at the previous path's end, or at null if there was none;
		// any other mode starts at the current sub-tile. Unlike startPath, this leaves moving
		// unchanged.
		path = findPath(initial, pathMode != 1 ? targetTile : firstTile);
		lastTileX = path.getX(path.size() - 1);
		lastTileY = path.getY(path.size() - 1);
		doneListener = onFinished;
		if(initial.size() != 0)
		{
			goalX = initial.getX(initial.size() - 1);
			goalY = initial.getY(initial.size() - 1);
		}
		pathIndex = 0;
		elapsed = 0;
	}
	
	public void startMove(int startX, int startY, Building target, boolean isPropagating, CreatureCallback onFinished)
	{
		model.setState(1);
		this.target = target;
		startPath(startX, startY, this.target.getEntranceX(), this.target.getEntranceY(), isPropagating, onFinished);
	}
	
	public void onArrive()
	{
	}
	
	public Tile getCurrentTile()
	{
		return currentTile;
	}
	
	public void setCurrentTile(Tile currentTile)
	{
		this.currentTile = currentTile;
	}
	
	public Tile getTargetTile()
	{
		return targetTile;
	}
	
	public void setTargetTile(Tile targetTile)
	{
		this.targetTile = targetTile;
	}

	public void setDoneListener(CreatureCallback doneListener)
	{
		this.doneListener = doneListener;
	}
	
	public void setFinishListener(CreatureCallback listener)
	{
		// With no path the listener runs at once and nothing is stored.
		if(path == null)
		{
			if(listener != null)
				listener.onFinish(this);
			return;
		}
		pendingFinish = true;
		finishListener = listener;
	}

	/**
	 * Restores walking defaults; current and target tiles, speed, ready and the model's state are
	 * left as they are.
	 */
	public void reset()
	{
		path = null;
		pathIndex = 0;
		elapsed = 0;
		offsetX = 0;
		offsetY = 0;
		goalX = 0;
		goalY = 0;
		lastTileX = -1;
		lastTileY = -1;
		animState = 8;
		moving = true;
		paused = false;
		
		target = null;
		doneListener = null;
		pathMode = 0;

		pendingFinish = false;
		finishListener = null;
	}

	/**
	 * @return the pendingFinish
	 */
	public boolean isPendingFinish()
	{
		return pendingFinish;
	}

	public interface CreatureCallback
	{
		public void onFinish(CreatureActor c);
	}
}
