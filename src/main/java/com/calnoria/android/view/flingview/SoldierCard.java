/*
 * Draws one soldier type as a scene2d card in one of two modes. setupNormal builds an empty frame,
 * the soldier image, an info icon, the elixir cost with its background and a star row for the
 * level. setupActive builds a filled frame, the soldier image, a minus icon, a train background, a
 * count label and a hidden cost label. Widgets exist only after these calls, and setStats must
 * come first. markUnavailable, markAvailable, hideDetails and showDetails use the info icon and
 * cost background, which only setupNormal creates. updateCount needs the count label that only
 * setupActive creates. Cards sort by train building level.
 */
package com.calnoria.android.view.flingview;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import garteto.model.SoldierData;
import garteto.game.GameStage;
import garteto.util.ActorPlacer;
import com.calnoria.android.game.viking.VikingGame;

public class SoldierCard extends Group implements Comparable {
	
	private Image frameImage;
	private Image soldierImage;
	private Group starGroup;
	private Image starImage;
	private Image infoImage;
	private Image costBackground;
	private Image minusImage;
	private Image trainBackground;
	
	private Label countLabel;
	private Label costLabel;
	private Label textLabel;

	/**
	 * Computed once when the class is first initialised, so GameStage.instance must already exist
	 * then; a screen scale of 1.5 gives 216.
	 */
	public final static float ITEM_WIDTH = GameStage.instance.screenScale * 144;
	public final static float ITEM_HEIGHT = GameStage.instance.screenScale * 144;

	private int count = 0;
	private float scale;
	private float baseScale = 1f;
	/**
	 * The prefix picks the star drawable in the main atlas, while the path picks per-index
	 * placement regions (star0, star1, ...) in the UI atlas.
	 */
	private String starPrefix = "new";
	private String starPath = "soldierItem";
	private boolean selected = false;
	private SoldierData soldierData;
	private CharSequence description;
	
	public SoldierCard() {
		super();
		baseScale = GameStage.instance.screenScale;
		// The card takes the packed size of this atlas region; initSoldierImage centres the
		// soldier against that size.
		setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/soldier1").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/soldier1").packedHeight);
		
		// Created up front so visibility and touch calls on the group work even when addStars adds
		// nothing to the card.
		starGroup = new Group();
		
		textLabel = new Label("", VikingGame.getInstance().skin, "font-clean-21", "darkBrown");
		textLabel.setWrap(true);
	}
	
	/**
	 * Placed at the main-atlas elixir region's position, sized to the UI-atlas region, then moved
	 * down 10. Each call adds a fresh label and points costLabel at it.
	 */
	public void initCost(){
		costLabel = new Label("", VikingGame.getInstance().skin, "font-23", "white");
		ActorPlacer.placeLabel(costLabel, VikingGame.getInstance().mainAtlas.findRegion("new/itemBottomBgElixir"));
		costLabel.setAlignment(Align.center);
		costLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("soldierItem/itemBottomBgElixir").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("soldierItem/itemBottomBgElixir").packedHeight);
		costLabel.moveBy(0, -10);
		addActor(costLabel);
	}
	/**
	 * Needs setDescription first. It shares the cost label's box but is moved up 10, and wrapping
	 * was turned on in the constructor.
	 */
	public void initText(){
		textLabel.setText(getDescription());
		ActorPlacer.placeLabel(textLabel, VikingGame.getInstance().mainAtlas.findRegion("new/itemBottomBgElixir"));
		textLabel.setAlignment(Align.center);
		textLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("soldierItem/itemBottomBgElixir").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("soldierItem/itemBottomBgElixir").packedHeight);
		textLabel.moveBy(0, 10);	
		addActor(textLabel);
	}
	
	/**
	 * The frame is added first, so scene2d, which draws children in the order they were added,
	 * draws the soldier and icons over it.
	 */
	public void setupNormal() {
		initFrame(false);
		initSoldierImage();
		initInfo();
		initElixirCost();
		addStars(getStats().level);

	}

	/**
	 * The cost label is built and then hidden, so that showCostText can reveal it later.
	 */
	public void setupActive() {
		initFrame(true);
		initSoldierImage();
		initMinus();
		initTrainBackground();
		initCount();
		resetCost();

	}

	public void initElixirCost() {
		costBackground = new Image(VikingGame.getInstance().skin.getDrawable("new/itemBottomBgElixir"));
		ActorPlacer.placeImage(costBackground, VikingGame.getInstance().mainAtlas.findRegion("new/itemBottomBgElixir"));
		addActor(costBackground);
		initCost();
		costLabel.setText("" + soldierData.priceValue);
	}

	public void initTrainBackground() {
		trainBackground = new Image(VikingGame.getInstance().skin.getDrawable("new/itemBottomBgTrain"));
		ActorPlacer.placeImage(trainBackground, VikingGame.getInstance().mainAtlas.findRegion("new/itemBottomBgElixir"));
		addActor(trainBackground);
	}

	public void addStars(int amount) {
		// A level of 1 shows no stars. A level of 3 adds star0, star1 and star2, each placed and
		// sized by its own UI-atlas region.
		if(amount != 1){
			for (int i = 0; i < amount; i++) {
				starImage = new Image(VikingGame.getInstance().mainAtlas.findRegion(starPrefix + "/star"));
				ActorPlacer.placeImage(starImage, VikingGame.getInstance().uiAtlas.findRegion(starPath + "/star" + i));
				starImage.setSize(VikingGame.getInstance().uiAtlas.findRegion(starPath + "/star" + i).packedWidth, VikingGame.getInstance().uiAtlas.findRegion(starPath + "/star" + i).packedHeight);
				starGroup.addActor(starImage);
				addActor(starGroup);
			}
		}
		
	}

	/**
	 * Only the most recently added star is hidden, since the field holds just the last one.
	 */
	public void hideStar() {
		if (starImage != null) {
			starImage.setVisible(false);
		}
	}

	public void resetCost() {
		initCost();
		hideCost();
	}

	public void hideCost() {
		costLabel.setVisible(false);
	}

	public void initFrame(boolean available) {
		if (available) {
			frameImage = new Image(VikingGame.getInstance().skin.getDrawable("new/itemBg"));
		} else {
			// An Image with no drawable draws nothing but is still placed and sized, so it keeps
			// the frame's area for touch handling.
			frameImage = new Image();
		}
		ActorPlacer.placeImage(frameImage, VikingGame.getInstance().mainAtlas.findRegion("new/itemBg"));
		frameImage.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/train0").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/train0").packedHeight);

		addActor(frameImage);
	}

	public void initCount() {
		countLabel = new Label("x" + count, VikingGame.getInstance().skin, "font-29", "white");
		ActorPlacer.placeLabel(countLabel, VikingGame.getInstance().uiAtlas.findRegion("soldierItem/count"));
		countLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("soldierItem/count").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("soldierItem/count").packedHeight);
		addActor(countLabel);
		countLabel.setAlignment(Align.center);
		countLabel.moveBy(0, 10);
		// The count label starts hidden when count is zero; updateCount changes only its text, not
		// its visibility.
		if (count == 0) {
			countLabel.setVisible(false);
		}
	}

	public void initMinus() {
		minusImage = new Image(VikingGame.getInstance().skin, "new/minus");
		ActorPlacer.placeImage(minusImage, VikingGame.getInstance().uiAtlas.findRegion("soldierItem/minus"));
		addActor(minusImage);
	}

	public void initInfo() {
		infoImage = new Image(VikingGame.getInstance().skin.getDrawable("new/info"));
		ActorPlacer.placeImage(infoImage, VikingGame.getInstance().uiAtlas.findRegion("soldierItem/info"));
		addActor(infoImage);
	}

	/**
	 * Turns the cost text red and the soldier half transparent, and hides the stars. It turns
	 * touch off on the listed widgets but leaves it on the info icon.
	 */
	public void markUnavailable() {
		costLabel.setColor(1f, 0f, 0f, 1f);
		starGroup.setVisible(false);
		soldierImage.setColor(1f, 1f, 1f, 0.5f);
		costLabel.setTouchable(Touchable.disabled);
		costBackground.setTouchable(Touchable.disabled);
		starGroup.setTouchable(Touchable.disabled);
		frameImage.setTouchable(Touchable.disabled);
		soldierImage.setTouchable(Touchable.disabled);
		infoImage.setTouchable(Touchable.enabled);
	}

	public void markAvailable() {
		costLabel.setColor(1f, 1f, 1f, 1f);
		soldierImage.setColor(1f, 1f, 1f, 1f);
		starGroup.setVisible(true);
		frameImage.setTouchable(Touchable.enabled);
		soldierImage.setTouchable(Touchable.enabled);
		infoImage.setTouchable(Touchable.enabled);
	}
	
	/**
	 * The info icon is left as it is here, while showDetails also makes it visible.
	 */
	public void hideDetails(){
		costLabel.setVisible(false);
		costBackground.setVisible(false);
		starGroup.setVisible(false);
	}
	
	public void showDetails(){
		costLabel.setVisible(true);
		costBackground.setVisible(true);
		starGroup.setVisible(true);
		infoImage.setVisible(true);
	}

	public void initSoldierImage() {
		// The image keeps its drawable's natural size and is centred using the card size set in
		// the constructor.
		soldierImage = new Image(VikingGame.getInstance().skin, "soldier" + soldierData.typeId);
		addActor(soldierImage);
		soldierImage.setX(getWidth() / 2 - soldierImage.getWidth() / 2);
		soldierImage.setY(getHeight() / 2 - soldierImage.getHeight() / 2);
	}

	/**
	 * Resizes the image without centring it again.
	 */
	public void setIconSize(float w, float h){
		soldierImage.setSize(w, h);
	}
	public Group getStarGroup() {
		return starGroup;
	}

	public Image getFrameImage() {
		return frameImage;
	}

	public Image getSoldierImage() {
		return soldierImage;
	}

	public Image getInfoImage() {
		return infoImage;
	}

	public void setScaleFactor(float s) {
		scale = s;


	}

	public void updateCount() {
		countLabel.setText("x" + count);
	}

	public Label getCountLabel() {
		return countLabel;
	}

	public Image getCostBackground() {
		return costBackground;
	}

	public Label getCostLabel() {
		return costLabel;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public SoldierData getStats() {
		return soldierData;
	}

	public void setStats(SoldierData stats) {
		this.soldierData = stats;
	}

	public void showCostText(String s) {
		costLabel.setVisible(true);
		costLabel.setText(s);
	}

	/**
	 * A positive result puts this card after the other: levels 2 and 5 give -3, so the level 2
	 * card sorts first.
	 */
	public int compareRank(SoldierCard s) {
		return getStats().trainBuildingLevel - s.getStats().trainBuildingLevel;
	}

	@Override
	public int compareTo(Object arg0) {
		// The argument is cast, so comparing with anything other than a SoldierCard throws
		// ClassCastException.
		return compareRank((SoldierCard) arg0);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public CharSequence getDescription() {
		return description;
	}

	public void setDescription(CharSequence description) {
		this.description = description;
	}

}
