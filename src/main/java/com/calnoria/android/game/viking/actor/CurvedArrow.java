/*
 * Projectile actor that travels along a quadratic Bézier curve from a start point to a target
 * point. Once activate is called, each act frame re-aims at the target soldier if one is set,
 * recomputes the control point and duration, places the actor at elapsed/duration along the curve,
 * and optionally rotates it toward a point further ahead. The flight finishes when the curve
 * parameter reaches 1, or earlier when the tip crosses the target line for the chosen boundary
 * type. It then calls onHit, which passes power to the target's or listener's setSpeed, and
 * removes itself. Subclasses change the curve shape, the targeting and the timing by overriding
 * the protected hooks.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import garteto.battle.SoundManager;
import garteto.game.GameStage;
import garteto.unit.Soldier;
import garteto.util.GameState;

public class CurvedArrow extends Image {

	protected float startX;
	protected float startY;
	protected float targetX;
	protected float targetY;
	protected float controlX;
	protected float controlY;

	private float power;

	/**
	 * Selects an early-finish test in advance. -1, or any value other than 3 to 8, means the
	 * flight only ends when t reaches 1.
	 */
	private int boundaryType = -1;
	private float rotationAngle = 0;
	/**
	 * This base class overwrites duration on every frame through computeDuration, so setDuration
	 * only matters in subclasses that override it.
	 */
	private float duration = 0.5f;
	private float elapsed = 0;
	/**
	 * Speed is in stage units per second. Duration is the polyline length through the control
	 * point divided by this value.
	 */
	private float speed = 450;
	protected Soldier target;
	protected UnitHost listener;
	private boolean rotating = true;
	
	public GameStage game;
	protected boolean active = false;

	public CurvedArrow(TextureRegion texture,GameStage game) {
		super(texture);	
		this.game = game; 
	}

	public float getAngle() {
		// Recomputes and overwrites the control point before measuring the launch direction from
		// start to control.
		computeControlPoint();
		return MathUtils.radDeg
				* MathUtils.atan2(controlY - startY, controlX - startX);
	}

	public void setStartX(float startX) {
		this.startX = startX;
		setX(this.startX);
	}

	public void setStartY(float startY) {
		this.startY = startY;
		setY(this.startY);
	}

	public float getStartX() {
		return this.startX;
	}

	public float getStartY() {
		return this.startY;
	}

	public void setTargetX(float targetX) {
		this.targetX = targetX;
	}

	public void setTargetY(float targetY) {
		this.targetY = targetY;
	}

	public float getTargetX() {
		return this.targetX;
	}

	public float getTargetY() {
		return this.targetY;
	}

	public void setControlX(float controlX) {
		this.controlX = controlX;
	}

	public void setControlY(float controlY) {
		this.controlY = controlY;
	}

	public void setTarget(Soldier u) {
		this.target = u;
	}

	public void setListener(UnitHost listener) {
		this.listener = listener;
	}

	public void setPower(float power) {
		this.power = power;
	}

	public float getPower() {
		return this.power;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void computeDuration() {
		// Sums the two legs start→control and control→target, which is an upper bound on the curve
		// length. For example, legs of 300 and 150 at speed 450 give 1 s.
		float length = (float) Math.sqrt((controlX - startX)
				* (controlX - startX) + (controlY - startY)
				* (controlY - startY)) + (float) Math.sqrt((targetX - controlX)
				* (targetX - controlX) + (targetY - controlY)
				* (targetY - controlY));

		duration = length / speed;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	public void act(float delta) {
		// Outside default mode 2 the arrow is removed from its parent, but this frame's advance
		// still runs.
		if (2 != GameState.defaultMode) {
			remove();
		}
		if (active) {
			advance(delta);
		}
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		float x = this.getX();
		float y = this.getY();

		Rectangle bounds = game.mapActor.getBoardBounds();

		boolean render = true;

		// skip drawing when outside the visible map area
		if (bounds != null) {

			float l = bounds.x;
			float r = bounds.x + bounds.width;
			float b = bounds.y;
			float t = bounds.y + bounds.height;

			// The sprite is drawn when its unrotated box overlaps the board bounds on both axes.
			if (!(x <= r) || !(y <= t) || !(x + getWidth() >= l) || !(y + getHeight() >= b)) {
				render = false;
			}
		}

		if (render) {
			super.draw(batch, parentAlpha);
		}
	}

	private void advance(float delta) {
		// The order matters: the target moves first, then the control point and duration follow
		// it, so t is computed against this frame's geometry.
		refreshTarget();
		elapsed += delta;
		computeControlPoint();
		computeDuration();
		float t = elapsed / duration;
		if (t >= 1)
			t = 1;
		placeAlongCurve(t);
		// compute rotation angle
		if (rotating) {
			// The arrow faces the curve point 0.1 further along. Once t passes 0.9 the last angle
			// is kept.
			float next = t + 0.1f;
			if (next <= 1) {
				float x = bezierX(next);
				float y = bezierY(next);
				rotationAngle = MathUtils.atan2(y - getY(), x - getX())
						* MathUtils.radDeg;
				setRotation(rotationAngle);
			}
		}

		switch (getBoundaryType()) {
		case 3:// x > target X
			// Here and below, the tip is the actor position plus the scaled width projected on the
			// facing angle. Crossing the target line sets t to 1, which ends the flight early.
			if ((float) Math.cos(rotationAngle * MathUtils.degreesToRadians)
					* getWidth() * getScaleX()
					+ getX() <= (this.targetX)) {
				t = 1;
			}
			break;
		case 4: // x < target X
			if ((float) Math.cos(rotationAngle * MathUtils.degreesToRadians)
					* getWidth() * getScaleX()
					+ getX() >= targetX) {
				t = 1;
			}
			break;
		case 5: // y < target Y
			if ((float) Math.sin(rotationAngle * MathUtils.degreesToRadians)
					* getWidth() * getScaleX()
					+ getY() >= targetY) {
				t = 1;
			}
			break;
		case 6: // y < target Y
			if ((float) Math.sin(rotationAngle * MathUtils.degreesToRadians)
					* getWidth() * getScaleX()
					+ getY() >= targetY) {
				t = 1;
			}
			break;
		case 7: // y> target Y
			if ((float) Math.sin(rotationAngle * MathUtils.degreesToRadians)
					* getWidth() * getScaleX()
					+ getY() <= targetY) {
				t = 1;
			}
			break;
		case 8: // y> target Y
			if ((float) Math.sin(rotationAngle * MathUtils.degreesToRadians)
					* getWidth() * getScaleX()
					+ getY() <= targetY) {
				t = 1;
			}
			break;
		}

		// Any finish path runs the hit effects first, then removes the actor.
		if (t == 1) {
			onHit();
			remove();
		}
	}

	protected void onHit() {
		SoundManager.getInstance().playSound("archer_arrow_impact", false);
		applyDamage();
	}

	protected void placeAlongCurve(float t) {
		float newX = bezierX(t);
		float newY = bezierY(t);
		setX(newX);
		setY(newY);
	}

	protected void refreshTarget() {
		if (target != null) {
			// Aims at the center of the soldier's model box, taken from its left/width and
			// top/height.
			targetX = target.getX() + target.getModel().getLeft()
					+ target.getModel().getWidth() / 2;
			targetY = target.getY() + target.getModel().getTop()
					- target.getModel().getHeight() / 2;

			// Pulls the aim point back toward the shooter by half the scaled sprite height. A
			// target to the right of the start gets shifted left.
			float pointing = 1;
			if (targetX > this.startX) {
				pointing = -1;
			}
			targetX = targetX + pointing
					* ((getHeight() * getScaleY()) / 2);

		}
	}

	// quadratic Bezier curve through the control point
	private float bezierX(float t) {
		// At t = 0 this gives the start point and at t = 1 the target. The control point weights
		// the middle of the curve.
		return (1 - t) * (1 - t) * this.startX + 2 * (1 - t) * t * controlX
				+ t * t * targetX;
	}

	private float bezierY(float t) {
		return (1 - t) * (1 - t) * this.startY + 2 * (1 - t) * t * controlY
				+ t * t * targetY;
	}

	protected void applyDamage() {
		if (target != null) {
			// A soldier target receives power through setSpeed; without one, the listener gets it.
			target.setSpeed(power);
		} else if (listener != null) {
			listener.setSpeed(power);
		}
	}

	protected void computeControlPoint() {
		
		// For nearly level shots (|Δy| ≤ 50), the control point sits midway and above. For
		// example, start (0,0) and target (200,20) give control (100,50). Otherwise the control
		// point sits above the lower point, halfway up in y: start (0,200) and target (100,0) give
		// control (100,100).
		if (Math.abs(getStartY()-getTargetY())<=50) {
			controlX = startX + (targetX - startX) / 2;
			controlY = startY + ((Math.abs((targetX - startX)))/4f);
		} else {
			if (startY > targetY) {
				controlX = targetX;
				controlY = startY - ((startY - targetY) / 2);
			} else {
				controlX = startX;
				controlY = targetY - ((targetY - startY) / 2);
			}
		}		

		
	}

	public void setRotating(boolean v) {
		rotating = v;
	}

	public void activate() {
		// Until this is called, act does not move the arrow.
		active = true;
		
	}

	public int getBoundaryType() {
		return boundaryType;
	}

	public void setBoundaryType(int boundaryType) {
		this.boundaryType = boundaryType;
	}

	public void reset() {
		// Clears progress and stops motion without changing position, rotation or target, ready
		// for reuse.
		elapsed = 0;
		active = false;
	}
}
