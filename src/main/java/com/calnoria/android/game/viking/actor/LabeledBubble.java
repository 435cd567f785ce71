/*
 * Bubble that shows a text label over a passiveBubble background instead of an icon. It is sized
 * from the background image and shifted left by half its width. The label turns light red for MAX!
 * or Stopped and white otherwise.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.calnoria.android.game.viking.VikingGame;
import garteto.actor.Building;

public class LabeledBubble extends BuildingBubble {

	private Label label;
	
	public LabeledBubble(Building building, String name) {
		super(building, name, null);

		bubbleWidth = 70;
		bubbleHeight = 35;
		padding = 7;
		offsetY = 10;
		
		buildBubble();
		animateIn();
	}

	@Override
	protected void buildBubble() {
		clear();
				
		background = new Image(VikingGame.getInstance().skin.getDrawable("passiveBubble"));
		label = new Label(name, VikingGame.getInstance().skin, "font-19", "white");
		
		setSize(background.getWidth(), background.getHeight());
		// Centres the label by its preferred size, raised by offsetY; for example, a 70-wide group
		// and a 40-wide label shift it right by 15.
		label.moveBy((float)getWidth() / 2f - label.getPrefWidth() / 2, (float)getHeight() / 2f - label.getPrefHeight() / 2 + offsetY);
		
		addActor(background);
		addActor(label);
		
		if (name.equals("MAX!") || name.equals("Stopped")) {
			setBubbleColor("lightRed");
		} else {
			setBubbleColor("white");
		}
		
		moveBy(-(float)getWidth() / 2f, 0);
	}

	@Override
	public void setBubbleColor(String color) {
		Color c = VikingGame.getInstance().skin.getColor(color);
		label.setColor(c);
	}
	
}
