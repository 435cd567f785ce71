/*
 * Table of soldier cards under a title inside a scroll pane, built once in the constructor in one
 * of two modes. Normal mode shows troop counts, either from the player's clan soldier data when
 * the source building is a MineBuilding and that data exists, or else from the stage's objects
 * grouped by type, each as a card with stars and an "x" count in a four-column grid. Unlocked mode
 * shows the units whose training building level is one above the source building's level, with no
 * stars or count. Both modes end in addScrollPane.
 */
package garteto.clan;

import android.util.SparseArray;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.SoldierCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import garteto.actor.Building;
import garteto.actor.MineBuilding;
import garteto.battle.UserDataManager;
import garteto.game.GameStage;
import garteto.model.SoldierData;
import garteto.model.UnitLevel;

public class TroopPanel extends Table {

	private ArrayList items = new ArrayList();
	private float scale = GameStage.instance.screenScale;
	private ScrollPane scrollPane = null;
	private Table grid = null;
	private float width;
	private float height;
	private float titleHeight = 35 * scale;
    private Building source;
	private String title="Available Troops";	
	private String unlockedTitle="Units unlocked";
	private final int starOffsetX;
	private final int starOffsetY;
	private boolean unlockedMode;

	public TroopPanel(boolean unlockedMode, Building source) {
		starOffsetX = -10;
		starOffsetY = -30;
		this.source = source;
		width = 400 * scale;
		height = 270 * scale;
		this.unlockedMode = unlockedMode;
        setSize(width, height);
		if (!unlockedMode) {
			buildGrid();
		}
		else {
			buildUnlockedGrid();
		}
	}

	private void buildGrid() {
		float cardWidth = 90 * scale;
		float cardHeight = 110 * scale;
		float soldierSize = 86 * scale;
		float iconPad = 5 *  scale;
		float cellPad = 3.5f * scale;
		float iconPadY = 21 * scale;		
		setSkin(VikingGame.getInstance().skin);
	
		// In the clan branch, each UnitLevel entry supplies the type id, level and count for one
		// card.
		if (UserDataManager.getInstance().userData.clanSoldierData!=null && source instanceof MineBuilding) {
			ArrayList units=UserDataManager.getInstance().userData.clanSoldierData;
			// 2 = top
			align(2);
			grid = new Table(VikingGame.getInstance().skin);
	
			grid.align(2);
			
			add(title, "font-19", "darkBrown").top().expandX().height(titleHeight);
			row();
			SoldierData soldierData;
			int i=0;
			for (int j=0; j < units.size();j++) {
				soldierData=new SoldierData();
				// The card's stats are a fresh SoldierData that holds only typeId and level.
				soldierData.typeId=((UnitLevel)units.get(j)).getId();
				soldierData.level=((UnitLevel)units.get(j)).getLevel();
				i++;
				SoldierCard card = new SoldierCard();
				card.setStats(soldierData);

				card.resetCost();
	
				card.initFrame(false);
				card.getFrameImage().setDrawable(
						VikingGame.getInstance().skin
								.getDrawable("info-soldier-bg"));
				card.getFrameImage().setSize(cardWidth, cardHeight);
	
				card.initSoldierImage();
				card.setIconSize(soldierSize, soldierSize);
				card.getSoldierImage().setX(scale);
				card.getSoldierImage().setY(iconPadY);
	
				card.addStars(((UnitLevel)units.get(j)).getLevel());
				card.getStarGroup().setX(iconPad);
				card.getStarGroup().setY(cardHeight - iconPad * 4);
	
				card.initCount();
				card.getCountLabel().setText("x" + ((UnitLevel)units.get(j)).getCount());
				card.getCountLabel().setFontScale(0.6f * scale);
				// Centres the scaled label on the frame: a frame 90 wide, a label 40 wide and font
				// scale 0.6 give 45 - 12 = 33.
				card.getCountLabel().setX(card.getFrameImage().getWidth() / 2 - card.getCountLabel().getWidth()*card.getCountLabel().getFontScaleX() / 2);
				card.getCountLabel().setY(-iconPad * 3);
				card.getCountLabel().setVisible(true);
				grid.add(card)
						.pad(cellPad, iconPad, cellPad, iconPad).center()
						.size(cardWidth , cardHeight );
				if (i % 4 == 0) {
					grid.row();
				}
			}
			// fill the last row with empty cells
			if (i % 4 != 0) {
				for (int q = 0; q < (4 - i % 4); q++)
					grid.add().pad(cellPad, cellPad, cellPad, cellPad)
							.center().minSize(cardWidth , cardHeight );
			}
	
			addScrollPane();	
		}
		else if (GameStage.instance.getBuildingsByType()!=null ) {
		align(2);
		grid = new Table(VikingGame.getInstance().skin);

		grid.align(2);
		
		add(title, "font-19", "darkBrown").top().expandX().height(titleHeight);
		row();

		// Sized to the number of soldier types; only the first m slots get filled and the rest
		// stay null.
		String[] creatureIds=new String[UserDataManager.getInstance().userData.soldierTypes.size()];
		 int m=0;
		// Tries keys "1" to "14" only, each using the SoldierData under SparseArray key 1; a type
		// is kept only when the stage has a non-empty object list for its typeId.
		for (int j=1; j < 15;j++) {
			if (UserDataManager.getInstance().userData.soldierTypes.get(j+"")==null) continue;
			if (GameStage.instance.getBuildingsByType().get(UserDataManager.getInstance().userData.soldierTypes.get(j+"").get(1).typeId)==null) continue;
			if (((ArrayList) GameStage.instance.getBuildingsByType().get(UserDataManager.getInstance().userData.soldierTypes.get(j+"").get(1).typeId)).size()==0) continue;
			creatureIds[m]=UserDataManager.getInstance().userData.soldierTypes.get(j+"").get(1).typeId+"";
			m++;
		}
		 int i=0;
		// These checks repeat the first loop's filter, so each card stands for a type with at
		// least one object on the stage.
		for (int j=0; j < UserDataManager.getInstance().userData.soldierTypes.size();j++ ) {
			if (GameStage.instance.getBuildingsByType().get(creatureIds[j])==null) continue;
			if (((ArrayList) GameStage.instance.getBuildingsByType().get(creatureIds[j])).size()==0) continue;
			i++;
			SoldierCard card = new SoldierCard();
			// Stats come from the first object of that type, which must be a garteto.unit.Soldier
			// or the cast throws ClassCastException.
			card.setStats(((garteto.unit.Soldier) ((ArrayList) GameStage.instance.getBuildingsByType().get(creatureIds[j])).get(0)).getDefinition().getData());

			card.resetCost();

			card.initFrame(false);
			card.getFrameImage().setDrawable(
					VikingGame.getInstance().skin
							.getDrawable("info-soldier-bg"));
			card.getFrameImage().setSize(cardWidth, cardHeight);

			card.initSoldierImage();
			card.setIconSize(soldierSize, soldierSize);
			card.getSoldierImage().setX(scale);
			card.getSoldierImage().setY(iconPadY);

			card.addStars(card.getStats().level);
			// This branch uses fixed unscaled offsets, unlike the iconPad-based ones in the clan
			// branch.
			card.getStarGroup().setX(-10);
			card.getStarGroup().setY(-30);

			card.initCount();
			// The count is how many objects of that type the stage holds.
			card.getCountLabel().setText("x" + ((ArrayList) GameStage.instance.getBuildingsByType().get(creatureIds[j])).size());
			card.getCountLabel().setFontScale(0.6f * scale);
			card.getCountLabel().setX(card.getFrameImage().getWidth() / 2 - card.getCountLabel().getWidth() / 2);
			card.getCountLabel().setY(5);
			card.getCountLabel().setVisible(true);
			grid.add(card)
					.pad(cellPad, iconPad, cellPad, iconPad).center()
					.size(cardWidth , cardHeight );
			if (i % 4 == 0) {
				grid.row();
			}
		}
		if (i % 4 != 0) {
			for (int q = 0; q < (4 - i % 4); q++)
				grid.add().pad(cellPad, cellPad, cellPad, cellPad)
						.center().minSize(cardWidth , cardHeight );
		}

		addScrollPane();
	}
	}
	
	
	private void buildUnlockedGrid() {
		float cardWidth = 90 * scale;
		float cardHeight = 110 * scale;
		float soldierSize = 86 * scale;
		float iconPad = 5 *  scale;
		float cellPad = 3.5f * scale;
		float iconPadY = 21 * scale;		
		setSkin(VikingGame.getInstance().skin);
	
		ArrayList<SoldierCard> cards = new ArrayList<SoldierCard>();
		HashMap<String, SparseArray<SoldierData>> soldierMap = UserDataManager.getInstance().userData.soldierTypes;
		// Every id in soldierTypes needs an entry in soldierLevels, and its SparseArray needs that
		// key; otherwise unboxing or reading stats throws NullPointerException.
		HashMap<String, Integer> levelIndices = UserDataManager.getInstance().getStats().soldierLevels;

		Set<String> keys = soldierMap.keySet();
		// Cards follow the HashMap's key iteration order, not the numeric ids.
		for (String id : keys) {
			SoldierData stats = soldierMap.get(id).get(
					levelIndices.get(id));

			// units unlocked by the next level of the source building
			if (stats.trainBuildingLevel == source.data.level+1) {
				SoldierCard card = new SoldierCard();
				card.setStats(stats);
				cards.add(card);
				card.initFrame(false);
				card.getFrameImage().setDrawable(
						VikingGame.getInstance().skin
								.getDrawable("info-soldier-bg"));
				card.getFrameImage().setSize(cardWidth, cardHeight);
	
				card.initSoldierImage();
				card.setIconSize(soldierSize, soldierSize);
				card.getSoldierImage().setX(scale);
				card.getSoldierImage().setY(iconPadY);
			}
		}

 
		grid = new Table(VikingGame.getInstance().skin);

		// 1 = center
		grid.align(1);
		
		add(unlockedTitle, "font-clean-25", "darkBrown").top().expandX().height(titleHeight);
		row();

		// There are no row() calls, so every unlocked card goes in one row and the grid grows
		// sideways.
		for (int i = 0; i < cards.size(); i++) {
			grid.add(cards.get(i))
					.pad(cellPad, iconPad, cellPad, iconPad).center()
					.size(cardWidth , cardHeight );
		}

		addScrollPane();
	}

	
	public void addScrollPane() {

		scrollPane = new ScrollPane(grid);

		scrollPane.setWidth(width);
		// The scroll pane height is the panel height minus the title row: 270 - 35 = 235 at scale
		// 1.
		scrollPane.setHeight(height-titleHeight);
		add(scrollPane).size(width, height-titleHeight);

		if (getCells().size <= 8) {
			scrollPane.setForceScroll(false, false);
		} else {
			scrollPane.setForceScroll(false, true);
		}
	}
}
