/*
 * Ranged unit that shoots curved arrows at a rate set by the soldier's fire speed. On each frame
 * while attacking, act runs attackTick and then lockAim. attackTick restarts the shoot animation
 * each time the timer passes a multiple of the interval. lockAim turns the arms toward the target
 * once per shot. The animation's finish callback calls fireArrow, which launches one of two reused
 * arrows at the target.
 */
package garteto.unit;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.calnoria.android.game.viking.actor.CurvedArrow;
import garteto.actor.Building;
import garteto.actor.WallBuilding;
import garteto.battle.SoundManager;
import garteto.game.GameStage;
import garteto.model.Soldier;

public class ArcherActor extends ChargeUnit
{
	private float shootTimer = 0;
	private float lastShootTimer = 0;
	/**
	 * Set once the arms have been aimed for the current shot, so lockAim turns them only once per
	 * cycle.
	 */
	private boolean shotPending = false;

	/**
	 * Two arrows are used in turn, so one can still be flying while the next is fired.
	 */
	protected CurvedArrow[] arrows = new CurvedArrow[2];
	protected int arrowIndex = 0;

	public ArcherActor(Soldier creatureType)
	{
		super(creatureType);
	}

	@Override
	public void attackTick(float delta)
	{
		float interval = soldier.getData().fireSpeed;
		shootTimer += delta;
		// A shot is due when the remainder wraps: with interval 1.0, previous 0.95 and now 1.05,
		// 0.05 <= 0.95 triggers it.
		if (shootTimer % interval <= lastShootTimer % interval)
		{
			startShootAnimation(shootTimer);
		}

		lastShootTimer = shootTimer;
	}

	@Override
	public void reset2()
	{
		setAttacking(true);
		startShootAnimation(soldier.getData().fireSpeed);
	}

	protected void startShootAnimation(float offset)
	{
		model.finishListener = new ArcherShootListener(this);
		model.completionListener = new ArcherIdleListener(this);
		model.setState(10, false);
		// Clearing this lets the next lockAim call aim the arms for the new shot.
		shotPending = false;
	}

	protected void fireArrow()
	{
		if(getTarget() != null)
		{
			float interval = soldier.getData().fireSpeed;

			CurvedArrow arrow = nextArrow();
			float startX = model.getBulletX();
			float startY = model.getBulletY();
			applyArrowScale(arrow);

			arrow.setStartX(startX);
			arrow.setStartY(startY);
			arrow.setRotation(model.getBulletRotation());

			float targetCenterX;
			float targetCenterY;

			targetCenterX = getTarget().getX() + getTarget().getGrid().getLeftEdge() + getTarget().getGrid().getWidth() / 2.0f;
			targetCenterY = getTarget().getY() + getTarget().getGrid().getBottomEdge() + getTarget().getGrid().getHeight() / 2.0f;

			if (!(getTarget() instanceof WallBuilding))
			{
				// Moves the aim point half a scaled arrow width toward the archer's side of the
				// target; walls are aimed at their centre.
				targetCenterX += Math.signum(getX() - getTarget().getCenterX()) * arrow.getWidth() * arrow.getScaleX() / 2;
			}

			arrow.setTargetX(targetCenterX - arrow.getOriginX());
			arrow.setTargetY(targetCenterY);
			arrow.setRotation(arrow.getAngle());
			arrow.setBoundaryType(model.getDirection());
			arrow.setListener(getTarget());
			// Power grows with time into the cycle: interval 1 and shootTimer 2.3 give damage
			// times 1.3.
			arrow.setPower(damageFor((Building) target) * (interval + (shootTimer % interval)));
			arrow.activate();

			playShootSound();

			gameState.mapActor.unitLayer.addActor(arrow);
		}
	}

	protected void playShootSound()
	{
		SoundManager.getInstance().playSound("archer_arrow_shoot", false);
	}

	protected void applyArrowScale(CurvedArrow arrow)
	{
		arrow.setScaleX(model.getBulletWidth());
		arrow.setScaleY(model.getBulletHeight());
	}

	private CurvedArrow nextArrow()
	{
		// The index advances before use, so the first shot takes slot 1 and the next slot 0; each
		// slot's arrow is built once and reset on later use.
		arrowIndex++;
		if(arrowIndex == 2)
			arrowIndex = 0;

		if(arrows[arrowIndex] == null)
		{
			arrows[arrowIndex] = createArrow(model.findRegion2(soldier.maxLevel), gameState);
		}
		else
		{
			arrows[arrowIndex].reset();
		}

		return arrows[arrowIndex];
	}

	protected CurvedArrow createArrow(TextureRegion arrowRegion, GameStage gameStage)
	{
		return new CurvedArrow(arrowRegion, gameStage);
	}

	@Override
	protected boolean isOnScreen()
	{
		// always drawn while attacking
		if(isAttacking())
			return true;
		return super.isOnScreen();
	}

	protected float getAimAngle()
	{
		if (getTarget() == null)
		{
			return -90;
		}

		float startX = model.getLeftArmX();
		float startY = model.getLeftArmY();

		float targetCenterX;
		float targetCenterY;

		targetCenterX = getTarget().getX() + getTarget().getGrid().getLeftEdge() + getTarget().getGrid().getWidth() / 2.0f;
		targetCenterY = getTarget().getY() + getTarget().getGrid().getBottomEdge() + getTarget().getGrid().getHeight() / 2.0f;

		if (!(getTarget() instanceof WallBuilding))
		{
			targetCenterX += Math.signum(getX() - getTarget().getCenterX()) * 53 * model.getScaleX() / 2;
		}

		float angle = MathUtils.atan2(targetCenterY - startY, targetCenterX - startX) * 57.295776f;
		return angle;
	}

	@Override
	public void act(float delta)
	{
		if (attacking)
		{
			// attackTick runs first so that a shot started this frame has cleared shotPending
			// before lockAim checks it.
			attackTick(delta);
			lockAim();
		}
		super.act(delta);
	}

	protected void lockAim()
	{
		if (!shotPending)
		{
			shotPending = true;
			// Shifts the angle by -90 degrees and mirrors it for directions 3, 5 and 7, the ones
			// CreatureActor walks in negative X, so the arms match the facing.
			float angle = getAimAngle() + -90;
			if (model.getDirection() == 3 || model.getDirection() == 5 || model.getDirection() == 7)
			{
				angle = -angle;
			}
			model.scaleArms(angle);
		}

	}
}
