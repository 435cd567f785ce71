/*
 * Data holder for one shop entry, with four constructors for four kinds of entry: a building with
 * title and subtitle, a soldier upgrade, a soldier cost with icon and background, and a spell
 * icon. Each constructor fills only its own fields and leaves the rest null, so getters return
 * null for anything the chosen constructor did not set. The static sizes scale with the stage's
 * screenScale.
 */
package garteto.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.calnoria.android.game.viking.VikingGame;
import garteto.actor.Building;
import garteto.campaign.GameDialog;
import garteto.game.GameStage;
import garteto.model.ItemCost;
import garteto.model.Soldier;
import garteto.model.SoldierData;
import garteto.model.SpellData;

public class ShopItemCard {

	/**
	 * Computed once at class load, so GameStage.instance must exist before this class is first
	 * used. For example, with screenScale 1.5, bgWidth is 90*1.5*2/3 = 90 and iconSize is
	 * 88*1.5*2/3 = 88.
	 */
	public static final float iconX = GameDialog.baseHeight/2f - 30 * GameStage.instance.screenScale, iconY = GameDialog.listHeight/2f - 35 * GameStage.instance.screenScale,
			bgWidth = 90 * GameStage.instance.screenScale * 2/3, bgHeight = 110 * GameStage.instance.screenScale * 2/3,
			iconSize = 88 * GameStage.instance.screenScale * 2/3;
	
	private GameStage screen;
	
	private Building data;
	
	private String title, subtitle;

	private Skin skin;

	private ItemCost soldierData;
	
	private SpellData spellData;

	private SoldierData amountModel;

	private Soldier labelModel;

	public String fontName = "font-14";
	
	private boolean highlighted;
	
	public float itemWidth = 250;

	private Image image;

	private String imageUrl;

	private Image backgroundImage;
	
	private float padding = 10;

	public ShopItemCard(GameStage screen, Building data, String title, String subtitle, boolean highlight, Skin skin) {
		this.highlighted = highlight;
		this.screen = screen;
		this.data = data;
		this.title = title;
		this.subtitle = subtitle;
		this.skin = skin;
	}

	/**
	 * Builds labelModel from the SoldierData's typeId.
	 */
	public ShopItemCard(GameStage screen, SoldierData upgradeData2,
			Skin skin) {
		this.screen = screen;
		this.skin = skin;
		this.amountModel = upgradeData2;
		createLabelModel();
	}

	public ShopItemCard(ItemCost data, Skin skin) {
		this.soldierData = data;
		// minValue 3 gives the subtitle "x3".
		subtitle = "x" + soldierData.minValue;
		this.skin = skin;
		this.imageUrl = "http://assets.example/game/birds/" + soldierData.amount + ".png";
		// soldierData was set just above, so this creates the image that setSize needs next.
		loadSoldierImage();
		this.image.setSize(iconSize, iconSize);
		this.backgroundImage = new Image(skin, "info-soldier-bg");
		this.backgroundImage.setSize(bgWidth, bgHeight);
	}

	public ShopItemCard(SpellData data, Skin skin) {
		this.spellData = data;
		this.skin = skin;
		loadSpellImage();
	}

	/**
	 * The drawable name is "spell" followed by spellKey, taken from this card's skin; null data
	 * leaves image null.
	 */
	private void loadSpellImage() {
		if(spellData != null)
			this.image = new Image(skin.getDrawable("spell" + spellData.spellKey));
		else
			image = null;
	}

	private void createLabelModel() {
		// The Soldier is named by typeId rendered as text.
		String firstLevel = new StringBuilder().append(amountModel.typeId).toString();
		labelModel = new Soldier(firstLevel);
	}
	
	/**
	 * The drawable name is "soldier" followed by amount, so amount 7 gives "soldier7". It reads
	 * the game's shared skin rather than this card's skin field.
	 */
	public void loadSoldierImage() {
		if(soldierData != null){
			image = new Image(VikingGame.getInstance().skin, "soldier" + soldierData.amount);
		}else{
			image = null;
		}
	}

	public Building getData() {
		return data;
	}
	
	public Soldier getLabelModel() {
		return labelModel;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public Skin getSkin() {
		return skin;
	}

	public ItemCost getSoldierData() {
		return soldierData;
	}

	public float getPadding() {
		return padding;
	}
	
	public Image getImage() {
		return image;
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public boolean isHighlighted() {
		return highlighted;
	}
}
