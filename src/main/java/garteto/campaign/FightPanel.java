/*
 * Builds and runs the battle-screen overlay: a bottom strip of soldier and spell slots, the next,
 * start fight and end battle buttons, the stars, a percent label and loot counters. The
 * constructor counts units, then buildFightPanel builds the strip only when
 * GameState.alternateMode is 2, or a home button when it is 4, and then stars and, when
 * defaultMode is 2, the resource rows. Same-package listeners write selectedHero, selectedUnit and
 * busy directly, leaving at most one selection set per touch. startFight charges the tier cost and
 * calls reset before the queue advances, and updateCounters relies on the labels that
 * layoutResources creates.
 */
package garteto.campaign;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.BirdSlot;
import com.calnoria.android.view.flingview.SoldierSlot;
import com.calnoria.viking.R;
import garteto.battle.BattleController;
import garteto.battle.BattleQueue;
import garteto.battle.CampaignProgress;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.game.GameStage;
import garteto.game.HomeScreen;
import garteto.spell.Spell;
import garteto.spell.SpellFactory;
import garteto.model.SpellRef;
import garteto.unit.Soldier;
import garteto.util.AppUtils;
import garteto.util.GameState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FightPanel extends Group {
	/**
	 * One SoldierSlot per building type with at least one soldier, sorted in buildFightPanel; the
	 * touch listeners read it directly.
	 */
	ArrayList heroRows = new ArrayList();
	/**
	 * One BirdSlot per spell id that produced spells; the listeners and removeUnit read it.
	 */
	ArrayList unitRows = new ArrayList();
	/**
	 * Every Spell created for the strip, flattened across its slots; only reset clears it.
	 */
	private List units = new ArrayList();
	private Label infoLabel = new Label("", VikingGame.getInstance().skin, "font-30", "white");
	/**
	 * Soldiers plus spells in the user's stats, set by countUnits; decrementRemaining lowers it by
	 * one per call.
	 */
	private int remainingCount = 0;
	/**
	 * money and elixir hold the loot totals computed in layoutResources; updateCounters displays
	 * each total minus its pending amount.
	 */
	private int money = 0;
	private int elixir = 0;
	/**
	 * Stored coins and elixir captured in layoutResources; updateCounters reads these fields from
	 * the battle queue's action panel, which need not be this instance.
	 */
	public float savedCoins = 0;
	public float savedElixir = 0;
	/**
	 * Last values pushed to the coin and mana bars; they start equal to the saved amounts.
	 */
	public float coinTarget = 0;
	public float elixirTarget = 0;
	private Image coinIcon = new Image(VikingGame.getInstance().skin.getDrawable("coin"));
	private Image elixirIcon = new Image(VikingGame.getInstance().skin.getDrawable("mana"));
	private Image nextCoinIcon = new Image(VikingGame.getInstance().skin.getDrawable("coin"));
	private Image trophyIcon = new Image(VikingGame.getInstance().skin.getDrawable("cup"));
	/**
	 * Both texts are built once, when the panel is constructed, from the battle controller's coin
	 * and elixir budgets.
	 */
	private Label winLabel = new Label(AppUtils.getStringResource(R.string.win) + ": " + BattleController.instance.getCoinBudget(), VikingGame.getInstance().skin, "font-26", "white");
	private Label defeatLabel = new Label(AppUtils.getStringResource(R.string.defeat) + ": " + BattleController.instance.getElixirBudget(), VikingGame.getInstance().skin, "font-26", "white");
	private Label trophyLabel = new Label("Trophy", VikingGame.getInstance().skin, "font-28", "white");
	private Label clanLabel = new Label(UserDataManager.getInstance().userData.clanName, VikingGame.getInstance().skin, "font-26", "white");
	private Group coinGroup, elixirGroup, trophyGroup, resultGroup;
	private Image coinBarTop = new Image(VikingGame.getInstance().skin.getDrawable("bar-frame"));
	private Image coinBarBg = new Image(VikingGame.getInstance().skin.getDrawable("bar-frame"));
	private Image elixirBarBg = new Image(VikingGame.getInstance().skin.getDrawable("bar-frame"));
	private Image infoBarBg = new Image(VikingGame.getInstance().skin.getDrawable("bar-frame"));
	private Button startFightButton, nextButton, endBattleButton;
	private Group startFightGroup;
	private Label endBattleLabel;
	private Group fightList;
	private Image barBackground;
	private Label coinLabel;
	private Label elixirLabel;
	private Group filledStars;
	private Image starImage;
	private Image filledStarImage;
	private Group emptyStars;
	private Label percentLabel;
	SoldierSlot selectedHero;
	BirdSlot selectedUnit;
	/**
	 * NextButtonListener ignores clicks while this is true; the touch listeners and that listener
	 * set it, and setBusy can clear it.
	 */
	boolean busy;
	private boolean enabled;
	private boolean selectionActive;
	GameStage stage;

	public Label getCoinLabel() {
		return coinLabel;
	}
	
	public Label getElixirLabel() {
		return elixirLabel;
	}
	
	public ArrayList getHeroRows() {
		return heroRows;
	}
	
	/**
	 * Returns the first row whose soldier definition typeId equals the argument, or null when none
	 * matches, including when no strip was built.
	 */
	public SoldierSlot findHeroRow(String buildingType) {
		for (int i = 0; i < heroRows.size(); i++) {
			if (((SoldierSlot)heroRows.get(i)).getData().getData().typeId.equals(buildingType)) {
				return (SoldierSlot)heroRows.get(i);
			}
		}
		
		return null;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enable) {
		enabled = enable;	
	}
	
	public SoldierSlot getSelectedHero() {
		return selectedHero;
	}
	
	public void setSelectedHero(SoldierSlot sh) {
		selectedHero = sh;
	}
	
	public void setBusy(boolean busyState) {
		busy = busyState;
	}
	
	public boolean isBusy() {
		return busy;
	}
	
	public Button getNextButton() {
		return nextButton;
	}
	
	public Button getStartFightButton() {
		return startFightButton;
	}

	public Label getPercentLabel() {
		return percentLabel;
	}
	
	public Group getStartFightGroup() {
		return startFightGroup;
	}
		
	public int getRemainingCount() {
		return remainingCount;
	}
	
	/**
	 * Counts come from stats, not from the built slots, so spells whose ids are outside 1 to 3
	 * still count.
	 */
	public void countUnits() {
		remainingCount = UserDataManager.getInstance().getStats().soldiers.size() + UserDataManager.getInstance().getStats().spells.size();
	}
	
	public void decrementRemaining() {
		remainingCount--;
	}
	
	public FightPanel(Context context, GameStage stage) {
		// stage is assigned before buildFightPanel, which reads its width and height.
		countUnits();
		this.stage = stage;
		buildFightPanel();
	}
	
	public void buildFightPanel() {
		emptyStars = new Group();
		filledStars = new Group();
		coinGroup = new Group();
		elixirGroup = new Group();
		trophyGroup = new Group();
		resultGroup = new Group();
		
		// Mode 2 builds the slot strip with its next, start fight and end battle buttons; mode 4
		// builds only a home button; any other mode builds neither, though the percent label,
		// stars and resource step below run in every mode.
		if (GameState.alternateMode == 2) {
			fightList = new Group();
			addActor(fightList);
			
			barBackground = new Image(VikingGame.getInstance().skin.getDrawable("fight-sildiers-bg"));
			barBackground.setColor(0, 0, 0, 0.5f);
			barBackground.setWidth(stage.getWidth());
			barBackground.setHeight(103);
			fightList.addActor(barBackground);
			fightList.setY(0);
	
			// shared column index: spell slots are placed after the soldier slots
			int resourceIndex = 0;
			
			// Each value is a list of Soldier objects of one building type; an empty list makes no
			// slot.
			HashMap resources = GameStage.instance.getBuildingsByType();
			Iterator i = resources.keySet().iterator();
			
			while (i.hasNext()) {
				ArrayList heroes = (ArrayList) resources.get(i.next());	
				
				if (heroes.size() > 0) {
	 				SoldierSlot row = new SoldierSlot();
	 				row.setItems(heroes);
	 				row.setData(((Soldier)heroes.get(0)).getDefinition());
	 				row.addSoldierImage();
	 				row.addStars(row.getData().getData().level);
	 				row.updateCount(heroes.size());
	 				row.addListener(new HeroRowTouchListener(this));
					heroRows.add(row);
					resourceIndex++;
				}
			}	
			
			if (heroRows.size() > 0) {
				// Sorting uses SoldierSlot's own ordering; X positions are assigned afterwards, so
				// the strip order follows the sort.
				Collections.sort(heroRows);
				
				// Each slot steps by its background width plus 10: with an 80-wide background,
				// slots sit at x=10, 100 and 190.
				for (int a = 0; a < heroRows.size(); a++) {
					((SoldierSlot)heroRows.get(a)).setX(10 + a * (((SoldierSlot)heroRows.get(a)).getBackground().getWidth() + 10));
					((SoldierSlot)heroRows.get(a)).setY(5);
					fightList.addActor((SoldierSlot)heroRows.get(a));
				}	
				
				// The first sorted soldier slot starts selected and highlighted.
				selectedHero = (SoldierSlot) heroRows.get(0);
				setSelectionActive(true);
				selectedHero.getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("iconBgSelected"));				
			}
					
			// Groups the user's SpellRefs by spellId so each id yields one slot; the first ref of
			// an id creates its list.
			HashMap resourceMap = new HashMap();
			List spells = UserDataManager.getInstance().getStats().spells;
			
			for (int y = 0; y < spells.size(); y++) {
				if (resourceMap.get(((SpellRef) spells.get(y)).spellId) == null) {
					resourceMap.put(((SpellRef) spells.get(y)).spellId, new ArrayList());
					((List) resourceMap.get(((SpellRef) spells.get(y)).spellId)).add((SpellRef) spells.get(y));
				} else {
					((List) resourceMap.get(((SpellRef) spells.get(y)).spellId)).add((SpellRef) spells.get(y));
				}
			}
					
			// Iteration follows HashMap order, so spell slot order is not tied to id order. Only
			// ids "1", "2" and "3" create spells; any other id leaves unit empty and gets no slot.
			Iterator iterator = resourceMap.keySet().iterator();
					
			while (iterator.hasNext()) {
				List unit = new ArrayList();
				String entry = (String) iterator.next();
						
				if (entry.equals("1")) {
					for (int z = 0; z < ((List) resourceMap.get(entry)).size(); z++) {
						unit.add(SpellFactory.create((SpellRef) ((List) resourceMap.get(entry)).get(z)));
					}
				} else if (entry.equals("2")) {
					for (int u = 0; u < ((List) resourceMap.get(entry)).size(); u++) {
						unit.add(SpellFactory.create((SpellRef) ((List) resourceMap.get(entry)).get(u)));
					}
				} else if (entry.equals("3")) {
					for (int c = 0; c < ((List) resourceMap.get(entry)).size(); c++) {
						unit.add(SpellFactory.create((SpellRef) ((List) resourceMap.get(entry)).get(c)));
					}
				}
					
				if (unit.size() > 0) {	
					BirdSlot row = new BirdSlot();
					// resourceIndex continues from the soldier slot count: after 2 soldier slots
					// and with an 80-wide background, the first spell slot lands at x=10+2*90=190.
					row.setX(10 + resourceIndex * (row.getBackground().getWidth() + 10));
					row.setY(5);
					row.setItems(unit);
					// The slot's data is the player field of its first spell; removeUnit later
					// matches rows on that field's spellId.
					row.setData(((Spell)unit.get(0)).player);
					row.addSpellImage();
					row.addStars(row.getData().getSpell().level);
					fightList.addActor(row);
					row.updateCount(unit.size());
					row.addListener(new UnitRowTouchListener(this));
					resourceIndex++;
					unitRows.add(row);
							
					for (int d=0; d < unit.size(); d++) {
						units.add(unit.get(d));
					}
				}
			}	
			
			// With no soldiers, the first spell slot is selected instead. If there are neither
			// soldiers nor spell slots, nothing is selected.
			if (selectedHero == null && unitRows.size() > 0) {
				selectedUnit = (BirdSlot) unitRows.get(0);
				setSelectionActive(true);
				selectedUnit.getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("iconBgSelected"));
			}
			
			// Both buttons exist only in mode 2; switchToEndBattle, moveStartFightGroup and
			// removeAll rely on them.
			buildNextButton();
			buildEndBattleButton();
			
		} else if (GameState.alternateMode == 4) {
			buildHomeButton();
		}
		
		// Created hidden; showPercent later reveals it together with the empty stars.
		percentLabel = new Label("0%", VikingGame.getInstance().skin, "font-40", "white");
		percentLabel.setX(80);
		percentLabel.setY(155);
		addActor(percentLabel);
		hidePercent();
		
		// showStars draws the controller's current star count; resetLoot is called after that and
		// before layoutResources reads the loot totals.
		int starCount = BattleController.instance.getStarCount();
		showStars(starCount);
		BattleController.instance.resetLoot();
		
		layoutResources();	
	}	
	
	/**
	 * The home button is stored in endBattleButton, so removeEndBattleButton removes it as well.
	 */
	private void buildHomeButton() {
		endBattleButton = new Button(VikingGame.getInstance().skin, "uiHome");
		endBattleButton.setY(20);
		endBattleButton.setX(40);
		endBattleButton.addListener(new HomeButtonListener(this));

		addActor(endBattleButton);
	}

	/**
	 * Runs only when GameState.defaultMode is 2; otherwise coinLabel and elixirLabel stay null and
	 * their getters return null.
	 */
	public void layoutResources() {
		if (GameState.defaultMode == 2) {
			money = (int) BattleController.instance.computeTotalLoot("money");
			coinLabel = new Label(" " + money, VikingGame.getInstance().skin, "font-30", "white");
			// Alignment 1 is libGDX's Align.center.
			coinLabel.setAlignment(1);
			coinLabel.setTouchable(Touchable.disabled);
			addActor(coinBarTop);
			addActor(clanLabel);
			// Rows stack downwards from the top bar: with stage height 720, coinBarTop is at
			// y=650, coinGroup at 590, elixirGroup at 530, trophyGroup at 480 and resultGroup at
			// 440.
			coinBarTop.setY(stage.getHeight() - 70);
			coinBarTop.setX(-50);
			coinBarTop.setSize(260, 50);
			clanLabel.setPosition(10, coinBarTop.getY() + 5);

			coinGroup.addActor(coinBarBg);
			coinBarBg.setX(-50);
			coinBarBg.setSize(260, 50);
			coinGroup.addActor(coinLabel);
			coinIcon.setSize(35, 35);
			coinIcon.setY(8);
			coinGroup.addActor(coinIcon);
			infoBarBg.setSize(260, 90);
			
			// The info bar, trophy and win/defeat labels are only added before a campaign level
			// has started; their positions are set either way.
			if (!CampaignProgress.getInstance().isLevelStarted()) {
				addActor(infoBarBg);
			}
			
			infoBarBg.setPosition(-40, stage.getHeight() - 290);
			addActor(coinGroup);
			addActor(elixirGroup);
			addActor(trophyGroup);
			addActor(resultGroup);
			coinGroup.setY(coinBarTop.getY() - 60);
			coinGroup.setX(5);
			coinLabel.setX(45);
			
			elixir = (int) BattleController.instance.computeTotalLoot("elixir");
			elixirLabel = new Label(" " + elixir, VikingGame.getInstance().skin, "font-30", "white");
			elixirLabel.setAlignment(1);
			elixirLabel.setTouchable(Touchable.disabled);
			elixirBarBg.setX(-50);
			elixirBarBg.setSize(260, 50);
			elixirGroup.addActor(elixirBarBg);
			elixirIcon.setSize(35, 35);
			elixirIcon.setY(8);
			elixirGroup.addActor(elixirIcon);
			elixirGroup.addActor(elixirLabel);
			elixirGroup.setY(coinGroup.getY() - 60);
			elixirGroup.setX(5);
			elixirLabel.setX(45);
			
			// Type 2 feeds the coin fields and type 3 the elixir fields; startFight also reads
			// type 2 for the coin bar.
			savedCoins = ResourceHelper.getStored(2);
			savedElixir = ResourceHelper.getStored(3);

			coinTarget = savedCoins;
			elixirTarget = savedElixir;
			trophyLabel.setPosition(45, -5);
			trophyGroup.setPosition(10, elixirGroup.getY() - 40 - 10);
			
			if (!CampaignProgress.getInstance().isLevelStarted()) {
				trophyGroup.addActor(trophyLabel);
				trophyGroup.addActor(trophyIcon);
				resultGroup.addActor(winLabel);
				resultGroup.addActor(defeatLabel);
			}
			
			winLabel.setPosition(5, -5);
			defeatLabel.setPosition(90, -5);

			resultGroup.setPosition(10, trophyGroup.getY() - 40);
			addActor(infoLabel);
			infoLabel.setPosition(infoBarBg.getX() + 50, infoBarBg.getY() - 20);
		}
	}
	
	/**
	 * Greys out each given row that has no items left; rows that still have items keep their
	 * current background, so callers reset backgrounds first. Items are cast to SoldierSlot, and
	 * the listeners pass heroRows.
	 */
	public void disableHeroRows(ArrayList unitRows) {
		for (int i = 0; i < unitRows.size(); i++) {
			if (((SoldierSlot)unitRows.get(i)).getItems().size() == 0) {
				((SoldierSlot)unitRows.get(i)).getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("iconBgDisabled"));
			}
		}
	}

	/**
	 * Same as disableHeroRows, for BirdSlot rows.
	 */
	public void disableUnitRows(ArrayList unitRows) {
		for (int i = 0; i < unitRows.size(); i++) {
			if (((BirdSlot)unitRows.get(i)).getItems().size() == 0) {
				((BirdSlot)unitRows.get(i)).getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("iconBgDisabled"));
			}
		}
	}
	
	/**
	 * Resets every row, the selected one included, to the plain background; the listeners then
	 * re-highlight their choice.
	 */
	public void resetHeroBackgrounds() {
		for (int i = 0; i < heroRows.size(); i++) {
			((SoldierSlot)heroRows.get(i)).getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("iconBg"));
		}
	}
	
	public void resetUnitBackgrounds() {
		for (int i = 0; i < unitRows.size(); i++) {
			((BirdSlot)unitRows.get(i)).getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("iconBg"));
		}
	}

	public void showPercent() {
		percentLabel.setVisible(true);
		emptyStars.setVisible(true);
	}
	
	public void hidePercent() {
		percentLabel.setVisible(false);
		emptyStars.setVisible(false);
	}
	
	/**
	 * The width is the three parts plus 40: with parts 60, 30 and 40 wide it is 170, so on a
	 * 1280-wide stage x=1280-170-30=1080, and the start fight group then sits at 1080-190-30=860.
	 */
	private void buildNextButton() {
		Label nextLabel = new Label(AppUtils.getStringResource(R.string.next), VikingGame.getInstance().skin, "font-34", "white");
		Label nextCostLabel = new Label("" + UserDataManager.getInstance().getTierCost(), VikingGame.getInstance().skin, "font-34", "white");
		nextButton = new Button(VikingGame.getInstance().skin, "btn-blue");
		nextButton.add(nextLabel).padTop(-18).padLeft(5);
		nextButton.add(nextCoinIcon).width(30).height(30).padRight(10).padLeft(10).padTop(-5);
		nextButton.add(nextCostLabel).padTop(-18);
		nextButton.setWidth(nextLabel.getWidth() + nextCoinIcon.getWidth() + nextCostLabel.getWidth() + 40);
		nextButton.setPosition(stage.getWidth() - nextButton.getWidth() - 30, 120);
		nextButton.addListener(new NextButtonListener(this));

		addActor(nextButton);
		Label buttonLabel = new Label("Start Fight", VikingGame.getInstance().skin, "font-24", "white");
		startFightButton = new Button(VikingGame.getInstance().skin, "btn-green");
		startFightButton.setSize(190, 70);
		startFightButton.add(buttonLabel).expand().padBottom(15).padLeft(0);
		startFightButton.addListener(new ResetClickListener(this));			
		startFightGroup = new Group();
		startFightGroup.setY(120);
		startFightGroup.setX(nextButton.getX() - startFightButton.getWidth() - 30);
		startFightGroup.setOrigin(startFightButton.getWidth() / 2, startFightButton.getHeight() / 2);
		startFightGroup.addActor(startFightButton);
		addActor(startFightGroup);
		
		// Runs last, once both buttons and the group exist, since it hides next and moves start
		// fight.
		hideStartFightIfCanceled();
	}

	/**
	 * Next is made untouchable first; then the tier cost is spent from type 2, the new stored
	 * amount goes to the coin bar, timers are disposed, and reset clears rows and selection before
	 * BattleQueue.advancePlayer runs.
	 */
	public void startFight() {
		HomeScreen.homeVisible = true;
		
		if (nextButton != null) {
			nextButton.setTouchable(Touchable.disabled);
		}

		ResourceHelper.spendResource(2, UserDataManager.getInstance().getTierCost(), true);
		int newStored = (int) ResourceHelper.getStored(2);
		GameStage.instance.updateCoinBar(newStored, 0, false, true);
		BattleController.instance.disposeTimers();
		reset();
		BattleQueue.getInstance().advancePlayer(true);
	}
	
	public void hideStartFightIfCanceled() {
		// Only when already in battle and next exists: next is hidden and start fight shifts right
		// by its own width plus 10.
		if (BattleQueue.getInstance().isInBattle() && getNextButton() != null) {
			getNextButton().setVisible(false);
			startFightButton.moveBy(startFightButton.getWidth() + 10, 0);
		}
	}
	
	/**
	 * Three empty stars are always drawn, plus totalStars filled ones at the same offsets on top:
	 * with a 50-wide star, X is 50, 110 and 170. addActor moves both groups to the top of the
	 * panel's children.
	 */
	public void showStars(int totalStars) {
		addActor(emptyStars);
		addActor(filledStars);
		emptyStars.setX(5);
		emptyStars.setY(120);
		filledStars.setX(5);
		filledStars.setY(120);
		
		for (int o = 0; o < 3; o++) {
			starImage = new Image(VikingGame.getInstance().skin.getDrawable("big-star-empty"));
			emptyStars.addActor(starImage);
			starImage.setX(starImage.getWidth() + o * (starImage.getWidth() + 10));
		}
			
		for (int p = 0; p < totalStars; p++) {
			filledStarImage = new Image(VikingGame.getInstance().skin.getDrawable("big-star"));
			filledStars.addActor(filledStarImage);
			filledStarImage.setX(filledStarImage.getWidth() + p * (filledStarImage.getWidth() + 10));
		}
	}
	
	/**
	 * Only the filled stars are removed; the empty ones stay.
	 */
	public void clearStars() {
		if (filledStars != null) {
			filledStars.clear();
		}
	}
	
	private void buildEndBattleButton() {
		endBattleLabel = new Label("End battle", VikingGame.getInstance().skin, "font-24", "white");
		endBattleButton = new Button(VikingGame.getInstance().skin, "simple-btn-red");
		endBattleButton.setSize(190, 70);
		endBattleButton.add(endBattleLabel).expand().padBottom(15).padLeft(0);
		endBattleButton.setY(120);
		endBattleButton.setX(20);
		endBattleButton.addListener(new ConfirmClickListener(this));
		
		// Added only when the stage has a current dialog that is not active; otherwise the button
		// is built but not shown.
		if (GameStage.instance.currentDialog != null && !GameStage.instance.currentDialog.isActive()) {
			addActor(endBattleButton);
		}
	}
	
	
	/**
	 * Matches the first non-empty spell row whose first spell shares the spellId, drops that row's
	 * last item and updates its count; a null or unmatched spell changes nothing, and units is
	 * left as it is.
	 */
	public void removeUnit(Spell unit) {
		if (unit == null) {
			return;
		}
		
		for (int i = 0; i < unitRows.size(); i++) {
			if (((BirdSlot)unitRows.get(i)).getItems().size() > 0 && ((Spell) ((BirdSlot)unitRows.get(i)).getItems().get(0)).player.spellId.equals(unit.player.spellId)) {
				((BirdSlot)unitRows.get(i)).getItems().remove(((BirdSlot)unitRows.get(i)).getItems().size() - 1);
				((BirdSlot)unitRows.get(i)).updateCount(((BirdSlot)unitRows.get(i)).getItems().size());
				break;
			}
		}
	}	
	
	/**
	 * Detaches the mode 2 widgets and counters from their parents; every field used here must have
	 * been built, which needs alternateMode 2.
	 */
	public void removeAll() {
		startFightGroup.remove();
		nextButton.remove();
		startFightButton.remove();
		endBattleLabel.remove();
		endBattleButton.remove();
		fightList.remove();
		filledStars.remove();
		emptyStars.remove();
		coinGroup.remove();
		elixirGroup.remove();
		resultGroup.remove();
		trophyGroup.remove();
		percentLabel.remove();
	}
	
	/**
	 * Clears the row lists and selections and recounts from stats; the slot actors themselves
	 * remain on the panel. The selected soldier slot's items are nulled before the reference is
	 * dropped.
	 */
	public void reset() {
		heroRows.clear();
		unitRows.clear();
		units.clear();
		
		if (selectedHero != null) {
			selectedHero.setItems(null);
		}
		
		countUnits();
		selectedHero = null;
		selectedUnit = null;
	}

	/**
	 * Puts end battle where next was, removes next and start fight, and shows the percent label
	 * and the empty stars.
	 */
	public void switchToEndBattle() {
		endBattleButton.setX(nextButton.getX());
		nextButton.remove();		
		startFightButton.remove();
		showPercent();
	}
		
	// applies pending loot to the labels and the stage counters once per new value
	public void updateCounters() {
		float coins = BattleController.instance.pendingMoney;
		float elixir = BattleController.instance.pendingElixir;

		// reservedMoney holds the last applied amount, so each new pending value is applied once.
		// The label shows the loot left: money 500 with pending 120 reads 380, and pending above
		// money shows 0.
		if (coins != 0 && BattleController.instance.reservedMoney != coins) {
			int sub = (int) (money - coins);
			
			if (sub < 0) {
				sub = 0;
			}
			
			if (BattleQueue.getInstance().getActionPanel() != null) {	
				getCoinLabel().setText("" + sub);
				// The bar target is the action panel's saved coins plus pending, e.g.
				// 1000+120=1120. Without an action panel nothing changes, reservedMoney included,
				// so the same value is tried again on the next call.
				float stored = BattleQueue.getInstance().getActionPanel().savedCoins;
				coinTarget = stored + coins;
				stage.updateCoinBar((int) (stored + coins), 0 , false, true);
				BattleController.instance.reservedMoney = coins;
			}
		}

		// Same steps for elixir, checked against reservedElixir and applied to the mana bar.
		if (elixir != 0 && elixir != BattleController.instance.reservedElixir) {
			int sub = (int) (this.elixir - elixir);
			
			if (sub < 0) {
				sub = 0;
			}
			
			if (BattleQueue.getInstance().getActionPanel() != null) {
				getElixirLabel().setText("" + sub);
				float stored = BattleQueue.getInstance().getActionPanel().savedElixir;
				elixirTarget = stored + elixir;
				stage.updateManaBar((int) (stored + elixir), 0, false, true);
				BattleController.instance.reservedElixir = elixir;
			}
		}
	}

	public boolean isSelectionActive() {
		return selectionActive;
	}

	public void setSelectionActive(boolean selectionActive) {
		this.selectionActive = selectionActive;
	}

	public BirdSlot getSelectedUnit() {
		return selectedUnit;
	}

	public ArrayList getUnitRows() {
		return unitRows;
	}

	public void removeEndBattleButton() {
		endBattleButton.remove();
	}

	/**
	 * Puts the start fight group where next was and removes next.
	 */
	public void moveStartFightGroup() {
		startFightGroup.setX(nextButton.getX());
		nextButton.remove();
	}
}
