/*
 * Popup for choosing a soldier or spell to upgrade and for watching an upgrade in progress. The
 * constructor reads the highest barracks and spell-building levels, registers the dialog with
 * EnergyManager and SpeedUpManager, then builds three groups under the popup's group: dialogGroup
 * holds the frame, title and buttons; contentGroup holds the item list and the progress panel;
 * detailGroup holds an item's detail view. refresh lays out the progress panel from whichever
 * manager is active. It then fills a two-row scrollable table with one UnitTrainingItem per
 * soldier and spell type, each given a lock or price state. Item clicks swap the list for a detail
 * view, and Back calls reset, which drops all three groups and builds them again.
 */
package garteto.campaign;

import android.content.Context;
import android.util.SparseArray;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.UnitTrainingItem;
import com.calnoria.viking.R;
import garteto.game.GameStage;
import garteto.actor.Building;
import garteto.actor.SmithyBuilding;
import garteto.actor.SpellFactoryBuilding;
import garteto.battle.EnergyManager;
import garteto.battle.ResourceHelper;
import garteto.battle.SpeedUpManager;
import garteto.battle.UserDataManager;
import garteto.model.SoldierData;
import garteto.model.SpellData;
import garteto.util.ActorPlacer;
import garteto.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class UpgradeDialog2 extends PopupGroup {

	/**
	 * The list item last clicked; set by the item listeners just before they open its detail view.
	 */
	UnitTrainingItem selectedItem;
	private ScrollPane scrollPane;
	
	/**
	 * Points to the most recently constructed dialog; each construction overwrites it.
	 */
	public static UpgradeDialog2 instance = null;
	
	private Image background;
	/**
	 * Holds an item's detail view; package-visible so the item listeners can fill it, and
	 * discarded by reset along with the other groups.
	 */
	Group detailGroup;
	private Image paperImage;
	private Image axeImage;
	private Image helmetImage;
	private Image finishBgImage;
	private Label finishLabel;
	private Label totalTimeLabel;
	private Group finishGroup;
	/**
	 * The item listeners size the detail content to this image's width and height.
	 */
	Image patternImage;
	private Image dialogPatternImage;
	private TextButton backButton;
	private Button speedupButton;
	private Image diamondImage;
	private Label timerLabel;
	private Label costLabel;
	
	/**
	 * Item shown in the progress panel for the running upgrade; null until an upgrade is active
	 * during buildUpgradeView. It survives reset, so buildUpgradeView and hideFinishGroup detach
	 * it together with trainItemImage.
	 */
	UnitTrainingItem currentItem;
	private Image trainItemImage;
	/**
	 * Labels made by the last buildUpgradeView; the next call removes and forgets them, so
	 * repeated calls never stack labels.
	 */
	private final ArrayList<Label> upgradeLabels = new ArrayList<Label>();

	/**
	 * List item whose type matches the running energy task or spell speed-up, noted during
	 * rebuildItems.
	 */
	private UnitTrainingItem activeItem;

	
	/**
	 * Multiplies the speed-up button's cell padding; nothing in this class changes it from 1.
	 */
	private float scale = 1f;

	private Group dialogGroup;

	Group contentGroup;

	private Table scrollTable;
	private Table topRowTable;
	private Table bottomRowTable;
	
	/**
	 * Highest barracks and spell-building levels, read once in the constructor; updateItemState
	 * locks any item whose training building level is above the matching one.
	 */
	private int barracksLevel = 1;
	private int factoryLevel = 1;

	/**
	 * Raw list behind the two table rows: sorted soldier items, then sorted spell items when a
	 * finished spell factory exists.
	 */
	private ArrayList items = new ArrayList();
	
	private Label titleLabel = null;
	private Button closeButton = null;

	
	public UpgradeDialog trainDialog = null;
	
	GameStage village;
	/**
	 * The smithy passed to the constructor; its data.state is compared with each item's upgrade
	 * building level, and the listeners pass it on to each detail dialog.
	 */
	Building game;
	
	/**
	 * The building levels must be read before initView, because building the actors runs refresh,
	 * whose rebuildItems calls updateItemState with them. updateTitle comes last since titleLabel
	 * only exists once buildActors has run.
	 */
	public UpgradeDialog2(Context context, GameStage village, SmithyBuilding game) {
		super("");
		this.village = village;
		this.game = game;
		barracksLevel = UserDataManager.getInstance().getStats().maxBarracksLevel();
		factoryLevel = UserDataManager.getInstance().getStats().maxSpellBuildingLevel();
		instance = this;
		EnergyManager.getInstance().setPanel(this);
		SpeedUpManager.getInstance().setSessionListener(this);
		initView();
		updateTitle();
	}
	
	
	/**
	 * buildActors already ends in refresh, so the list and progress panel are built twice; the
	 * second pass replaces the first because buildUpgradeView removes its earlier actors and
	 * rebuildItems clears both rows. The popup then takes group's size.
	 */
	public void initView() {
		buildActors();
		refresh();
		setSize(group.getWidth(), group.getHeight());
	}

	/**
	 * Creates fresh groups and tables and adds them to group. Calling this again stacks new actors
	 * on top of the old ones unless they are removed first, as reset does.
	 */
	public void buildActors() {
		dialogGroup = new Group();
		contentGroup = new Group();
		scrollTable = new Table();
		topRowTable = new Table();
		bottomRowTable = new Table();
		detailGroup = new Group();
		finishGroup = new Group();
			
		//Groups	
		group.addActor(dialogGroup);
		group.addActor(contentGroup);
		group.addActor(detailGroup);
		
		//Table and Scroll-pane
		scrollTable.add(topRowTable).expand().left().padLeft(0f).padTop(70f); scrollTable.row();
		scrollTable.add(bottomRowTable).expand().left().padLeft(0f);
		scrollPane = new ScrollPane(scrollTable);
		
		//Labels
		totalTimeLabel = new Label("TOTAL TIME", VikingGame.getInstance().skin, "font-19", "darkBrown");
		// Starts empty; updateTimer writes the remaining time into it, and buildUpgradeView places
		// it in finishGroup.
		timerLabel = new Label("", VikingGame.getInstance().skin, "font-40", "white");
		finishLabel = new Label("Finish Now", VikingGame.getInstance().skin, "font-36", "white");
		
		//Dialog Background
		background = new Image(VikingGame.getInstance().skin.getDrawable("dialog-bg"));					
		// Like most actors here, the image is placed from its atlas region by ActorPlacer and then
		// sized to that region's packed width and height.
		ActorPlacer.placeImage(background, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/bg"));	
		background.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/bg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/bg").packedHeight);
		dialogGroup.addActor(background);
		
		//Pattern
		dialogPatternImage = new Image(VikingGame.getInstance().skin.getDrawable("dialog-bg1"));	
		ActorPlacer.placeImage(dialogPatternImage, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/uzorBg"));	
		dialogPatternImage.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/uzorBg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/uzorBg").packedHeight);
		
		// Moved 20 down from its placed spot; patternImage gets the same shift on the same region,
		// so both images coincide.
		dialogPatternImage.moveBy(0, -20);
		dialogGroup.addActor(dialogPatternImage);
		
		//Pattern
		patternImage = new Image(VikingGame.getInstance().skin.getDrawable("new/uzorBg"));	
		ActorPlacer.placeImage(patternImage, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/uzorBg"));	
		patternImage.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/uzorBg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/uzorBg").packedHeight);
		patternImage.moveBy(0, -20);
		contentGroup.addActor(patternImage);
		
		//Paper background
		paperImage = new Image(VikingGame.getInstance().skin.getDrawable("new/paperBg"));					
		ActorPlacer.placeImage(paperImage, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/paperBg"));
		paperImage.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/paperBg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/paperBg").packedHeight);
		contentGroup.addActor(paperImage);
		
		axeImage = new Image(VikingGame.getInstance().skin.getDrawable("new/axe"));					
		ActorPlacer.placeImage(axeImage, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/axe"));
		contentGroup.addActor(axeImage);

		helmetImage = new Image(VikingGame.getInstance().skin.getDrawable("new/helmet"));					
		ActorPlacer.placeImage(helmetImage, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/helmet"));
		contentGroup.addActor(helmetImage);

		
		//Title Label
		titleLabel = new Label("", VikingGame.getInstance().skin, "font-39", "white");
		ActorPlacer.placeLabel(titleLabel, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/font-31"));	
		titleLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/font-31").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/font-31").packedHeight);
		titleLabel.setAlignment(1);
		dialogGroup.addActor(titleLabel);
		
		//Close button
		closeButton = new Button(VikingGame.getInstance().skin, "close");
		ActorPlacer.placeButton(closeButton, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/close"));
		dialogGroup.addActor(closeButton);
		closeButton.setSize(70, 70);
		closeButton.moveBy(-25, -25);
		closeButton.addListener(new CloseListener3(this));
		
		
		//Back button
		backButton = new TextButton("Back", VikingGame.getInstance().skin, "backBlue");
		backButton.addListener(new BackListener2(this));
		ActorPlacer.placeButton(backButton, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/back"));
		backButton.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/back").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/back").packedHeight);
		
		
		//Finish group background
		contentGroup.addActor(finishGroup);
		// The Back button starts hidden; only an item listener shows it, when a detail view opens.
		hideBackButton();
		dialogGroup.addActor(backButton);
		
		finishBgImage = new Image(VikingGame.getInstance().skin.getDrawable("light-bg"));
		finishGroup.addActor(finishBgImage);	
		ActorPlacer.placeImage(finishBgImage, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/finishBg"));
		finishBgImage.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/finishBg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/finishBg").packedHeight);
		
		
		//Speed up button
		finishBgImage.setVisible(false);
		// Also creates diamondImage and costLabel, which showSpeedup and hideSpeedup toggle along
		// with the button.
		buildSpeedupButton();
		ActorPlacer.placeButton(speedupButton, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/speedupButton"));
		speedupButton.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/speedupButton").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/speedupButton").packedHeight);
		finishGroup.addActor(speedupButton);
		
		ActorPlacer.placeLabel(finishLabel, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/finish"));
		finishLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/finish").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/finish").packedHeight);
		
		finishGroup.addActor(finishLabel);
		
		//Scroll pane related
		scrollPane.setForceScroll(true, false);
		// The pane is 60 narrower and 50 taller than the paper image, starts at its corner and is
		// then moved 50 right and 70 down; the culling rectangle, taken after the move, starts 50
		// in from the pane's left edge and is 60 narrower than the pane.
		scrollPane.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/paperBg").packedWidth - 60, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/paperBg").packedHeight + 50);
		scrollPane.setPosition(paperImage.getX(), paperImage.getY());
		contentGroup.addActor(scrollPane);
		scrollPane.moveBy(50, -70);
		scrollPane.setCullingArea(new Rectangle(scrollPane.getX() + 50, scrollPane.getY(), scrollPane.getWidth() - 60, scrollPane.getHeight()));
		
		// 8 = left alignment
		scrollTable.align(8);
		topRowTable.align(8);
		bottomRowTable.align(8);
		
		// With an upgrade running, buildUpgradeView runs again below and replaces the panel this
		// refresh built.
		refresh();
		
		// With neither manager active the progress panel is hidden; otherwise it is shown and
		// rebuilt.
		if (!EnergyManager.getInstance().active && !SpeedUpManager.getInstance().active) {
			hideFinishGroup();
		} else {
			showFinishGroup();
			buildUpgradeView();
		}
	}

	
	/**
	 * Makes the Finish Now label, button, diamond and background visible, enables touch on the
	 * button and restores its color to opaque white.
	 */
	private void showSpeedup() {
		speedupButton.setTouchable(Touchable.enabled);
		finishLabel.setVisible(true);
		speedupButton.setVisible(true);
		diamondImage.setVisible(true);
		speedupButton.setColor(1, 1, 1, 1);
		finishBgImage.setVisible(true);
	}
	
	/**
	 * Reverse of showSpeedup, except the button's color is left alone.
	 */
	private void hideSpeedup() {
		finishLabel.setVisible(false);
		speedupButton.setVisible(false);
		diamondImage.setVisible(false);
		speedupButton.setTouchable(Touchable.disabled);
		finishBgImage.setVisible(false);
	}
	
	/**
	 * Remaining time comes from EnergyManager when it is active, else from SpeedUpManager; with
	 * neither, the label shows 0 formatted as a duration.
	 */
	public void updateTimer() {
		long remaining = 0;
		if (EnergyManager.getInstance().active) {
			remaining = EnergyManager.getInstance().getRemaining();
		} else if (SpeedUpManager.getInstance().active) {
			remaining = SpeedUpManager.getInstance().getRemainingCount();
		}
		timerLabel.setText(AppUtils.formatLongDuration(remaining));
	}

	/**
	 * True if any SpellFactoryBuilding in the village is finished (isFinished() is true
	 * once no build or upgrade time remains). Null entries are skipped. Spell items are only listed
	 * while this is true.
	 */
	public boolean hasActiveBuilding() {
		boolean active = false;
		for(int i = 0; i < village.buildings.size(); i++) {
			if(village.buildings.get(i) != null) {
				if(village.buildings.get(i) instanceof SpellFactoryBuilding && ((Building) village.buildings.get(i)).isFinished()) {
					active = true;
				}
			}
		}
	
		return active;
	}
	
	/**
	 * Gives an item one of five states, testing in this order and stopping at the first match:
	 * training building level too low (4), smithy level below the item's upgrade building level
	 * (3), balance below price while not at max level (2), at max level (1), otherwise upgradable
	 * (5). Every locked state marks the item selected and sets a message; state 5 clears both. A
	 * null item is ignored.
	 */
	public void updateItemState(UnitTrainingItem item) {
		if (item != null) {
			int levelNeeded = 1;
			int trainLevelNeeded = 1;
			int constrLevelNeeded = 1;
			int price = 0;
			int currentLevel = 0;
			int maxLevel = 0;
			String constrText = "";

			if (item.isSoldier()) {
				levelNeeded = barracksLevel;
				trainLevelNeeded = item.getSoldierData().trainBuildingLevel;
				constrLevelNeeded = item.getSoldierData().upgradeBuildingLevel;
				price = item.getSoldierData().upgradePriceValue;
				currentLevel = item.getSoldierData().level;
				maxLevel = UserDataManager.getInstance().userData.countSoldierTypes(item.getSoldierData().typeId);
				constrText = VikingGame.getInstance().activity.getResources().getString(R.string.unlocks_in_barracks);
			} else {
				levelNeeded = factoryLevel;
				trainLevelNeeded = item.getSpellData().trainBuildingLevel;
				constrLevelNeeded = item.getSpellData().upgradeBuildingLevel;
				price = item.getSpellData().upgradePriceValue;
				currentLevel = item.getSpellData().level;
				maxLevel = UserDataManager.getInstance().userData.countSpellTypes(item.getSpellData().spellKey);
				constrText = VikingGame.getInstance().activity.getResources().getString(R.string.unlocks_in_factory);
			}
			// The value ResourceHelper.getStored(3) returns, truncated to int, is the balance
			// checked against the upgrade price.
			int balance = (int) ResourceHelper.getStored(3);
			
			// Example: trainBuildingLevel 3 with barracksLevel 2 gives state 4 even when smithy
			// level and balance would allow the upgrade.
			if (levelNeeded < trainLevelNeeded) {
				item.setBackgroundDrawable(VikingGame.getInstance().skin.getDrawable("item-bg-locked2"));
				item.setSelected(true);
				item.setText(constrText);
				// Only this branch disables touch; the others leave the item's touch setting
				// unchanged.
				item.setTouchable(Touchable.disabled);
				item.setState(4);
			} else if(game.data.state < constrLevelNeeded) {		
				item.setBackgroundDrawable(VikingGame.getInstance().skin.getDrawable("item-bg-locked2"));
				item.setSelected(true);
				item.setText(VikingGame.getInstance().activity.getResources().getString(R.string.lab_level_needed,constrLevelNeeded));
				item.setState(3);
			}
			else if (balance < price && currentLevel != maxLevel) {
				item.setBackgroundDrawable(VikingGame.getInstance().skin.getDrawable("new/itemBgGrey"));
				item.setSelected(true);
				item.setText("Not enough money");
				item.setState(2);
			} else if (currentLevel == maxLevel) {
				item.setBackgroundDrawable(VikingGame.getInstance().skin.getDrawable("item-bg-locked2"));
				item.setSelected(true);
				item.setText("Max Level");
				item.setState(1);
			} else {
				item.setBackgroundDrawable(VikingGame.getInstance().skin.getDrawable("new/itemBg"));
				item.setSelected(false);
				item.setText("");
				item.setState(5);
			}
		}
	}

	/**
	 * Needed after every buildActors, since that creates a new, empty titleLabel.
	 */
	public void updateTitle() {
		String title = "";
		if (!EnergyManager.getInstance().active && !SpeedUpManager.getInstance().active) {
			title = VikingGame.getInstance().activity.getResources().getString(R.string.choose_to_upgrade);
		} else {	
			title = VikingGame.getInstance().activity.getResources().getString(R.string.upgrade_in_progress);
		}
		titleLabel.setText(title);
	}

	/**
	 * Builds one item per soldier type and one per spell type, each showing the data for the
	 * player's current level of that type, then fills the two rows.
	 */
	public void rebuildItems() {
		items.clear();
		HashMap<String, SparseArray<SoldierData>> soldierData = UserDataManager.getInstance().userData.soldierTypes;
		HashMap<String, Integer> currentSoldierLevels = UserDataManager.getInstance().getStats().soldierLevels;
		HashMap<String, SparseArray<SpellData>> spellData = UserDataManager.getInstance().userData.spellTypes;
		HashMap<String, Integer> currentSpellLevels = UserDataManager.getInstance().getStats().spellLevels;
		
			ArrayList<UnitTrainingItem> soldierItems = new ArrayList<UnitTrainingItem>();
			ArrayList<UnitTrainingItem> spellItems = new ArrayList<UnitTrainingItem>();

			Iterator it = soldierData.keySet().iterator();
			while (it.hasNext()) {	
				final UnitTrainingItem item = new UnitTrainingItem(true);
				String key = (String) it.next();
				// The stored level is unboxed to int, so each type key needs a level entry; a
				// missing one throws NullPointerException.
				int currentLevel = currentSoldierLevels.get(key);
				item.setSoldierData(soldierData.get(key).get(currentLevel));
				item.setUp();
				updateItemState(item);
				item.addStars(item.getSoldierData().level, false);
				// Remembers the soldier item whose typeId matches the running energy task; the
				// spell loop does the same for a running speed-up, matching by spellKey.
				if (EnergyManager.getInstance().active) {
					if (EnergyManager.getInstance().getTask().typeId.equals(item.getSoldierData().typeId)) {
						activeItem = item;
					}
				}
				
				item.addListener(new BarracksItemListener(this));
				soldierItems.add(item);
			}

			it = spellData.keySet().iterator();
			while (it.hasNext()) {
				final UnitTrainingItem item = new UnitTrainingItem(false);
				String key = (String) it.next();
				int currentLevel = currentSpellLevels.get(key);
				item.setSpellData(spellData.get(key).get(currentLevel));
				item.setUp();
				updateItemState(item);
				item.addStars(item.getSpellData().level, false);
				if (SpeedUpManager.getInstance().active) {
					if (SpeedUpManager.getInstance().getCurrentLevel().spellKey
							.equals(item.getSpellData().spellKey)) {
						activeItem = item;
					}
				}
				
				item.addListener(new FactoryItemListener(this));
				spellItems.add(item);
			}
			// Each list is sorted by UnitTrainingItem's own ordering; soldiers always come first,
			// and spells are added only while a finished spell factory exists.
			Collections.sort(soldierItems);
			Collections.sort(spellItems);
			items.addAll(soldierItems);
			if (hasActiveBuilding()){
				items.addAll(spellItems);
			}

			// Rows are emptied first so a repeated call replaces rather than appends. The first
			// five items fill the top row and the rest the bottom; with 7 soldiers and 3 spells,
			// the top row gets soldiers 1 to 5 and the bottom the other 2 soldiers plus the 3
			// spells. Each cell is the item's width plus 30.
			topRowTable.clear();
			bottomRowTable.clear();
			for (int i = 0; i < items.size(); i++) {
				if (i < 5) {
					topRowTable.add(((UnitTrainingItem)items.get(i))).width(((UnitTrainingItem)items.get(i)).getWidth() + 30).expandX().left();
				} else {
					bottomRowTable.add(((UnitTrainingItem)items.get(i))).width(((UnitTrainingItem)items.get(i)).getWidth() + 30).expandX().left();
				}
			}
	}

	/**
	 * Creates a fresh button, costLabel and diamondImage, replacing the fields; the caller must
	 * place, size and add the button. The cost text is the active manager's remaining value run
	 * through AppUtils.roundScaledValue, energy first, or that of 0 with neither.
	 */
	private void buildSpeedupButton() {
		long remaining = 0;
		if (EnergyManager.getInstance().active) {
			remaining = EnergyManager.getInstance().getRemaining();
		} else if (SpeedUpManager.getInstance().active) {
			remaining = SpeedUpManager.getInstance().getRemainingCount();
		}
		diamondImage = new Image(VikingGame.getInstance().skin.getDrawable("diamond"));
		costLabel = new Label(AppUtils.roundScaledValue((float) remaining) + "", VikingGame.getInstance().skin, "font-38", "white");
		speedupButton = new Button(VikingGame.getInstance().skin, "simple-btn-blue");
		speedupButton.add(costLabel).expand().padBottom(10f * scale).padLeft(20 * scale);
		// The diamond is sized square to the button's height at this point, before the caller sets
		// the button's final size.
		speedupButton.add(diamondImage).size(speedupButton.getHeight(), speedupButton.getHeight()).right();
		
		
		speedupButton.addListener(new SpeedupListener(this));
	}
	
	/**
	 * Tears down the previous progress actors first, so calling this repeatedly never stacks them.
	 */
	public void buildUpgradeView() {
		if (currentItem != null) {
			currentItem.remove();
			trainItemImage.remove();
		}
		for (Label oldLabel : upgradeLabels) {
			oldLabel.remove();
		}
		upgradeLabels.clear();
		String itemName = "";
		String level = "";
		
		// An energy task takes priority over a spell speed-up; with neither, the Finish Now
		// controls are hidden and no new item is built.
		if (EnergyManager.getInstance().active) {
			currentItem = new UnitTrainingItem(true);
			
			
			SoldierData trainingData = EnergyManager.getInstance().getTask();
			
			currentItem.setSoldierData(trainingData);
			itemName = trainingData.name;
			level = trainingData.level + "";
			currentItem.addStars(currentItem.getSoldierData().level, true);
			showSpeedup();
			
		} else if (SpeedUpManager.getInstance().active) {
			currentItem = new UnitTrainingItem(false);
			
			SpellData trainingData = SpeedUpManager.getInstance().getCurrentLevel();
			
			currentItem.setSpellData(trainingData);
			itemName = trainingData.name;
			level = trainingData.level + "";
			currentItem.addStars(currentItem.getSpellData().level, true);
			showSpeedup();
			
		} else {
			hideSpeedup();
		}
		if (currentItem != null) {
			// A new button is created here and takes the old one's place, visibility and touch
			// state in finishGroup.
			Button oldButton = speedupButton;
			buildSpeedupButton();
			ActorPlacer.placeButton(speedupButton, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/speedupButton"));
			speedupButton.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/speedupButton").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/speedupButton").packedHeight);
			finishGroup.addActorBefore(oldButton, speedupButton);
			oldButton.remove();
			speedupButton.setVisible(oldButton.isVisible());
			diamondImage.setVisible(oldButton.isVisible());
			speedupButton.setTouchable(oldButton.getTouchable());
			currentItem.addIcon();
			trainItemImage = new Image(VikingGame.getInstance().skin.getDrawable("new/itemBg"));
			ActorPlacer.placeImage(trainItemImage, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/train0"));
			trainItemImage.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/train0").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/train0").packedHeight);
			contentGroup.addActor(trainItemImage);
			
			ActorPlacer.placeActor(currentItem, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/train0"));
			currentItem.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/train0").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/train0").packedHeight);
			contentGroup.addActor(currentItem);
			// The icon keeps a 30 margin on each side: 60 is taken off each dimension and it sits
			// at (30, 30).
			currentItem.getIcon().setWidth(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/train0").packedWidth - 60);
			currentItem.getIcon().setHeight(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/train0").packedHeight - 60);
			currentItem.getIcon().setPosition(30, 30);
			
			Label TrainingLabel = new Label("Upgrading", VikingGame.getInstance().skin, "font-19", "darkBrown");
			Label TotalTimeLabel = new Label("Total Time", VikingGame.getInstance().skin, "font-19", "darkBrown");
			Label itemNameLabel = new Label(itemName + " " + "(Level " + level + ")", VikingGame.getInstance().skin, "font-28", "white");
			// Tracked so the next call can remove them.
			Collections.addAll(upgradeLabels, TrainingLabel, TotalTimeLabel, itemNameLabel);
					
			ActorPlacer.placeLabel(TrainingLabel, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/state"));
			TrainingLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/state").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/state").packedHeight);
			finishGroup.addActor(TrainingLabel);
			TrainingLabel.setAlignment(1);

			ActorPlacer.placeLabel(TotalTimeLabel, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/totalTime"));
			TotalTimeLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/totalTime").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/totalTime").packedHeight);
			finishGroup.addActor(TotalTimeLabel);
			TotalTimeLabel.setAlignment(1);

			
			
			ActorPlacer.placeLabel(itemNameLabel, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/name"));
			itemNameLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/name").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/name").packedHeight);
			finishGroup.addActor(itemNameLabel);
			itemNameLabel.setAlignment(1);
			
			// timerLabel is reused, not recreated; adding it again moves it into the current
			// finishGroup, since scene2d detaches an actor from its old parent first.
			ActorPlacer.placeLabel(timerLabel, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/timer"));
			timerLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/timer").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("upgradeDialog/timer").packedHeight);
			finishGroup.addActor(timerLabel);
			timerLabel.setAlignment(1);

			
		}
	}

	public void showFinishGroup() {
		finishGroup.setVisible(true);
	}

	/**
	 * currentItem and trainItemImage live in contentGroup, not finishGroup, so hiding the group
	 * alone would leave them on screen.
	 */
	public void hideFinishGroup() {
		finishGroup.setVisible(false);
		if(currentItem != null) {
			currentItem.remove();
			trainItemImage.remove();
		}
	}
	
	public void refresh() {
		this.buildUpgradeView();
		rebuildItems();
	}
	
	public void hideBackButton() {
		this.backButton.setVisible(false);
	}
	
	public void showBackButton() {
		this.backButton.setVisible(true);
	}
	
	/**
	 * Detaches all three groups, dropping any open detail view, and builds everything anew;
	 * buildActors ends in refresh, and updateTitle fills the new empty title label.
	 */
	public void reset() {
		dialogGroup.remove();
		contentGroup.remove();
		detailGroup.remove();
		this.buildActors();
		updateTitle();
	}
	
	public Label getTitleLabel() {
		return titleLabel;
	}
}
