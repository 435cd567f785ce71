/*
 * Arrow variant that flies in a straight line: the control point equals the start point, so the
 * quadratic Bézier lies on the start-to-target segment.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import garteto.game.GameStage;

public class StraightArrow extends CurvedArrow {

	public StraightArrow(TextureRegion texture, GameStage game) {
		super(texture, game);
	}

	@Override
	protected void computeControlPoint() {
		setControlX(getStartX());
		setControlY(getStartY());		
	}

}
