/*
 * Flying unit that attacks with a flame particle instead of projectiles. When attackTick finds it
 * stopped beside a target that is not empty, it shows the flame, made from an effect loaded once
 * and shared by every dragon. It then schedules breathListener on the tween manager to end the
 * breath. While breathing, act keeps the flame at the model's fire point, aims it at the target
 * and deals damage scaled by frame time. Clearing the target mid-breath waits until the flame
 * completes.
 */
package garteto.unit;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.PooledParticleActor;
import com.calnoria.android.game.viking.actor.UnitHost;
import garteto.actor2.DiagonalActor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.Tween;
import garteto.battle.Assets;
import garteto.battle.SoundManager;
import garteto.model.Soldier;
import garteto.path.PathPoints;

public class DragonActor extends ChargeUnit
{
	boolean breathing = false;
	PooledParticleActor flameActor;
	boolean pendingStop = false;
	private static ParticleEffect dragonEffect;
	TweenCallback breathListener = new DragonAttackEndListener(this);

	public DragonActor(Soldier s)
	{
		super(s);
		animState = 4;
		moveDelay = 40;

		// Loaded when the first dragon is built and shared by every later one.
		if(dragonEffect == null)
		{
			dragonEffect = new com.badlogic.gdx.graphics.g2d.ParticleEffect();
			dragonEffect.load(com.badlogic.gdx.Gdx.files.getFileHandle("gfx/particleEffect/dragon", com.badlogic.gdx.Files.FileType.Internal), 
					Assets.getInstance().getAtlas());
			dragonEffect.start();
		}
	}
	
	@Override
	protected void initModel()
	{
		model = new DiagonalActor(assetPath, spec.active, "1", "soldier");
		model.setState(10, true);
	}
	
	@Override
	protected void updateStance()
	{
	}
	
	@Override
	public void playWinAnim()
	{
		setAttacking(false);
	}
	
	@Override
	public void playDefeatAnim()
	{
		path = null;
		doneListener = null;
	}

	@Override
	public Vector2 randomPathPoint()
	{
		int newX = 0;
		int newY = 0;
		int width = campBuilding.getWidthInCells() - 1;
		int height = campBuilding.getHeightInCells() - 1;
		int x = tileX;
		int y = tileY;

		// MathUtils.random(2) picks 0, 1 or 2: flip X, flip Y, or flip both between 0 and the far
		// edge; in a 4 by 3 camp at (0, 2), case 2 gives (3, 0).
		switch(MathUtils.random(2))
		{
		case 0:
			newX = x;
			newY = y;

			if(newX == 0)
				newX += width;
			else
				newX -= width;
			break;
		case 1:
			newX = x;
			newY = y;

			if(newY == 0)
				newY += height;
			else
				newY -= height;
			break;
		case 2:
			newY = y;

			if(newY == 0)
			{
				if(x == 0)
				{
					newX = x + width;
					newY += height;
				}
				else
				{
					newY += height;
				}
			}
			else
			{
				if(x == 0)
				{
					newX = x + width;
					newY = 0;
				}
				else
				{
					newY = 0;
				}
			}

			break;
		default:
			newX = x;
			newY = y;
			break;
		}

		return new Vector2(newX, newY);
	}
	
	@Override
	public void playIdleAnim()
	{
	}

	@Override
	protected PathPoints findRoute(int x, int y)
	{
		int width = campBuilding.getWidthInCells();
		int height = campBuilding.getHeightInCells();
		// The capacity is the larger side; the X loops always add width points, and these may
		// leave the map. The diagonal loops stop each axis at the destination.
		int length = width > height ? width : height;
		PathPoints result = new PathPoints(length);

		// Diagonal moves step both axes until each reaches the goal, giving max(dx, dy) + 1 points
		// including the start; (0, 0) to (3, 1) gives (0,0), (1,1), (2,1), (3,1).
		if(tileX < x)
		{
			if(tileY < y)
			{
				for(int i = 0; i <= Math.max(x - tileX, y - tileY); i++)
					result.add(tileX + Math.min(i, x - tileX), tileY + Math.min(i, y - tileY));
			}
			else if(tileY > y)
			{
				for(int i = 0; i <= Math.max(x - tileX, tileY - y); i++)
					result.add(tileX + Math.min(i, x - tileX), tileY - Math.min(i, tileY - y));
			}
			else
			{
				for(int i = 0; i < width; i++)
					result.add(tileX + i, y);
			}
		}
		else if(tileX > x)
		{
			if(tileY < y)
			{
				for(int i = 0; i <= Math.max(tileX - x, y - tileY); i++)
					result.add(tileX - Math.min(i, tileX - x), tileY + Math.min(i, y - tileY));
			}
			else if(tileY > y)
			{
				for(int i = 0; i <= Math.max(tileX - x, tileY - y); i++)
					result.add(tileX - Math.min(i, tileX - x), tileY - Math.min(i, tileY - y));
			}
			else
			{
				for(int i = 0; i < width; i++)
					result.add(tileX - i, tileY);
			}
		}
		else
		{
			// Vertical moves add height points whatever the distance, and a goal on the same tile
			// gives null.
			if(tileY < y)
			{
				for(int i = 0; i < height; i++)
				{
					result.add(tileX, tileY + i);
				}
			}
			else if(tileY > y)
			{
				for(int i = 0; i < height; i++)
				{
					result.add(tileX, tileY - i);
				}
			}
			else
			{
				result = null;
			}
		}

		return result;
	}

	private void aimAtTarget()
	{
		// Angle in degrees from the dragon's position to the target's centre.
		float angle = 57.295776F * MathUtils.atan2(target.getCenterY() - getY(), target.getCenterX() - getX());
		flameActor.setAngle(angle);
	}

	private void updateFlamePosition()
	{
		Vector2 position = model.getFirePosition();
		flameActor.setX(position.x);
		flameActor.setY(position.y);
	}

	@Override
	public void reset2()
	{
		super.reset2();
		// Replaces the DragonAttackEndListener set at construction with one that also releases the
		// flame.
		breathListener = new DragonFlameEndListener(this);
	}

	@Override
	public void attackTick(float delta)
	{
		// Breathes only while attacking, with no path, beside a target that is not empty;
		// otherwise it stops breathing and releases the flame.
		if(path == null && target != null && !target.isEmpty() && isAttacking())
		{
			breathing = true;
			if(flameActor == null)
			{
				// The flame actor is made on the first breath and reacquired after that; its
				// completion applies any deferred target clear.
				flameActor = new PooledParticleActor(dragonEffect);
				flameActor.completionListener = new DragonFlameFinishListener(this);
			}
			else
				flameActor.reacquire();

			gameState.mapActor.unitLayer.addActor(flameActor);

			// Recreates the listener if a stopped breath cleared it, then schedules it to run
			// after a delay of 1 on the game's tween manager.
			if(breathListener == null)
				breathListener = new DragonFlameEndListener(this);

			((Tween)Tween.call(breathListener).delay(1)).start(VikingGame.getInstance().tweenManager);
		}
		else
		{
			breathing = false;
			model.finishListener = null;
			breathListener = null;
			// Only a flame actor that an attack has created is released.
			if(flameActor != null)
			{
				flameActor.release();
				flameActor.remove();
			}
		}
	}

	@Override
	protected void playAttackSound()
	{
		SoundManager.getInstance().playSound("dragon_roar", false);
	}

	@Override
	protected void playSpawnAnim()
	{
	}
	
	@Override
	protected void playMoveAnim()
	{
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		if(flameActor != null && attacking && target != null && !target.isEmpty() && breathing)
		{
			updateFlamePosition();
			aimAtTarget();
			dealDamage(delta / 1);
		}
	}
	
	@Override
	protected void setAnimState(int state)
	{
		if(target != null)
		{
			// Faces direction 4 when the target is to the right and 3 otherwise, the +X and -X
			// directions of CreatureActor's walk.
			if(target.getCenterX() > getX())
				model.setDirection(4);
			else
				model.setDirection(3);
		}
		else
		{
			super.setAnimState(state);
		}
	}

	@Override
	public synchronized void setTarget(UnitHost target)
	{
		// During a breath, clearing the target only sets pendingStop; DragonFlameFinishListener
		// applies it when the flame completes.
		if(target == null && breathing)
		{
			pendingStop = true;
		}
		else
		{
			super.setTarget(target);

			if(target != null)
			{
				model.setState(10, true);
			}
		}
	}
}
