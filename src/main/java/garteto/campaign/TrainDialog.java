/*
 * Builds and runs the popup for one barracks' training queue: a card per soldier type, shown as
 * locked, unaffordable or trainable, four slot positions for up to four queued units, timer, train
 * and capacity labels, and a speed-up button. The constructor registers the dialog as the queue's
 * listener and stores it in the static instance, and hide undoes both. onTrainFinished takes a
 * finished slot index, lowers that card's count and calls rebuildQueue and refreshAll, which
 * recreate the queued cards and toggle labels from the queue state. act turns a held soldier card
 * or slot into repeated actions, using flags that the touch listeners set. startTraining swaps the
 * content for an UpgradeDialog and pauses the train label until reset rebuilds everything.
 */
package garteto.campaign;

import android.content.Context;
import android.util.SparseArray;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.SoldierCard;
import com.calnoria.viking.R;

import garteto.actor.BarracksBuilding;
import garteto.battle.DialogManager;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.game.GameStage;
import garteto.model.Item2;
import garteto.model.SoldierData;
import garteto.model.SoldierSlot;
import garteto.spellqueue.TrainingQueue;
import garteto.util.ActorPlacer;
import garteto.util.AppUtils;
import garteto.util.NotificationScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class TrainDialog extends PopupGroup {
	
	
	/**
	 * Assigned by the constructor and set to null by hide.
	 */
	public static TrainDialog instance;
	/**
	 * Card whose soldier tickTraining queues on each repeat while autoTrain is set; act does no
	 * training while this is null.
	 */
	SoldierCard activeCard;
	
	public UpgradeDialog popup = null;
	/**
	 * One card per soldier type, in the order the soldierTypes map yields its keys; clearQueue
	 * empties it before buildSoldierCards refills it.
	 */
	private ArrayList cards;
	/**
	 * Cards for the queue's slots, refilled by rebuildQueue in reverse sortedCounts order; each
	 * card's stats id holds its slot index.
	 */
	private ArrayList queuedCards;
	/**
	 * The four slot images named "0" to "3" that addTrainSlots creates.
	 */
	private ArrayList trainSlots;
	private float scale = 1f;
	/**
	 * Seconds accumulated since the last repeat of a held card or slot; each repeat and each new
	 * slot press resets it.
	 */
	float holdTime = 0f;
	private Group dialogGroup;
	/**
	 * Set in act once a press has lasted 0.2 s; tells SlotTouchListener.touchUp that repeats
	 * already ran, so the release must not act again.
	 */
	boolean holdTriggered = false;
	/**
	 * While true and activeCard is set, act repeats tickTraining.
	 */
	boolean autoTrain = false;
	/**
	 * Set by SlotTouchListener on press and cleared on release; while true and pendingTarget is
	 * non-empty, act repeats processPendingSelection.
	 */
	boolean autoCancel = false;
	/**
	 * Repeats fired in the current hold; once it passes 7, act shortens the interval.
	 */
	int tickCount = 0;
	/**
	 * Soldier name locked in on the first action of a slot hold; touchUp resets it to empty.
	 */
	String pendingKey="";
	/**
	 * Name of the touched slot image, which processPendingSelection parses as a number.
	 */
	String pendingTarget="";
	/**
	 * While true, updateTrainLabel leaves the train label unchanged; startTraining sets it and
	 * reset clears it.
	 */
	private boolean paused = false;
	
	
	private Image patternBg;
	private Image paperBg;
	private Image axeIcon;
	private Image helmetIcon;
	private Image diamondIcon;
	private Image finishBg;
	
	private Button closeButton = null;
	private Button speedUpButton;
	private Label trainLabel = null;
	
	private Label totalTimeLabel;
	private Label timerLabel;
	private Label finishLabel;
	private Label stoppedLabel;
	private Label speedUpCostLabel;
	private Label capacityLabel;
	private Image dialogBg;
	private TextButton backButton;
	private Group contentGroup;
	/**
	 * Holds the cards for queued slots; assignSlots positions them on the slot regions.
	 */
	private Group cardGroup;
	private SoldierCard newCard;
	/**
	 * Slot that tickTraining passes to addOrUpdateCard; it must be set through setPendingOrder
	 * before training repeats start.
	 */
	private SoldierSlot pendingOrder;
	private Group popupGroup;
	private Group emptyGroup;
	/**
	 * Cards assignSlots has handled so far; only the first four get a slot position.
	 */
	private int slotsFilled = 0;
	private Table slotTable;
	private int soldierCapacity = 0;
	private int soldierLimit = 0;
	GameStage screenManager;
	TrainingQueue trainQueue;
	private int barracksLevel;
	private Item2 armyData;

	public TrainDialog(Context context,BarracksBuilding data,GameStage screenManager) {
		super("");
		this.cards = new ArrayList();
		this.queuedCards = new ArrayList();
		this.trainSlots = new ArrayList();
		this.screenManager = screenManager;
		this.scale = screenManager.screenScale;
	    instance = this;
	    // trainQueue must be assigned before initLayout, because buildActors reads its cost and
	    // rebuildQueue reads its slots.
	    trainQueue = data.trainingQueue;
	    trainQueue.setListener(this);
	    barracksLevel = data.data.state;
	    armyData = data.data;
		initLayout();
		setSoldierLimit(calcSoldierCount());
		setSoldierCapacity(UserDataManager.getInstance().getStats().campCapacity());
		// initLayout already wrote the capacity text while soldierCapacity was still 0, so the
		// text is written again once the capacity is known.
		updateCapacityText();
	}
	
	/**
	 * Returns the soldier count: trained soldiers plus the space used in every
	 * barracks queue. Example: 10 trained, one queue at capacity 20 with freeSpace 15, gives 15.
	 */
	public int calcSoldierCount() {
		
		int total = UserDataManager.getInstance().getStats().totalSoldierHousing();
		// Each barracks adds cost minus remainingCost, the same used figure the train label shows
		// for this dialog's own queue.
		for(int i=0;i<screenManager.buildings.size();i++) {
			if(screenManager.buildings.get(i) instanceof BarracksBuilding) {
				total += ((BarracksBuilding)screenManager.buildings.get(i)).trainingQueue.cost - ((BarracksBuilding)screenManager.buildings.get(i)).trainingQueue.remainingCost;			}
		}
		return total;
	}
	

	@Override
	public void show() {
		super.show();
		screenManager.notifyGameEvent(33, armyData, null);
	}

	
	/**
	 * Order matters: buildActors creates contentGroup, cardGroup and the labels that
	 * buildSoldierCards, rebuildQueue and refreshAll fill. The dialog is sized to group only after
	 * all children exist, and reset runs this again after clearQueue.
	 */
	public void initLayout() {
		
		buildActors();
		
		buildSoldierCards();
		rebuildQueue();
		refreshAll();
		setSize(group.getWidth(),group.getHeight());
	}
	
	
	
	public void buildActors() {
		

		dialogGroup = new Group();
		contentGroup = new Group();
		cardGroup = new Group();
		popupGroup = new Group();
		slotTable = new Table();
		
		// Children draw in the order they are added, so popupGroup, which holds the upgrade popup,
		// draws over the cards and labels in contentGroup.
		group.addActor(dialogGroup);
		group.addActor(contentGroup);
		group.addActor(popupGroup);
		
		totalTimeLabel = new Label("TOTAL TIME",VikingGame.getInstance().skin,"font-19", "darkBrown");
		
		timerLabel = new Label("",VikingGame.getInstance().skin,"font-36", "white");
		finishLabel = new Label("Finish Now",VikingGame.getInstance().skin,"font-36", "white");
		stoppedLabel = new Label("Stopped",VikingGame.getInstance().skin,"font-36", "white");
		
		capacityLabel = new Label("",VikingGame.getInstance().skin,"font-clean-21", "darkBrown");
		
		dialogBg = new Image(VikingGame.getInstance().skin.getDrawable("dialog-bg"));
		ActorPlacer.placeImage(dialogBg, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/bg"));
		dialogBg.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/bg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/bg").packedHeight );
		dialogGroup.addActor(dialogBg);
		
		patternBg = new Image(VikingGame.getInstance().skin.getDrawable("new/uzorBg"));
		ActorPlacer.placeImage(patternBg, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/uzorBg"));
		patternBg.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/uzorBg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/uzorBg").packedHeight);
		// Dropped 20 units from its region; startTraining moves the popup content by the same 20
		// so the two line up.
		patternBg.moveBy(0, -20);
		contentGroup.addActor(patternBg);
		
		paperBg = new Image(VikingGame.getInstance().skin.getDrawable("new/paperBg"));
		ActorPlacer.placeImage(paperBg, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/paperBg"));
		paperBg.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/paperBg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/paperBg").packedHeight);
		
		contentGroup.addActor(paperBg);
		
		axeIcon = new Image(VikingGame.getInstance().skin.getDrawable("new/axe"));
		ActorPlacer.placeImage(axeIcon, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/axe"));
		
		contentGroup.addActor(axeIcon);
		
		helmetIcon = new Image(VikingGame.getInstance().skin.getDrawable("new/helmet"));
		ActorPlacer.placeImage(helmetIcon, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/helmet"));
		contentGroup.addActor(helmetIcon);
         
		trainLabel = new Label("",VikingGame.getInstance().skin,"font-39", "white");
		// Used space over total, e.g. cost 20 and remainingCost 15 gives "TRAIN 5/20";
		// updateTrainLabel rewrites it later unless paused.
		trainLabel.setText("TRAIN "+(trainQueue.cost -trainQueue.remainingCost)+ "/"+trainQueue.cost);
		ActorPlacer.placeLabel(trainLabel, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/font-31"));
		trainLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/font-31").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/font-31").packedHeight );
		
		trainLabel.setAlignment(1);
		dialogGroup.addActor(trainLabel);
		
		finishBg = new Image(VikingGame.getInstance().skin.getDrawable("light-bg"));
		contentGroup.addActor(finishBg);
		ActorPlacer.placeImage(finishBg, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/finishBg"));
		finishBg.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/finishBg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/finishBg").packedHeight );
		
		ActorPlacer.placeLabel(finishLabel, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/finish"));
		ActorPlacer.placeLabel(stoppedLabel, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/finish"));
		finishLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/finish").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/finish").packedHeight);
		stoppedLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/finish").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/finish").packedHeight);
		
		contentGroup.addActor(finishLabel);
		contentGroup.addActor(stoppedLabel);

		ActorPlacer.placeLabel(totalTimeLabel, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/totalTime"));
		totalTimeLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/totalTime").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/totalTime").packedHeight);
		contentGroup.addActor(totalTimeLabel);
		
		totalTimeLabel.setAlignment(1);
		
		
		ActorPlacer.placeLabel(timerLabel, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/timer"));
		timerLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/timer").packedWidth,VikingGame.getInstance().uiAtlas.findRegion("trainDialog/timer").packedHeight);
		contentGroup.addActor(timerLabel);
		
		timerLabel.setAlignment(1);
		
		closeButton = new Button(VikingGame.getInstance().skin, "close");
		
		ActorPlacer.placeButton(closeButton, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/close"));
		dialogGroup.addActor(closeButton);
		closeButton.setSize(70f, 70f);
		// Sized to a fixed 70 and then shifted 25 units left and down from the position its region
		// gave it.
		closeButton.moveBy(-25f, -25f);
		closeButton.addListener(new TrainCloseListener(this));
		
		
		
		backButton = new TextButton("Back", VikingGame.getInstance().skin, "backBlue");
		backButton.addListener(new BackListener(this));
		ActorPlacer.placeButton(backButton,VikingGame.getInstance().uiAtlas.findRegion("trainDialog/back"));
		backButton.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/back").packedWidth,VikingGame.getInstance().uiAtlas.findRegion("trainDialog/back").packedHeight);
		
		buildSpeedUpButton();
		ActorPlacer.placeButton(speedUpButton,VikingGame.getInstance().uiAtlas.findRegion("trainDialog/speedupButton"));
		speedUpButton.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/speedupButton").packedWidth,VikingGame.getInstance().uiAtlas.findRegion("trainDialog/speedupButton").packedHeight);
		contentGroup.addActor(speedUpButton);
		
		
		ActorPlacer.placeLabel(capacityLabel, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/troopCapacity"));
		capacityLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/troopCapacity").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/troopCapacity").packedHeight);
		contentGroup.addActor(capacityLabel);
		capacityLabel.setAlignment(1);
		
		addTrainSlots();
		// Added after the slot images, so queued cards draw over them.
		contentGroup.addActor(cardGroup);
		emptyGroup = new Group();
		// The back button stays hidden until startTraining shows the upgrade popup.
		hideBackButton();
		
		dialogGroup.addActor(backButton);
		
	}
	/**
	 * Back-button path: clearQueue empties group and the lists so initLayout can build every actor
	 * again without duplicates. The back button is then hidden and the train label unpaused.
	 */
	public void reset() {
		clearQueue();
		initLayout();
		hideBackButton();
		setPaused(false);
	}
	/**
	 * queuedCards is not emptied here; rebuildQueue, which initLayout runs, clears it.
	 */
	public void clearQueue() {
		group.clear();
		slotTable.clear();
		cardGroup.clear();
		slotsFilled=0;
		cards.clear();
		trainSlots.clear();
		// Detaches the upgrade popup's content; the popup field keeps its reference.
		if(popup!=null) {
			popup.getContent().clear();
			popup.getContent().remove();
		}	
	}
	private void addTrainSlots() {
		// Slot i is named by its index and placed on region train(3-i), so slot "3" sits on
		// train0, the position assignSlots gives to the lowest slot id.
		for(int i=0;i<4;i++) {
			Image temp = new Image();
		    temp.setName(""+i);
			ActorPlacer.placeImage(temp, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/train"+(3-i)));
			temp.setSize(VikingGame.getInstance().uiAtlas.findRegion("trainDialog/train"+i).packedWidth, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/train"+i).packedHeight);
			temp.addListener(new SlotTouchListener(this));
			trainSlots.add(temp);
		}
	
		for(Object slot:trainSlots) {
			contentGroup.addActor((Actor) slot);
		}

	}
	
	
	private void buildSpeedUpButton() {
		diamondIcon = new Image(VikingGame.getInstance().skin.getDrawable("diamond"));
		speedUpCostLabel = new Label("", VikingGame.getInstance().skin, "font-38", "white");
		speedUpButton = new Button(VikingGame.getInstance().skin, "simple-btn-blue");
		speedUpButton.add(speedUpCostLabel).expand().padBottom(10.0f * scale).padLeft(20.0f * scale);
		// The diamond takes the button height at build time, before buildActors sets the button's
		// final size.
		speedUpButton.add(diamondIcon).size(speedUpButton.getHeight(),speedUpButton.getHeight()).right();
		speedUpButton.addListener(new TrainingClickListener(this));
		
	}

	private void showFinishControls() {
		
		speedUpButton.setTouchable(Touchable.enabled);
		finishLabel.setVisible(true);
		speedUpButton.setVisible(true);
		speedUpCostLabel.setVisible(true);
		diamondIcon.setVisible(true);
		// Alpha is set back to 1 so the button draws fully opaque.
		speedUpButton.setColor(1f, 1f, 1f, 1f);
       
		speedUpCostLabel.setText(""+trainQueue.manaAvailable());
		capacityLabel.setVisible(true);
	}
	private void hideFinishControls() {
		
		finishLabel.setVisible(false);
		speedUpButton.setVisible(false);
		speedUpCostLabel.setVisible(false);
		diamondIcon.setVisible(false);
		speedUpButton.setTouchable(Touchable.disabled);
		capacityLabel.setVisible(false);
	}
	/**
	 * Picks one of three layouts: queue state 1, an active slot, or waiting; if none applies,
	 * visibility stays as it was. In state 1 the finish controls are always hidden. With 2 or more
	 * active slots the timer and total time show beside the stopped label, with 1 only the stopped
	 * label and its background show, and with 0 everything is hidden.
	 */
	public void updateState() {
		if(trainQueue.getState()==1) {
			if(trainQueue.countActiveSlots()>1) {
				timerLabel.setVisible(true);
				totalTimeLabel.setVisible(true);
				updateStoppedLabel(true);
				stoppedLabel.setVisible(true);
				finishBg.setVisible(true);
			} else if(trainQueue.countActiveSlots()==1) {
				updateStoppedLabel(true);
				timerLabel.setVisible(false);
				totalTimeLabel.setVisible(false);
				finishBg.setVisible(true);
				stoppedLabel.setVisible(true);
			}
			else {
				finishBg.setVisible(false);
				timerLabel.setVisible(false);
				totalTimeLabel.setVisible(false);
				stoppedLabel.setVisible(false);
			}
			hideFinishControls();
			
		} else if(trainQueue.isSlotActive()) {
			timerLabel.setVisible(true);
			totalTimeLabel.setVisible(true);
			finishBg.setVisible(true);
			stoppedLabel.setVisible(false);
			showFinishControls();
		} else if(trainQueue.isWaiting()) {
			finishBg.setVisible(false);
			timerLabel.setVisible(false);
			totalTimeLabel.setVisible(false);
			stoppedLabel.setVisible(false);
			hideFinishControls();
		}
	}
	public void hideBackButton() {
		backButton.setVisible(false);
	}
	
	public void showBackButton() {
		backButton.setVisible(true);
	}
	public void updateTimerText() {
		timerLabel.setText("" + AppUtils.formatLongDuration(trainQueue.getTrainTime()));
	}
	/**
	 * The head of sortedCounts picks the current card. With toStopped the shared label reads
	 * "Stopped"; otherwise the head card shows the remaining time of the current soldier.
	 */
	public void updateStoppedLabel(boolean toStopped) {
		if(trainQueue.sortedCounts!=null) {
			if(trainQueue.sortedCounts.size()>0) {
				SoldierCard currentQueued=null;
				// Card ids hold slot indices (set in addQueueCard), so this finds the queued card
				// for the head of sortedCounts; if no card matches, nothing changes.
				for (int i=0;i<queuedCards.size();i++) {
		
					if(((Integer) trainQueue.sortedCounts.get(0)).intValue()==((SoldierCard) queuedCards.get(i)).getStats().id) {
						currentQueued = (SoldierCard) queuedCards.get(i);
						break;
					}
				}
				
				if(currentQueued !=null) {
					if(toStopped) {
						stoppedLabel.setText("Stopped");
					} else {
						currentQueued.showCostText(AppUtils.formatLongDuration(trainQueue.getCurrentTrainTime()));
					}	
				}
			}
		}
		
	}
	
	public  void updateTrainLabel() {
		emptyGroup.clear();
		// Paused while the upgrade popup is open, so the label keeps its last text.
		if(!paused) {
			trainLabel.setText("TRAIN "+(trainQueue.cost -trainQueue.remainingCost)+ "/"+trainQueue.cost);
		}
	}
	
	public void updateCapacityText() {
		// Fills the soldier_capacity string with calcSoldierCount() and soldierCapacity, for
		// example 15 and 40.
		capacityLabel.setText(VikingGame.getInstance().activity.getResources().getString(R.string.soldier_capacity, calcSoldierCount(), soldierCapacity));
	}
	
	public void buildSoldierCards() {
		HashMap soldierVariations = UserDataManager.getInstance().userData.soldierTypes;
		HashMap activeVariations = UserDataManager.getInstance().getStats().soldierLevels;
		
		ArrayList cards2 = new ArrayList();
		Iterator it = soldierVariations.keySet().iterator();
		while(it.hasNext()) {
			String key = (String) it.next();
			// Every key of soldierTypes needs an entry in soldierLevels; the unboxed level selects
			// that type's data from its SparseArray.
			int soldierLevel = ((Integer) activeVariations.get(key)).intValue();
			SoldierData sD = (SoldierData) ((SparseArray) soldierVariations.get(key)).get(soldierLevel);
			SoldierCard soldierCard = new SoldierCard();
			soldierCard.setStats(sD);
		    soldierCard.setCount(trainQueue.getUnitCount(sD));
			cards.add(soldierCard);
			soldierCard.setupNormal();
			soldierCard.initCount();
			soldierCard.getInfoImage().addListener(new FlingCardClickListener(this,soldierCard));
			// A single touch listener instance is shared by the soldier image and the frame.
			FlingCardTouchListener listener = new FlingCardTouchListener(this);
			soldierCard.getSoldierImage().addListener(listener);
			soldierCard.getFrameImage().addListener(listener);
			
			// The labels ignore touches so presses on them fall through to the images beneath.
			soldierCard.getCostLabel().setTouchable(Touchable.disabled);
			soldierCard.getCountLabel().setTouchable(Touchable.disabled);
			
			cards2.add(soldierCard);
			updateCardState(soldierCard);
			
		}
		// Only the placement list is sorted; cards keeps map order. The card at sorted position i
		// goes to region soldier i.
		Collections.sort(cards2);
		for(int i=0;i<cards2.size();i++) {
			contentGroup.addActor((Actor) cards2.get(i));
			ActorPlacer.placeGroup( (Group) cards2.get(i),VikingGame.getInstance().uiAtlas.findRegion("trainDialog/soldier"+i));
			
		}
	}
	
	public void startTraining(SoldierCard card) {
		 // Removing contentGroup's children takes away the cards, slots and labels; only reset
		 // builds them again.
		 contentGroup.clear();
		 showBackButton();
		 popup = new UpgradeDialog(VikingGame.getInstance().skin,screenManager,card.getStats(),null,"",false,false);
		 // Sized to the pattern background and later placed on its region with the same 20 unit
		 // drop, so the popup covers exactly that area.
		 popup.getContent().setSize(patternBg.getWidth(), patternBg.getHeight());
		
		 DialogManager.getInstance().addDialog(popup);
		 ActorPlacer.placeGroup(popupGroup, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/uzorBg"));
		 popupGroup.addActor(popup.getContent());
		 popup.getContent().moveBy(0, -20);
		 // Pausing stops updateTrainLabel until reset unpauses it.
		 setPaused(true);
	}
	
	private void updateCardState(SoldierCard soldierCard) {
		if(soldierCard!=null) {
			// Stored amount of the card's price currency, truncated to int.
			int currResource =(int) ResourceHelper.getStored(ResourceHelper.resourceType(soldierCard.getStats().priceCurrency));
			
			// The barracks level check comes before the resource check, so a card needing level 3
			// in a level 2 barracks shows as locked even when affordable. Otherwise, with
			// priceValue 50 and 30 stored, the card is greyed out.
			if( barracksLevel<soldierCard.getStats().trainBuildingLevel) {
				soldierCard.getFrameImage().setDrawable(VikingGame.getInstance().skin.getDrawable("new/itemBgAlpha"));
				soldierCard.markUnavailable();
				soldierCard.hideCost();
				soldierCard.hideDetails();
				soldierCard.setDescription((CharSequence) VikingGame.getInstance().activity.getResources().getString(R.string.barracks_level_needed, soldierCard.getStats().trainBuildingLevel));
				soldierCard.initText();
			}else if(currResource<soldierCard.getStats().priceValue) {//needs resources
				soldierCard.getFrameImage().setDrawable(VikingGame.getInstance().skin.getDrawable("new/itemBgGrey"));
				soldierCard.markUnavailable();
				soldierCard.showDetails();
			} else {
				//can train
			 	soldierCard.getFrameImage().setDrawable(VikingGame.getInstance().skin.getDrawable("new/itemBg"));
			 	// Only this branch makes the card touchable again.
			 	soldierCard.setTouchable(Touchable.enabled);
			 	soldierCard.showDetails();
			 	soldierCard.markAvailable();
			}
		}
	}
	
	/**
	 * Re-evaluates every soldier card so locked, grey and available states follow the current
	 * stored resources.
	 */
	public void refreshCards() {
		for(int i=0;i<cards.size();i++) {
			updateCardState((SoldierCard) cards.get(i));
		}
	}
	
	final void tickTraining() {
		
		// Queues only while the space left fits one more unit: with capacity 5, remainingCost 5
		// queues and remainingCost 4 does not, so a hold stops adding once the queue is full.
		if(trainQueue.remainingCost >=activeCard.getStats().capacity) {
			
			trainQueue.queueUnit(activeCard.getStats());
			// Relies on pendingOrder having been set through setPendingOrder.
			addOrUpdateCard(activeCard.getStats(),pendingOrder);
			
		   
			screenManager.notifyGameEvent(35, null, null);
			// Schedules the completion notice for trainQueue.getTrainTime(), the same duration the
			// timer label shows.
			NotificationScheduler.scheduleTrainCompleted(VikingGame.getInstance().activity, trainQueue.getTrainTime());
			refreshCards();
			
		    
		}
		
	}
	public void addOrUpdateCard(SoldierData data,SoldierSlot newSlot) {
		boolean contains = false;
		// Queued cards carry the slot index as their stats id, so a match means this slot already
		// has a card and only its count is refreshed; otherwise a new card is made.
		for(int i=0;i<queuedCards.size();i++) {
			if(((SoldierCard)queuedCards.get(i)).getStats().id==newSlot.index) {
				((SoldierCard)queuedCards.get(i)).setCount(newSlot.getCount());
				((SoldierCard)queuedCards.get(i)).updateCount();
				contains = true;
				break;
			}
		}
		
		if(!contains) {
			addNewCard(data,newSlot);
		} 
		
		
	}
	private void addNewCard(SoldierData data,SoldierSlot newSlot) {
		newCard = new SoldierCard();
		newCard.setStats(data);
		newCard.setCount(newSlot.getCount());
		// The stats id is overwritten with the slot index, the key that addOrUpdateCard,
		// updateStoppedLabel and onTrainFinished match on.
		newCard.getStats().id = newSlot.index;
		newCard.setupActive();
		newCard.addListener(new FlingCardSelectListener(this));
		
		queuedCards.add(newCard);
		// rebuildQueue then recreates every queued card from the queue's slots.
		rebuildQueue();


	}
	
	/**
	 * Walks sortedCounts backwards so the last added card is built first. newCard then refers to the
	 * card just added, which receives the slot index.
	 */
	public void rebuildQueue() {
	    queuedCards.clear();
		slotTable.clear();
		cardGroup.clear();
		// slotsFilled restarts at 0 so assignSlots fills from train0.
		slotsFilled =0;
		
		// For each sortedCounts entry, the slot with that index gets a card, and the slot's
		// position in getSlots becomes the card's scale factor.
		for(int j=trainQueue.sortedCounts.size()-1;j>=0;j--) {
			for(int i=0;i<trainQueue.getSlots().size();i++) {
				if(((Integer) trainQueue.sortedCounts.get(j)).intValue()==((SoldierSlot)trainQueue.getSlots().get(i)).index) {
					addQueueCard(((SoldierSlot)trainQueue.getSlots().get(i)).getSoldier(), (SoldierSlot)trainQueue.getSlots().get(i));
					
					newCard.setScaleFactor((float) i);
				}
			}
		}
		// Positions are assigned only after all cards exist, because assignSlots compares the ids
		// of every card.
		assignSlots();
		updateStoppedLabel(false);
	}
	
	
	private void addQueueCard(SoldierData data,SoldierSlot slot) {
		newCard = new SoldierCard();
		newCard.setStats(data);
		newCard.setCount(slot.getCount());
		newCard.getStats().id = slot.index;
		newCard.setupActive();
		// Queued cards ignore touches, so presses reach the slot images drawn beneath them.
		newCard.setTouchable(Touchable.disabled);
		queuedCards.add(newCard);
		addToTrainGroup(newCard);
	}
	
	private void addToTrainGroup(SoldierCard card) {
		
		cardGroup.addActor(card);
	
	}
	
	public void assignSlots() {
		// Each pass picks the unselected card with the lowest id: ids 7, 2, 5 go to train0, train1
		// and train2. Only ids below 10000 can be picked.
		for(int i=0;i<cardGroup.getChildren().size;i++) {
			int lowestIndex = 10000;
			SoldierCard lowest = null;
			
			for(int j=0;j<cardGroup.getChildren().size;j++) {
				int ind = ((SoldierCard)cardGroup.getChildren().get(j)).getStats().id;
			    if(ind <lowestIndex &&!((SoldierCard)cardGroup.getChildren().get(j)).isSelected()) {
			    	lowestIndex = ind;
			    	lowest = (SoldierCard)cardGroup.getChildren().get(j);
				
			    }
			
			}
			// From the fifth card on nothing is selected, so those cards end up hidden below.
			if(slotsFilled<4) {
				lowest.setSelected(true);
				ActorPlacer.placeGroup( lowest, VikingGame.getInstance().uiAtlas.findRegion("trainDialog/train"+slotsFilled));
			}
			
			slotsFilled++;
			
			
		}
		
		// Only selected cards stay visible, so at most four queued cards show.
		for(int i=0;i<cardGroup.getChildren().size;i++) {
			SoldierCard soldier = (SoldierCard) cardGroup.getChildren().get(i);
			if(soldier.isSelected()) {
				soldier.setVisible(true);
			    //train slot reached
			}  else {
				soldier.setVisible(false);
			}
		}
		
		
	}
	
	public void refreshAll() {
		updateTimerText();
		updateStoppedLabel(false);
		updateTrainLabel();
		updateCapacityText();
		updateState();
	}

	final void processPendingSelection() {
		
		// slot images are named "0".."3"; map the touched one to its queued card
		if(pendingTarget!=null) {
			// With 2 queued cards, slots 2 and 3 pass (3-2 and 3-3 are below 2) and map to indices
			// 0 and 1, while slots 0 and 1 do nothing. Slot 3 always maps to the last queued card,
			// which rebuildQueue built from sortedCounts entry 0.
			if((3-Integer.parseInt(pendingTarget))<queuedCards.size()) {
			
				SoldierCard card = (SoldierCard) queuedCards.get(Integer.parseInt(pendingTarget)-(4-queuedCards.size()));
				
				// The first action of a hold records the card's soldier name. Later repeats act
				// only while the same slot still shows that soldier, so a hold stops acting once
				// the cards shift.
				if(pendingKey=="") {
					pendingKey = card.getStats().name;
				}
				
				if(pendingKey.equals(card.getStats().name)) {
					trainQueue.queueUnitAsync(card.getStats());
					refreshCards();
				   
				}
				
				
			}
				
		}
	}

	public void onTrainFinished(int slot) {
		
		
		// Finds the card whose id equals the finished slot index and lowers its count by one; a
		// card already at 0 is left alone.
		for(int i=0;i<queuedCards.size();i++) {
			if(((SoldierCard)queuedCards.get(i)).getStats().id ==slot) {
				if(((SoldierCard)queuedCards.get(i)).getCount()>0) {
					((SoldierCard)queuedCards.get(i)).setCount(((SoldierCard)queuedCards.get(i)).getCount()-1);
					((SoldierCard)queuedCards.get(i)).updateCount();
					// At zero the card leaves queuedCards, its id goes back to 0, and the queue
					// display is rebuilt.
					if(((SoldierCard)queuedCards.get(i)).getCount()==0) {
						SoldierCard finished = (SoldierCard) queuedCards.remove(i);
						finished.getStats().id =0;
						
						removeCard(finished);
						rebuildQueue();
					} 
					// Runs after every decrement to update the timer, labels and visibility.
					refreshAll();
					
				}
			}
		}
	}
	
	
	private void removeCard(SoldierCard card) {
		slotTable.removeActor(card);
	}
	
	@Override
	public void hide() {
		super.hide();
		// Clearing instance and the queue's listener detaches the closed dialog from the training
		// queue.
		instance = null;
		trainQueue.setListener((TrainDialog) null);
		screenManager.notifyGameEvent(34, null, null);
	}
	
	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	public ArrayList getCards() {
		return cards;
	}
	
	public TrainingQueue getTrainQueue() {
		return trainQueue;
	}
	
	public Button getSpeedUpButton() {
		return speedUpButton;
	}
	/**
	 * tickTraining hands this slot to addOrUpdateCard on each repeat.
	 */
	public void setPendingOrder(SoldierSlot pendingOrder) {
		this.pendingOrder = pendingOrder;
	}

	public void setSoldierCapacity(int soldierCapacity) {
		this.soldierCapacity = soldierCapacity;
	}

	public void setSoldierLimit(int soldierLimit) {
		this.soldierLimit = soldierLimit;
	}

	public Label getTrainLabel() {
		return trainLabel;
	}

	@Override
	public void act(float delta) {
	   
		// holding a card or slot repeats the action, faster after several ticks
		if((autoTrain && activeCard!=null) || (autoCancel && !pendingTarget.equals(""))) {
			holdTime+=delta;
			float holdFrequency;
			
			
			// A press waits until 0.2 s have built up, then fires at once because holdTime is
			// above 0.08. Further repeats come every 0.08 s, and after eight have fired, every
			// 0.03 s. Timing follows frame deltas, so each interval lasts at least that long.
			if(holdTime>=0.2f || holdTriggered) {
				
				if(tickCount>7) {
					holdFrequency = 0.03f;
				}else {
					holdFrequency = 0.08f;
				}
			    holdTriggered = true;
			    if(holdTime>holdFrequency) {
			    	holdTime = 0;
			    	if(autoTrain) {
			    		tickTraining();
			    	}
			    	if(autoCancel) {
			    		processPendingSelection();
			    	}
			    	tickCount++;
		    	
		    }
		}
	}

	// Runs every frame, held or not, so the group and its children keep acting.
	super.act(delta);	

  }
}
