/*
 * Builds the price button or message label for one item inside a GameDialog. The constructor
 * stores the item and, when the parent is an UpgradeDialog, takes its spell data. For unlocked
 * barracks it builds one SoldierCard per training slot. For a locked panel in an UpgradeDialog it
 * picks one builder by the first non-null of the dialog's bird, item and spell data. Each builder
 * maps the price currency to an icon and makes a green button with a price label. The button is
 * wired to PanelPressListener, UpgradeClickListener or a resource check through PurchaseCallback.
 */
package garteto.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.SoldierCard;

import java.util.ArrayList;

import garteto.actor.BarracksBuilding;
import garteto.actor.Building;
import garteto.battle.ResourceHelper;
import garteto.campaign.GameDialog;
import garteto.campaign.UpgradeDialog;
import garteto.game.GameStage;
import garteto.model.SoldierSlot;
import garteto.model.SpellData;

public class ShopItemPanel {

	public static final float defaultIconX = ShopItemCard.iconX, defaultIconY = ShopItemCard.iconY;
	
	/**
	 * Package-private so PurchaseCallback can attach its listener; stays null when no builder
	 * creates a button.
	 */
	Button button;
	private String title, detail;
	private Skin skin;
	GameDialog parentPanel;
	public String fontName = "font-14";
	
	private boolean locked = false;

	private Image icon;

	private float iconWidth = 30, iconHeight = 30;

	private Label countLabel;

	private float labelPadBottom = 20;

	private float iconPadBottom = 10;

	/**
	 * Set only when parentPanel is an UpgradeDialog; the builders and the upgrade listeners
	 * dereference it, so they rely on that case.
	 */
	UpgradeDialog screen = null;

	private SpellData spell;

	private BarracksBuilding unit;

	Building item;

	/**
	 * Filled only for unlocked barracks, otherwise null.
	 */
	private ArrayList levelButtons;

	private Label messageLabel;

	public ShopItemPanel(GameDialog parentPanel, String title, String detail, Skin skin, Building data, boolean locked) {
		this.title = title;
		this.detail = detail;
		this.skin = skin;
		this.parentPanel = parentPanel;
		this.locked = locked;
		this.item = data;
		if(parentPanel instanceof UpgradeDialog){
			this.screen = (UpgradeDialog) parentPanel;
			this.spell = screen.getSpellData();
		}
		
		

		if(data instanceof BarracksBuilding && !this.locked){
			levelButtons = new ArrayList();

			this.unit = (BarracksBuilding) data;
			SoldierCard birdButton;
			// Cards are added in slot order, so levelButtons index i matches training slot i.
			for (int i = 0; i < unit.trainingQueue.getSlots().size(); i++) {
				birdButton = new SoldierCard();
				birdButton.setStats(((SoldierSlot) unit.trainingQueue.getSlots().get(i)).getSoldier());
				birdButton.setCount(0);
				birdButton.resetCost();
				birdButton.initSoldierImage();
				levelButtons.add(birdButton);
			}
		}

		// Only a locked panel gets a builder, and the order decides between them: a dialog holding
		// both bird and spell data gets buildSpellButton. Unlocked panels keep button null.
		if(screen != null){
			if (locked && screen.getBirdData() != null) {
				buildSpellButton();
			} else if (locked && screen.getItemData() != null) {
				buildPurchaseButton();
			} else if (locked && screen.getSpellData() != null) {
				buildUpgradeButton();
			}
		}
	}

	/**
	 * coin, feather and elixir map to the coin, diamond and mana drawables; any other currency
	 * leaves icon unset.
	 */
	private void buildPurchaseButton() {
		
		if(item.data.getPriceCurrency().equals("coin"))
			icon = new Image(VikingGame.getInstance().skin.getDrawable("coin"));
		else if(item.data.getPriceCurrency().equals("feather"))
			icon = new Image(VikingGame.getInstance().skin.getDrawable("diamond"));
		else if(item.data.getPriceCurrency().equals("elixir"))
			icon = new Image(VikingGame.getInstance().skin.getDrawable("mana"));
		
		// The label is the price followed by a space, so 250 shows as "250 ".
		countLabel = new Label(item.data.getPrice() + " " , skin, "font-33", Color.WHITE);
		button = new Button(VikingGame.getInstance().skin,"btn-green");
		
		button.add(countLabel).padBottom(labelPadBottom).width(countLabel.getWidth()).height(countLabel.getHeight()).expand().right();
		button.add(icon).width(iconWidth).height(iconHeight).padBottom(iconPadBottom).expand().right();
		
		// For example, upgradeCastleLevel 5 against a selected building at level 4 dims the button
		// to half alpha and blocks touches without adding a listener; at level 5 it gets
		// PanelPressListener.
		if(item.data.upgradeCastleLevel > GameStage.instance.getSelectedBuilding().data.level){
			button.setColor(1, 1, 1, .5f);
			button.setTouchable(Touchable.disabled);
		}else{
			button.addListener(new PanelPressListener(this));
		}
			
	}

	/**
	 * Builds nothing when spell data is absent. When the dialog reports upgradable, only the
	 * subtitle message is made and button stays null.
	 */
	private void buildUpgradeButton() {
		
		String resourceName = "";
		if(spell != null){
			if(spell.upgradePriceCurrency.equals("coin"))
				resourceName = "coin";
			else if(spell.upgradePriceCurrency.equals("feather"))
				resourceName = "diamond";
			else if(spell.upgradePriceCurrency.equals("elixir"))
				resourceName = "mana";
			
			if(screen.isUpgradable()){
				messageLabel= new Label(screen.getSubtitle(), VikingGame.getInstance().skin, "font-clean-25", "darkBrown");
			}else{
				// Two Images from the same drawable: image goes into the button, while icon is
				// only stored in the field.
				Image image = new Image(VikingGame.getInstance().skin.getDrawable(resourceName));
				countLabel = new Label(String.valueOf(spell.upgradePriceValue), skin);
				button = new Button(VikingGame.getInstance().skin,"btn-green");
				icon = new Image(VikingGame.getInstance().skin.getDrawable(resourceName));
				button.add(countLabel).padBottom(labelPadBottom).width(countLabel.getWidth()).height(countLabel.getHeight()).expand().right();
				button.add(image).width(iconWidth).height(iconHeight).padBottom(iconPadBottom).expand().right();
				if(!locked)
					disableButton();
				
				button.addListener(new UpgradeClickListener(this));
			}
		}
		
	}

	/**
	 * Uses the same currency mapping but reads the UpgradeDialog's bird data. When the dialog
	 * reports upgradable, only the subtitle message is made.
	 */
	private void buildSpellButton() {

		String spellIconName = "";
		
		if(screen.getBirdData().upgradePriceCurrency.equals("coin"))
			spellIconName = "coin";
		else if(screen.getBirdData().upgradePriceCurrency.equals("feather"))
			spellIconName = "diamond";
		else if(screen.getBirdData().upgradePriceCurrency.equals("elixir"))
			spellIconName = "mana";
		
		if(screen.isUpgradable()){
			messageLabel= new Label(screen.getSubtitle(), VikingGame.getInstance().skin, "font-clean-25", "darkBrown");
		}else{
			icon = new Image(VikingGame.getInstance().skin.getDrawable(spellIconName));
			countLabel = new Label(String.valueOf(screen.getBirdData().upgradePriceValue), skin, "font-33", Color.WHITE);
			button = new Button(VikingGame.getInstance().skin,"btn-green");
			button.add(countLabel).padBottom(labelPadBottom).width(countLabel.getWidth()).height(countLabel.getHeight()).expand().right();
			button.add(icon).width(iconWidth).height(iconHeight).padBottom(iconPadBottom).expand().right();
			if(!locked)
				disableButton();

			// Stays -1 when the currency is none of the three names.
			int type = -1;
			if(screen.getBirdData().upgradePriceCurrency.equals("coin"))
				type = ResourceHelper.resourceType("coin");
			else if(screen.getBirdData().upgradePriceCurrency.equals("feather"))
				type = ResourceHelper.resourceType("feather");
			else if(screen.getBirdData().upgradePriceCurrency.equals("elixir"))
				type = ResourceHelper.resourceType("elixir");
			
			// The button gets its purchase listener only through this callback: a short resource
			// disables it, and enough resource adds PurchaseTouchListener.
			ResourceHelper.checkResource(type, screen.getBirdData().upgradePriceValue, new PurchaseCallback(this));
		}
	}

	public Button getButton() {
		return button;
	}

	/**
	 * Dims the button to half alpha and blocks touches; button must already have been built.
	 */
	public void disableButton(){
		button.setColor(1, 1, 1, .5f);
		button.setTouchable(Touchable.disabled);
	}
	
	public Skin getSkin() {
		return skin;
	}

	public String getDetail() {
		return detail;
	}

	public Button getPurchaseButton() {
		return button;
	}

	public boolean isLocked() {
		return locked;
	}

	public Label getMessageLabel() {
		return messageLabel;
	}
}
