/*
 * Builds a 90 by 90 scene2d slot for one spell: a skin background, a 60 by 60 spell icon centred
 * on it, a count label and a row of small stars. setData must come before addSpellImage, which
 * reads the spell id. addSpellImage must come before updateCount, which positions the label
 * against the icon. The label is created in initView but is only added to the slot by
 * addSpellImage.
 */
package com.calnoria.android.view.flingview;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.List;

import garteto.model.SpellRef;
import com.calnoria.android.game.viking.VikingGame;

public class BirdSlot extends Group {
	private List items = null;
	private SpellRef data = null;

	private Image spellImage;
	private Image starImage;

	private Label countLabel = null;
	private Image background = null;
	private String imageUrl;

	private Group starGroup;

	public BirdSlot() {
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
		// Centres the label under the icon's middle. The icon sits at x 15 and is 60 wide, so its
		// centre is 45, and a label 20 wide starts at 35.
		countLabel.setX(spellImage.getX() + spellImage.getWidth()/2 - countLabel.getPrefWidth()/2);
		countLabel.setY(7);
	}

	public void setItems(List list) {
		this.items = list;
	}

	

	/**
	 * @return the items
	 */
	public List getItems() {
		return items;
	}

	/**
	 * @return the data
	 */
	public SpellRef getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(SpellRef data) {
		// data must not be null here, because buildImageUrl reads its spellId straight away.
		this.data = data;
		buildImageUrl();
	}

	public void buildImageUrl(){
		this.imageUrl = "http://assets.example/birds/" + data.spellId + ".png";
	}
	
	public void addStars(int amount){
		addActor(starGroup);
		for (int i = 0; i < amount; i++) {
			starImage = new Image(VikingGame.getInstance().skin.getDrawable("star"));
			starImage.setSize(10, 10);
			starGroup.addActor(starImage);
			starGroup.setY(70);
			starGroup.setX(-5);
			// Each star is 10 wide and is placed at i * 13 + 10, so three stars land at 10, 23 and
			// 36 inside the group, which is itself shifted to (-5, 70).
			starImage.setX(i * 13 + starImage.getWidth());
		}
	}
	
	public void addSpellImage() {
		spellImage = new Image(VikingGame.getInstance().skin, "spell" + data.spellId);

		addActor(spellImage);
		spellImage.setWidth(60);
		spellImage.setHeight(60);

		spellImage.setX(background.getWidth() / 2 - spellImage.getWidth() / 2);
		spellImage.setY(background.getHeight() / 2 - spellImage.getHeight() / 2);
		spellImage.setTouchable(Touchable.disabled);
		addActor(countLabel);
	}

}
