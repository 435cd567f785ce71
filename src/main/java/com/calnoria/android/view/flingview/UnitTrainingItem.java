/*
 * Builds one unit tile for a training dialog as a scene2d Table, showing either a soldier or a
 * spell as chosen once by the constructor flag. After the matching data is set, setUp adds an
 * empty background, a centred icon and a bottom strip carrying a number. setState then restyles
 * the tile by fading the icon and swapping the number for a wrapped name label. Items sort by
 * training building level, read from whichever data each item holds.
 */
package com.calnoria.android.view.flingview;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.calnoria.android.game.viking.VikingGame;
import garteto.game.GameStage;
import garteto.model.SoldierData;
import garteto.model.SpellData;
import garteto.util.ActorPlacer;

public class UnitTrainingItem extends Table implements Comparable {
    
    @Override
    public int compareTo(Object o){
        return compareRank((UnitTrainingItem) o);
    }
    
    private Image iconImage;
    private Image backgroundImage;
    private Image bottomBgImage;
    private Image starImage;

    private SoldierData soldierData;
    private SpellData spellData;

    private Label countLabel;
    private Label nameLabel;
    private Group group;
    private String text;
    private boolean soldier;
    private boolean selected;
    /**
     * width and height back the overridden getWidth and getHeight, so they start at 144 and change
     * only through setWidth and setHeight.
     */
    private float scale = 1;
    private float width = 144;
    private float height = 144;
    private String newDir = "new";
    private String soldierDir = "soldierItem";

    /**
     * The soldier flag fixes which data object the icon, number and rank read; the matching setter
     * must be called before setUp.
     */
    public UnitTrainingItem(boolean soldier) {
        this.soldier = soldier;
        scale = GameStage.instance.screenScale;
        group = new Group();
        nameLabel = new Label("", VikingGame.getInstance().skin, "font-clean-25", "darkBrown");
        nameLabel.setWrap(true);
        setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/soldier1").packedWidth,
                VikingGame.getInstance().uiAtlas.findRegion("trainDialog/soldier1").packedHeight);

    };
    
    
    public void setUp(){
        addBackground(false);
        addIcon();
        addCountLabel();
    }

    public void addBackground(boolean visible) {

        // With visible false the image has no drawable; in both cases it is sized to
        // trainDialog/train0 after placing.
        if (visible) {
            backgroundImage = new Image(VikingGame.getInstance().skin.getDrawable(newDir + "/itemBg"));
        } else {
            backgroundImage = new Image();
        }
        ActorPlacer.placeImage(backgroundImage,
                VikingGame.getInstance().mainAtlas.findRegion(newDir + "/itemBg"));
        backgroundImage.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/train0").packedWidth,
                VikingGame.getInstance().uiAtlas.findRegion("trainDialog/train0").packedHeight);

        addActor(backgroundImage);
    }

    public void addBottomBackground() {
        bottomBgImage = new Image(VikingGame.getInstance().skin.getDrawable(newDir + "/itemBottomBgElixir"));

        ActorPlacer.placeImage(bottomBgImage,
                VikingGame.getInstance().mainAtlas.findRegion(newDir + "/itemBottomBgElixir"));

        addActor(bottomBgImage);
    }
    
    public void reset(){
        
    }

    public void addCountLabel() {
        String number = "";
        
        // Soldiers show their id and spells their upgrade price.
        if (soldier){
            number = String.valueOf(soldierData.id);
        }else{
            number = String.valueOf(spellData.upgradePriceValue);
        }
        // The strip is added before the label so the label draws above it, as later children draw
        // on top in scene2d.
        addBottomBackground();
        countLabel = new Label(number, VikingGame.getInstance().skin, "font-23", "white");
        ActorPlacer.placeLabel(countLabel,
                VikingGame.getInstance().mainAtlas.findRegion(newDir + "/itemBottomBgElixir"));
        countLabel.setAlignment(1);

        countLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/itemBottomBgElixir").packedWidth,
                VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/itemBottomBgElixir").packedHeight);

        // Centred within the soldierItem strip size, then lowered 5 units.
        countLabel.moveBy(0, -5);
        addActor(countLabel);
    }

    public void addStars(int level, boolean onTop) {
        // Level 1 adds nothing and level n adds n stars at star0 to star(n-1); with onTop each
        // star moves up 50 units.
        if (level == 1) return;
        
        for (int i = 0; i < level; i++) {
            starImage = new Image(VikingGame.getInstance().mainAtlas.findRegion(newDir + "/star"));
            ActorPlacer.placeImage(starImage,
                    VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/star" + i));
            starImage.setSize(VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/star" + i).packedWidth,
                    VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/star" + i).packedHeight);
            addActor(starImage);
            if (onTop) {
                starImage.moveBy(0, 50);
            }
        }

    }
    
    public void addNameLabel(){
        // Uses the text stored by setText and lifts the label 10 units above the strip position.
        nameLabel.setText(text);
        ActorPlacer.placeLabel(nameLabel,
                VikingGame.getInstance().mainAtlas.findRegion(newDir + "/itemBottomBgElixir"));
        nameLabel.setAlignment(1);

        nameLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/itemBottomBgElixir").packedWidth,
                VikingGame.getInstance().uiAtlas.findRegion(soldierDir + "/itemBottomBgElixir").packedHeight);

        nameLabel.moveBy(0, 10);
        addActor(nameLabel);
    }
    
    public void setState(int state) {
        // Needs setUp first, since it touches the count label, strip and icon. State 2 keeps the
        // number but turns it red; states 1, 3 and 4 hide number and strip and show the name
        // instead, and 4 also hides group. Each listed state fades the icon to half alpha; any
        // other value changes nothing.
        switch (state) {
            case 2:
                countLabel.setColor(1, 0, 0, 1);
                iconImage.setColor(1, 1, 1, 0.5f);
                break;
            case 1: 
                countLabel.setVisible(false);
                bottomBgImage.setVisible(false);
                iconImage.setColor(1, 1, 1, 0.5f); 
                addNameLabel();
                break;
            case 4: 
                countLabel.setVisible(false);
                bottomBgImage.setVisible(false);
                group.setVisible(false);
                iconImage.setColor(1, 1, 1, 0.5f); 
                addNameLabel();
                break;
            case 3:
                countLabel.setVisible(false);
                bottomBgImage.setVisible(false);
                iconImage.setColor(1, 1, 1, 0.5f); 
                reset();
                addNameLabel();
                break;
        }
    }
    
    public void addIcon() {
        String name = "";
        if (soldier) {
            name = "soldier" + soldierData.typeId;
        } else {
            name = "spell" + spellData.spellKey;
        }

        iconImage = new Image(VikingGame.getInstance().skin, name);
        addActor(iconImage);
        // Centred against the overridden size: a 100-wide icon in the default 144 sits at x = 72 -
        // 50 = 22.
        iconImage.setX(getWidth() / 2 - iconImage.getWidth() / 2);
        iconImage.setY(getHeight() / 2 - iconImage.getHeight() / 2);

    }

    public int compareRank(UnitTrainingItem o) {
        int currentUnitRank = 0;
        int objectUnitRank = 0;

        // Each side reads trainBuildingLevel from its own soldier or spell data, so mixed lists
        // still sort; a soldier at level 2 against a spell at level 4 gives -2.
        if ((currentUnitRank = isSoldier() ? getSoldierData().trainBuildingLevel : getSpellData().trainBuildingLevel) - (objectUnitRank = o.isSoldier() ? o.getSoldierData().trainBuildingLevel : o.getSpellData().trainBuildingLevel) == 0) {
            return 0;
        }
        return (int) (currentUnitRank - objectUnitRank);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        // Works only after addBackground has created backgroundImage.
        backgroundImage.setDrawable(drawable);
    }

    public Image getIcon() {
        return iconImage;
    }

    public SoldierData getSoldierData() {
        return soldierData;
    }

    public void setSoldierData(SoldierData soldierData) {
        this.soldierData = soldierData;
    }

    public SpellData getSpellData() {
        return spellData;
    }

    public void setSpellData(SpellData spellData) {
        this.spellData = spellData;
    }

    public boolean isSoldier() {
        return soldier;
    }

    /**
     * These overrides read and write the fields above, which addIcon uses for centring.
     */
    @Override
    public float getWidth() {
        return width;
    }
    
    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    
    

}
