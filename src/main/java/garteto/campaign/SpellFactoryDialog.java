/*
 * Popup for queuing spell training at one factory building, driven by that building's SpellQueue
 * model. The constructor registers the dialog as the model's listener and runs initialize.
 * initialize lays out the actors, creates a tile for each spell type, rebuilds the training row
 * from the model's level order, and refreshes the timer and ready counts. tryBuy and tryTrainNext
 * change the model and then re-evaluate every tile. removeFinished, rebuildQueue and refreshState
 * redraw as training progresses. hide clears the static instance and detaches the listener.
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
import com.calnoria.android.view.flingview.SpellTrainingItem;
import com.calnoria.viking.R;
import garteto.actor.SpellFactoryBuilding;
import garteto.battle.DialogManager;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.game.GameStage;
import garteto.model.SpellData;
import garteto.model.SpellSlot;
import garteto.spellqueue.SpellQueue;
import garteto.util.ActorPlacer;
import garteto.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class SpellFactoryDialog extends PopupGroup
{
    /**
     * Set by the constructor and set back to null by hide.
     */
    public static SpellFactoryDialog instance;
    private Image background;
    private Image patternImage;
    private Image bottomBackground;
    private Group dialogGroup;
    private Group contentGroup;
    private Group trainGroup;
    private Group previewGroup;
    private Label stoppedLabel;
    private Image paperImage;
    private Group queueGroup;
    private TextButton backButton;
    private Group itemGroup;
    private Label timerValueLabel;
    private Label totalTimeLabel;
    private Button speedupButton;
    private Image diamondIcon;
    private Label finishNowLabel;
    private Label speedupCostLabel;
    /**
     * The tile tryBuy buys from; it must be set before tryBuy runs.
     */
    SpellTrainingItem spellList;
    private SpellTrainingItem newQueueItem;
    /**
     * Slot passed to updateOrAddQueueItem by tryBuy; set through setOrder.
     */
    private SpellSlot order;
    private Table queueTable;
    public UpgradeDialog preview;
    /**
     * One tile per spell type, created by buildSpellItems and re-evaluated by refreshItemStates.
     */
    private ArrayList<SpellTrainingItem> itemViews;
    private ArrayList<SpellTrainingItem> builtViews;
    /**
     * Training-row items in the order rebuildQueue adds them. Each item's spell id is overwritten
     * with its slot index, and the lookups below match on that value.
     */
    private ArrayList<SpellTrainingItem> queueItems;
    private ArrayList<Image> trainSlots;
    private float scale;
    /**
     * Maps a spell key to a SparseArray of SpellData indexed by level; spellIndices maps the same
     * key to the player's current level.
     */
    private HashMap spellSprites;
    private HashMap spellIndices;
    boolean isOpen;
    /**
     * Spell key locked in by the first tryTrainNext call.
     */
    String selectedKey;
    String slotIndex;
    private boolean previewing;
    private Label selectedNameLabel;
    private Label readyLabel;
    private Button closeButton;
    /**
     * How many items layoutTrainSlots has handled since the last reset; only the first four get a
     * slot.
     */
    private int trainCount;
    GameStage stage;
    SpellQueue model;
    private SpellFactoryBuilding building;
    
    /**
     * Fields are initialised before initialize runs, because buildLayout and the methods after it
     * read scale, model and building.
     */
    public SpellFactoryDialog(final Context context, final GameStage stage, final SpellFactoryBuilding building) {
        super("");
        this.preview = null;
        this.itemViews = new ArrayList<SpellTrainingItem>();
        this.builtViews = new ArrayList<SpellTrainingItem>();
        this.queueItems = new ArrayList<SpellTrainingItem>();
        this.trainSlots = new ArrayList<Image>();
        this.scale = 1.0f;
        this.spellSprites = UserDataManager.getInstance().userData.spellTypes;
        this.spellIndices = UserDataManager.getInstance().getStats().spellLevels;
        this.isOpen = false;
        this.selectedKey = "";
        this.slotIndex = "";
        this.previewing = false;
        this.selectedNameLabel = null;
        this.readyLabel = null;
        this.closeButton = null;
        this.trainCount = 0;
        this.stage = stage;
        this.scale = stage.screenScale;
        SpellFactoryDialog.instance = this;
        this.model = building.spell;
        // The model calls back into this dialog from here on, until hide detaches it.
        this.model.setListener(this);
        this.building = building;
        this.initialize();
        stage.notifyGameEvent(33, building.data, null);
    }
    
    /**
     * The order matters: buildLayout creates the groups and queueTable that rebuildQueue clears,
     * and the labels that refreshState writes to.
     */
    public void initialize() {
        this.buildLayout();
        this.buildSpellItems();
        this.rebuildQueue();
        this.refreshState();
        this.populateQueueItems();
    }
    
    /**
     * Most actors are positioned from the atlas region of the same name by ActorPlacer and sized
     * to that region's packed size. A few then get fixed pixel offsets.
     */
    public void buildLayout() {
        this.dialogGroup = new Group();
        this.contentGroup = new Group();
        this.trainGroup = new Group();
        this.previewGroup = new Group();
        this.queueGroup = new Group();
        // Adding dialogGroup first makes it draw below contentGroup and previewGroup.
        this.group.addActor(this.dialogGroup);
        this.group.addActor(this.contentGroup);
        this.group.addActor(this.previewGroup);
        this.totalTimeLabel = new Label("TOTAL TIME", VikingGame.getInstance().skin, "font-28", "white");
        this.timerValueLabel = new Label("", VikingGame.getInstance().skin, "font-36", "white");
        this.finishNowLabel = new Label("FINISH NOW", VikingGame.getInstance().skin, "font-32", "white");
        this.stoppedLabel = new Label("Stopped", VikingGame.getInstance().skin, "font-36", "white");
        this.background = new Image(VikingGame.getInstance().skin.getDrawable("dialog-bg"));
        ActorPlacer.placeImage(this.background, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/bg"));
        this.background.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/bg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/bg").packedHeight);
        this.dialogGroup.addActor(this.background);
        this.patternImage = new Image(VikingGame.getInstance().skin.getDrawable("new/uzorBg"));
        ActorPlacer.placeImage(this.patternImage, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/uzorBg"));
        this.patternImage.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/uzorBg").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/uzorBg").packedHeight);
        this.patternImage.moveBy(0.0f, -20.0f);
        this.contentGroup.addActor(this.patternImage);
        this.bottomBackground = new Image(VikingGame.getInstance().skin.getDrawable("dialog-bg2"));
        ActorPlacer.placeImage(this.bottomBackground, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/spellBottomBg"));
        // This uses the same region as paperImage below, 70 px narrower and shifted 30 px right.
        // It is also lifted by the region height plus 40, so it sits one height plus 40 above the
        // paper.
        this.bottomBackground.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/spellBottomBg").packedWidth - 70, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/spellBottomBg").packedHeight);
        this.bottomBackground.moveBy(30.0f, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/spellBottomBg").packedHeight + 40);
        this.contentGroup.addActor(this.bottomBackground);
        (this.selectedNameLabel = new Label("", VikingGame.getInstance().skin, "font-39", "white")).setText("Spells Factory" + UserDataManager.getInstance().getStats().spells.size() + "/" + this.model.maxCapacity);
        // The title shows the number of ready spells against the model's maximum capacity.
        ActorPlacer.placeLabel(this.selectedNameLabel, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/font-31"));
        this.selectedNameLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/font-31").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/font-31").packedHeight);
        this.selectedNameLabel.setAlignment(1);
        this.dialogGroup.addActor(this.selectedNameLabel);
        ActorPlacer.placeLabel(this.finishNowLabel, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/finish"));
        // Both labels share the finish region and updateTimerState shows one or the other;
        // finishNowLabel is nudged 15 px up and right.
        ActorPlacer.placeLabel(this.stoppedLabel, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/finish"));
        this.finishNowLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/finish").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/finish").packedHeight);
        this.stoppedLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/finish").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/finish").packedHeight);
        this.contentGroup.addActor(this.finishNowLabel);
        this.finishNowLabel.moveBy(15.0f, 15.0f);
        this.contentGroup.addActor(this.stoppedLabel);
        ActorPlacer.placeLabel(this.totalTimeLabel, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/totalTime"));
        this.totalTimeLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/totalTime").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/totalTime").packedHeight);
        this.contentGroup.addActor(this.totalTimeLabel);
        this.totalTimeLabel.setAlignment(1);
        ActorPlacer.placeLabel(this.timerValueLabel, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/timer"));
        this.timerValueLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/timer").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/timer").packedHeight);
        this.contentGroup.addActor(this.timerValueLabel);
        this.timerValueLabel.setAlignment(1);
        this.paperImage = new Image(VikingGame.getInstance().skin.getDrawable("new/paperBgBrown"));
        ActorPlacer.placeImage(this.paperImage, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/spellBottomBg"));
        this.paperImage.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/spellBottomBg").packedWidth - 70, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/spellBottomBg").packedHeight);
        this.paperImage.moveBy(30.0f, 0.0f);
        this.contentGroup.addActor(this.paperImage);
        (this.readyLabel = new Label("", VikingGame.getInstance().skin, "font-30", "white")).setText("Ready Spells " + UserDataManager.getInstance().getStats().spells.size() + "/" + this.model.maxCapacity);
        ActorPlacer.placeLabel(this.readyLabel, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/spellReady"));
        this.readyLabel.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/spellReady").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/spellReady").packedHeight);
        this.readyLabel.setAlignment(1);
        this.readyLabel.moveBy(0.0f, 5.0f);
        this.contentGroup.addActor(this.readyLabel);
        this.closeButton = new Button(VikingGame.getInstance().skin, "close");
        ActorPlacer.placeButton(this.closeButton, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/close"));
        // The close button has a fixed 70×70 size instead of its region size, then moves 25 px
        // left and down.
        this.closeButton.setSize(70.0f, 70.0f);
        this.closeButton.moveBy(-25.0f, -25.0f);
        this.dialogGroup.addActor(this.closeButton);
        this.closeButton.addListener(new FirstOptionListener(this));
        (this.backButton = new TextButton("Back", VikingGame.getInstance().skin, "backBlue")).addListener(new SecondOptionListener(this));
        ActorPlacer.placeButton(this.backButton, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/back"));
        this.backButton.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/back").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/back").packedHeight);
        this.buildSpeedupButton();
        ActorPlacer.placeButton(this.speedupButton, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/speedupButton"));
        this.speedupButton.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/speedupButton").packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/speedupButton").packedHeight);
        this.contentGroup.addActor(this.speedupButton);
        this.buildTrainSlots();
        this.contentGroup.addActor(this.trainGroup);
        this.contentGroup.addActor(this.queueGroup);
        this.itemGroup = new Group();
        // The back button stays hidden until showPreview shows it.
        this.hideBackButton();
        this.dialogGroup.addActor(this.backButton);
        // Created last; rebuildQueue and clearPreview call clear on it, so it must exist before
        // initialize continues.
        this.queueTable = new Table();
    }
    
    /**
     * Full rebuild: the old groups are detached and the spell lists emptied, then buildLayout and
     * buildSpellItems run again to create new actors.
     */
    public void reset() {
        // trainSlots must be emptied before initialize, because buildTrainSlots appends four new
        // images. queueItems is cleared inside rebuildQueue.
        this.clearPreview();
        this.dialogGroup.remove();
        this.contentGroup.remove();
        this.previewGroup.remove();
        this.itemViews.clear();
        this.builtViews.clear();
        this.trainSlots.clear();
        this.initialize();
        this.hideBackButton();
        this.setPreviewing(false);
    }
    
    /**
     * Detaches the embedded preview content but keeps the preview reference.
     */
    public void clearPreview() {
        this.trainCount = 0;
        this.queueTable.clear();
        if (this.preview != null) {
            this.preview.getContent().clear();
            this.preview.getContent().remove();
        }
    }
    
    /**
     * Slot images are named with their index, "0" to "3". Image i is placed at region train(3 − i)
     * but sized from region train i, so slot "0" sits at train3. They go straight into
     * contentGroup, below trainGroup, which is added afterwards.
     */
    private void buildTrainSlots() {
        for (int i = 0; i < 4; ++i) {
            final Image image = new Image();
            image.setName("" + i);
            ActorPlacer.placeImage(image, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/train" + (3 - i)));
            image.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/train" + i).packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/train" + i).packedHeight);
            image.addListener(new TrainSlotListener(this));
            this.trainSlots.add(image);
        }
        for (int j = 0; j < this.trainSlots.size(); ++j) {
            this.contentGroup.addActor(this.trainSlots.get(j));
        }
    }
    
    /**
     * Works as a selection sort on spell id. Each outer pass takes the unselected child with the
     * lowest id; the search starts at 10000, so only ids below that can be picked. The first four
     * picks are shown, marked selected and placed at regions train0 to train3, and later picks are
     * hidden. rebuildQueue resets trainCount to 0 first, so region train trainCount and train i
     * match.
     */
    public void layoutTrainSlots() {
        for (int i = 0; i < this.trainGroup.getChildren().size; ++i) {
            // pick the not yet positioned item with the lowest id
            int minId = 10000;
            SpellTrainingItem spellTrainingItem = null;
            for (int j = 0; j < this.trainGroup.getChildren().size; ++j) {
                final SpellTrainingItem candidate = (SpellTrainingItem) this.trainGroup.getChildren().get(j);
                if (candidate.getSpellData().id < minId && !candidate.isSelected()) {
                    minId = candidate.getSpellData().id;
                    spellTrainingItem = candidate;
                }
            }
            if (this.trainCount < 4) {
                spellTrainingItem.setVisible(true);
                spellTrainingItem.setSelected(true);
                ActorPlacer.placeGroup(spellTrainingItem, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/train" + this.trainCount));
                spellTrainingItem.setSize(VikingGame.getInstance().uiAtlas.findRegion("spellDialog/train" + i).packedWidth, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/train" + i).packedHeight);
            }
            else {
                spellTrainingItem.setVisible(false);
            }
            ++this.trainCount;
        }
    }
    
    /**
     * Shows one tile per model entry that has ready spells, at regions soldier5, soldier6 and so
     * on. For ready counts 0, 2, 1, the second entry goes to soldier5 and the third to soldier6.
     * builtViews is appended to but not cleared here.
     */
    public void populateQueueItems() {
        this.queueGroup.clear();
        int n = 0;
        for (int i = 0; i < this.model.getEntries().size(); ++i) {
            if (((SpellSlot) this.model.getEntries().get(i)).getReadyCount() > 0) {
                ++n;
                final SpellTrainingItem item = new SpellTrainingItem();
                item.setSpellData(((SpellSlot) this.model.getEntries().get(i)).getSpell());
                item.setCount(((SpellSlot) this.model.getEntries().get(i)).getReadyCount());
                item.setOrigin(item.getWidth() / 2.0f, item.getHeight() / 2.0f);
                this.builtViews.add(item);
                item.addDefaultBackground();
                item.addLevelIcon(Integer.valueOf(((SpellSlot) this.model.getEntries().get(i)).spellId));
                item.addStars(((SpellSlot) this.model.getEntries().get(i)).getSpell().level);
                item.addCountLabel(true);
                this.queueGroup.addActor(item);
                ActorPlacer.placeGroup(item, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/soldier" + (n + 4)));
            }
        }
    }
    
    private void buildSpeedupButton() {
        this.speedupCostLabel = new Label("", VikingGame.getInstance().skin, "font-38", "white");
        this.diamondIcon = new Image(VikingGame.getInstance().skin.getDrawable("diamond"));
        this.speedupButton = new Button(VikingGame.getInstance().skin, "simple-btn-blue");
        this.speedupButton.add(this.speedupCostLabel).expand().padBottom(this.scale * 10.0f).padLeft(this.scale * 20.0f);
        // The diamond is sized to the button's height at the moment it is built.
        this.speedupButton.add(this.diamondIcon).size(this.speedupButton.getHeight(), this.speedupButton.getHeight()).right();
        this.speedupButton.addListener(new TrainingSpeedupListener(this));
    }
    
    private void showSpeedupButton() {
        this.speedupButton.setTouchable(Touchable.enabled);
        this.finishNowLabel.setVisible(true);
        this.speedupButton.setVisible(true);
        this.speedupCostLabel.setVisible(true);
        this.diamondIcon.setVisible(true);
        this.diamondIcon.setVisible(true);
        this.speedupButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        // The cost shown is the model's calculateTotalValue.
        this.speedupCostLabel.setText(this.model.calculateTotalValue() + "");
    }
    
    private void hideSpeedupButton() {
        this.finishNowLabel.setVisible(false);
        this.speedupButton.setVisible(false);
        this.speedupCostLabel.setVisible(false);
        this.diamondIcon.setVisible(false);
    }
    
    /**
     * Mode 1 always hides the speed-up button. With more than one entry it shows the total timer
     * and "Stopped". With exactly one entry it shows only "Stopped". With none it hides all three.
     * Otherwise, casting shows the timer and the speed-up button, and awaiting an entry hides
     * everything. In any other state nothing changes.
     */
    public void updateTimerState() {
        if (this.model.getMode() == 1) {
            if (this.model.totalEntryCount() > 1) {
                this.timerValueLabel.setVisible(true);
                this.totalTimeLabel.setVisible(true);
                this.updateQueueLabels(true);
                this.stoppedLabel.setVisible(true);
            }
            else if (this.model.totalEntryCount() == 1) {
                this.updateQueueLabels(true);
                this.timerValueLabel.setVisible(false);
                this.totalTimeLabel.setVisible(false);
                this.stoppedLabel.setVisible(true);
            }
            else {
                this.timerValueLabel.setVisible(false);
                this.totalTimeLabel.setVisible(false);
                this.stoppedLabel.setVisible(false);
            }
            this.hideSpeedupButton();
        }
        else if (this.model.isCasting()) {
            this.timerValueLabel.setVisible(true);
            this.totalTimeLabel.setVisible(true);
            this.stoppedLabel.setVisible(false);
            this.showSpeedupButton();
        }
        else if (this.model.isAwaitingEntry()) {
            this.timerValueLabel.setVisible(false);
            this.totalTimeLabel.setVisible(false);
            this.hideSpeedupButton();
            this.stoppedLabel.setVisible(false);
        }
    }
    
    public void hideBackButton() {
        this.backButton.setVisible(false);
    }
    
    public void showBackButton() {
        this.backButton.setVisible(true);
    }
    
    public void updateTimerText() {
        this.timerValueLabel.setText("" + AppUtils.formatDuration(this.model.getAccumulatedTime()));
    }
    
    /**
     * Only the item whose id equals the first value in model.levels gets a label. It shows
     * "Stopped" or that item's remaining train time. Nothing happens when levels is null or empty.
     */
    public void updateQueueLabels(final boolean stopped) {
        if (this.model.levels != null && this.model.levels.size() > 0) {
            SpellTrainingItem spellTrainingItem = null;
            for (int i = 0; i < this.queueItems.size(); ++i) {
                if (((Integer) this.model.levels.get(0)).intValue() == this.queueItems.get(i).getSpellData().id) {
                    spellTrainingItem = this.queueItems.get(i);
                    break;
                }
            }
            if (spellTrainingItem != null) {
                if (stopped) {
                    spellTrainingItem.showLabelText("Stopped");
                }
                else {
                    spellTrainingItem.showLabelText(AppUtils.formatDuration(this.model.getCurrentTrainTime()));
                }
            }
        }
    }
    
    public void updateReadyText() {
        this.itemGroup.clear();
        this.readyLabel.setText("Ready Spells " + UserDataManager.getInstance().getStats().spells.size() + "/" + this.model.maxCapacity);
    }
    
    /**
     * HashMap iteration order is unspecified, so the tiles are sorted with the SpellTrainingItem
     * ordering before being placed at regions soldier0, soldier1 and so on, then raised 10 px.
     * Every key in spellTypes needs an entry in spellLevels, or unboxing the level fails.
     */
    public void buildSpellItems() {
        final ArrayList list = new ArrayList();
        for (final String s : (Set<String>) this.spellSprites.keySet()) {
            final SparseArray sparseArray = (SparseArray) this.spellSprites.get(s);
            final SpellData spell = (SpellData) sparseArray.get(((Integer) this.spellIndices.get(s)).intValue());
            final SpellTrainingItem spellTrainingItem = new SpellTrainingItem();
            spellTrainingItem.setSpellData(spell);
            spellTrainingItem.setCount(this.model.getEntryCount(spell));
            spellTrainingItem.setOrigin(spellTrainingItem.getWidth() / 2.0f, spellTrainingItem.getHeight() / 2.0f);
            this.itemViews.add(spellTrainingItem);
            spellTrainingItem.setUpDefault();
            this.applyItemState(spellTrainingItem);
            spellTrainingItem.getInfoIcon().addListener(new FlingItemClickListener(this, spellTrainingItem));
            final FlingItemTouchListener touchListener = new FlingItemTouchListener(this);
            // The icon and background share one touch listener. The elixir icon and value label
            // are made non-touchable so touches on them pass to the actors beneath.
            spellTrainingItem.getSpellIcon().addListener(touchListener);
            spellTrainingItem.getBackground().addListener(touchListener);
            spellTrainingItem.getElixirIcon().setTouchable(Touchable.disabled);
            spellTrainingItem.getValueLabel().setTouchable(Touchable.disabled);
            list.add(spellTrainingItem);
        }
        Collections.sort(list);
        for (int i = 0; i < list.size(); ++i) {
            this.contentGroup.addActor((Actor) list.get(i));
            ActorPlacer.placeGroup((Group) list.get(i), VikingGame.getInstance().uiAtlas.findRegion("spellDialog/soldier" + i));
            ((SpellTrainingItem) list.get(i)).moveBy(0.0f, 10.0f);
        }
    }
    
    /**
     * This clears contentGroup, so the tiles, timers and slot images are gone until reset rebuilds
     * them. The UpgradeDialog is removed from DialogManager and only its content is embedded. It
     * is shifted down 20 px, matching patternImage, and sized to patternImage.
     */
    public void showPreview(final SpellTrainingItem spellTrainingItem) {
        this.contentGroup.clear();
        this.showBackButton();
        this.preview = new UpgradeDialog(VikingGame.getInstance().skin, this.stage, spellTrainingItem.getSpellData(), null, "", false, false);
        this.preview.getContent().setSize(this.patternImage.getWidth(), this.patternImage.getHeight());
        DialogManager.getInstance().removeDialog(this.preview);
        ActorPlacer.placeGroup(this.previewGroup, VikingGame.getInstance().uiAtlas.findRegion("spellDialog/uzorBg"));
        this.previewGroup.addActor(this.preview.getContent());
        this.previewGroup.moveBy(0.0f, -20.0f);
        this.setPreviewing(true);
        this.selectedNameLabel.setText(spellTrainingItem.getSpellData().name);
    }
    
    /**
     * The checks run in order, and the first one that matches decides. Not enough stored currency
     * turns the tile grey, disables it and shows all its details. Next, a building level below the
     * spell's required level gives a faded tile with the required level as text. Next, zero
     * current capacity turns it grey and hides its details. A spell that is both unaffordable and
     * above the building level therefore shows the grey, unaffordable state.
     */
    private void applyItemState(final SpellTrainingItem spellTrainingItem) {
        if (spellTrainingItem != null) {
            if ((int) ResourceHelper.getStored(ResourceHelper.resourceType(spellTrainingItem.getSpellData().priceCurrency)) < spellTrainingItem.getSpellData().priceValue) {
                spellTrainingItem.getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("new/itemBgGrey"));
                spellTrainingItem.disable();
                spellTrainingItem.showAll();
            }
            else if (this.building.data.state < spellTrainingItem.getSpellData().trainBuildingLevel) {
                spellTrainingItem.getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("new/itemBgAlpha"));
                spellTrainingItem.disable();
                spellTrainingItem.hideAll();
                spellTrainingItem.setText(VikingGame.getInstance().activity.getResources().getString(R.string.factory_level_needed, new Object[] { spellTrainingItem.getSpellData().trainBuildingLevel }));
                spellTrainingItem.addDescription();
            }
            else if (this.model.getCurrentCapacity() == 0) {
                spellTrainingItem.getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("new/itemBgGrey"));
                spellTrainingItem.disable();
                spellTrainingItem.hideAll();
            }
            else {
                spellTrainingItem.getBackground().setDrawable(VikingGame.getInstance().skin.getDrawable("new/itemBg"));
                spellTrainingItem.showAll();
                spellTrainingItem.enable();
            }
        }
    }
    
    /**
     * The spell is bought only when its capacity fits in the free capacity; for example, free 2
     * and capacity 1 buys, while free 0 does nothing. Tiles are re-evaluated afterwards because
     * stored currency and capacity have changed.
     */
    final void tryBuy() {
        if (this.model.freeCapacity >= this.spellList.getSpellData().capacity) {
            this.model.buyItem(this.spellList.getSpellData());
            this.updateOrAddQueueItem(this.spellList.getSpellData(), this.order);
            this.stage.notifyGameEvent(35, null, null);
            this.refreshItemStates();
        }
    }
    
    /**
     * Matches queue items on the slot index stored in their spell id. A match gets the slot's
     * training count; otherwise a new item is added.
     */
    public void updateOrAddQueueItem(final SpellData spellData, final SpellSlot spellSlot) {
        boolean b = false;
        for (int i = 0; i < this.queueItems.size(); ++i) {
            if (this.queueItems.get(i).getSpellData().id == spellSlot.index) {
                this.queueItems.get(i).setCount(spellSlot.getTrainingCount());
                this.queueItems.get(i).updateCount();
                b = true;
                break;
            }
        }
        if (!b) {
            this.addQueueItem(spellData, spellSlot);
        }
    }
    
    private void addQueueItem(final SpellData spellData, final SpellSlot order) {
        (this.newQueueItem = new SpellTrainingItem()).setSpellData(spellData);
        this.newQueueItem.setCount(order.getTrainingCount());
        this.newQueueItem.getSpellData().id = order.index;
        // rebuildQueue clears queueItems and recreates it from the model's levels, so the queue
        // shown afterwards comes from the model.
        this.newQueueItem.setUpTraining();
        this.newQueueItem.addListener(new FlingItemSelectListener(this));
        this.queueItems.add(this.newQueueItem);
        this.rebuildQueue();
    }
    
    /**
     * Walks model.levels from last to first and adds a train item for each entry whose index
     * matches, tagging it with the entry's position. With levels [7, 3] and entries whose indexes
     * are 3 and 7, the item for index 3 is added first with value 0, then index 7 with value 1.
     * newQueueItem is set by addTrainItem.
     */
    public void rebuildQueue() {
        this.queueItems.clear();
        this.queueTable.clear();
        this.trainCount = 0;
        this.trainGroup.clear();
        for (int i = this.model.levels.size() - 1; i >= 0; --i) {
            for (int j = 0; j < this.model.getEntries().size(); ++j) {
                if (((Integer) this.model.levels.get(i)).intValue() == ((SpellSlot) this.model.getEntries().get(j)).index) {
                    this.addTrainItem(((SpellSlot) this.model.getEntries().get(j)).getSpell(), (SpellSlot) this.model.getEntries().get(j));
                    this.newQueueItem.setValue((float) j);
                }
            }
        }
        this.updateQueueLabels(false);
        this.layoutTrainSlots();
    }
    
    public void refreshItemStates() {
        for (int i = 0; i < this.itemViews.size(); ++i) {
            this.applyItemState((SpellTrainingItem)this.itemViews.get(i));
        }
    }
    
    private void addTrainItem(final SpellData spellData, final SpellSlot order) {
        (this.newQueueItem = new SpellTrainingItem()).setSpellData(spellData);
        this.newQueueItem.setCount(order.getTrainingCount());
        this.newQueueItem.getSpellData().id = order.index;
        this.newQueueItem.setUpTraining();
        // Train items ignore touches, so taps reach the slot images underneath, which carry
        // TrainSlotListener.
        this.newQueueItem.setTouchable(Touchable.disabled);
        this.queueItems.add(this.newQueueItem);
        this.addToTrainGroup(this.newQueueItem);
    }
    
    private void addToTrainGroup(final SpellTrainingItem spellTrainingItem) {
        this.trainGroup.addActor(spellTrainingItem);
    }
    
    public void refreshState() {
        this.updateTimerText();
        this.updateQueueLabels(false);
        this.updateReadyText();
        this.updateTimerState();
        this.populateQueueItems();
    }
    
    /**
     * Slot name s is accepted when 3 − s is less than the queue size, and maps to queue index s −
     * (4 − size). With two queued items, slots 2 and 3 map to indexes 0 and 1, and slots 0 and 1
     * are ignored. The first accepted call records its spell key; later calls only sell items with
     * that key.
     */
    final void tryTrainNext() {
        if (this.slotIndex != null) {
            final int slot = Integer.parseInt(this.slotIndex);
            if (3 - slot < this.queueItems.size()) {
                final SpellTrainingItem spellTrainingItem = this.queueItems.get(slot - (4 - this.queueItems.size()));
                if (this.selectedKey == "") {
                    this.selectedKey = spellTrainingItem.getSpellData().spellKey;
                }
                if (this.selectedKey.equals(spellTrainingItem.getSpellData().spellKey)) {
                    this.model.sellItem(spellTrainingItem.getSpellData());
                    this.refreshItemStates();
                }
            }
        }
    }
    
    /**
     * Takes one off the count of each matching item that still has a count. When a count reaches
     * zero, the item is removed and the queue and labels are rebuilt from the model.
     */
    public void removeFinished(final int id) {
        for (int i = 0; i < this.queueItems.size(); ++i) {
            if (this.queueItems.get(i).getSpellData().id == id && this.queueItems.get(i).getCount() > 0) {
                this.queueItems.get(i).setCount(this.queueItems.get(i).getCount() - 1);
                this.queueItems.get(i).updateCount();
                if (this.queueItems.get(i).getCount() == 0) {
                    this.removeFromQueue(this.queueItems.remove(i));
                    this.rebuildQueue();
                    this.refreshState();
                }
            }
        }
    }
    
    private void removeFromQueue(final SpellTrainingItem spellTrainingItem) {
        this.queueTable.removeActor(spellTrainingItem);
    }
    
    /**
     * The listener is detached so the model stops calling back into this dialog, and event code 34
     * is reported.
     */
    @Override
    public void hide() {
        super.hide();
        SpellFactoryDialog.instance = null;
        this.model.setListener(null);
        this.stage.notifyGameEvent(34, null, null);
    }
    
    /**
     * Only stores the flag; nothing here reads it.
     */
    public void setPreviewing(final boolean previewing) {
        this.previewing = previewing;
    }
    
    public void setOrder(final SpellSlot order) {
        this.order = order;
    }
}
