/*
 * Builds one spell tile for a scrolling dialog as a scene2d Group, stacking Images and Labels that
 * ActorPlacer positions against named atlas regions. A caller sets the SpellData first, then runs
 * either setUpDefault for the shop look (info button, elixir icon with the price) or setUpTraining
 * for the training look (visible background, minus button, train bar, count and value labels).
 * Later calls such as updateCount, showLabelText, disable, enable, hideAll and showAll restyle the
 * children those setups created. Items sort by the spell's training building level through
 * compareTo.
 */
package com.calnoria.android.view.flingview;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.calnoria.android.game.viking.VikingGame;
import garteto.game.GameStage;
import garteto.model.SpellData;
import garteto.util.ActorPlacer;

public class SpellTrainingItem extends Group implements Comparable {
    
    /**
     * The cast means any argument that is not a SpellTrainingItem throws ClassCastException.
     */
    @Override
    public int compareTo(Object o){
        return compareRank((SpellTrainingItem) o);
    }
    
    /**
     * Computed once when the class loads, so GameStage.instance must already exist by then; with a
     * screenScale of 1.5 this is 144 * 1.5 = 216.
     */
    public static final float ITEM_WIDTH = 144 * GameStage.instance.screenScale;
    public static final float ITEM_HEIGHT = 144 * GameStage.instance.screenScale;
    
    private Image spellIcon;
    private Image background;
    private Image levelIcon;
    private Image elixirImage;
    private Image infoImage;
    private Image minusImage;
    private Image trainImage;
    private Image starImage;
    
    private CharSequence text;
    
    private SpellData spellData;
    
    private Group starGroup;
    
    private Label valueLabel;
    private Label countLabel;
    private Label descriptionLabel;
    
    /**
     * Shown as "x" followed by this value; the count label hides itself if this is zero when the
     * label is built.
     */
    private int count = 0;
    
    private float value;
    private float scale = 1;
    
    private boolean selected = false;
    
    /**
     * Folder prefixes for atlas region names; lookups join them with a slash, as in "new/itemBg"
     * or "soldierItem/star0".
     */
    private String newDir = "new";
    private String soldierDir = "soldierItem";
    private String spellDir = "spellTrainItem";

    
    /**
     * Sizes the group to the packed size of the spellDialog/train0 region, not to ITEM_WIDTH; the
     * wrapping description label is built here but only added to the group by addDescription.
     */
    public SpellTrainingItem() {
        scale = GameStage.instance.screenScale;
        setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/train0").packedWidth,
                VikingGame.getInstance().uiAtlas.findRegion("spellDialog/train0").packedHeight);
        starGroup = new Group();
        
        descriptionLabel = new Label("", VikingGame.getInstance().skin, "font-clean-21", "darkBrown");
        descriptionLabel.setWrap(true);
    }
    
    /**
     * Needs setSpellData first, since the icon and the price both read it. The background goes in
     * before the icon because addSpellIcon sizes from the background width. Only this setup
     * creates infoImage and elixirImage, which disable, enable, hideAll and showAll use.
     */
    public void setUpDefault() {
        addBackground(false);
        addSpellIcon();
        addInfo();
        addElixirIcon();
        setValue(spellData.level);
    }

    /**
     * Also needs spellData set. The value label is built last and hidden at once, so showLabelText
     * must be called to reveal it.
     */
    public void setUpTraining(){
        addBackground(true);
        addSpellIcon();
        addMinus();
        addTrainImage();
        addCountLabel(false);
        resetLabel();
    }
    
    public void addDescription(){   
        
        
        // Takes its text from setText. Alignment 1 is Align.center in libGDX; the label is placed
        // on the main atlas region but sized from the soldierItem region, then lifted 10 units.
        descriptionLabel.setText(getText());
        ActorPlacer.placeLabel(descriptionLabel,
                VikingGame.getInstance().mainAtlas.findRegion(newDir + "/itemBottomBgElixir"));
        descriptionLabel.setAlignment(1);

        descriptionLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/itemBottomBgElixir").packedWidth,
                VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/itemBottomBgElixir").packedHeight);

        descriptionLabel.moveBy(0, 10);
        addActor(descriptionLabel);
    }
    
    public void addTrainImage() {
        // Drawn from the itemBottomBgTrain drawable but placed and sized to the spellTrainItem
        // elixir region, the same bottom strip the price uses in the default layout.
        trainImage = new Image(VikingGame.getInstance().skin.getDrawable(newDir + "/itemBottomBgTrain"));

        ActorPlacer.placeImage(trainImage,
                VikingGame.getInstance().uiAtlas.findRegion(spellDir + "/itemBottomBgElixir"));
        trainImage.setSize(VikingGame.getInstance().uiAtlas.findRegion(spellDir + "/itemBottomBgElixir").packedWidth,
                VikingGame.getInstance().uiAtlas.findRegion(spellDir + "/itemBottomBgElixir").packedHeight);
        addActor(trainImage);
    }
    
    public void addElixirIcon() {
        elixirImage = new Image(VikingGame.getInstance().skin.getDrawable(newDir + "/itemBottomBgElixir"));
        
        ActorPlacer.placeImage(elixirImage,
                VikingGame.getInstance().uiAtlas.findRegion(spellDir + "/itemBottomBgElixir"));
        
        addActor(elixirImage);
        
        // The false flag only chooses the soldierItem region for placing the label and does not
        // hide it; the price text is written once the label exists.
        addValueLabel(false);
        valueLabel.setText(spellData.priceValue + "");
    }
    
    public void addStars(int level) {
        // Level 1 draws no stars; any other level n adds n stars at regions star0 to star(n-1), so
        // level 3 uses star0, star1 and star2, and 0 or less adds none. starImage keeps only the
        // last star added.
        if (level == 1) return;
        
        for (int i = 0; i < level; i++) {
            starImage = new Image(VikingGame.getInstance().mainAtlas.findRegion(newDir + "/star"));
            ActorPlacer.placeImage(starImage,
                    VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/star" + i));
            starImage.setSize(VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/star" + i).packedWidth,
                    VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/star" + i).packedHeight);
            addActor(starImage);
        }

    }
    
    public void resetLabel() {
        // Each call builds a fresh value label in the spellTrainItem position and replaces the
        // field; labels from earlier calls stay in the group.
        addValueLabel(true);
        hideLabel();
    }
    
    public void showLabelText(String message) {
        valueLabel.setVisible(true);
        valueLabel.setText(message);
    }
    
    public void hideLabel() {
        valueLabel.setVisible(false);
    }
    
    public void addBackground(boolean visible) {
        
        // With visible false the image has no drawable but is sized to spellDialog/soldier0, so it
        // still gives addSpellIcon a width to size from.
        if (visible) {
            background = new Image(VikingGame.getInstance().skin.getDrawable(newDir + "/itemBg"));
        } else {
            background = new Image();
            background.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/soldier0").packedWidth,
                            VikingGame.getInstance().uiAtlas.findRegion("spellDialog/soldier0").packedHeight);
        }
        ActorPlacer.placeImage(background, VikingGame.getInstance().mainAtlas.findRegion(newDir + "/itemBg"));

        addActor(background);
    }
    
    public void addDefaultBackground() {
        background = new Image(VikingGame.getInstance().skin.getDrawable(newDir + "/itemBg"));
        background.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/soldier0").packedWidth,
                            VikingGame.getInstance().uiAtlas.findRegion("spellDialog/soldier0").packedHeight);
        ActorPlacer.placeImage(background, VikingGame.getInstance().mainAtlas.findRegion(newDir + "/itemBg"));

        addActor(background);
    }
    
    public void addCountLabel(boolean visible) {
        // The flag picks the style: true gives a larger font at a fixed (20, 5) offset, false a
        // smaller font fitted to the count region.
        if (visible) {
            countLabel = new Label("x" + count, VikingGame.getInstance().skin, "font-23", "white");
            countLabel.setPosition(20, 5);
        } else {
            countLabel = new Label("x" + count, VikingGame.getInstance().skin, "font-19", "white");
            ActorPlacer.placeLabel(countLabel,
                    VikingGame.getInstance().uiAtlas.findRegion(spellDir + "/" + "count"));
            countLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion(spellDir + "/" + "count").packedWidth,
                    VikingGame.getInstance().uiAtlas.findRegion(spellDir + "/" + "count").packedHeight);
            
            
        }
        
        addActor(countLabel);
        countLabel.setAlignment(1);
        // Hidden only when zero at creation; updateCount changes just the text, so visibility must
        // be set elsewhere once count rises.
        if(count == 0){
            countLabel.setVisible(false);
        }
    }
    
    public void updateCount() {
        countLabel.setText("x" + count);
    }
    
    public void addMinus() {
        minusImage = new Image(VikingGame.getInstance().skin, newDir + "/minus");
        ActorPlacer.placeImage(minusImage,
                VikingGame.getInstance().uiAtlas.findRegion(spellDir + "/" + "minus"));
        minusImage.setSize(VikingGame.getInstance().uiAtlas.findRegion(spellDir + "/" + "minus").packedWidth,
                VikingGame.getInstance().uiAtlas.findRegion(spellDir + "/" + "minus").packedHeight);
        addActor(minusImage);
    }
    
    public void addInfo() {
        infoImage = new Image(VikingGame.getInstance().skin.getDrawable(newDir + "/info"));
        ActorPlacer.placeImage(infoImage,
                VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/info"));
        addActor(infoImage);
    }
    
    public void addValueLabel(boolean visible) {
        
        
        String labelDirName = "";
        valueLabel = new Label("", VikingGame.getInstance().skin, "font-23", "white");
        // The flag picks the region folder, not visibility: true uses spellTrainItem, false
        // soldierItem.
        labelDirName = visible ? spellDir : soldierDir;
        ActorPlacer.placeLabel(valueLabel,
                VikingGame.getInstance().uiAtlas.findRegion(labelDirName + "/itemBottomBgElixir"));

        valueLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion(labelDirName + "/itemBottomBgElixir").packedWidth,
                VikingGame.getInstance().uiAtlas.findRegion(labelDirName + "/itemBottomBgElixir").packedHeight);

        valueLabel.setAlignment(1);
        // Nudges the centred text 10 units left and down from the region's position.
        valueLabel.moveBy(-10, -10);
        
        addActor(valueLabel);
    }

    public void disable() {
        
        // Tints the price red and fades the icon to half alpha; touch is turned off on each part
        // except infoImage, which is set touchable.
        valueLabel.setColor(1, 0, 0, 1);
        starGroup.setVisible(false);
        spellIcon.setColor(1, 1, 1, 0.5f);
        valueLabel.setTouchable(Touchable.disabled);
        elixirImage.setTouchable(Touchable.disabled);
        starGroup.setTouchable(Touchable.disabled);
        background.setTouchable(Touchable.disabled);
        spellIcon.setTouchable(Touchable.disabled);
        infoImage.setTouchable(Touchable.enabled);
    }
    
    public void enable(){
        // Restores the colours and touch on background, icon and info, but leaves the value label
        // and elixir image untouchable as disable set them.
        valueLabel.setColor(1, 1, 1, 1);
        spellIcon.setColor(1, 1, 1, 1);
        starGroup.setVisible(true);
        background.setTouchable(Touchable.enabled);
        spellIcon.setTouchable(Touchable.enabled);
        infoImage.setTouchable(Touchable.enabled);
    }
    
    public void hideAll(){
        valueLabel.setVisible(false);
        elixirImage.setVisible(false);
        starGroup.setVisible(false);
    }
    
    /**
     * Unlike hideAll, this also makes infoImage visible.
     */
    public void showAll() {
        valueLabel.setVisible(true);
        elixirImage.setVisible(true);
        starGroup.setVisible(true);
        infoImage.setVisible(true);
    }
    
    public void addSpellIcon() {
        spellIcon = new Image(VikingGame.getInstance().skin, "spell" + spellData.spellKey);
        addActor(spellIcon);
        // A square 20 units narrower than the background with a 10-unit margin; a 140-wide
        // background gives a 120 by 120 icon at (10, 10).
        spellIcon.setSize(background.getWidth() - 20, background.getWidth() - 20);
        spellIcon.setX(10);
        spellIcon.setY(10);
    }

    public void addLevelIcon(int level) {
        levelIcon = new Image(VikingGame.getInstance().skin, "spell" + level);
        addActor(levelIcon);
        levelIcon.setSize(background.getWidth() - 20, background.getWidth() - 20);
        levelIcon.setX(10);
        levelIcon.setY(10);
    }
    
    /**
     * Ascending by training building level: levels 3 and 5 give -2, so level 3 sorts first. The
     * difference is cast to int.
     */
    public int compareRank(SpellTrainingItem o) {
        return (int)(getSpellData().trainBuildingLevel - o.getSpellData().trainBuildingLevel);
    }

    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public SpellData getSpellData() {
        return spellData;
    }

    public void setSpellData(SpellData spellData) {
        this.spellData = spellData;
    }
    
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    
    public void setValue(float value) {
        this.value = value;
    }

    public Image getBackground() {
        return background;
    }
    
    public Image getSpellIcon(){
        return spellIcon;
    }
    
    public Image getInfoIcon(){
        return infoImage;
    }
    
    public Label getValueLabel() {
        return valueLabel;
    }

    public Image getElixirIcon() {
        return elixirImage;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

}
