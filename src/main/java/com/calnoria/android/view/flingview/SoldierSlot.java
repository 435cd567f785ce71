/*
 * Builds a 90 by 90 scene2d slot for one soldier: a skin background, a 60 by 60 soldier image
 * centred on it, a count label and a row of stars. setData must come before addSoldierImage, which
 * reads the soldier's type id. addSoldierImage must come before updateCount, which positions the
 * label against the image. Slots order by the train building level of their soldier data.
 */
package com.calnoria.android.view.flingview;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;

import garteto.model.Soldier;
import com.calnoria.android.game.viking.VikingGame;

public class SoldierSlot extends Group implements Comparable {
	private ArrayList items = null;
	private Soldier data = null;

	private Image soldierImage;
	private Image starImage;

	private Label countLabel = null;
	private Image background = null;

	private Group starGroup;

	public SoldierSlot() {
		super();
		initView();
	}

	public void initView() {
		starGroup = new Group();
		background = new Image(VikingGame.getInstance().skin.getDrawable("iconBg"));
		background.setWidth(90);
		background.setHeight(90);
		addActor(background);
		countLabel = new Label("", VikingGame.getInstance().skin, "font-32", "white");
		
	}
	/**
	 * @return the background
	 */
	public Image getBackground() {
		return background;
	}

	public void updateCount(int count){
		countLabel.setText("x" + String.valueOf(count));
		// Centres the label on the image's middle: x 15 plus half of 60 gives 45, so a label 30
		// wide starts at 30.
		countLabel.setX(soldierImage.getX() + soldierImage.getWidth()/2 - countLabel.getPrefWidth()/2);
		countLabel.setY(7);
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	

	/**
	 * @return the items
	 */
	public ArrayList getItems() {
		return items;
	}

	/**
	 * @return the data
	 */
	public Soldier getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(Soldier data) {
		this.data = data;
	}

	public void addStars(int amount){
		addActor(starGroup);
		for (int i = 0; i < amount; i++) {
			starImage = new Image(VikingGame.getInstance().skin.getDrawable("star"));
			starImage.setSize(10, 10);
			starGroup.addActor(starImage);
			starGroup.setY(70);
			starGroup.setX(-5);
			// Stars are 10 wide and placed at i * 13 + 10, giving 10, 23, 36 for three; every call
			// adds the stars to the same group.
			starImage.setX(i * 13 + starImage.getWidth());
		}
	}
	
	public void addSoldierImage() {
		soldierImage = new Image(VikingGame.getInstance().skin, "soldier" + data.getData().typeId);

		addActor(soldierImage);
		soldierImage.setWidth(60);
		soldierImage.setHeight(60);

		soldierImage.setX(background.getWidth() / 2 - soldierImage.getWidth() / 2);
		soldierImage.setY(background.getHeight() / 2 - soldierImage.getHeight() / 2);
		// Touch is turned off on the image so touches on it do not stop at the image.
		soldierImage.setTouchable(Touchable.disabled);
		// The count label is added last so that it draws above the background and the image.
		addActor(countLabel);
	}

	public int compareRank(SoldierSlot s) {
		// Both slots need their data set; levels 4 and 1 give 3, so this slot sorts after the
		// other.
		return data.getData().trainBuildingLevel - s.data.getData().trainBuildingLevel;
	}

	@Override
	public int compareTo(Object arg0) {
		return compareRank((SoldierSlot) arg0);
	}
}
