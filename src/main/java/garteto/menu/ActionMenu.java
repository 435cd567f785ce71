/*
 * Builds and animates the row of action buttons shown at the bottom of the game stage for the
 * selected building, unit or general view. Each show method sets the selection and interactive
 * flag, then collects ValueHolder entries whose value picks a button kind, and hands them to
 * openMenu with a mode number. openMenu checks the static mode against the request, then populate
 * turns each entry into an ActionButton with its own listener, and layoutButtons centres the row.
 * The static mode, the static instance and the target field are shared with the listener classes,
 * which read and reset them when a button is pressed.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.ProgressBar;
import com.calnoria.viking.R;

import java.util.ArrayList;
import java.util.List;

import garteto.actor.ArmyCampBuilding;
import garteto.actor.BarracksBuilding;
import garteto.actor.Building;
import garteto.actor.GiftCollector;
import garteto.actor.JunkItem;
import garteto.actor2.SkeletonActor2;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import garteto.battle.ShopManager2;
import garteto.battle.UserDataManager;
import garteto.easing.Easing2;
import garteto.game.GameStage;
import garteto.model.Item;
import garteto.model.Item2;
import garteto.model.MapTask;
import garteto.model.ValueHolder;
import garteto.util.GameState;

public class ActionMenu extends Group
{
  /**
   * Shared menu state read and written by the listeners: 2 is set by showMoveArrow and 4 by
   * showConfirmMenu, and while either holds, openMenu refuses every request until something sets
   * another value.
   */
  public static int mode = -1;
  public static boolean enabled = true;
  /**
   * True from showMoveArrow until a cancel press clears it; exposed through isActive.
   */
  boolean active;
  private List actions = null;
  /**
   * Building the pressed button acts on; populate overwrites it for every entry that carries a
   * payload, so with several such entries the last one wins.
   */
  Building target = null;
  private Building selected = null;
  private boolean animate = true;
  private boolean interactive = true;
  /**
   * Screen scale copied once in the constructor; button size, spacing, label offset and icon inset
   * are all multiplied by it.
   */
  private float scale = 1.0F;
  public float buttonWidth = 100.0F;
  public float buttonHeight = 100.0F;
  private int buttonSpacing = 20;
  private int labelOffset = 14;
  /**
   * Last constructed menu, set in the constructor so other classes can reach the menu without a
   * reference.
   */
  public static ActionMenu instance = null;
  /**
   * One label reused by every menu; slideIn re-parents it onto a button, and the show methods
   * reset its text, position and width.
   */
  private Label infoLabel = null;
  /**
   * Spine arrow attached to a building while it is being moved; kept here so the cancel listener
   * can remove it and clear the field.
   */
  SkeletonActor2 arrowAnimation = null;

  GameStage parentView;

  /**
   * Reads the scale from GameStage.instance rather than from the stage argument, so that static
   * must already be set before the menu is built.
   */
  public ActionMenu(GameStage stage)
  {
    this.parentView = stage;
    instance = this;
    this.scale = GameStage.instance.screenScale;
    this.buttonHeight *= this.scale;
    this.buttonWidth *= this.scale;
    this.buttonSpacing = ((int)(this.buttonSpacing * this.scale));
    this.labelOffset = ((int)(this.labelOffset * this.scale));
    this.infoLabel = new Label("", VikingGame.getInstance().skin, "font-25", "white");
    // Places the info label one label height above the top of the buttons.
    this.infoLabel.setY(this.buttonHeight + this.infoLabel.getHeight());
    this.infoLabel.setAlignment(1);
  }

  public void setAnimate(boolean animate)
  {
    this.animate = animate;
  }

  public Building getSelected()
  {
    return this.selected;
  }

  public void setSelected(Building building)
  {
    this.selected = building;
  }

  /**
   * Only the mode 1, 3, 6 and 2 paths send a game event after populating; any other accepted mode
   * just rebuilds the buttons. When animate is false no slide happens and buttons stay at their
   * laid-out positions.
   */
  public void openMenu(List actionList, int mode, Item2 item) {
     // Ignore re-opening the default or sell menu, and any request while a move or confirm menu is open
     if (mode != 1 || mode != ActionMenu.mode) {
        if (mode != 7 || mode != ActionMenu.mode) {
           // Together with the two checks above, a mode 1 or 7 request is dropped only when that
           // same mode is already open.
           if (ActionMenu.mode != 2 && ActionMenu.mode != 4) {
              ActionMenu.mode = mode;
              if (this.animate) {
                 this.hideButtons();
              }

              // populate clears the group first, so the slide-out started just above runs on
              // buttons that are then removed.
              this.populate(actionList);
              if (mode == 1) {
                 GameStage.instance.notifyGameEvent(6, null, null);
              } else if (mode == 3) {
                 GameStage.instance.notifyGameEvent(5, item, null);
              } else if (mode == 6) {
                 GameStage.instance.notifyGameEvent(5, item, null);
              } else if (mode == 2) {
                 GameStage.instance.notifyGameEvent(3, item, null);
              }

              if (this.animate) {
                 this.showButtons();
              }
           }
        }
     }
  }

  private void hideButtons()
  {
    for (int i = 0; i < getChildren().size; i++)
      if ((getChildren().get(i) instanceof ActionButton))
        ((ActionButton)getChildren().get(i)).slideOut();
  }

  /**
   * Children are visited in index order, so the last ActionButton to run slideIn ends up holding
   * the shared info label.
   */
  private void showButtons()
  {
    for (int i = 0; i < getChildren().size; i++)
      if ((getChildren().get(i) instanceof ActionButton))
        ((ActionButton)getChildren().get(i)).slideIn();
  }

  /**
   * Centres count buttons and fills them right to left: with scale 1, width 100, spacing 20, count
   * 2 and a parent 800 wide, the row is 240, the offset is 400 - 120 + 50 = 330, so button 0 goes
   * to x 470 and button 1 to 350.
   */
  public void layoutButtons(int count)
  {
    int i = count * ((int)this.buttonWidth + this.buttonSpacing);
    int j = (int)this.parentView.getWidth() / 2 - i / 2 + (int)this.buttonWidth / 2;
    for (int k = 0; k < getChildren().size; k++)
      if ((getChildren().get(k) instanceof ActionButton))
        ((ActionButton)getChildren().get(k)).setX(this.parentView.getWidth() - j - ((int)this.buttonWidth + this.buttonSpacing) * k);
  }

  /**
   * Buttons still carrying the default id -1 are never matched; returns null when no button has
   * the id, and callers use the result without a check.
   */
  public ActionButton findButtonById(int id)
  {
    for (int i = 0; i < getChildren().size; i++)
      if ((getChildren().get(i) instanceof ActionButton))
      {
        ActionButton button = (ActionButton)getChildren().get(i);
        if ((button.id != -1) && (button.id == id))
          return button;
      }
    return null;
  }

  /**
   * Each entry's value chooses the icon, label and listener; values with no case (12, 17, 24 and
   * any other) add no button, and a 13 entry whose type is neither elixir_collect nor coin_collect
   * adds none either.
   */
  public void populate(List actions) {
        // Removes every child, including the old buttons and any label they held, before the new
        // list is installed.
        this.clear();
        this.actions = actions;

        for(int i = 0; i < actions.size(); ++i) {
           ValueHolder holder = (ValueHolder)actions.get(i);
           switch(holder.getValue()) {
           case 1:
              this.target = (Building)holder.getPayload();
              SelectTouchListener selectListener = new SelectTouchListener(this);
              this.createButton(1, "uiDecorate", i, this.getLocalizedString(R.string.controller_move), holder, selectListener);
              break;
           case 2:
              this.target = (Building)holder.getPayload();
              MoveConfirmListener moveConfirmListener = new MoveConfirmListener(this);
              this.createButton(2, "uiDone", i, this.getLocalizedString(R.string.controller_done), holder, moveConfirmListener);
              break;
           case 3:
              this.target = (Building)holder.getPayload();
              CancelTouchListener cancelTouchListener = new CancelTouchListener(this);
              this.createButton(3, "uiCancel", i, this.getLocalizedString(R.string.controller_cancel), holder, cancelTouchListener);
              break;
           case 4:
              BuilderTouchListener builderListener = new BuilderTouchListener(this);
              this.createButton(4, "coin", i, this.getLocalizedString(R.string.controller_shop), holder, builderListener);
              // When the shop data has not loaded, the button is dimmed by setDisabled(false) but
              // still accepts touches.
              if (!ShopManager2.loaded) {
                 this.findButtonById(4).setDisabled(false);
              }
              break;
           case 5:
              DialogTouchListener dialogListener = new DialogTouchListener(this);
              this.createButton(5, "coin", i, this.getLocalizedString(R.string.controller_friends), holder, dialogListener);
              break;
           case 6:
              StartActionListener startActionListener = new StartActionListener(this);
              this.createButton(6, "coin", i, this.getLocalizedString(R.string.controller_home), holder, startActionListener);
              break;
           case 7:
              this.target = (Building)holder.getPayload();
              SellListener sellListener = new SellListener(this);
              this.createButton(7, "coin", i, this.getLocalizedString(R.string.controller_sell), holder, sellListener);
              break;
           case 8:
              this.target = (Building)holder.getPayload();
              MarkDoneListener markDoneListener = new MarkDoneListener(this);
              this.createButton(8, "uiDone", i, this.getLocalizedString(R.string.controller_done), holder, markDoneListener);
              break;
           case 9:
              this.target = (Building)holder.getPayload();
              // Records the current grid cell as the start position before the cancel-move button
              // is built, so cancelling has a position to go back to.
              this.target.data.startX = this.target.data.gridX;
              this.target.data.startY = this.target.data.gridY;
              CancelMoveListener cancelMoveListener = new CancelMoveListener(this);
              this.createButton(9, "uiCancel", i, this.getLocalizedString(R.string.controller_cancel), holder, cancelMoveListener);
              break;
           case 10:
              this.target = (Building)holder.getPayload();
              UpgradeListener2 upgradeListener2 = new UpgradeListener2(this);
              // The only button given a cost text, which makes ActionButton add a currency icon
              // and the stateChangeCost amount.
              this.createButton(10, "uiUpgrade", i, "Upgrade", String.valueOf(this.target.data.stateChangeCost), holder, upgradeListener2, false);
              break;
           case 11:
              this.target = (Building)holder.getPayload();
              BuildListener buildListener = new BuildListener(this);
              this.createButton(11, "uiClear", i, this.getLocalizedString(R.string.controller_clear), holder, buildListener);
              break;
           case 13:
              this.target = (Building)holder.getPayload();
              ConfirmListener confirmListener = new ConfirmListener(this);
              // The collect icon depends on the building type; the button's label shows the live
              // stored amount updated in act.
              if (this.target.data.type.equals("elixir_collect")) {
                 this.createButton(13, "mana-claim", i, this.getLocalizedString(R.string.controller_collect), holder, confirmListener);
              } else if (this.target.data.type.equals("coin_collect")) {
                 this.createButton(13, "uiClaim", i, this.getLocalizedString(R.string.controller_collect), holder, confirmListener);
              }
              break;
           case 14:
              this.target = (Building)holder.getPayload();
              int time = this.target.data.stateChangeTime;
              FinishTimeListener finishListener = new FinishTimeListener(this, time);
              this.createButton(14, "uiSpeedup", i, this.getLocalizedString(R.string.controller_speedup), holder, finishListener);
              break;
           case 15:
              this.target = (Building)holder.getPayload();
              InfoListener infoListener = new InfoListener(this);
              this.createButton(15, "uiSpeedup", i, this.getLocalizedString(R.string.controller_speedup), holder, infoListener);
              break;
           case 16:
              this.target = (Building)holder.getPayload();
              this.createButton(16, "uiInfo", i, "Info", holder, new UpgradeListener(this));
              // A building at state 100 gets a dimmed, untouchable info button, but if the shop is
              // not loaded setDisabled(false) runs afterwards, which keeps it dimmed without
              // touching the touch flag.
              if (this.target.data.state == 100) {
                 this.findButtonById(16).setDisabled(true);
              }

              if (!ShopManager2.loaded) {
                 this.findButtonById(16).setDisabled(false);
              }
              break;
           case 18:
              this.target = (Building)holder.getPayload();
              this.target.data.startX = this.target.data.gridX;
              this.target.data.startY = this.target.data.gridY;
              RevertStatsListener revertListener = new RevertStatsListener(this);
              this.createButton(18, "uiCancel", i, this.getLocalizedString(R.string.controller_cancel), holder, revertListener);
              break;
           case 19:
              this.target = (Building)holder.getPayload();
              CancelBuildListener cancelBuildListener = new CancelBuildListener(this);
              this.createButton(19, "coin", i, this.getLocalizedString(R.string.controller_gifts), holder, cancelBuildListener);
              break;
           case 20:
              // The payload is cast to JunkItem yet stored in the Building field, so a junk item
              // becomes the target like any building.
              this.target = (JunkItem)holder.getPayload();
              this.createButton(20, "uiInfo", i, "Info", holder, new NoOpListener(this));
              break;
           case 21:
              EnableModeListener enableModeListener = new EnableModeListener(this);
              this.createButton(21, "coin", i, this.getLocalizedString(R.string.controller_goals), holder, enableModeListener);
              if (!ShopManager2.loaded) {
                 this.findButtonById(21).setDisabled(false);
              }
              break;
           case 22:
              this.target = (Building)holder.getPayload();
              OpenDialogListener openDialogListener = new OpenDialogListener(this);
              this.createButton(22, "uiTrain", i, this.getLocalizedString(R.string.controller_train), holder, openDialogListener);
              break;
           case 23:
              this.target = (Building)holder.getPayload();
              OpenBgDialogListener openBgDialogListener = new OpenBgDialogListener(this);
              this.createButton(23, "uiResearch", i, this.getLocalizedString(R.string.controller_soldier_upgrade), holder, openBgDialogListener);
              break;
           case 25:
              this.target = (Building)holder.getPayload();
              OpenShopListener openShopListener = new OpenShopListener(this);
              this.createButton(25, "clanIcon", i, this.getLocalizedString(R.string.controller_clans), holder, openShopListener);
              break;
           case 26:
              this.target = (Building)holder.getPayload();
              OpenBuildingDialogListener openBuildingDialogListener = new OpenBuildingDialogListener(this);
              this.createButton(26, "spellTrain", i, this.getLocalizedString(R.string.controller_spell), holder, openBuildingDialogListener);
           }
        }

        // Counts the group's children after the loop, which at this point are only the buttons
        // just added.
        this.layoutButtons(this.getChildren().size);
     }

  private ActionMenu.ActionButton createButton(int id, String iconName, int index, String text, ValueHolder holder, InputListener listener) {
     return this.createButton(id, iconName, index, text, (String)null, holder, listener, false);
  }

  /**
   * The disabled flag only dims the button through setDisabled(false); touch stays enabled.
   */
  private ActionMenu.ActionButton createButton(int id, String iconName, int index, String text, String costText, ValueHolder holder, InputListener listener, boolean disabled) {
     ActionMenu.ActionButton button = new ActionMenu.ActionButton(id, iconName, index, text, costText, holder, listener);
     this.addActor(button);
     if (disabled) {
        button.setDisabled(false);
     }

     return button;
  }

  public boolean isInteractive()
  {
    return this.interactive;
  }

  /**
   * Clears the selection and opens the empty default menu, then asks the stage to clear and
   * re-sort its actors.
   */
  public void resetToDefault()
  {
    this.interactive = true;
    this.selected = null;
    openMenu(new ArrayList(), 1, null);
    GameStage.instance.clearStageActors();
    GameStage.instance.sortChildren();
  }

  /**
   * Same as resetToDefault with mode 7, but the stage children are not re-sorted.
   */
  public void showSellMenu()
  {
    this.interactive = true;
    this.selected = null;
    openMenu(new ArrayList(), 7, null);
    GameStage.instance.clearStageActors();
  }

  /**
   * Enters move mode 2 with a done and a cancel button, disables the stage buttons and attaches a
   * looping arrow to the building.
   */
  public void showMoveArrow(Building building)
  {
    this.active = true;
    this.infoLabel.setText("");
    this.interactive = false;
    this.selected = building;
    List actionList = new ArrayList();
    ValueHolder doneHolder = new ValueHolder();
    doneHolder.setValue(2);
    doneHolder.payload = building;
    ((List)actionList).add(doneHolder);
    ValueHolder cancelHolder = new ValueHolder();
    cancelHolder.setValue(3);
    cancelHolder.payload = building;
    ((List)actionList).add(cancelHolder);
    openMenu((List)actionList, 2, building.data);
    GameStage.instance.disableAllButtons(true);
    this.arrowAnimation = new SkeletonActor2("gfx/spine/arrow/skeleton.json", VikingGame.getInstance().gameAtlas);
    this.arrowAnimation.setAnimation("animation", true);
    // The arrow skin is picked by size, for example coverArea 2 with getCount() returning 1 gives
    // skin "5".
    String skinName = String.valueOf(building.data.coverArea * 2 + building.getCount());
    this.arrowAnimation.setSkin(skinName);
    // Shifts the arrow left by coverArea times 64, so coverArea 2 moves it 128 units.
    float offsetX = -building.data.coverArea * 4.0F * 16.0F;
    this.arrowAnimation.moveBy(offsetX, 0.0F);
    // Inserted just before the building's grid actor so the arrow is drawn beneath it.
    building.addActorBefore(building.getGrid(), this.arrowAnimation);
  }

  public boolean isActive()
  {
    return this.active;
  }

  /**
   * Army camps and barracks get the default menu; other buildings get their name and description
   * refreshed from the shop item, then an info button unless decorative.
   */
  public void showBuildingMenu(Building building)
  {
    if (((building instanceof ArmyCampBuilding)) || ((building instanceof BarracksBuilding))) {
      resetToDefault();
    } else {
      this.interactive = false;
      Item item = ShopManager2.getInstance().findItemById(building.data.itemId);
      if (item != null) {
        building.data.description = item.getDescription();
        building.data.name = item.getName();
      }
      this.selected = building;
      List actionList = new ArrayList();
      // A building at state 100 shows its ticks value as the level instead of its state.
      if (building.data.state != 100)
        this.infoLabel.setText(building.data.name + " ( Level " + building.data.state + " )");
      else
        this.infoLabel.setText(building.data.name + " ( Level " + building.data.ticks + " )");
      new ValueHolder();
      if (!building.data.type.equals("decorative")) {
        ValueHolder infoHolder = new ValueHolder();
        infoHolder.setValue(16);
        infoHolder.payload = building;
        ((List)actionList).add(infoHolder);
      }
      // With one button the label starts at the menu's x and spans one button width; each extra
      // button shifts it right by labelOffset and widens it by one button.
      this.infoLabel.setX(getX() + (((List)actionList).size() - 1) * this.labelOffset);
      this.infoLabel.setWidth(((List)actionList).size() * this.buttonWidth);
      openMenu((List)actionList, 3, building.data);
    }
  }

  /**
   * Builds the full options row for a placed building; most buttons need defaultMode 1 or a
   * finished building, and several are hidden once state reaches 100.
   */
  public void showBuildingOptions(Building building)
  {
    this.interactive = false;
    this.selected = building;
    List actionList = new ArrayList();
    if (building.data.state != 100)
      this.infoLabel.setText(building.data.name + " ( Level " + building.data.state + " )");
    else
      this.infoLabel.setText(building.data.name + " ( Level " + building.data.ticks + " )");
    if (!building.data.type.equals("coin_collect"))
      building.data.type.equals("elixir_collect");
    ValueHolder holder = new ValueHolder();
    if (GameState.defaultMode == 1) {
      ArrayList variants = ShopManager2.getInstance().getItemVariants(building.data.itemId);
      // Offers an upgrade only while a next variant exists: with 3 variants, state 1 passes since
      // 2 < 3, but state 2 does not.
      if ((building.isReady()) && (variants != null) && (variants.size() > 0) && (building.data.state + 1 < variants.size()) && (building.data.state != 100)) {
        ValueHolder upgradeHolder = new ValueHolder();
        upgradeHolder.payload = building;
        upgradeHolder.setValue(10);
        ((List)actionList).add(upgradeHolder);
      }
    }
    if (!building.data.type.equals("decorative")) {
      ValueHolder infoHolder = new ValueHolder();
      infoHolder.setValue(16);
      infoHolder.payload = building;
      ((List)actionList).add(infoHolder);
    }
    // The state-100 check only applies to the elixir type; coin_collect needs only mode 1, a
    // non-zero state and isFinished.
    if (((building.data.type.equals("coin_collect")) || ((building.data.type.equals("elixir_collect")) && (building.data.state != 100))) && (GameState.defaultMode == 1) && (building.data.state != 0) && (building.isFinished())) {
      holder = new ValueHolder();
      holder.setValue(13);
      holder.payload = building;
      ((List)actionList).add(holder);
    }
    // An unfinished, non-decorative building in mode 1 gets the speed-up button instead of the
    // collect button.
    if ((GameState.defaultMode == 1) && (!building.data.type.equals("decorative")) && (!building.isFinished())) {
      holder = new ValueHolder();
      holder.setValue(14);
      holder.payload = building;
      ((List)actionList).add(holder);
    }
    if ((building.data.type.equals("collect")) && (building.isFinished())) {
      holder = new ValueHolder();
      holder.setValue(19);
      holder.payload = building;
      ((List)actionList).add(holder);
    }
    if ((building.data.type.equals("barrack")) && (building.isFinished()) && (building.data.state != 100)) {
      holder = new ValueHolder();
      holder.setValue(22);
      holder.payload = building;
      ((List)actionList).add(holder);
    }

    if ((building.data.type.equals("spell_building")) && (building.isFinished()) && (building.data.state != 100)) {
      holder = new ValueHolder();
      holder.setValue(26);
      holder.payload = building;
      ((List)actionList).add(holder);
    }

    if ((building.data.type.equals("clan_building")) && (building.isFinished()) && (building.data.state != 100)) {
      holder = new ValueHolder();
      holder.setValue(25);
      holder.payload = building;
      ((List)actionList).add(holder);
    }
    if ((building.data.type.equals("soldier_upgrade")) && (building.isFinished()) && (building.data.state != 100)) {
      holder = new ValueHolder();
      holder.setValue(23);
      holder.payload = building;
      ((List)actionList).add(holder);
    }
    this.infoLabel.setX(getX() + (((List)actionList).size() - 1) * this.labelOffset);
    this.infoLabel.setWidth(((List)actionList).size() * this.buttonWidth);
    openMenu((List)actionList, 3, building.data);
    // In defaultMode 2 a decorative building immediately replaces the options just opened with the
    // sell menu.
    if ((GameState.defaultMode == 2) && (building.data.type.equals("decorative")))
      showSellMenu();
  }

  /**
   * Opens confirm mode 4 with done and cancel-move buttons; no item is passed, and the info label
   * is left as it was.
   */
  public void showConfirmMenu(Building building)
  {
    this.interactive = false;
    this.selected = building;
    List actionList = new ArrayList();
    ValueHolder doneHolder = new ValueHolder();
    doneHolder.setValue(8);
    doneHolder.payload = building;
    ((List)actionList).add(doneHolder);
    ValueHolder cancelHolder = new ValueHolder();
    cancelHolder.setValue(9);
    cancelHolder.payload = building;
    ((List)actionList).add(cancelHolder);
    openMenu((List)actionList, 4, null);
  }

  /**
   * Requires building.data to be a MapTask, since it is cast without a check; outside defaultMode
   * 1 the list stays empty and an empty mode 6 menu opens.
   */
  public void showUnitMenu(Building building)
  {
    this.interactive = false;
    this.selected = building;
    this.infoLabel.setY(this.buttonHeight + this.infoLabel.getHeight());
    this.infoLabel.setText(building.data.name);
    List actionList = new ArrayList();
    ValueHolder holder = new ValueHolder();
    if (GameState.defaultMode == 1) {
      // An empty removeDate gives the clear button; any other value gives the speed-up info
      // button.
      if(((MapTask) building.data).removeDate.equals(""))
        holder.setValue(11);
      else
       holder.setValue(15);
      holder.payload = building;
      ((List)actionList).add(holder);
    }
    this.infoLabel.setX(getX() + (((List)actionList).size() - 1) * this.labelOffset);
    this.infoLabel.setWidth(((List)actionList).size() * this.buttonWidth);
    openMenu((List)actionList, 6, building.data);
  }

  /**
   * Looks up an Android string resource through the game's activity context.
   */
  public String getLocalizedString(int resId)
  {
    return VikingGame.getInstance().activity.getApplicationContext().getResources().getString(resId);
  }

  public Building getTarget()
  {
    return this.target;
  }

  public void setTarget(Building building)
  {
    this.target = building;
  }

  /**
   * One round menu button: a skinned Button with a centred icon, an optional caption, cost display
   * or live amount label, and the listener that performs the action.
   */
  public class ActionButton extends Group
  {
    private Button button;
    private int id = -1;
    private int iconInset = 35;
    private boolean disabled = false;
    private ValueHolder action;
    private Image icon;
    private Image resourceIcon;
    private Label collectLabel;
    private Label giftLabel;
    private Label amountLabel;
    private String tag = "";
    private ProgressBar progressBar = null;
    private float progress = 0.0F;
    /**
     * Set by slideIn and reused by slideOut, so a button that never slid in slides out by zero.
     */
    public float slideDistance;

     Label textLabel;

    public ActionButton(int id, String iconName, int index, String text, String costText, ValueHolder action, InputListener listener) {
      this.button = new Button(VikingGame.getInstance().skin, "menu-button");
      this.button.setTransform(false);
      this.addActor(this.button);
      this.id = id;
      this.action = action;
      // Scaled per button, so each new button scales the default inset once.
      this.iconInset = ((int)(this.iconInset * ActionMenu.this.scale));
      this.setTransform(false);
      this.button.setWidth(ActionMenu.this.buttonWidth);
      this.button.setHeight(ActionMenu.this.buttonHeight);
      this.setWidth(ActionMenu.this.buttonWidth);
      this.setHeight(ActionMenu.this.buttonHeight);
      // Lifts the button by the spacing so the caption drawn below it stays on screen.
      this.setY((float) ActionMenu.this.buttonSpacing);
      this.setIcon(new Image(VikingGame.getInstance().skin.newDrawable(iconName)));
      // Collect buttons get a label whose text act refreshes every frame from the target's stored
      // amount.
      if(this.id == 13) {
         this.collectLabel = new Label("coins", VikingGame.getInstance().skin, "font-29", "white");
         this.addActor(this.collectLabel);
         this.collectLabel.setAlignment(1);
         this.collectLabel.setX((float) ((double) this.getWidth() / 2.0D) - this.collectLabel.getWidth() / 2.0F);
         this.collectLabel.setY((float) ((double) this.getHeight() / 2.0D) - 2.0F);
      }

      if(this.id == 19) {
         // The user item id is parsed as an integer to key the gift map; a non-numeric id makes
         // Integer.parseInt throw NumberFormatException.
         String Item_ID = ((Building) this.action.getPayload()).data.userItemId;
         this.giftLabel = new Label("coins", VikingGame.getInstance().skin, "font-22", "white");

         // In defaultMode 2 the label shows the result of the collector's onCreate; otherwise it
         // shows the number of stored gifts, or "No Gifts" when the list is missing or empty.
         if (GameState.defaultMode == 2){
            if (((GiftCollector)this.action.getPayload()).onCreate()){
               this.giftLabel.setText("Put Gift");
            } else {
               this.giftLabel.setText("Not now");
            }
         } else {
            if (UserDataManager.getInstance().userData.userGifts.get(Integer.parseInt(Item_ID)) != null && ((ArrayList) UserDataManager.getInstance().userData.userGifts.get(Integer.parseInt(Item_ID))).size() > 0){
               int Gifts = ((ArrayList) UserDataManager.getInstance().userData.userGifts.get(Integer.parseInt(Item_ID))).size();
               this.giftLabel.setText("" + Gifts);
            } else {
               this.giftLabel.setText("No Gifts");
            }
         }

         this.addActor(this.giftLabel);
         this.giftLabel.setAlignment(1);
         this.giftLabel.setX((float) ((double) this.getWidth() / 2.0D) - this.giftLabel.getWidth() / 2.0F);
         this.giftLabel.setY((float) ((double) this.getHeight() / 2.0D) - 1.0F);

      }

      if(text != null) {
         this.textLabel = new Label("coins", VikingGame.getInstance().skin, "font-25", "white");
         this.textLabel.setText(text);
         this.addActor(this.textLabel);
         this.textLabel.setAlignment(1);
         this.textLabel.setX((float) ((double) this.getWidth() / 2.0D) - this.textLabel.getWidth() / 2.0F);
         // Places the caption below the button's base, scaled with the screen, and makes it ignore
         // touches so presses reach the button.
         this.textLabel.setY(-8.0F * ActionMenu.this.scale);
         this.textLabel.setTouchable(Touchable.disabled);
      }



      // Only the coin and elixir currencies choose an icon; the icon sits in the top-left corner
      // and the amount label sits near the top centre.
      if(costText != null) {
         if(((Building)this.action.getPayload()).data.stateChangeCurrency.equals("coin")) {
            this.resourceIcon = new Image(VikingGame.getInstance().skin.getDrawable("coin"));
         } else if(((Building)this.action.getPayload()).data.stateChangeCurrency.equals("elixir")) {
            this.resourceIcon = new Image(VikingGame.getInstance().skin.getDrawable("mana"));
         }

         this.resourceIcon.setSize(20.0F, 20.0F);
         this.resourceIcon.setPosition(3.0F, 3.0F + this.getHeight() - this.resourceIcon.getHeight());
         this.addActor(this.resourceIcon);
         this.amountLabel = new Label("coins", VikingGame.getInstance().skin, "font-18", "white");
         this.amountLabel.setText(costText);
         this.addActor(this.amountLabel);
         this.amountLabel.setX(this.resourceIcon.getHeight() + this.getWidth() / 2.0F - this.amountLabel.getWidth());
         this.amountLabel.setY(this.getHeight() - this.amountLabel.getHeight() / 2.0F);
      }

      // The listener goes on the whole group, so touches on the icon, labels or button all reach
      // it.
      if(listener != null) {
         this.addListener(listener);
      }

   }

    /**
     * Jumps the button down by its height plus spacing and half that to the right, then tweens it
     * back, later z-indices starting later and moving faster: with 2 buttons, z 0 takes 0.16 s
     * with no delay and z 1 takes 0.14 s after 0.04 s.
     */
    private void slideIn()
    {
      this.slideDistance = (getHeight() + ActionMenu.this.buttonSpacing);
      moveBy(this.slideDistance / 2.0F, -this.slideDistance);
      Timeline sequence = (Timeline)Timeline.createSequence().push(Tween.to(this, 1, (0.24F + (ActionMenu.this.getChildren().size - getZIndex()) * 0.04F) / 2.0F).targetRelative(-this.slideDistance / 2.0F, this.slideDistance).ease(Easing2.easeOut)).delay(getZIndex() * 0.04F);
      sequence.start(VikingGame.getInstance().tweenManager);
      // A scene2d actor has one parent, so this moves the shared info label off any button that
      // held it before.
      addActor(ActionMenu.this.infoLabel);
    }

    /**
     * Plays the slideIn offset forward in a fixed 0.12 s.
     */
    private void slideOut()
    {
      Timeline sequence = (Timeline)Timeline.createSequence().push(Tween.to(this, 1, 0.12F).targetRelative(this.slideDistance / 2.0F, -this.slideDistance).ease(Easing2.easeIn));
      sequence.start(VikingGame.getInstance().tweenManager);
    }

    @Override
    public void act(float delta) {
      String text ="";
      if (this.id == 13 && this.collectLabel != null) {
         text = String.valueOf(ActionMenu.this.target.getStoredAmount());

         if (ActionMenu.this.target.getStoredAmount() >= 10000)
            text = String.valueOf(ActionMenu.this.target.getStoredAmount() / 1000) + "K";

         this.collectLabel.setText(text);

      }
      super.act(delta);
   }

    /**
     * Sizes the icon to the button minus the inset and centres it; touch is disabled so presses
     * pass to the button.
     */
    public void setIcon(Image image)
    {
      this.icon = image;
      image.setSize(ActionMenu.this.buttonWidth - this.iconInset, ActionMenu.this.buttonHeight - this.iconInset);
      image.setX((float)(getWidth() / 2.0D) - image.getWidth() / 2.0F);
      image.setY((float)(getHeight() / 2.0D) - image.getHeight() / 2.0F);
      image.setTouchable(Touchable.disabled);
      addActor(image);
    }

    /**
     * Always dims to half opacity and sets the disabled flag; touch is turned off only when the
     * argument is true.
     */
    public void setDisabled(boolean disabled)
    {
      getColor().a = 0.5F;

      if (disabled)
        setTouchable(Touchable.disabled);
      this.disabled = true;
    }

   /**
    * Restores full opacity and touch, whatever value is passed.
    */
   public void setEnabledState(boolean disabled) {
      this.getColor().a = 1.0F;
      this.setTouchable(Touchable.enabled);
      this.disabled = false;
   }

    public boolean isDisabled()
    {
      return this.disabled;
    }
  }
}
