/*
 * Bubble for training progress: an icon on an iconBg background inside a child group, with a
 * LabeledProgressBar to its right. setIcon swaps the icon only when the name changes, while
 * setProgress and setProgressTint forward to the bar.
 */
package com.calnoria.android.game.viking.actor;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.calnoria.android.game.viking.VikingGame;
import garteto.actor.Building;

public class TrainBubble extends BuildingBubble {

	private Group container;	
	private LabeledProgressBar progressBar;
	
	private int barWidth = 90;
	
	public TrainBubble(Building building, String name) {
		super(building, name, null);

		bubbleWidth = 40;
		bubbleHeight = 40;
		padding = 4;
		offsetY = 30;
		
		buildBubble();
		animateIn();
	}

	@Override
	protected void buildBubble() {
		clear();
		
		container = new Group();
		container.setTransform(false);
		
		background = new Image(VikingGame.getInstance().skin, "iconBg");
		background.setSize(bubbleWidth, bubbleHeight);
		container.addActor(background);
		
		progressBar = new LabeledProgressBar(0, 10000, 0.1f, VikingGame.getInstance().skin, "trainBubble");
		addActor(progressBar);
		
		addActor(container);
		
		// offsetY / 3 is integer division, so with offsetY 30 the icon group drops 10 px and the
		// bar moves 30 px right, making the bubble 120 wide and 40 high.
		container.moveBy(0, -offsetY / 3);
		progressBar.moveBy(offsetY, 0);
		
		setWidth(barWidth + offsetY);
		setHeight(bubbleHeight);
	}
	
	public void setIcon(String icon) {
		// Setting the same name again does nothing; a changed name replaces the old image with one
		// sized 32 x 32 and inset by 4 with these sizes.
		if (this.icon == null || !name.equals(icon)) {
			this.name = icon;
			
			if (this.icon != null) {
				this.icon.remove();
				this.icon = null;
			}
			this.icon = new Image(VikingGame.getInstance().skin, icon);
			
			this.icon.setWidth(bubbleWidth - padding * 2);
			this.icon.setHeight(bubbleHeight - padding * 2);
			this.icon.moveBy(padding, padding);
			container.addActor(this.icon);
		}
	}
	
	public void setProgress(float progress) {
		progressBar.setProgress(progress);
	}
	
	public void setProgressTint(String tint) {
		progressBar.setLabelText(tint);
	}
	
}
