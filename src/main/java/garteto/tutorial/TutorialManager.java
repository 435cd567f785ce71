/*
 * Runs a step-by-step tutorial over the game screen. The constructor loads a level JSON and parses
 * an XML step file with a TutorialXmlParser, and checkAndStart resumes at the step index saved in
 * GamePreferences. Game events reach onAction as numeric codes, and each code rewrites the shared
 * context fields screenType, dialogType, targetId, targetItemId and actionName. refreshArrow
 * matches that context against the current step's kind, startIndex and endIndex; on a match,
 * advanceStep saves progress, and the tutorial ends when the steps run out or the user level
 * leaves the next step's range. findHint picks the current step's TextEntry for the context, and
 * showTarget places a bobbing arrow over the actor that entry's valueTwo names, or asks the shop
 * to switch tab.
 */
package garteto.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.android.view.flingview.SoldierCard;
import com.tapjoy.TapjoyConnect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import garteto.actor.Building;
import garteto.actor.CollectibleActor;
import garteto.actor2.SkeletonActor2;
import aurelienribon.tweenengine.Tween;
import garteto.battle.BattleQueue;
import garteto.battle.GamePreferences;
import garteto.battle.Analytics;
import garteto.battle.UserDataManager;
import garteto.easing.Easing2;
import garteto.campaign.BattleResultDialog;
import garteto.campaign.ItemInfoDialog;
import garteto.campaign.SpeedupDialog;
import garteto.campaign.TrainDialog;
import garteto.campaign.TutorialHintView;
import garteto.game.GameStage;
import garteto.menu.ActionMenu;
import garteto.model.Item2;
import garteto.model.LevelConfig;
import garteto.model.Soldier;
import garteto.model.TextEntry;
import garteto.util.AnalyticsTracker;
import garteto.util.AppUtils;
import garteto.util.GameState;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Keeps one event context at a time. onAction takes a copy of it, overwrites it from the event,
 * and compares the two to decide whether refreshArrow must run. Every steps lookup uses stepIndex
 * as its position.
 */
public class TutorialManager implements ShopListener
{
    private final String stepCompletedEvent;
    private final String stepPrefix;
    /**
     * Raw list of LevelConfig in the order addStep received them; list position is the step number
     * that stepIndex and the saved preference refer to.
     */
    List steps;
    /**
     * Null until checkAndStart activates the tutorial. onAction only runs its body while active,
     * and active becomes true just before this image is created.
     */
    private Image arrowImage;
    /**
     * Duration given to each leg of the yoyo tween in showTarget, so one bob up and back takes
     * twice this value.
     */
    private float arrowFadeTime;
    private TutorialHintView tutorialDialog;
    /**
     * Height the arrow bobs above its rest position: with a rest y of 300 the tween target is 340.
     */
    private float arrowOffset;
    /**
     * Current step; advanceStep writes it to GamePreferences on every increment, and checkAndStart
     * reads it back, so progress survives restarts.
     */
    int stepIndex;
    /**
     * One of "general", "shop" or "general_fight" here; findHint compares it with TextEntry.key,
     * and showTarget uses it to choose between arrow placement and shop tab selection.
     */
    private String screenType;
    /**
     * Compared with TextEntry.valueOne in findHint, either directly or through a "not_" prefix.
     */
    private String dialogType;
    /**
     * Compared with the step's startIndex; -1 means the last event carried no id.
     */
    private int targetId;
    /**
     * Compared with the step's endIndex; several showTarget branches also need it to equal
     * endIndex before they point at a menu button.
     */
    private int targetItemId;
    /**
     * Compared with the step's kind in refreshArrow; "" means the last event named no action.
     */
    private String actionName;
    /**
     * Hint text last passed to the hint view; refreshArrow skips setHint when the text is
     * unchanged.
     */
    private String lastText;
    private boolean active;
    /**
     * Set by event 15 and read by event 14; nothing here clears it again.
     */
    private boolean creatureLevelUpShown;
    /**
     * Becomes true on the first event 46 that finds a battleOverlay; event 43 changes the context
     * only after that.
     */
    private boolean fightStarted;
    int handPointIndex;
    boolean paused;
    /**
     * When set, it is taken down by the first event 46.
     */
    SkeletonActor2 battleOverlay;
    /**
     * Parsed in loadConfig and handed to the game by applyConfig.
     */
    private JSONObject tutorialJson;
    /**
     * The actor the arrow was last placed on; showTarget clears it before each lookup on general
     * screens.
     */
    private Actor targetActor;
    
    public TutorialManager() {
        this.stepCompletedEvent = "tutorial_step_completed";
        this.stepPrefix = "Step";
        this.steps = new ArrayList();
        this.arrowFadeTime = 0.5f;
        this.arrowOffset = 40.0f;
        this.stepIndex = 0;
        this.screenType = "general";
        this.dialogType = "general";
        this.targetId = -1;
        this.targetItemId = -1;
        this.actionName = "";
        this.lastText = "";
        this.active = false;
        this.creatureLevelUpShown = false;
        this.fightStarted = false;
        this.handPointIndex = 0;
        this.paused = false;
        this.battleOverlay = null;
        this.targetActor = null;
        // Load failures are only printed, so construction does not throw for these exceptions. If
        // no steps were added, checkAndStart's stepIndex < steps.size() test fails for any
        // non-negative saved index, and the tutorial stays inactive.
        try {
            this.loadConfig();
        }
        catch (JSONException | SAXException | IOException | ParserConfigurationException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the actor chosen by the last showTarget on a general screen. It is null before any
     * arrow was placed, or when the last lookup found nothing.
     */
    public Actor getTargetActor() {
        return this.targetActor;
    }
    
    /**
     * Handles a game event while active. n is the event code; o is its payload, an Item2 or
     * Soldier depending on the code; the third argument is a dialog type that codes 1, 7, 25, 27
     * and 29 may copy. Each code rewrites the context, and the refresh runs when the context
     * changed or the code forces it. Codes with no case do not refresh unless the arrow is
     * detached.
     */
    @Override
    public void onAction(final int n, final Object o, final String dialogType) {
        if (this.active) {
            // With the index already past the list, advanceStep increments again and finds no next
            // step, so it runs the end-of-tutorial work.
            if (this.stepIndex >= this.steps.size()) {
                this.advanceStep();
            }
            // These copies are taken before anything is reset, so the comparison after the switch
            // sees the context as it was before this event.
            final String screenType = this.screenType;
            final String dialogType2 = this.dialogType;
            final int targetId = this.targetId;
            final int targetItemId = this.targetItemId;
            final String actionName = this.actionName;
            // Ids and action are cleared for every event, while screenType and dialogType carry
            // over. For example, after event 4 both ids are -1 and actionName is "", whatever the
            // previous event set.
            this.targetId = -1;
            this.targetItemId = -1;
            this.actionName = "";
            // The analytics pointer is detached on every event handled while active.
            if (Analytics.getInstance().getPointer() != null && Analytics.getInstance().getPointer().getParent() != null) {
                Analytics.getInstance().getPointer().remove();
            }
            // b: refresh even when nothing changed, b2: the event may refresh the arrow at all
            boolean b = true;
            boolean b2 = true;
            switch (n) {
                case 1: {
                    this.screenType = "shop";
                    this.dialogType = dialogType;
                    b = false;
                    b2 = true;
                    break;
                }
                case 2: {
                    // With ActionMenu.mode 3, the HUD's selected building supplies targetItemId,
                    // parsed with Integer.valueOf. A non-numeric itemId would throw
                    // NumberFormatException. Any other mode gives a plain general context.
                    if (ActionMenu.mode == 3) {
                        this.screenType = "general";
                        this.dialogType = "item_selected";
                        final Building building = GameStage.instance.hud.getSelected();
                        b = false;
                        b2 = true;
                        if (building != null && building.data != null && building.data.itemId != null) {
                            this.targetItemId = Integer.valueOf(building.data.itemId);
                            break;
                        }
                        break;
                    }
                    else {
                        this.screenType = "general";
                        this.dialogType = "general";
                        b = false;
                        b2 = true;
                        break;
                    }
                }
                case 3: {
                    this.screenType = "general";
                    this.dialogType = "item_bought_drag";
                    // o must be an Item2 whose itemId parses as an integer.
                    this.targetItemId = Integer.valueOf(((Item2)o).itemId);
                    b = false;
                    b2 = true;
                    break;
                }
                case 4: {
                    this.screenType = "general";
                    this.dialogType = "creature_bought";
                    b = false;
                    b2 = true;
                    break;
                }
                case 5: {
                    this.screenType = "general";
                    this.dialogType = "item_selected";
                    final Item2 item2 = (Item2)o;
                    if (item2.itemId != null) {
                        this.targetItemId = Integer.valueOf(item2.itemId);
                    }
                    this.actionName = "touch_up";
                    b = false;
                    b2 = true;
                    break;
                }
                case 6: {
                    this.screenType = "general";
                    this.dialogType = "general";
                    this.actionName = "train_speed_up";
                    // Both ids are copied from the current step itself, so refreshArrow's id
                    // comparison always holds and completion depends only on actionName matching
                    // the step kind. Many later cases use the same pattern.
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                case 7: {
                    this.screenType = "shop";
                    this.dialogType = dialogType;
                    b = false;
                    b2 = true;
                    break;
                }
                case 8: {
                    this.screenType = "general";
                    this.dialogType = "general";
                    this.actionName = "buy_item";
                    this.targetItemId = Integer.valueOf(((Item2)o).itemId);
                    b = false;
                    b2 = true;
                    break;
                }
                case 9: {
                    this.screenType = "general";
                    this.dialogType = "general";
                    this.actionName = "buy_creature";
                    // The soldier's maxLevel string is parsed as its id and compared with the
                    // step's startIndex; targetItemId comes from the step.
                    this.targetId = Integer.valueOf(((Soldier)o).maxLevel);
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                case 10: {
                    // b stays true, so this code refreshes even when the context is unchanged; ids
                    // and action are already cleared.
                    b2 = true;
                    break;
                }
                case 11: {
                    // Cases 11 and 12 keep the previous screenType and dialogType and only name
                    // the action and the item.
                    this.actionName = "food_grow";
                    this.targetItemId = Integer.valueOf(((Item2)o).itemId);
                    b = false;
                    b2 = true;
                    break;
                }
                case 12: {
                    this.actionName = "food_harvest";
                    this.targetItemId = Integer.valueOf(((Item2)o).itemId);
                    b = false;
                    b2 = true;
                    break;
                }
                case 13: {
                    this.screenType = "general";
                    this.dialogType = "creature_dialog";
                    this.targetId = Integer.valueOf(((Soldier)o).maxLevel);
                    b = false;
                    b2 = true;
                    break;
                }
                case 14: {
                    this.screenType = "general";
                    this.dialogType = "general";
                    this.actionName = "close_creature_dialog";
                    b = false;
                    b2 = true;
                    // The step ids are carried only after event 15 has been seen; otherwise both
                    // stay -1. For a step with startIndex 5 and endIndex 7, closing the dialog
                    // before any level-up cannot complete it.
                    if (this.creatureLevelUpShown) {
                        this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                        this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                        break;
                    }
                    break;
                }
                case 15: {
                    this.screenType = "general";
                    this.dialogType = "creature_dialog";
                    this.actionName = "creature_levelup";
                    this.targetId = Integer.valueOf(((Soldier)o).maxLevel);
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    // Recorded so that a later event 14 copies the step ids.
                    this.creatureLevelUpShown = true;
                    b = false;
                    b2 = true;
                    break;
                }
                case 16: {
                    this.screenType = "shop";
                    this.dialogType = "breed_dialog";
                    b = false;
                    b2 = true;
                    break;
                }
                case 17: {
                    this.screenType = "general";
                    this.dialogType = "item_selected";
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                case 18: {
                    this.screenType = "general";
                    this.dialogType = "general";
                    this.actionName = "breed";
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                case 19: {
                    this.screenType = "general";
                    this.dialogType = "hatch_dialog";
                    b = false;
                    b2 = true;
                    break;
                }
                case 20: {
                    this.screenType = "general";
                    this.dialogType = "item_selected";
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                case 21: {
                    this.screenType = "general";
                    this.dialogType = "adopt_selected";
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                case 22: {
                    this.screenType = "general";
                    this.dialogType = "general";
                    this.actionName = "hatch_done";
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                case 23: {
                    this.screenType = "general";
                    this.dialogType = "speedup_dialog";
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                case 24: {
                    this.screenType = "general";
                    // The dialog type depends on what is open: the train dialog, an interactive
                    // HUD, or a selected item. Only the last of these carries the step ids.
                    if (TrainDialog.instance != null) {
                        this.dialogType = "train_dialog";
                        b = false;
                        b2 = true;
                        break;
                    }
                    if (GameStage.instance.hud.isInteractive()) {
                        this.dialogType = "general";
                        b = false;
                        b2 = true;
                        break;
                    }
                    this.dialogType = "item_selected";
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                case 25: {
                    final Item2 item3 = (Item2)o;
                    if (item3.itemId != null) {
                        this.targetItemId = Integer.valueOf(item3.itemId);
                    }
                    this.actionName = "building_speed_up";
                    // With no dialog type supplied, screenType and dialogType keep their previous
                    // values. checkAndStart sends this code with "item_selected".
                    if (dialogType != null) {
                        this.screenType = "general";
                        this.dialogType = dialogType;
                        b = false;
                        b2 = true;
                        break;
                    }
                    b = false;
                    b2 = true;
                    break;
                }
                case 26: {
                    final Item2 item4 = (Item2)o;
                    if (item4.itemId != null) {
                        this.targetItemId = Integer.valueOf(item4.itemId);
                    }
                    this.actionName = "claim_building_exp";
                    this.screenType = "general";
                    this.dialogType = "general";
                    b = false;
                    b2 = true;
                    break;
                }
                case 27: {
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    this.actionName = "breed_speed_up";
                    if (dialogType != null) {
                        this.screenType = "general";
                        this.dialogType = dialogType;
                        b = false;
                        b2 = true;
                        break;
                    }
                    b = false;
                    b2 = true;
                    break;
                }
                case 28: {
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    this.actionName = "claim_breed";
                    this.screenType = "general";
                    this.dialogType = "general";
                    b = false;
                    b2 = true;
                    break;
                }
                case 29: {
                    final Item2 item5 = (Item2)o;
                    if (item5.itemId != null) {
                        this.targetItemId = Integer.valueOf(item5.itemId);
                    }
                    this.actionName = "crop_grow_speed_up";
                    if (dialogType != null) {
                        this.screenType = "general";
                        this.dialogType = dialogType;
                        b = false;
                        b2 = true;
                        break;
                    }
                    b = false;
                    b2 = true;
                    break;
                }
                case 32: {
                    this.actionName = "gool_dialog_open";
                    b = false;
                    b2 = true;
                    break;
                }
                case 33: {
                    this.screenType = "general";
                    this.dialogType = "train_dialog";
                    final Item2 item6 = (Item2)o;
                    // When the item has no id, both ids stay -1 from the reset.
                    if (item6.itemId != null) {
                        this.targetItemId = Integer.valueOf(item6.itemId);
                        this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    }
                    b = false;
                    b2 = true;
                    break;
                }
                case 34: {
                    this.screenType = "general";
                    this.dialogType = "item_selected";
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                // b is left true, so this code always refreshes, with ids copied from the step.
                case 35: {
                    b2 = true;
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    break;
                }
                case 36: {
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    this.screenType = "general";
                    this.dialogType = "train_dialog";
                    this.actionName = "train_speed_up";
                    b = false;
                    b2 = true;
                    break;
                }
                case 37: {
                    this.actionName = "coin_clamed";
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    this.screenType = "general";
                    this.dialogType = "general";
                    b = false;
                    b2 = true;
                    break;
                }
                case 38: {
                    this.actionName = "building_upgrade";
                    final Item2 item7 = (Item2)o;
                    if (item7.itemId != null) {
                        this.targetItemId = Integer.valueOf(item7.itemId);
                        this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    }
                    this.screenType = "general";
                    this.dialogType = "general";
                    b = false;
                    b2 = true;
                    break;
                }
                case 39: {
                    this.screenType = "general";
                    this.dialogType = "upgrade_dialog";
                    final Item2 item8 = (Item2)o;
                    if (item8.itemId != null) {
                        this.targetItemId = Integer.valueOf(item8.itemId);
                        this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    }
                    b = false;
                    b2 = true;
                    break;
                }
                case 40: {
                    this.screenType = "general";
                    this.dialogType = "item_selected";
                    final Item2 item9 = (Item2)o;
                    if (item9.itemId != null) {
                        this.targetItemId = Integer.valueOf(item9.itemId);
                        this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    }
                    b = false;
                    b2 = true;
                    break;
                }
                case 41: {
                    // While the activity holder's dialog is showing, screen and dialog are left
                    // alone, but the ids and action are still set. b is true, so the refresh
                    // always runs.
                    if (VikingGame.getInstance().activity.getHolder() == null || !VikingGame.getInstance().activity.getHolder().isShowing()) {
                        this.screenType = "general";
                        if (TrainDialog.instance != null) {
                            this.dialogType = "train_dialog";
                        }
                        else if (GameStage.instance.hud.isInteractive()) {
                            this.dialogType = "general";
                        }
                        else {
                            this.dialogType = "item_selected";
                        }
                    }
                    this.targetItemId = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                    this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    this.actionName = "train_speed_up";
                    b = true;
                    b2 = true;
                    break;
                }
                case 45: {
                    this.screenType = "general_fight";
                    this.dialogType = "fight_result_dialog";
                    b = false;
                    b2 = true;
                    break;
                }
                case 43: {
                    // Before fightStarted, this code leaves the context unchanged, and the refresh
                    // depends on the ids having been cleared.
                    if (this.fightStarted) {
                        this.screenType = "general_fight";
                        this.dialogType = "in_fight";
                        this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                        b = true;
                        b2 = true;
                        break;
                    }
                    b = false;
                    b2 = true;
                    break;
                }
                case 44: {
                    this.actionName = "end_fight";
                    this.screenType = "general";
                    this.dialogType = "general";
                    this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    b = false;
                    b2 = true;
                    break;
                }
                case 46: {
                    // Only the first event 46 that finds an overlay does this. The overlay's
                    // completion callback is set to null before the overlay is removed. Game event
                    // 43, the code handled above, is then posted through GameStage.
                    if (!this.fightStarted && this.battleOverlay != null) {
                        this.fightStarted = true;
                        this.battleOverlay.completionCallback = null;
                        this.battleOverlay.remove();
                        GameStage.instance.notifyGameEvent(43, null, null);
                    }
                    this.targetId = ((LevelConfig)this.steps.get(this.stepIndex)).startIndex;
                    b = false;
                    b2 = true;
                    // Forces a refresh when the soldier's maxLevel text equals the step's
                    // startIndex. With startIndex 12, a soldier whose maxLevel is "12" sets b to
                    // true.
                    if (((Soldier)o).maxLevel.equals(new StringBuilder(String.valueOf(this.targetId)).toString())) {
                        b = true;
                        break;
                    }
                    break;
                }
                case 47: {
                    // A touch-up asks for a refresh only on a general screen with an interactive
                    // HUD. Even with b2 false, the check after the switch still refreshes if the
                    // arrow is detached.
                    b = false;
                    this.actionName = "touch_up";
                    if (this.screenType.equals("general") && GameStage.instance.hud.isInteractive()) {
                        b = false;
                        b2 = true;
                        break;
                    }
                    b = false;
                    b2 = false;
                    break;
                }
                case 55: {
                    this.screenType = "general_fight";
                    this.dialogType = "pre_fight";
                    b2 = true;
                    break;
                }
                case 56: {
                    b2 = false;
                    // Hides the arrow by setting alpha 0, and only while it is attached and none
                    // of the train, battle-result or speed-up dialogs is visible. Code 57 restores
                    // alpha 1. Neither code asks for a refresh itself.
                    if (this.arrowImage != null && this.arrowImage.getParent() != null && (TrainDialog.instance == null || !TrainDialog.instance.visible) && (BattleResultDialog.current == null || !BattleResultDialog.current.visible) && (SpeedupDialog.instance == null || !SpeedupDialog.instance.visible)) {
                        this.arrowImage.getColor().a = 0.0f;
                        break;
                    }
                    break;
                }
                case 57: {
                    b2 = false;
                    if (this.arrowImage != null) {
                        this.arrowImage.getColor().a = 1.0f;
                        break;
                    }
                    break;
                }
                // Codes without a case, such as 30, 31, 42 and 48 to 54, do not refresh through
                // b2.
                default: {
                    b2 = false;
                    break;
                }
            }
            // Drops the refresh when the code did not force one and all five context values match
            // their copies. Two events 4 in a row both give general, creature_bought, -1, -1 and
            // "", so the second one does not refresh.
            if (!b && screenType.equals(this.screenType) && dialogType2.equals(this.dialogType) && targetId == this.targetId && targetItemId == this.targetItemId && actionName.equals(this.actionName)) {
                b2 = false;
            }
            // A detached arrow, for example after the analytics pointer flow or a dialog closed,
            // forces a refresh even when the context is unchanged.
            if (b2 || this.arrowImage.getParent() == null) {
                this.refreshArrow();
            }
        }
    }
    
    /**
     * Appends with no duplicate check; the order of calls defines the step order.
     */
    public void addStep(final LevelConfig levelConfig) {
        this.steps.add(levelConfig);
    }
    
    /**
     * Starts the tutorial only if it was not passed, the saved step index is in range and the user
     * level lies in that step's inclusive minLevel to maxLevel range. The goal button stays off until
     * the step that points at it; the arrow and hint view are created only when it starts.
     */
    public void checkAndStart() {
        final boolean tutorialPassed = GamePreferences.getInstance().isTutorialPassed();
        // The saved index is loaded before the range test, so a stored value beyond the list
        // simply leaves the tutorial inactive.
        this.stepIndex = GamePreferences.getInstance().getTutorialStep();
        if (!tutorialPassed && this.stepIndex < this.steps.size() && UserDataManager.getInstance().userData.level >= ((LevelConfig)this.steps.get(this.stepIndex)).minLevel && UserDataManager.getInstance().userData.level <= ((LevelConfig)this.steps.get(this.stepIndex)).maxLevel) {
            this.active = true;
            GameStage.instance.disableGoalButton(true);
        }
        if (this.active) {
            (this.arrowImage = new Image(VikingGame.getInstance().skin.getDrawable("tut-arrow"))).setRotation(180.0f);
            this.arrowImage.setTouchable(Touchable.disabled);
            this.tutorialDialog = new TutorialHintView();
            // The step name is the default text, and a matching hint's fallback replaces it.
            // lastText is not updated here, so the first refreshArrow sets the same text again.
            String returnValue = ((LevelConfig)this.steps.get(this.stepIndex)).name;
            final TextEntry hint = this.findHint();
            boolean b = true;
            if (this.stepIndex < this.steps.size()) {
                // The third setHint argument tells whether the step completes on a touch-up.
                b = ((LevelConfig)this.steps.get(this.stepIndex)).kind.equals("touch_up");
            }
            if (hint != null && hint.fallback != null) {
                returnValue = hint.fallback;
            }
            if (returnValue.equals("")) {
                this.tutorialDialog.hide();
            }
            else {
                this.tutorialDialog.setHint(returnValue, true, b);
            }
            // The refresh may advance at once if the restored context already matches the step.
            this.refreshArrow();
            // When resuming a building_speed_up step whose building already finished, event 25 is
            // posted with "item_selected" so the step can complete. Only the first building whose
            // itemId matches endIndex is checked.
            if (((LevelConfig)this.steps.get(this.stepIndex)).kind.equals("building_speed_up")) {
                boolean b2 = false;
                Item2 item2 = null;
                for (int i = 0; i < GameStage.instance.buildings.size(); ++i) {
                    if (((Building)GameStage.instance.buildings.get(i)).data.itemId.equals(String.valueOf(((LevelConfig)this.steps.get(this.stepIndex)).endIndex))) {
                        b2 = ((Building)GameStage.instance.buildings.get(i)).isFinished();
                        item2 = ((Building)GameStage.instance.buildings.get(i)).data;
                        break;
                    }
                }
                if (b2) {
                    GameStage.instance.notifyGameEvent(25, item2, "item_selected");
                }
            }
        }
    }
    
    /**
     * Detaches the arrow, makes sure the hint view is on stage, and posts a shop refresh to the UI
     * thread. It then tests whether the context completes the current step, skipping any have_item
     * steps already satisfied. Finally it updates the hint text and calls showTarget to place the
     * arrow again.
     */
    private void refreshArrow() {
        AppUtils.removeActorSafely(this.arrowImage);
        // If the arrow still has a parent after the helper, remove() detaches it.
        if (this.arrowImage.getParent() != null) {
            this.arrowImage.remove();
        }
        if (this.tutorialDialog.getParent() == null) {
            // Inserted before the HUD group, so the HUD is drawn above the hint view.
            GameStage.instance.getRoot().addActorBefore(GameStage.instance.getHudGroupOrNull(), this.tutorialDialog);
        }
        VikingGame.getInstance().runOnUiThread(new RefreshShopTask(this));
        // A step completes when the action equals its kind and both ids equal its startIndex and
        // endIndex. A buy_item step with startIndex -1 and endIndex 3 completes on event 8 for an
        // item with itemId "3".
        if (this.actionName != null && this.actionName.equals(((LevelConfig)this.steps.get(this.stepIndex)).kind) && this.targetId == ((LevelConfig)this.steps.get(this.stepIndex)).startIndex && this.targetItemId == ((LevelConfig)this.steps.get(this.stepIndex)).endIndex) {
            boolean b = true;
            // Training also needs enough placed soldiers of the target type; a step with no lookup
            // map counts as met. With "train_soldiers_count" at 3 and two soldiers placed, the
            // step stays open.
            if (this.actionName.equals("train_speed_up")) {
                b = false;
                final int count = this.countMatching(new StringBuilder(String.valueOf(this.targetId)).toString());
                if (((LevelConfig)this.steps.get(this.stepIndex)).lookup == null || count >= Integer.valueOf((String)((LevelConfig)this.steps.get(this.stepIndex)).lookup.get("train_soldiers_count"))) {
                    b = true;
                }
            }
            if (b) {
                this.advanceStep();
                if (this.active) {
                    // Skips each following have_item step whose required finished buildings
                    // already exist, and stops at the first one that is not yet met or at the end
                    // of the list.
                    while (this.stepIndex < this.steps.size() && ((LevelConfig)this.steps.get(this.stepIndex)).label != null && ((LevelConfig)this.steps.get(this.stepIndex)).label.equals("have_item")) {
                        final int endIndex = ((LevelConfig)this.steps.get(this.stepIndex)).endIndex;
                        // Because stepIndex only changes inside this if, a have_item step whose
                        // endIndex is -1 ends the loop.
                        if (endIndex == -1) {
                            break;
                        }
                        if (endIndex != -1) {
                            int intValue = 1;
                            // A count of 1 is required unless the step sets have_building_count.
                            if (((LevelConfig)this.steps.get(this.stepIndex)).lookup != null && ((LevelConfig)this.steps.get(this.stepIndex)).lookup.get("have_building_count") != null) {
                                intValue = Integer.valueOf((String)((LevelConfig)this.steps.get(this.stepIndex)).lookup.get("have_building_count"));
                            }
                            final String string = String.valueOf(endIndex);
                            int n = 0;
                            int n2 = 0;
                            for (int i = 0; i < GameStage.instance.buildings.size(); ++i) {
                                // Counting stops at the required number. With a count of "2" and
                                // endIndex 4, one finished building "4" leaves the loop on that
                                // step. A required count of 0 or less is never reached.
                                if (((Building)GameStage.instance.buildings.get(i)).isFinished() && ((Building)GameStage.instance.buildings.get(i)).data.itemId.equals(string) && ++n2 == intValue) {
                                    n = 1;
                                    break;
                                }
                            }
                            if (n == 0) {
                                break;
                            }
                            this.advanceStep();
                        }
                    }
                }
                // When the last step passed has code "general", the HUD is reset and this call
                // returns without updating the hint or the arrow for the new step.
                if (this.stepIndex > 0 && ((LevelConfig)this.steps.get(this.stepIndex - 1)).code != null && ((LevelConfig)this.steps.get(this.stepIndex - 1)).code.equals("general")) {
                    GameStage.instance.hud.resetToDefault();
                    return;
                }
            }
        }
        boolean b2 = true;
        if (this.stepIndex < this.steps.size()) {
            b2 = ((LevelConfig)this.steps.get(this.stepIndex)).kind.equals("touch_up");
        }
        // Past the last step the tutorial has ended, and nothing more is shown.
        if (this.stepIndex >= this.steps.size()) {
            return;
        }
        final TextEntry hint = this.findHint();
        String returnValue = ((LevelConfig)this.steps.get(this.stepIndex)).name;
        // With no matching hint, only the step name is shown, and the arrow stays detached.
        if (hint == null) {
            if (!this.lastText.equals(returnValue)) {
                this.lastText = returnValue;
                if (returnValue.equals("")) {
                    this.tutorialDialog.hide();
                    return;
                }
                this.tutorialDialog.setHint(returnValue, true, b2);
            }
            return;
        }
        if (hint.fallback != null) {
            returnValue = hint.fallback;
        }
        // The hint view is only reset when its text changes, so repeated refreshes on the same
        // step leave it alone.
        if (!this.lastText.equals(returnValue)) {
            this.lastText = returnValue;
            if (returnValue.equals("")) {
                this.tutorialDialog.hide();
            }
            else {
                this.tutorialDialog.setHint(returnValue, true, b2);
            }
        }
        // The arrow is placed on every refresh that reaches here, even when the text did not
        // change.
        this.showTarget(hint);
    }
    
    /**
     * Sends an analytics event labelled with the finished index; finishing step 3 sends "Step3".
     * It then saves the next index before checking whether a next step applies, so a relaunch
     * resumes there.
     */
    private void advanceStep() {
        AnalyticsTracker.sendEvent2("Tutorial", "tutorial_step_completed", "Step" + this.stepIndex, 1L);
        ++this.stepIndex;
        GamePreferences.getInstance().setTutorialStep(this.stepIndex);
        // Leaving the level range marks the tutorial as passed, just as running out of steps does,
        // and checkAndStart will not restart it even if the level later fits.
        if (this.stepIndex >= this.steps.size() || UserDataManager.getInstance().userData.level < ((LevelConfig)this.steps.get(this.stepIndex)).minLevel || UserDataManager.getInstance().userData.level > ((LevelConfig)this.steps.get(this.stepIndex)).maxLevel) {
            this.active = false;
            this.tutorialDialog.removeHint();
            GamePreferences.getInstance().setTutorialPassed(true);
            // Reports a Tapjoy action completion only when storeVariant equals "2", ignoring case,
            // and a Tapjoy instance exists.
            if (MainActivity.storeVariant.equalsIgnoreCase("2") && TapjoyConnect.getTapjoyConnectInstance() != null) {
                TapjoyConnect.getTapjoyConnectInstance().actionComplete("TAPJOY_ACTION_ID");
            }
        }
    }
    
    /**
     * Returns the first entry whose key equals screenType and whose valueOne either equals
     * dialogType, or is a "not_" entry for some other dialog; negated entries never match
     * breed_dialog. For dialog "train_dialog", "not_item_selected" matches and "not_train_dialog"
     * does not. On a general screen with no match, the last "building" entry seen is returned
     * instead.
     */
    private TextEntry findHint() {
        final List entries = ((LevelConfig)this.steps.get(this.stepIndex)).entries;
        TextEntry finding = null;
        int i;
        for (i = 0; i < entries.size(); ++i) {
            // The building entry is noted before the key test, so only entries up to the matching
            // one count.
            if (((TextEntry)entries.get(i)).valueTwo.equals("building")) {
                finding = (TextEntry)entries.get(i);
            }
            if (((TextEntry)entries.get(i)).key.equals(this.screenType)) {
                if (((TextEntry)entries.get(i)).valueOne.equals(this.dialogType)) {
                    break;
                }
                if (!this.dialogType.equals("breed_dialog") && ((TextEntry)entries.get(i)).valueOne.startsWith("not_") && !((TextEntry)entries.get(i)).valueOne.equals("not_" + this.dialogType)) {
                    break;
                }
            }
        }
        TextEntry value = null;
        // When the loop ran to the end, i equals entries.size(), and there is no direct match.
        if (i < entries.size()) {
            value = (TextEntry)entries.get(i);
        }
        if (value == null && this.screenType.equals("general")) {
            value = finding;
        }
        return value;
    }
    
    /**
     * Returns the first "building" entry of the step, and only on a general screen; otherwise it
     * returns null.
     */
    private TextEntry findBuildingHint() {
        final List entries = ((LevelConfig)this.steps.get(this.stepIndex)).entries;
        TextEntry value = null;
        for (int i = 0; i < entries.size(); ++i) {
            if (this.screenType.equals("general") && ((TextEntry)entries.get(i)).valueTwo.equals("building")) {
                value = (TextEntry)entries.get(i);
                break;
            }
        }
        return value;
    }
    
    /**
     * Does nothing for a target of "none". On general screens it resolves valueTwo to an actor and
     * places the arrow; a non-null parent means the arrow goes into that group in its local
     * coordinates, otherwise onto the stage. On the shop screen it asks for the tab named by
     * valueTwo.
     */
    private void showTarget(final TextEntry textEntry) {
        if (!textEntry.valueTwo.equals("none")) {
            if (this.screenType.equals("general") || this.screenType.equals("general_fight")) {
                // Cleared first so that an actor left over from an earlier step is not pointed at.
                this.targetActor = null;
                Object parent = null;
                if (textEntry.valueTwo.equals("menu_button_shop")) {
                    this.targetActor = GameStage.instance.getRedButton();
                }
                else if (textEntry.valueTwo.equals("menu_button_done")) {
                    // These HUD buttons are only pointed at while the selected item is the step's
                    // endIndex.
                    if (this.targetItemId == ((LevelConfig)this.steps.get(this.stepIndex)).endIndex) {
                        this.targetActor = GameStage.instance.hud.findButtonById(2);
                    }
                }
                else if (textEntry.valueTwo.equals("menu_button_build_speed_up")) {
                    if (this.targetItemId == ((LevelConfig)this.steps.get(this.stepIndex)).endIndex) {
                        this.targetActor = GameStage.instance.hud.findButtonById(14);
                    }
                }
                else if (textEntry.valueTwo.equals("menu_button_train")) {
                    if (this.targetItemId == ((LevelConfig)this.steps.get(this.stepIndex)).endIndex) {
                        this.targetActor = GameStage.instance.hud.findButtonById(22);
                    }
                }
                else if (textEntry.valueTwo.equals("building")) {
                    // The list is searched from its end, so the last matching building wins.
                    for (int n = GameStage.instance.buildings.size() - 1; n >= 0; --n) {
                        if (((Building)GameStage.instance.buildings.get(n)).data.itemId.equals(String.valueOf(((LevelConfig)this.steps.get(this.stepIndex)).endIndex))) {
                            this.targetActor = (Actor)GameStage.instance.buildings.get(n);
                            parent = GameStage.instance.mapActor;
                            break;
                        }
                    }
                }
                else if (textEntry.valueTwo.equals("ok_speed_up")) {
                    if (SpeedupDialog.instance != null) {
                        this.targetActor = ((SpeedupDialog)SpeedupDialog.instance).yesButton;
                        parent = this.targetActor.getParent();
                    }
                }
                else if (textEntry.valueTwo.equals("ok_fight_result")) {
                    this.targetActor = ((BattleResultDialog)BattleResultDialog.current).getOkButton();
                    parent = this.targetActor.getParent();
                }
                else if (textEntry.valueTwo.equals("goal_icon")) {
                    // The goal button, disabled when the tutorial starts, is enabled just before
                    // it is pointed at.
                    GameStage.instance.enableGoalButton();
                    this.targetActor = GameStage.instance.getGoalButton();
                }
                else if (textEntry.valueTwo.equals("soldier_to_train")) {
                    // Counts placed and queued soldiers of the step's type. While fewer than
                    // train_soldiers_count, the arrow points at that type's card; after that, at
                    // the speed-up button. With 3 required, 2 placed and 1 queued, it points at
                    // the speed-up button.
                    if (((LevelConfig)this.steps.get(this.stepIndex)).startIndex != -1) {
                        if (this.countSoldiers(new StringBuilder(String.valueOf(((LevelConfig)this.steps.get(this.stepIndex)).startIndex)).toString()) < Integer.valueOf((String)((LevelConfig)this.steps.get(this.stepIndex)).lookup.get("train_soldiers_count"))) {
                            final List<SoldierCard> cards = TrainDialog.instance.getCards();
                            for (int n2 = 0; n2 < cards.size(); ++n2) {
                                if (cards.get(n2).getStats().typeId.equals(String.valueOf(((LevelConfig)this.steps.get(this.stepIndex)).startIndex))) {
                                    this.targetActor = cards.get(n2).getSoldierImage();
                                    parent = this.targetActor.getParent();
                                    break;
                                }
                            }
                        }
                        else {
                            this.targetActor = TrainDialog.instance.getSpeedUpButton();
                            if (this.targetActor != null) {
                                parent = this.targetActor.getParent();
                            }
                        }
                    }
                }
                else if (textEntry.valueTwo.equals("bubble")) {
                    // A matching building without an info bubble is skipped, and the search goes
                    // on to the next one.
                    for (int n3 = 0; n3 < GameStage.instance.buildings.size(); ++n3) {
                        if (((Building)GameStage.instance.buildings.get(n3)).data.itemId.equals(new StringBuilder(String.valueOf(((LevelConfig)this.steps.get(this.stepIndex)).endIndex)).toString())) {
                            this.targetActor = ((CollectibleActor)GameStage.instance.buildings.get(n3)).infoBubble;
                            if (this.targetActor != null) {
                                break;
                            }
                            continue;
                        }
                    }
                    if (this.targetActor != null) {
                        parent = this.targetActor.getParent();
                    }
                }
                else if (textEntry.valueTwo.equals("menu_button_upgrade")) {
                    if (this.targetItemId == ((LevelConfig)this.steps.get(this.stepIndex)).endIndex) {
                        this.targetActor = GameStage.instance.hud.findButtonById(10);
                        parent = this.targetActor.getParent();
                    }
                }
                else if (textEntry.valueTwo.equals("button_upgrade")) {
                    if (this.targetItemId == ((LevelConfig)this.steps.get(this.stepIndex)).endIndex && ItemInfoDialog.instance != null) {
                        this.targetActor = ItemInfoDialog.instance.getDescription().getButton();
                        parent = this.targetActor.getParent();
                    }
                }
                else if (textEntry.valueTwo.equals("menu_button_fight")) {
                    this.targetActor = GameStage.instance.getBlueButton();
                    parent = this.targetActor.getParent();
                }
                else if (textEntry.valueTwo.equals("start_fight_button")) {
                    this.targetActor = BattleQueue.getInstance().getActionPanel().getStartFightButton();
                    parent = this.targetActor.getParent();
                }
                else if (textEntry.valueTwo.equals("soldier_item")) {
                    // When the hero row for the target soldier has no items, the hint is hidden
                    // and no arrow is placed.
                    if (this.targetId == ((LevelConfig)this.steps.get(this.stepIndex)).startIndex && BattleQueue.getInstance().getActionPanel().findHeroRow(new StringBuilder(String.valueOf(this.targetId)).toString()).getItems().size() == 0) {
                        this.tutorialDialog.hide();
                    }
                }
                // Because of the 180 degree rotation about the bottom-left origin, the image is
                // drawn below and to the left of its position. Adding half its width and its full
                // height centres it above the target. A target at x 100 with width 60, and an
                // arrow 40 wide, gives x = 100 + 30 + 20 = 150, drawn from 110 to 150, centred on
                // 130.
                if (this.targetActor != null) {
                    final Vector2 vector2 = new Vector2(0.0f, 0.0f);
                    vector2.x = this.targetActor.getX();
                    vector2.y = this.targetActor.getY();
                    float x = vector2.x;
                    float n4 = vector2.y;
                    if (parent != null) {
                        if (this.targetActor instanceof Building) {
                            final Building building = (Building)this.targetActor;
                            x = vector2.x + building.getGrid().getLeftEdge() + building.getGrid().getWidth() / 2.0f + this.arrowImage.getWidth() / 2.0f;
                            n4 = vector2.y + building.getGrid().getBottomEdge() + building.getGrid().getHeight() + this.arrowImage.getHeight();
                            this.arrowImage.setX(x);
                            this.arrowImage.setY(n4);
                        }
                        else if (this.targetActor instanceof TextButton) {
                            final TextButton textButton = (TextButton)this.targetActor;
                            x = vector2.x + textButton.getPadLeft() + this.arrowImage.getWidth();
                            n4 = vector2.y + textButton.getPadBottom() + textButton.getHeight() + this.arrowImage.getHeight() - textButton.getPadTop();
                            this.arrowImage.setX(x);
                            this.arrowImage.setY(n4);
                        }
                        else if (this.targetActor instanceof Button) {
                            final Button button = (Button)this.targetActor;
                            final float n5 = vector2.x + button.getWidth() / 2.0f;
                            x = n5 + button.getPadLeft() + this.arrowImage.getWidth();
                            n4 = vector2.y + button.getHeight() + this.arrowImage.getHeight() + button.getPadBottom() + button.getPadTop();
                            if (TrainDialog.instance != null) {
                                // With the train dialog open, or in default mode 2, the button
                                // arrow moves left by half its width plus the left pad; mode 2
                                // also drops the vertical pads.
                                x -= this.arrowImage.getWidth() / 2.0f + button.getPadLeft();
                            }
                            else if (GameState.defaultMode == 2) {
                                x -= this.arrowImage.getWidth() / 2.0f + button.getPadLeft();
                                n4 -= button.getPadBottom() + button.getPadTop();
                            }
                            this.arrowImage.setX(x);
                            this.arrowImage.setY(n4);
                        }
                        else {
                            x = vector2.x + this.targetActor.getWidth() / 2.0f + this.arrowImage.getWidth() / 2.0f;
                            n4 = vector2.y + this.targetActor.getHeight() + this.arrowImage.getHeight();
                            this.arrowImage.setX(x);
                            this.arrowImage.setY(n4);
                        }
                        ((Group)parent).addActor(this.arrowImage);
                    }
                    else {
                        // The target's position is converted from its parent's coordinates to
                        // stage coordinates, because the arrow is added to the stage root.
                        final Vector2 localToStageCoordinates = this.targetActor.getParent().localToStageCoordinates(vector2);
                        x = localToStageCoordinates.x + this.targetActor.getWidth() / 2.0f + this.arrowImage.getWidth() / 2.0f;
                        n4 = localToStageCoordinates.y + this.arrowImage.getHeight() + this.targetActor.getHeight();
                        this.arrowImage.setX(x);
                        this.arrowImage.setY(n4);
                        GameStage.instance.addActor(this.arrowImage);
                    }
                    // Tween type 7 runs toward the rest value plus arrowOffset and back, repeating
                    // without end (-1) on the game's tween manager.
                    Tween.to(this.arrowImage, 7, this.arrowFadeTime).target(n4 + this.arrowOffset).ease(Easing2.IN_OUT).repeatYoyo(-1, 0.0f).start(VikingGame.getInstance().tweenManager);
                }
                else if (!textEntry.valueTwo.equals("building")) {
                    final TextEntry buildingHint = this.findBuildingHint();
                    if (buildingHint != null) {
                        this.showTarget(buildingHint);
                    }
                }
            }
            else if (this.screenType.equals("shop")) {
                final String valueTwo = textEntry.valueTwo;
                // The tab change is posted to the UI thread, with valueTwo as the tab name.
                VikingGame.getInstance().runOnUiThread(new SelectTabTask(this, valueTwo));
            }
        }
    }
    
    /**
     * Counts placed soldiers whose definition maxLevel equals s, plus the open train dialog's
     * queued soldiers of that type. Every placed item is cast to the unit Soldier class.
     */
    private int countSoldiers(final String s) {
        int size = 0;
        for (int i = 0; i < GameStage.instance.placedItems.size(); ++i) {
            if (((garteto.unit.Soldier)GameStage.instance.placedItems.get(i)).getDefinition().maxLevel.equals(s)) {
                ++size;
            }
        }
        int size2 = 0;
        if (TrainDialog.instance != null) {
            size2 = TrainDialog.instance.getTrainQueue().countOfType(s);
        }
        return size + size2;
    }
    
    /**
     * Counts placed soldiers only, without the train queue; refreshArrow uses this when deciding
     * whether a training step is complete.
     */
    private int countMatching(final String s) {
        int n = 0;
        for (int i = 0; i < GameStage.instance.placedItems.size(); ++i) {
            if (((garteto.unit.Soldier)GameStage.instance.placedItems.get(i)).getDefinition().maxLevel.equals(s)) {
                ++n;
            }
        }
        return n;
    }
    
    /**
     * Events sent here are ignored.
     */
    @Override
    public void onEvent(final String s, final Object o) {
    }
    
    public boolean isActive() {
        return this.active;
    }
    
    /**
     * The start-fight group is made touchable only when an action panel with one already exists.
     */
    private void loadConfig() throws JSONException, SAXException, IOException, ParserConfigurationException {
        // Read from the internal assets; if this throws, tutorialJson stays null and no steps are
        // parsed.
        this.tutorialJson = new JSONObject(Gdx.files.internal("gfx/tutorial_attack_cage.json").readString());
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        // The parser handler is given this manager.
        factory.newSAXParser().parse(Gdx.files.internal("gfx/tutorial.xml").read(), new TutorialXmlParser(this));
        if (BattleQueue.getInstance().getActionPanel() != null && BattleQueue.getInstance().getActionPanel().getStartFightGroup() != null) {
            BattleQueue.getInstance().getActionPanel().getStartFightGroup().setTouchable(Touchable.enabled);
        }
    }
    
    /**
     * Passes the JSON read at construction to loadLevel; it is null if reading it failed then.
     */
    public void applyConfig() {
        VikingGame.getInstance().loadLevel(this.tutorialJson);
    }
    
    public void scheduleRefresh() {
        // Runs a TutorialStart for this manager through the game's tween manager after a delay of
        // 1.0.
        Tween.call(new TutorialStart(this)).delay(1.0f).start(VikingGame.getInstance().tweenManager);
    }
}
