/*
 * Runs the home-base screen as a scene2d stage: a zoomable BattleMap with its units, two HUD
 * groups of resource bars and buttons, and the bookkeeping for placed soldiers, buildings, map
 * items and effects. The constructor fixes the order: it allocates the collections and timers,
 * works out screenScale, publishes the static instance, builds the map and input chain in
 * initCamera, builds the HUD in initHud, then registers the timers and fills the experience and
 * diamond displays. Game events fan out synchronously to the ShopListener list, or are posted to
 * the render thread. The sync* methods turn training, soldier, spell and upgrade state into JSON
 * strings kept in GamePreferences, and syncCages sends whatever is pending in one server call.
 * clearAll tears the map contents down for reuse, and dispose unhooks the timers, input and
 * listener before the stage itself is disposed.
 */
package garteto.game;

import android.util.Log;
import android.util.SparseArray;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.actor.BattleMap;
import com.calnoria.android.game.viking.actor.ClickableActor;
import com.calnoria.android.game.viking.actor.CountdownTimer;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import garteto.actor.ArmyCampBuilding;
import garteto.actor.Building;
import garteto.actor.BuildingFactory;
import garteto.actor.CastleBuilding;
import garteto.actor.GiftCollector;
import garteto.actor.WallBuilding;
import garteto.actor.WorkerBuilding;
import garteto.actor2.SkeletonActor2;
import garteto.battle.Analytics;
import garteto.battle.AdManager;
import garteto.battle.BattleController;
import garteto.battle.BotManager;
import garteto.battle.CampaignProgress;
import garteto.battle.DialogManager;
import garteto.battle.EnergyManager;
import garteto.battle.GamePreferences;
import garteto.battle.ItemManager;
import garteto.battle.ResourceHelper;
import garteto.battle.ShopManager2;
import garteto.battle.SpeedUpManager;
import garteto.battle.UserDataManager;
import garteto.battle.WorkerQueue;
import garteto.campaign.CampaignScreen;
import garteto.campaign.ConfirmDialog;
import garteto.chat.ClanChatPanel;
import garteto.menu.ActionMenu;
import garteto.api2.ServerApi;
import garteto.model.AchievementList;
import garteto.model.AdInfo;
import garteto.model.BuildingConfig;
import garteto.model.Cage;
import garteto.model.Gift;
import garteto.model.Item;
import garteto.model.Item2;
import garteto.model.MapTask;
import garteto.model.PlayerProfile;
import garteto.model.SoldierSlot;
import garteto.model.SpellRef;
import garteto.model.SpellSlot;
import garteto.model.Tile;
import garteto.spellqueue.CapacityManager;
import garteto.spellqueue.SpellQueue;
import garteto.spellqueue.TrainingQueue;
import garteto.unit.CreatureActor;
import garteto.unit.MageHealer;
import garteto.unit.Soldier;
import garteto.util.ActionTimer;
import garteto.util.ActorPlacer;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.util.ScreenConstants;
import aurelienribon.tweenengine.Tween;
import garteto.spell.Spell;
import garteto.tutorial.ShopList;
import garteto.tutorial.ShopListener;
import garteto.tutorial.TutorialManager;
import garteto.path.PathFinder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameStage extends ScreenStage implements ScreenConstants {
    /**
     * Set by the constructor to the newest stage; registerSoldier and placeBuilding go through
     * this static reference rather than through this.
     */
    public static GameStage instance;
    public static int gridWidth = 20;
    public static int gridHeight = 20;
    public static int tileSize = 300;
    public static int zoomLevel = 1;
    /**
     * Read by ZoomGestureListener.zoom; while false a pinch is still consumed, but the map scale
     * does not change.
     */
    public static boolean zoomEnabled = true;
    /**
     * zoom sets this to true whenever zoomEnabled is on; nothing in this class sets it back to
     * false.
     */
    public static boolean zoomReset = true;
    /**
     * Created in initCamera right after the camera helper and before the ActionMenu.
     */
    public BattleController resources;
    /**
     * The art folder for the screen size (VikingGame.screenSize), set by GameScreen.
     */
    public String imageFolder;

    /**
     * Created by showTitleBar and added straight to the stage; clearAll empties it and drops the
     * reference.
     */
    public Group overlayGroup;
    /**
     * Created in initCamera and registered there as the first ShopListener, so it hears every
     * event before listeners added later.
     */
    public ShopList gestureState;
    public Image expBackground;
    public Image goalFrame;
    private CastleBuilding selectedBuilding;
    private ClickableActor shopButton;
    private ClickableActor clanButton;
    ClickableActor clanBtnCorner;
    private Label builderLabel;
    private ClickableActor builderBar;
    private Label shieldLabel;
    private Label counterLabel;
    private Image counterBg;
    private Label levelLabel;
    private ClickableActor optionsButton;
    private Label coinMaxLabel;
    private Label coinLabel;
    private Label manaMaxLabel;
    private Label manaLabel;
    private Label titleLabel;
    private Image manaBar;
    private Label diamondLabel;
    private Label rankLabel;
    private Button homeButton;
    private ClickableActor goalButton;
    private ClickableActor shieldBar;
    private ClickableActor messagesButton;
    private ClanChatPanel clanChatPanel;
    private CountdownTimer progressActor;
    /**
     * The group returned by getHudGroupOrNull. It holds the coin, mana, diamond, shield and
     * builder displays, the progress timer and the ad icon, and initHud adds it to the stage in
     * every mode.
     */
    Group hudGroup;
    /**
     * Returned by getHudGroup, not by getHudGroupOrNull. It holds the rank, experience, level,
     * buttons, counter and chat panel, and it is added to the stage only when
     * GameState.defaultMode is not 2.
     */
    private Group mapGroup;
    private ClickableActor adActor;
    private TextureAtlas.AtlasRegion messagesRegion;
    private Label messageCountLabel;
    private Image coinBar;
    private Image expBar;
    private Label expLabel;
    public AchievementList level;
    public Cage player;
    public ClickableActor fightButton;
    public TutorialManager currentDialog;
    public BattleMap mapActor;
    public BotManager cameraHelper;
    public ActionMenu hud;
    public PathFinder pathFinder;
    /**
     * Soldiers on the map, in the order they were placed; registerSoldier appends, removeSoldier
     * removes, and dispose, rebuildTypeIndex and clearAll cast every entry to Soldier.
     */
    public ArrayList placedItems;
    /**
     * Buildings on the map; createBuilding appends and removeBuilding removes. Lookups scan it
     * linearly and return the first match.
     */
    public ArrayList<Building> buildings;
    /**
     * Building actors made from MapTask data by addMapItem; findBuildingForMapItem searches them
     * by task id.
     */
    public ArrayList mapItems;
    /**
     * Entries are cast to SkeletonActor2 when clearAll removes them one by one.
     */
    public ArrayList effects;
    public int pendingCount;
    /**
     * Set in the constructor to the mean of the width and height ratios against the third base
     * screen size; showAdBanner scales its offsets by it.
     */
    public float screenScale;
    public InputMultiplexer inputMultiplexer;
    ActionTimer currentTimer;
    private GiftCollector currentBuilding;
    /**
     * Starting map scale; the constructor sets it before initCamera, and both the map and a new
     * ZoomGestureListener read it.
     */
    private float initialScale;
    /**
     * Set only by disableRedButton and cleared only by enableButtons, so it tracks the shop button
     * alone, not the fight or messages buttons.
     */
    private boolean buttonsDisabled;
    /**
     * Shown as the message count by showMessageCount through getScore; a value of zero means no
     * count label is created.
     */
    int score;
    /**
     * Remaining placements worked out by refreshCoins as total limit minus items owned; the
     * constructor hides the counter while it is zero or less.
     */
    private int coins;
    private List stageActors;
    /**
     * Copies of food item data taken by snapshotState; removeBuilding drops the first copy whose
     * userItemId matches.
     */
    private ArrayList foodItems;
    /**
     * Camp uiIds of placed soldiers, one entry per soldier and duplicates allowed; filled by
     * registerSoldier and snapshotState, emptied by clearAll.
     */
    private ArrayList itemIds;
    /**
     * Registered with ShopManager2 at the end of construction and replaced by null in dispose, so
     * the shop stops calling into a disposed stage.
     */
    ShopManager2.OnShopLoadedListener listener;
    /**
     * Two-second timer whose callback gets this stage; it is registered as an updateable in the
     * constructor and removed in dispose.
     */
    private ActionTimer shortTimer;
    /**
     * 120-second timer; the constructor calls finish on it right after registering it with the
     * game loop.
     */
    private ActionTimer longTimer;
    String fontPath;
    public long startTime;
    /**
     * One-second timer paired with a CountDecrementCallback; it is registered and unregistered
     * together with the two timers above.
     */
    private ActionTimer tickTimer;
    private boolean pending;
    /**
     * Created lazily by startAlarm and reset on later calls, so at most one reload timer is
     * registered from here.
     */
    ActionTimer reloadTimer;
    /**
     * Written on each gesture touchDown: true when the touching pointer is not pointer 0, meaning
     * a further finger is down.
     */
    private boolean pointerDown;
    /**
     * ShopListener objects in the order they were added; both notify methods walk it by index.
     */
    private List listeners;
    /**
     * Soldier type id to ArrayList of placed Soldier actors, rebuilt by rebuildTypeIndex and
     * edited by unregisterSoldier.
     */
    private HashMap buildingsByType;
    /**
     * Seconds gathered by act since the last depth sort.
     */
    private float actTimer;
    boolean hasPending;
    public boolean hasClanBuilding;
    public boolean clanBuildingReady;
    public SparseArray<BuildingConfig> configs;
    public final int maxLevel;
    /**
     * Skeleton atlas loaded in the constructor from the art folder that matches the screen size.
     */
    public TextureAtlas atlas;
    public Group rootGroup;

    // Pinch zoom of the map around the screen centre.
    class ZoomGestureListener implements GestureDetector.GestureListener {
        /**
         * Stage centre, recaptured on every touchDown; zoom keeps the map point under it fixed.
         */
        Vector2 focusPoint;
        /**
         * Map scale when the gesture began; zoom multiplies the finger-distance ratio by it, so a
         * pinch scales from where it started and does not compound.
         */
        float startScale;
        /**
         * Upper clamp for the pinch scale.
         */
        float maxScale;
        /**
         * Lower clamp; zoom applies nothing when the clamped scale lands exactly on it.
         */
        float minScale;

        ZoomGestureListener() {
            this.startScale = GameStage.this.initialScale;
            this.maxScale = 2.3f;
            this.minScale = 0.3f;
        }

        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            // Snapshot taken here so that a ratio of 1.5 during this pinch means 1.5 times the
            // scale at touch, whatever earlier pinches did.
            this.startScale = GameStage.this.mapActor.getScaleX();
            this.focusPoint = new Vector2(GameStage.this.getWidth() / 2.0f, GameStage.this.getHeight() / 2.0f);
            GameStage.this.pointerDown = pointer != 0;
            // Returning false lets the InputMultiplexer pass the same touch on to the stage behind
            // the detector.
            return false;
        }

        @Override
        public boolean tap(float x, float y, int count, int button) {
            return false;
        }

        @Override
        public boolean longPress(float x, float y) {
            return false;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            return false;
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            return false;
        }

        @Override
        public boolean zoom(float initialDistance, float distance) {
            if (GameStage.zoomEnabled) {
                float oldScaleX;
                float oldScaleY;
                GameStage.zoomReset = true;
                // Example: initialDistance 200, distance 300 and startScale 1.34 give 2.01;
                // distance 400 would give 2.68, which is clamped to 2.3.
                float scale = distance / initialDistance * this.startScale;
                if (scale > this.maxScale) {
                    scale = this.maxScale;
                }
                if (scale < this.minScale) {
                    scale = this.minScale;
                }
                // A scale clamped to the minimum is not applied at all. With startScale 0.5 and a
                // ratio of 0.5 the result 0.25 becomes 0.3, fails this test, and the map keeps its
                // previous scale.
                boolean scaled = scale > this.minScale;
                if (scaled) {
                    oldScaleX = GameStage.this.mapActor.getScaleX();
                    oldScaleY = GameStage.this.mapActor.getScaleY();
                    // Where the focus point sits as a fraction of the map's extent before the
                    // rescale; with the map at x 0, width 1000 and focus at 500 this is 0.5.
                    float oldMiddleX = (this.focusPoint.x - GameStage.this.mapActor.getX()) / GameStage.this.mapActor.getMapWidth();
                    float oldMiddleY = (this.focusPoint.y - GameStage.this.mapActor.getY()) / GameStage.this.mapActor.getMapHeight();
                    GameStage.this.mapActor.setScale(scale);
                    // The same fraction measured on the rescaled map; if the width grows to 1500
                    // it lands at 750, and moving by 500 - 750 = -250 puts it back under the focus
                    // point.
                    float newMiddleX = GameStage.this.mapActor.getMapWidth() * oldMiddleX + GameStage.this.mapActor.getX();
                    float newMiddleY = GameStage.this.mapActor.getMapHeight() * oldMiddleY + GameStage.this.mapActor.getY();
                    // Keep the focus point in place; revert the scale if the map would leave its bounds.
                    if (GameStage.this.mapActor.isInsideBounds(this.focusPoint.x - newMiddleX, this.focusPoint.y - newMiddleY)) {
                        GameStage.this.mapActor.moveBy(this.focusPoint.x - newMiddleX, this.focusPoint.y - newMiddleY);
                    } else {
                        // The two axes are restored one by one to the values read before setScale,
                        // undoing the whole rescale.
                        GameStage.this.mapActor.setScaleX(oldScaleX);
                        GameStage.this.mapActor.setScaleY(oldScaleY);
                    }
                }
            }
            // Returning true consumes the zoom event in every case, so the stage never receives
            // it.
            return true;
        }

        @Override
        public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
            return false;
        }

        @Override
        public boolean panStop(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public void pinchStop() {
        }
    }

    public int getScore() {
        return this.score;
    }

    public int getCoins() {
        return this.coins;
    }

    /**
     * Only updates in GameState.defaultMode 1; for example 2 and 5 display as "2/5".
     */
    public void setBuilderText(int currentBuilders, int maxBuilders) {
        if (this.builderLabel != null && GameState.defaultMode == 1) {
            this.builderLabel.setText(new StringBuilder(String.valueOf(currentBuilders)).append("/").append(maxBuilders).toString());
        }
    }

    /**
     * Clears the locked and hidden flags on every building's data, then empties the stored cage
     * sync data, so that string no longer makes syncCages send a request on its own.
     */
    public void resetSelections() {
        for (int index = 0; index < this.buildings.size(); index++) {
            Building building = (Building) this.buildings.get(index);
            building.data.locked = false;
            building.data.hidden = false;
        }
        GamePreferences.getInstance().setSyncCageData("");
    }

    /**
     * Players above level 4 get the clan button and clan name; levels up to 4 get them hidden.
     * initHud calls this only after clanButton exists, because hideShop and showShop do nothing
     * while it is null.
     */
    public void toggleMenu() {
        if (UserDataManager.getInstance().userData.level > 4) {
            showShop();
            if (this.clanChatPanel != null) {
                this.clanChatPanel.showClanName();
            }
        } else {
            hideShop();
            if (this.clanChatPanel != null) {
                this.clanChatPanel.hideClanName();
            }
        }
    }

    /**
     * The red button is the shop button.
     */
    public ClickableActor getRedButton() {
        return this.shopButton;
    }

    /**
     * The blue button is the fight button.
     */
    public ClickableActor getBlueButton() {
        return this.fightButton;
    }

    /**
     * Returns mapGroup, which holds the buttons, chat panel and counter; the resource bars sit in
     * the group from getHudGroupOrNull.
     */
    public Group getHudGroup() {
        return this.mapGroup;
    }

    public void setHudGroup(Group hudGroup) {
        this.mapGroup = hudGroup;
        // With transform off the group's scale and rotation are not applied when its children are
        // drawn.
        this.mapGroup.setTransform(false);
    }

    /**
     * Sums, over every available shop Item whose category is not "builder", the owned count and
     * the limit for the castle's state. coins is rewritten after each item, so after the loop it
     * covers them all: limits 3 and 2 with 1 and 2 owned leave 5 - 3 = 2 on the counter. With no
     * qualifying items, or before the shop has loaded, the counter is left as it was.
     */
    public void refreshCoins() {
        if (ShopManager2.loaded) {
            Cage player = UserDataManager.getInstance().getStats();
            int capacity = 0;
            int current = 0;
            for (int i = 0; i < ShopManager2.getInstance().items.size(); i++) {
                if (ShopManager2.getInstance().items.get(i) instanceof Item) {
                    Item item = (Item) ShopManager2.getInstance().items.get(i);
                    if (!item.getCategory().equals("builder") && item.isAvailable()) {
                        current += player.countItemsById(Integer.parseInt(item.getItemId()));
                        capacity += item.getLimitValue(UserDataManager.getInstance().getStats().castle.state);
                        this.coins = capacity - current;
                        if (this.counterLabel != null) {
                            this.counterLabel.setText("" + this.coins);
                        }
                        // The counter and its background are hidden once nothing more can be
                        // placed, whether the result is zero or negative.
                        if (this.coins <= 0) {
                            this.counterLabel.setVisible(false);
                            this.counterBg.setVisible(false);
                        } else {
                            this.counterLabel.setVisible(true);
                            this.counterBg.setVisible(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean result = false;
        // Only the first pointer (index 0) reaches the stage; further fingers return false and are
        // left to the gesture detector ahead of it in the multiplexer.
        if (pointer <= 0) {
            // Any first touch on the map or HUD dismisses the on-screen keyboard.
            if (Gdx.input.isPeripheralAvailable(Input.Peripheral.OnscreenKeyboard)) {
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
            // An exception thrown by an actor's touch handling is printed and the touch is
            // reported as unhandled rather than crashing the frame.
            try {
                result = super.touchDown(screenX, screenY, pointer, button);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void addMessageBox() {
        // The chat panel goes into the getHudGroup group, so it disappears with hideGameUi and is
        // absent in mode 2.
        this.clanChatPanel = new ClanChatPanel(this);
        getHudGroup().addActor(this.clanChatPanel);
    }

    /**
     * The first call registers a 240-second ReloadCallback timer; later calls only reset that same
     * timer, restarting its countdown.
     */
    public void startAlarm() {
        if (this.reloadTimer == null) {
            this.reloadTimer = new ActionTimer(240.0f, false, true, new ReloadCallback(this));
            VikingGame.getInstance().addUpdateable(this.reloadTimer);
            return;
        }
        this.reloadTimer.reset();
    }

    /**
     * An Android dialog on the game's activity that cannot be cancelled by touching outside; its
     * only button is the reload action, and the back key goes to BackKeyListener.
     */
    public void showReloadDialog() {
        ConfirmDialog dialog = new ConfirmDialog(VikingGame.getInstance().activity);
        dialog.setItemNameResource(R.string.reload_game_title);
        String detailsString = VikingGame.getInstance().activity.getString(R.string.reload_game_message);
        dialog.setCancelable(false);
        dialog.setExplainText(detailsString);
        dialog.setSkipButtonResource(R.string.reload_game, new FinishClickListener(this));
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.show();
    }

    private void initCamera() {
        // A 44 by 44 map placed at the origin and scaled to initialScale before centerMap runs in
        // the constructor.
        this.mapActor = new BattleMap(this, 44, 44);
        this.mapActor.setX(0.0f);
        this.mapActor.setY(0.0f);
        this.mapActor.setScale(this.initialScale);
        // GestureDetector arguments are half tap square size 20, tap count interval 0.5 s, long
        // press 2 s and max fling delay 0.15 s.
        GestureDetector gestureDetector = new GestureDetector(20.0f, 0.5f, 2.0f, 0.15f, new ZoomGestureListener());
        // The detector comes first so pinch zooms are seen before the stage's own touch handling,
        // which receives whatever the detector does not consume.
        this.inputMultiplexer = new InputMultiplexer(gestureDetector, this);
        Gdx.input.setInputProcessor(this.inputMultiplexer);
        // The map is added before the ActionMenu, so the menu draws on top of the map.
        addActor(this.mapActor);
        this.cameraHelper = new BotManager(this);
        this.resources = new BattleController(this);
        this.hud = new ActionMenu(this);
        this.hud.setTransform(false);
        addActor(this.hud);
        this.pathFinder = new PathFinder(this.mapActor, 42, true);
        this.gestureState = new ShopList();
        // The ShopList is the first listener in the list, so it receives every event before any
        // other listener.
        addShopListener(this.gestureState);
    }

    public GiftCollector getCurrentPlacement() {
        return this.currentBuilding;
    }

    public void setCurrentPlacement(GiftCollector collector) {
        this.currentBuilding = collector;
    }

    public void loadMapItems() {
        addMapItems(ItemManager.getInstance().getMapItems());
    }

    public void addMapItems(ArrayList mapItems) {
        // Each entry is cast to MapTask; addMapItem builds, places and tracks every one.
        Iterator it = mapItems.iterator();
        while (it.hasNext()) {
            addMapItem((MapTask) it.next());
        }
    }

    /**
     * Puts the unit layer's children in the order given by ActorDepthComparator. The three caught
     * exception types are printed and reported to the server with their stack trace, and the layer
     * keeps its old order; any other exception propagates to act.
     */
    public void sortChildren() {
        try {
            if (this.mapActor != null && this.mapActor.unitLayer != null && this.mapActor.unitLayer.getChildren() != null) {
                this.mapActor.unitLayer.getChildren().sort(new ActorDepthComparator(this));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ServerApi.reportError("IllegalArgumentException in GameStage checkY: " + AppUtils.stackTraceToString(e), VikingGame.getInstance().activity.getApplicationContext());
        } catch (NullPointerException e2) {
            e2.printStackTrace();
            ServerApi.reportError("NullPointerException in GameStage checkY: " + AppUtils.stackTraceToString(e2), VikingGame.getInstance().activity.getApplicationContext());
        } catch (ArrayIndexOutOfBoundsException e3) {
            e3.printStackTrace();
            ServerApi.reportError("ArrayIndexOutOfBoundsException in GameStage checkY: " + AppUtils.stackTraceToString(e3), VikingGame.getInstance().activity.getApplicationContext());
        }
    }

    @Override
    public void act(float delta) {
        // Re-sort the units by depth twice a second.
        this.actTimer += delta;
        // With about 60 frames a second the sort runs roughly every 31 frames, since the gathered
        // time must pass 0.5 s before it resets.
        if (this.actTimer > 0.5f) {
            sortChildren();
            this.actTimer = 0.0f;
        }
        // A NullPointerException from any actor is logged and swallowed, so the actors after it
        // miss their update for that frame.
        try {
            super.act(delta);
        } catch (NullPointerException e) {
            Log.d("actbug", "GameStage Act");
            e.printStackTrace();
        }
    }

    @Override
    public void draw() {
        // On a NullPointerException during drawing the batch is ended here, since Stage.draw
        // leaves it begun when it is interrupted mid-draw.
        try {
            super.draw();
        } catch (NullPointerException e) {
            getBatch().end();
            e.printStackTrace();
        }
    }

    public void placeCreature(CreatureActor unit, int gridX, int gridY) {
        // gridX and gridY index tiles directly, so they must lie inside the map's tile array.
        this.mapActor.addActorAtTile(unit, gridX, gridY);
        unit.setCurrentTile(this.mapActor.tiles[gridX][gridY]);
    }

    public void placeSoldierAtEntrance(Soldier soldier, ArmyCampBuilding armyCamp) {
        // The start tile is the camp's grid position moved back by coverArea on both axes; a camp
        // at 20,20 with coverArea 2 starts its soldiers at tile 18,18.
        Tile startTile = this.mapActor.tiles[armyCamp.data.gridX - armyCamp.data.coverArea][armyCamp.data.gridY - armyCamp.data.coverArea];
        // The soldier appears on a random sub-tile near that start and walks from the start tile
        // toward it.
        Tile endTile = this.mapActor.randomSubTile(startTile.x, startTile.y);
        this.mapActor.addActorAtSubTile(soldier, endTile.x, endTile.y);
        soldier.setCurrentTile(startTile);
        soldier.setTargetTile(endTile);
        soldier.faceBuilding(armyCamp);
    }

    /**
     * Same as the camp entrance case, but the destination is the sub-tile that nextSubTile picks
     * for the given tile rather than a random one.
     */
    public void placeSoldierAtTile(Soldier soldier, Tile tile) {
        Tile end = this.mapActor.nextSubTile(tile.x, tile.y);
        soldier.setCurrentTile(tile);
        soldier.setTargetTile(end);
        this.mapActor.addActorAtSubTile(soldier, end.x, end.y);
    }

    public ArrayList getBuildings() {
        return this.buildings;
    }

    public ArrayList getPlacedItems() {
        return this.placedItems;
    }

    /**
     * Adding a soldier also records its camp's item id and fires game event 41 to all shop
     * listeners through the static instance.
     */
    public void registerSoldier(Soldier s) {
        this.placedItems.add(s);
        this.itemIds.add(s.getDefinition().uiId);
        // Dispatched through the static instance, so the event reaches the listeners of the newest
        // stage.
        instance.notifyGameEvent(41, s.getDefinition(), null);
    }

    public HashMap getBuildingsByType() {
        return this.buildingsByType;
    }

    /**
     * Rebuilds the map from soldier type to placed soldiers. Every type in userData.soldierTypes
     * gets a list, even an empty one. A placed soldier whose type is not among those keys has no
     * list to be added to. In a fight the lists hold the attacking army, which is not on the map,
     * and the fight panel's slots deploy from these very lists, so they are left as they are.
     */
    public void rebuildTypeIndex() {
        if (GameState.defaultMode == 2) {
            return;
        }
        // Old lists are dropped first, so soldiers removed since the last rebuild do not linger in
        // them.
        this.buildingsByType.clear();
        Iterator it = UserDataManager.getInstance().userData.soldierTypes.keySet().iterator();
        while (it.hasNext()) {
            ArrayList list = new ArrayList();
            this.buildingsByType.put((String) it.next(), list);
        }
        if (this.placedItems.size() > 0) {
            // The type key is the definition's maxLevel field, the same key unregisterSoldier and
            // syncSoldierData use.
            for (int index = 0; index < this.placedItems.size(); index++) {
                ((ArrayList) this.buildingsByType.get(((Soldier) this.placedItems.get(index)).getDefinition().maxLevel)).add((Soldier) this.placedItems.get(index));
            }
        }
    }

    /**
     * Removes the soldier from its type list, then removes only the first owned soldier record
     * with the same type id. The capacity goes back up by the soldier type's capacity.
     * Stats are flagged for refresh only when a record was found.
     */
    public void unregisterSoldier(Soldier s) {
        ((ArrayList) this.buildingsByType.get(s.getDefinition().maxLevel)).remove(s);
        // Owned soldier records are matched on the same maxLevel type string as the type lists.
        ArrayList soldiers = UserDataManager.getInstance().getStats().soldiers;
        for (int i = 0; i < soldiers.size(); i++) {
            if (((garteto.model.Soldier) soldiers.get(i)).maxLevel.equals(s.getDefinition().maxLevel)) {
                CapacityManager.getInstance().setCapacity(CapacityManager.getInstance().getCapacity() + s.getDefinition().getData().capacity);
                soldiers.remove(i);
                UserDataManager.getInstance().getStats().needsRefresh = true;
                return;
            }
        }
    }

    /**
     * Removes the first owned SpellRef whose spellId matches and hands the spell's capacity to the
     * training queue of the spell's type; with no match nothing changes.
     */
    public void removeSpell(Spell spell) {
        ArrayList spells = UserDataManager.getInstance().getStats().spells;
        for (int i = 0; i < spells.size(); i++) {
            if (((SpellRef) spells.get(i)).spellId.equals(spell.player.spellId)) {
                spells.remove(i);
                SpellQueue queue = (SpellQueue) UserDataManager.getInstance().getStats().spellTrainings.get(spell.player.type);
                queue.updateWaiting(spell.player.getSpell().capacity);
                return;
            }
        }
    }

    /**
     * The built actor is appended to buildings and placed at the item's grid position.
     */
    public Building createBuilding(Item2 itemData, TextureAtlas atlas) {
        Building tmp = BuildingFactory.create(this, itemData);
        this.buildings.add(tmp);
        this.mapActor.placeUnit(tmp, itemData.gridX, itemData.gridY);
        return tmp;
    }

    /**
     * Map items are forced enabled and draw from the map_items art folder. Every item is placed
     * and tracked; an empty removeDate ends the setup there.
     */
    public void addMapItem(MapTask it) {
        it.enabled = true;
        it.regionName = "gfx/items/map_items/";
        Building buildingActor = BuildingFactory.create(this, it);
        this.mapActor.placeUnit(buildingActor, it.gridX, it.gridY);
        this.mapItems.add(buildingActor);
        if (it.removeDate.equals("")) {
            return;
        }
        // A finished item gets an item listener in mode 1 and nothing otherwise.
        if (it.isFinished()) {
            if (GameState.defaultMode == 1) {
                ItemManager.getInstance().attachItemListener(buildingActor);
                return;
            }
            return;
        }
        // An unfinished item in mode 1 shows a progress bar running from elapsedTime toward
        // claimTimeInSeconds.
        if (GameState.defaultMode == 1) {
            buildingActor.showProgressBar();
            buildingActor.progressBar.setProgress(it.elapsedTime, 0, it.claimTimeInSeconds);
        }
    }

    /**
     * Returns the first map item whose MapTask id equals the task's id, or null when none matches.
     */
    public Building findBuildingForMapItem(MapTask task) {
        Iterator it = this.mapItems.iterator();
        while (it.hasNext()) {
            Building b = (Building) it.next();
            if (((MapTask) b.data).id == task.id) {
                return b;
            }
        }
        return null;
    }

    /**
     * The new building is placed at or near the map centre by placeBuilding and then picked up by
     * the map.
     */
    public void addBuildingFromItem(Item2 item) {
        Building tmp = BuildingFactory.create(this, item);
        placeBuilding(tmp);
        this.mapActor.pickUpUnit(tmp);
    }

    /**
     * The button always goes half transparent; touch is turned off only when forceDisable is true,
     * yet buttonsDisabled is set either way.
     */
    public void disableRedButton(boolean forceDisable) {
        this.shopButton.getColor().a = 0.5f;
        if (forceDisable) {
            this.shopButton.setTouchable(Touchable.disabled);
        }
        this.buttonsDisabled = true;
    }

    /**
     * Restores only the shop button and clears buttonsDisabled; resetButtons also restores fight
     * and messages.
     */
    public void enableButtons() {
        this.shopButton.getColor().a = 1.0f;
        this.shopButton.setTouchable(Touchable.enabled);
        this.buttonsDisabled = false;
    }

    /**
     * Same dimming as disableRedButton, but for the fight button, and buttonsDisabled is left
     * alone.
     */
    public void disableBlueButton(boolean forceDisable) {
        this.fightButton.getColor().a = 0.5f;
        if (forceDisable) {
            this.fightButton.setTouchable(Touchable.disabled);
        }
    }

    public void enableBlueButton() {
        this.fightButton.getColor().a = 1.0f;
        this.fightButton.setTouchable(Touchable.enabled);
    }

    /**
     * The messages button may be missing, so every access here checks for null.
     */
    public void disableGreenButton(boolean forceDisable) {
        if (this.messagesButton != null) {
            this.messagesButton.getColor().a = 0.5f;
            if (forceDisable) {
                this.messagesButton.setTouchable(Touchable.disabled);
            }
        }
    }

    public void enableGreenButton() {
        if (this.messagesButton != null) {
            this.messagesButton.getColor().a = 1.0f;
            this.messagesButton.setTouchable(Touchable.enabled);
        }
    }

    /**
     * The goal button is not part of disableAllButtons or resetButtons and has to be handled
     * separately.
     */
    public void disableGoalButton(boolean forceDisable) {
        if (this.goalButton != null) {
            this.goalButton.getColor().a = 0.5f;
            if (forceDisable) {
                this.goalButton.setTouchable(Touchable.disabled);
            }
        }
    }

    public void enableGoalButton() {
        if (this.goalButton != null) {
            this.goalButton.getColor().a = 1.0f;
            this.goalButton.setTouchable(Touchable.enabled);
        }
    }

    public void hideShop() {
        if (this.clanButton != null) {
            this.clanButton.setVisible(false);
        }
    }

    public void showShop() {
        if (this.clanButton != null) {
            this.clanButton.setVisible(true);
        }
    }

    /**
     * Removes the messages button and its count label and resets the button to opaque white,
     * undoing any tint applied to it.
     */
    public void clearMessageButton() {
        if (this.messagesButton != null) {
            AppUtils.removeActorSafely(this.messagesButton);
            if (this.messageCountLabel != null) {
                this.messageCountLabel.remove();
            }
            this.messagesButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /**
     * Runs only when the messages button exists and the score is not zero. The label is sized to
     * the messages button region, placed on it and nudged up 7, and a 0.3 s tween on the button
     * repeats without end.
     */
    final void showMessageCount() {
        if (this.messagesButton != null && getScore() != 0) {
            this.messageCountLabel = new Label("" + getScore(), VikingGame.getInstance().skin, "font-31", "white");
            this.messageCountLabel.setAlignment(1);
            this.messagesRegion = VikingGame.getInstance().mainAtlas.findRegion("mainview/messagesBtn");
            this.messageCountLabel.setSize(this.messagesRegion.packedWidth, this.messagesRegion.packedHeight);
            this.messageCountLabel.setTouchable(Touchable.disabled);
            getHudGroup().addActor(this.messageCountLabel);
            ActorPlacer.placeActor(this.messageCountLabel, this.messagesRegion);
            ((Tween) Tween.to(this.messagesButton, 5, 0.3f).target(1.0f, 0.0f, 0.0f).repeat(-1, 0.0f)).start(VikingGame.getInstance().tweenManager);
            this.messageCountLabel.moveBy(0.0f, 7.0f);
        }
    }

    public void syncLogCount() {
        // The previous last-online time is passed to FightLogCallback2, which handles the fight
        // log the server returns.
        long lastOnlineTime = Long.valueOf(UserDataManager.getInstance().userData.oldLastOnline);
        Logger.log("setLogCount", new Object[]{"lastOnlineTime=" + lastOnlineTime});
        ServerApi.getFightLog(new FightLogCallback2(this, lastOnlineTime));
    }

    /**
     * Re-enables shop, fight and messages; the goal button keeps its state.
     */
    public void resetButtons() {
        enableButtons();
        enableBlueButton();
        enableGreenButton();
    }

    /**
     * Dims shop, fight and messages; forceDisable also turns off their touch.
     */
    public void disableAllButtons(boolean forceDisable) {
        disableRedButton(forceDisable);
        disableBlueButton(forceDisable);
        disableGreenButton(forceDisable);
    }

    public boolean areButtonsDisabled() {
        return this.buttonsDisabled;
    }

    /**
     * Commits any move in progress and shows the move arrow through the static instance first. The
     * building goes to the nearest spot found from the centre tile, or straight onto the centre
     * tile if none is found. After the footprint calls, a free footprint leads to the picked-up
     * handler and a blocked one to the put-down handler, and the building is finally marked as
     * moving.
     */
    public void placeBuilding(Building building) {
        instance.mapActor.commitMove();
        instance.hud.showMoveArrow(building);
        Tile centerTile = this.mapActor.getCenterTile();
        if (!this.mapActor.placeNearest(building, centerTile.x, centerTile.y)) {
            this.mapActor.moveUnitTo(building, centerTile.x, centerTile.y);
        }
        this.mapActor.occupyFootprint(building);
        this.mapActor.clearFootprint(building, true);
        if (this.mapActor.isFootprintFree(building)) {
            this.mapActor.onUnitPickedUp(building);
        } else {
            this.mapActor.onUnitPutDown(building);
        }
        building.setMoving(true);
    }

    /**
     * Removes the building from the list and from the actor tree. For food buildings it also drops
     * the first snapshot copy with the same userItemId; other snapshot copies stay.
     */
    public void removeBuilding(Building buildingActor) {
        this.buildings.remove(buildingActor);
        buildingActor.remove();
        if (buildingActor.data.type.equals("food")) {
            for (int i = 0; i < this.foodItems.size(); i++) {
                Item2 foodItem = (Item2) this.foodItems.get(i);
                if (foodItem.userItemId.equals(buildingActor.data.userItemId)) {
                    this.foodItems.remove(foodItem);
                    return;
                }
            }
        }
    }

    /**
     * Matches on userItemId and returns right after removeBuilding changes the list, so the
     * iterator is never advanced afterwards and no ConcurrentModificationException arises; null
     * when nothing matches.
     */
    public Building takeBuilding(String userItemId) {
        Iterator it = this.buildings.iterator();
        while (it.hasNext()) {
            Building b = (Building) it.next();
            if (b.data.userItemId.equals(userItemId)) {
                removeBuilding(b);
                return b;
            }
        }
        return null;
    }

    /**
     * Clears the soldier's path, then removes it from placedItems and the actor tree; its entry in
     * the type lists is left untouched.
     */
    public void removeSoldier(Soldier s) {
        if (s.getPath() != null) {
            s.getPath().clear();
        }
        this.placedItems.remove(s);
        s.remove();
    }

    /**
     * Counts by catalog itemId, whereas findBuildingById matches the per-player userItemId.
     */
    public int countBuildingsOfType(String itemId) {
        int count = 0;
        Iterator it = this.buildings.iterator();
        while (it.hasNext()) {
            if (((Building) it.next()).data.itemId.equals(itemId)) {
                count++;
            }
        }
        return count;
    }

    public Building findBuildingById(String itemId) {
        Iterator it = this.buildings.iterator();
        while (it.hasNext()) {
            Building b = (Building) it.next();
            if (b.data.userItemId.equals(itemId)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns the first building of type "soldier_upgrade", or null.
     */
    public Building findSoldierUpgradeBuilding() {
        Iterator it = this.buildings.iterator();
        while (it.hasNext()) {
            Building b = (Building) it.next();
            if (b.data.type.equals("soldier_upgrade")) {
                return b;
            }
        }
        return null;
    }

    /**
     * Builds a new list of every "camp" building on each call; changes to it do not touch
     * buildings.
     */
    public ArrayList getCampBuildings() {
        ArrayList list = new ArrayList();
        Iterator it = this.buildings.iterator();
        while (it.hasNext()) {
            Building building = (Building) it.next();
            if (building.data.type.equals("camp")) {
                list.add(building);
            }
        }
        return list;
    }

    /**
     * localCage chooses the player's own storages (castle included) or the selected friend's; the
     * collectors share their claim type but are left out. Only items whose maxValue
     * is strictly above the given level are returned.
     */
    public ArrayList getItemsOfType(String subcategory, int level, boolean localCage) {
        ArrayList list = new ArrayList();
        ArrayList source;
        if (localCage) {
            source = UserDataManager.getInstance().getStats().storages;
        } else {
            source = UserDataManager.getInstance().userData.selectedFriend.profile.storages;
        }
        int size = source.size();
        for (int i = 0; i < size; i++) {
            // Strictly greater: with level 3, an item with maxValue 4 is returned and one with
            // maxValue 3 is not.
            if (((Item2) source.get(i)).claimType.equals(subcategory) && ((Item2) source.get(i)).maxValue > level) {
                list.add((Item2) source.get(i));
            }
        }
        return list;
    }

    /**
     * Storages still below their maxClaimAmount.
     */
    public ArrayList getUpgradableItems(String subcategory) {
        ArrayList list = new ArrayList();
        ArrayList source = UserDataManager.getInstance().getStats().storages;
        int size = source.size();
        for (int i = 0; i < size; i++) {
            // An item with maxValue 2 and maxClaimAmount 5 is returned; one at 5 of 5 is not.
            if (((Item2) source.get(i)).claimType.equals(subcategory) && ((Item2) source.get(i)).maxValue < ((Item2) source.get(i)).maxClaimAmount) {
                list.add((Item2) source.get(i));
            }
        }
        return list;
    }

    /**
     * Looping and a 0.3 volume are set on every call before play or pause; any failure is printed
     * and ignored.
     */
    public void setMusicPlaying(Music music, boolean playing) {
        try {
            music.setLooping(true);
            music.setVolume(0.3f);
            if (playing) {
                music.play();
            } else {
                music.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cage's user and cage ids go into ServerApi's static fields before the onCageName hook
     * runs.
     */
    public void setCage(Cage cage) {
        this.player = cage;
        ServerApi.cageOwnerId = this.player.userId;
        ServerApi.syncUserCageId = this.player.cageId;
        onCageName(cage.name);
    }

    public void onCageName(String name) {
    }

    /**
     * Hides the getHudGroup group together with the shield and builder displays; the home button
     * is left as it is.
     */
    public void hideGameUi() {
        getHudGroup().setVisible(false);
        getHudGroup().setTouchable(Touchable.disabled);
        this.shieldBar.setVisible(false);
        this.shieldLabel.setVisible(false);
        this.builderLabel.setVisible(false);
        this.builderBar.setVisible(false);
    }

    /**
     * Also hides the home button, unlike hideGameUi.
     */
    public void showGameUi() {
        getHudGroup().setVisible(true);
        getHudGroup().setTouchable(Touchable.enabled);
        this.homeButton.setVisible(false);
        this.shieldBar.setVisible(true);
        this.shieldLabel.setVisible(true);
        this.builderLabel.setVisible(true);
        this.builderBar.setVisible(true);
    }

    public Button getHomeButton() {
        return this.homeButton;
    }

    /**
     * Builds both HUD groups with their origin at the stage centre and places each image or label
     * on its atlas region by name. The coin and mana rows, shield and builders go into the
     * getHudGroupOrNull group; rank, experience, level and the buttons go into the getHudGroup
     * group. Within a group, actors added later draw on top.
     */
    private void initHud() {
        setHudGroupOrNull(new Group());
        getHudGroupOrNull().setOriginX(getWidth() / 2.0f);
        getHudGroupOrNull().setOriginY(getHeight() / 2.0f);
        setHudGroup(new Group());
        getHudGroup().setOriginX(getWidth() / 2.0f);
        getHudGroup().setOriginY(getHeight() / 2.0f);
        Image image = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/rankBg"));
        ActorPlacer.placeActor(image, VikingGame.getInstance().mainAtlas.findRegion("mainview/rankBg"));
        getHudGroup().addActor(image);
        // Starts with the user's money value; showLevelLabel later writes a level number into this
        // same label.
        this.rankLabel = new Label("" + UserDataManager.getInstance().userData.money, VikingGame.getInstance().skin, "font-30", "white");
        ActorPlacer.placeActor(this.rankLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/rankTextHint"));
        this.rankLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/rankTextHint").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/rankTextHint").packedHeight);
        this.rankLabel.setAlignment(1);
        this.rankLabel.setTouchable(Touchable.disabled);
        getHudGroup().addActor(this.rankLabel);
        Image bgIcon = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/coinBg"));
        ActorPlacer.placeActor(bgIcon, VikingGame.getInstance().mainAtlas.findRegion("mainview/coinBg"));
        getHudGroupOrNull().addActor(bgIcon);
        bgIcon.addListener(new TouchOpenDialogListener(this));
        this.coinBar = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/coinBar"));
        ActorPlacer.placeActor(this.coinBar, VikingGame.getInstance().mainAtlas.findRegion("mainview/coinBar"));
        getHudGroupOrNull().addActor(this.coinBar);
        bgIcon = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/coinIcon"));
        ActorPlacer.placeActor(bgIcon, VikingGame.getInstance().mainAtlas.findRegion("mainview/coinIcon"));
        getHudGroupOrNull().addActor(bgIcon);
        bgIcon.addListener(new TouchTutorialListener(this));
        this.expBackground = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/expBg"));
        ActorPlacer.placeActor(this.expBackground, VikingGame.getInstance().mainAtlas.findRegion("mainview/expBg"));
        getHudGroup().addActor(this.expBackground);
        this.expBar = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/expBar"));
        ActorPlacer.placeActor(this.expBar, VikingGame.getInstance().mainAtlas.findRegion("mainview/expBar"));
        getHudGroup().addActor(this.expBar);
        this.expLabel = new Label("", VikingGame.getInstance().skin, "font-20", "white");
        ActorPlacer.placeActor(this.expLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/expTextHint"));
        this.expLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/expTextHint").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/expTextHint").packedHeight);
        this.expLabel.setAlignment(1);
        this.expLabel.setTouchable(Touchable.disabled);
        getHudGroup().addActor(this.expLabel);
        bgIcon = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/levelBg"));
        ActorPlacer.placeActor(bgIcon, VikingGame.getInstance().mainAtlas.findRegion("mainview/levelBg"));
        getHudGroup().addActor(bgIcon);
        this.levelLabel = new Label("", VikingGame.getInstance().skin, "font-39", "white");
        ActorPlacer.placeActor(this.levelLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/levelTextHint"));
        this.levelLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/levelTextHint").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/levelTextHint").packedHeight);
        this.levelLabel.setAlignment(1);
        this.levelLabel.setTouchable(Touchable.disabled);
        getHudGroup().addActor(this.levelLabel);
        this.coinLabel = new Label("" + ResourceHelper.getStored(2), VikingGame.getInstance().skin, "font-30", "white");
        ActorPlacer.placeActor(this.coinLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/coinTopTextHint"));
        this.coinLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/coinTopTextHint").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/coinTopTextHint").packedHeight);
        this.coinLabel.setAlignment(1);
        getHudGroupOrNull().addActor(this.coinLabel);
        this.coinLabel.addListener(new TouchHelpListener(this));
        this.coinMaxLabel = new Label("max " + ResourceHelper.getCapacity(2), VikingGame.getInstance().skin);
        ActorPlacer.placeActor(this.coinMaxLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/coinBotTextHint"));
        this.coinMaxLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/coinBotTextHint").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/coinBotTextHint").packedHeight);
        this.coinMaxLabel.setAlignment(1);
        this.coinMaxLabel.setTouchable(Touchable.disabled);
        getHudGroupOrNull().addActor(this.coinMaxLabel);
        // Fills the coin label, bar and maximum from stored resource 2 and its capacity.
        updateCoinBar((int) ResourceHelper.getStored(2), ResourceHelper.getCapacity(2), true, true);
        bgIcon = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/manaBg"));
        ActorPlacer.placeActor(bgIcon, VikingGame.getInstance().mainAtlas.findRegion("mainview/manaBg"));
        getHudGroupOrNull().addActor(bgIcon);
        this.manaBar = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/manaBar"));
        ActorPlacer.placeActor(this.manaBar, VikingGame.getInstance().mainAtlas.findRegion("mainview/manaBar"));
        getHudGroupOrNull().addActor(this.manaBar);
        bgIcon = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/manaIcon"));
        bgIcon.addListener(new TouchInfoListener(this));
        ActorPlacer.placeActor(bgIcon, VikingGame.getInstance().mainAtlas.findRegion("mainview/manaIcon"));
        getHudGroupOrNull().addActor(bgIcon);
        this.manaLabel = new Label("", VikingGame.getInstance().skin, "font-30", "white");
        ActorPlacer.placeActor(this.manaLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/manaTopTextHint"));
        this.manaLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/manaTopTextHint").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/manaTopTextHint").packedHeight);
        this.manaLabel.setAlignment(1);
        getHudGroupOrNull().addActor(this.manaLabel);
        this.manaLabel.addListener(new TouchSettingsListener(this));
        this.manaMaxLabel = new Label("", VikingGame.getInstance().skin);
        ActorPlacer.placeActor(this.manaMaxLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/manaBotTextHint"));
        this.manaMaxLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/manaBotTextHint").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/manaBotTextHint").packedHeight);
        this.manaMaxLabel.setAlignment(1);
        this.manaMaxLabel.setTouchable(Touchable.disabled);
        getHudGroupOrNull().addActor(this.manaMaxLabel);
        // Mana uses resource 3 in the same way as coins.
        updateManaBar((int) ResourceHelper.getStored(3), ResourceHelper.getCapacity(3), true, true);
        ClickableActor bgIcon2 = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/diamondBar"), VikingGame.getInstance().mainAtlas.findRegion("mainview/diamondBarPressed"));
        ActorPlacer.placeActor(bgIcon2, VikingGame.getInstance().mainAtlas.findRegion("mainview/diamondBar"));
        getHudGroupOrNull().addActor(bgIcon2);
        bgIcon2.tapListener = new ActorOpenShopListener(this);
        // The constructor replaces this text with the profile's feathers once the HUD exists.
        this.diamondLabel = new Label("8620", VikingGame.getInstance().skin, "font-30", "white");
        ActorPlacer.placeActor(this.diamondLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/diamondTextHint"));
        this.diamondLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/diamondTextHint").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/diamondTextHint").packedHeight);
        this.diamondLabel.setAlignment(1);
        this.diamondLabel.setTouchable(Touchable.disabled);
        getHudGroupOrNull().addActor(this.diamondLabel);
        this.shieldBar = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/shieldBar"), VikingGame.getInstance().mainAtlas.findRegion("mainview/shieldBarPressed"));
        this.shieldBar.tapListener = new ActorOpenWindowListener(this);
        ActorPlacer.placeActor(this.shieldBar, VikingGame.getInstance().mainAtlas.findRegion("mainview/shieldBar"));
        getHudGroupOrNull().addActor(this.shieldBar);
        this.shieldLabel = new Label("", VikingGame.getInstance().skin, "font-30", "white");
        ActorPlacer.placeActor(this.shieldLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/shieldTextHint"));
        this.shieldLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/shieldTextHint").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/shieldTextHint").packedHeight);
        this.shieldLabel.setAlignment(1);
        this.shieldLabel.setTouchable(Touchable.disabled);
        getHudGroupOrNull().addActor(this.shieldLabel);
        this.builderBar = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/builderBar"), VikingGame.getInstance().mainAtlas.findRegion("mainview/builderBar"));
        ActorPlacer.placeActor(this.builderBar, VikingGame.getInstance().mainAtlas.findRegion("mainview/builderBar"));
        getHudGroupOrNull().addActor(this.builderBar);
        this.builderLabel = new Label("", VikingGame.getInstance().skin, "font-30", "white");
        ActorPlacer.placeActor(this.builderLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/builderTextHint"));
        this.builderLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/builderTextHint").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/builderTextHint").packedHeight);
        this.builderLabel.setAlignment(1);
        this.builderLabel.setTouchable(Touchable.disabled);
        getHudGroupOrNull().addActor(this.builderLabel);
        bgIcon = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/leftBotBg"));
        ActorPlacer.placeActor(bgIcon, VikingGame.getInstance().mainAtlas.findRegion("mainview/leftBotBg"));
        getHudGroup().addActor(bgIcon);
        bgIcon2 = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/logBtn"), VikingGame.getInstance().mainAtlas.findRegion("mainview/logBtnPressed"));
        ActorPlacer.placeActor(bgIcon2, VikingGame.getInstance().mainAtlas.findRegion("mainview/logBtn"));
        getHudGroup().addActor(bgIcon2);
        bgIcon2.tapListener = new TouchTutorialListener2(this);
        this.goalButton = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/goalBtn"), VikingGame.getInstance().mainAtlas.findRegion("mainview/goalBtnPressed"));
        ActorPlacer.placeActor(this.goalButton, VikingGame.getInstance().mainAtlas.findRegion("mainview/goalBtn"));
        getHudGroup().addActor(this.goalButton);
        this.goalButton.tapListener = new ActorShopCheckListener(this);
        this.messagesButton = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/messagesBtn"), VikingGame.getInstance().mainAtlas.findRegion("mainview/messagesBtnPressed"));
        ActorPlacer.placeActor(this.messagesButton, VikingGame.getInstance().mainAtlas.findRegion("mainview/messagesBtn"));
        // The messages button starts disabled until the shop has loaded.
        if (!ShopManager2.loaded) {
            disableGreenButton(true);
        }
        this.fightButton = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/fightBtn"), VikingGame.getInstance().mainAtlas.findRegion("mainview/fightBtnPressed"));
        ActorPlacer.placeActor(this.fightButton, VikingGame.getInstance().mainAtlas.findRegion("mainview/fightBtn"));
        getHudGroup().addActor(this.fightButton);
        if (!ShopManager2.loaded) {
            disableBlueButton(true);
        }
        this.fightButton.tapListener = new ActorRefreshListener(this);
        // A non-empty destroyedBuildings list also disables fight and messages.
        if (UserDataManager.getInstance().getStats().destroyedBuildings.size() > 0) {
            disableBlueButton(true);
            disableGreenButton(true);
        }
        // Added after the fight button, so it draws above it.
        getHudGroup().addActor(this.messagesButton);
        this.messagesButton.tapListener = new CageLoadListener(this);
        bgIcon = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/rightBotBg"));
        ActorPlacer.placeActor(bgIcon, VikingGame.getInstance().mainAtlas.findRegion("mainview/rightBotBg"));
        getHudGroup().addActor(bgIcon);
        this.optionsButton = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/optionsBtn"), VikingGame.getInstance().mainAtlas.findRegion("mainview/optionsBtnPressed"));
        ActorPlacer.placeActor(this.optionsButton, VikingGame.getInstance().mainAtlas.findRegion("mainview/optionsBtn"));
        this.optionsButton.tapListener = new SettingsTapListener(this);
        getHudGroup().addActor(this.optionsButton);
        this.shopButton = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/shopBtn"), VikingGame.getInstance().mainAtlas.findRegion("mainview/shopBtnPressed"));
        ActorPlacer.placeActor(this.shopButton, VikingGame.getInstance().mainAtlas.findRegion("mainview/shopBtn"));
        getHudGroup().addActor(this.shopButton);
        // Dimmed inline rather than through disableRedButton, so buttonsDisabled stays false here.
        if (!ShopManager2.loaded) {
            this.shopButton.getColor().a = 0.5f;
            this.shopButton.setTouchable(Touchable.disabled);
        }
        this.shopButton.tapListener = new NotLoadedTapListener(this);
        // Added straight to the stage rather than to a HUD group, and hidden until something shows
        // it.
        this.homeButton = new Button(VikingGame.getInstance().skin, "uiHome");
        this.homeButton.setPosition(0.0f, 0.0f);
        addActor(this.homeButton);
        this.homeButton.addListener(new TransitionClickListener(this));
        this.homeButton.setVisible(false);
        bgIcon2 = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/socialBtn"), VikingGame.getInstance().mainAtlas.findRegion("mainview/socialBtnPressed"));
        ActorPlacer.placeActor(bgIcon2, VikingGame.getInstance().mainAtlas.findRegion("mainview/socialBtn"));
        getHudGroup().addActor(bgIcon2);
        bgIcon2.tapListener = new DeferredActionTapListener(this);
        // Hidden countdown, centred horizontally and 40 below the coin bar.
        this.progressActor = new CountdownTimer(0.0f);
        this.progressActor.setX(getWidth() / 2.0f);
        this.progressActor.setY(this.coinBar.getY() - 40.0f);
        this.progressActor.setVisible(false);
        getHudGroupOrNull().addActor(this.progressActor);
        getHudGroupOrNull().setX(0.0f);
        getHudGroupOrNull().setY(0.0f);
        // The resource group is added in every mode; the button group only outside mode 2.
        addActor(getHudGroupOrNull());
        getHudGroup().setX(0.0f);
        getHudGroup().setY(0.0f);
        if (GameState.defaultMode != 2) {
            addActor(getHudGroup());
        }
        if (UserDataManager.getInstance().userData.gameConfig.showBanner) {
            AdManager.getInstance();
        }
        // The counter and its background are added after the buttons, so they draw over them.
        this.counterBg = new Image(VikingGame.getInstance().mainAtlas.findRegion("mainview/counterBg"));
        ActorPlacer.placeActor(this.counterBg, VikingGame.getInstance().mainAtlas.findRegion("mainview/counterBg"));
        this.counterBg.setTouchable(Touchable.disabled);
        this.counterLabel = new Label("", VikingGame.getInstance().skin, "font-clean-25", "white");
        this.counterLabel.setTouchable(Touchable.disabled);
        ActorPlacer.placeActor(this.counterLabel, VikingGame.getInstance().mainAtlas.findRegion("mainview/counterBg"));
        this.counterLabel.setSize(VikingGame.getInstance().mainAtlas.findRegion("mainview/counterBg").packedWidth, VikingGame.getInstance().mainAtlas.findRegion("mainview/counterBg").packedHeight);
        this.counterLabel.setAlignment(1);
        getHudGroup().addActor(this.counterBg);
        getHudGroup().addActor(this.counterLabel);
        addMessageBox();
        // Starts the fight log request once the messages button and chat panel exist.
        syncLogCount();
        this.clanButton = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/clanBtn"), VikingGame.getInstance().mainAtlas.findRegion("mainview/clanBtnPressed"));
        ActorPlacer.placeActor(this.clanButton, VikingGame.getInstance().mainAtlas.findRegion("mainview/clanBtn"));
        this.clanButton.tapListener = new EmptyDialogTapListener(this);
        getHudGroup().addActor(this.clanButton);
        // Runs after clanButton is created so the level check can show or hide it.
        toggleMenu();
        this.clanBtnCorner = new ClickableActor(VikingGame.getInstance().mainAtlas.findRegion("mainview/clanBtn"), VikingGame.getInstance().mainAtlas.findRegion("mainview/clanBtnPressed"));
        // Placed at the right edge of the stage, vertically centred.
        this.clanBtnCorner.setPosition(getWidth() - this.clanBtnCorner.getWidth(), getHeight() / 2.0f - this.clanBtnCorner.getHeight() / 2.0f);
        this.clanBtnCorner.tapListener = new ToggleOverlayTapListener(this);
    }

    /**
     * Counts as ready when any placed item is not a MageHealer, or when there are only MageHealers
     * or none and at least one spell is owned; for example, MageHealers only and no spells posts
     * the no-soldiers message.
     */
    public void refreshBuildings() {
        boolean result = false;
        boolean hasFighters = false;
        for (int i = 0; i < this.placedItems.size(); i++) {
            if (!(this.placedItems.get(i) instanceof MageHealer)) {
                hasFighters = true;
            }
        }
        if (!hasFighters) {
            if (UserDataManager.getInstance().getStats().spells.size() > 0) {
                result = true;
            }
        } else {
            result = hasFighters;
        }
        if (result) {
            // During an active tutorial step aimed at the fight button, the pointer is removed,
            // the step's config is applied and the fight button is disabled; a step aimed at
            // another actor leads to nothing here.
            if (this.currentDialog != null && this.currentDialog.isActive()) {
                if (this.currentDialog.getTargetActor().equals(this.fightButton)) {
                    if (Analytics.getInstance().getPointer() != null && Analytics.getInstance().getPointer().getParent() != null) {
                        Analytics.getInstance().getPointer().remove();
                    }
                    this.currentDialog.applyConfig();
                    disableBlueButton(true);
                }
            } else if (!GamePreferences.getInstance().hasName()) {
                VikingGame.getInstance().postToRender(new ShowConfirmDialogTask(this));
            } else {
                openCampaignScreen();
            }
        } else {
            VikingGame.getInstance().postToRender(new ShowNoSoldiersMessageTask(this));
        }
    }

    final void openCampaignScreen() {
        CampaignScreen campaignScreen = new CampaignScreen();
        // The dialog manager's position is reset before the campaign screen is shown.
        DialogManager.getInstance().resetPosition();
        campaignScreen.show();
    }

    /**
     * The level is written into rankLabel, replacing the money value it started with.
     */
    public void showLevelLabel(int level) {
        if (this.rankLabel != null) {
            this.rankLabel.setText(new StringBuilder(String.valueOf(level)).toString());
        }
    }

    /**
     * Without forceCap the passed max is replaced by the current coin capacity. With replaceCoins
     * the amount is clamped and the bar is scaled: 250 of 1000 gives 0.25, 1500 of 1000 shows 1000
     * at 1.0. A max of 0 gives a NaN or infinite scale from the float division rather than an
     * exception.
     */
    public void updateCoinBar(int coins, int max, boolean forceCap, boolean replaceCoins) {
        if (this.coinBar != null) {
            if (!forceCap) {
                max = ResourceHelper.getCapacity(2);
            }
            if (replaceCoins) {
                if (coins > max) {
                    coins = max;
                }
                this.coinLabel.setText("" + AppUtils.formatNumber(coins));
                this.coinBar.setScaleX(((float) coins) / ((float) max));
            }
            if (forceCap) {
                this.coinMaxLabel.setText("max " + AppUtils.formatNumber(max));
            }
        }
    }

    /**
     * Mirrors updateCoinBar for mana, using capacity 3 when forceCap is false.
     */
    public void updateManaBar(int mana, int max, boolean forceCap, boolean replaceMana) {
        if (this.manaBar != null) {
            if (!forceCap) {
                max = ResourceHelper.getCapacity(3);
            }
            if (replaceMana) {
                if (mana > max) {
                    mana = max;
                }
                this.manaLabel.setText("" + AppUtils.formatNumber(mana));
                this.manaBar.setScaleX(((float) mana) / ((float) max));
            }
            if (forceCap) {
                this.manaMaxLabel.setText("max " + AppUtils.formatNumber(max));
            }
        }
    }

    public void updateWarning() {
        String value;
        // Zero or less shows "none"; otherwise the remaining shield time is formatted as a
        // duration.
        if (UserDataManager.getInstance().userData.shieldActiveTime <= 0) {
            value = "none";
        } else {
            value = "" + AppUtils.formatDuration(UserDataManager.getInstance().userData.shieldActiveTime);
        }
        this.shieldLabel.setText(value);
    }

    public void setExpBar(long currentXp, long maxXp, long currentLevelStart, int currentLevel) {
        // Progress within the current level: xp 150, level start 100 and next threshold 300 give
        // 50 / 200 = 0.25, clamped to 0..1. The label still shows the raw "150/300".
        float factor = ((float) (currentXp - currentLevelStart)) / ((float) (maxXp - currentLevelStart));
        if (factor > 1.0f) {
            factor = 1.0f;
        }
        if (factor < 0.0f) {
            factor = 0.0f;
        }
        this.expBar.setScaleX(factor);
        this.expLabel.setText(new StringBuilder(String.valueOf(currentXp)).append("/").append(maxXp).toString());
        this.levelLabel.setText(String.valueOf(currentLevel));
    }

    /**
     * Centre of the unscaled coin bar in stage coordinates, adding the offset of its non-transform
     * group.
     */
    public float getCoinCenterX() {
        return getHudGroupOrNull().getX() + this.coinBar.getX() + (this.coinBar.getWidth() / 2.0f);
    }

    public float getCoinCenterY() {
        return getHudGroupOrNull().getY() + this.coinBar.getY() + (this.coinBar.getHeight() / 2.0f);
    }

    public float getManaCenterX() {
        return getHudGroupOrNull().getX() + this.manaBar.getX() + (this.manaBar.getWidth() / 2.0f);
    }

    public float getManaCenterY() {
        return getHudGroupOrNull().getY() + this.manaBar.getY() + (this.manaBar.getHeight() / 2.0f);
    }

    /**
     * Diamonds are centred on the label, not on the bar image.
     */
    public float getDiamondCenterX() {
        return getHudGroupOrNull().getX() + this.diamondLabel.getX() + (this.diamondLabel.getWidth() / 2.0f);
    }

    public float getDiamondCenterY() {
        return getHudGroupOrNull().getY() + this.diamondLabel.getY() + (this.diamondLabel.getHeight() / 2.0f);
    }

    /**
     * 1 refreshes diamonds from feathers, 2 coins and 3 mana; any value only refreshes the user
     * data listeners.
     */
    public void refreshResource(int feature) {
        switch (feature) {
            case 1:
                setDiamondText(UserDataManager.getInstance().userData.feathers);
                break;
            case 2:
                updateCoinBar((int) ResourceHelper.getStored(feature), ResourceHelper.getCapacity(feature), true, true);
                break;
            case 3:
                updateManaBar((int) ResourceHelper.getStored(feature), ResourceHelper.getCapacity(feature), true, true);
                break;
            default:
                break;
        }
        UserDataManager.getInstance().refreshListeners();
    }

    public void setDiamondText(int amount) {
        if (this.diamondLabel != null) {
            this.diamondLabel.setText(AppUtils.formatNumber(amount));
        }
    }

    /**
     * Listeners and timers are unhooked before the stage is disposed, so no callback reaches a
     * disposed stage. Any failure is logged and stops the rest of the cleanup. tickTimer is
     * unregistered here too.
     */
    @Override
    public void dispose() {
        try {
            ShopManager2.getInstance().setListener((ShopManager2.OnShopLoadedListener) null);
            VikingGame.getInstance().removeUpdateable(this.shortTimer);
            VikingGame.getInstance().removeUpdateable(this.longTimer);
            VikingGame.getInstance().removeUpdateable(this.tickTimer);
            // Clearing the processor stops both the gesture detector and this stage from receiving
            // input.
            Gdx.input.setInputProcessor(null);
            Iterator it = this.placedItems.iterator();
            while (it.hasNext()) {
                ((Soldier) it.next()).remove();
            }
            super.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncCages() {
        Logger.log("callSyncCage");
        JSONArray giftCageIds = null;
        // Collects the ids of gifts with an expireTime of 0 across all gift lists; giftCageIds
        // stays null when there are none, and the server call gets that null.
        if (UserDataManager.getInstance().userData.userGifts != null) {
            SparseArray userGifts = UserDataManager.getInstance().userData.userGifts;
            for (int i = 0; i < userGifts.size(); i++) {
                ArrayList gifts = (ArrayList) userGifts.get(userGifts.keyAt(i));
                for (int j = 0; j < gifts.size(); j++) {
                    if (((Gift) gifts.get(j)).expireTime == 0) {
                        if (giftCageIds == null) {
                            giftCageIds = new JSONArray();
                        }
                        giftCageIds.put(((Gift) gifts.get(j)).id);
                    }
                }
            }
        }
        String friendCageDataToSend = GamePreferences.getInstance().getSyncFriendCageData();
        String cageDataToSend = GamePreferences.getInstance().getSyncCageData();
        String soldierUpgradesToSend = GamePreferences.getInstance().getSoldierUpgradeSynced();
        String soldierTrainDataToSend = GamePreferences.getInstance().getSyncSoldierTrainData();
        String soldierDataToSend = GamePreferences.getInstance().getSyncSoldierData();
        String spellDataToSend = GamePreferences.getInstance().getSyncSpellData();
        String spellTrainDataToSend = GamePreferences.getInstance().getSyncSpellUpgradeData();
        boolean buildingsDestroyed = GamePreferences.getInstance().isBuildingsDestroyed();
        // A request goes out only if at least one pending string is non-empty, any Analytics
        // budget or change is non-zero, gifts were found, buildings were destroyed, or an unlocked
        // level is set (not -1).
        if (!cageDataToSend.equals("") || Analytics.getInstance().coinBudget != 0 || Analytics.getInstance().elixirBudget != 0 || Analytics.getInstance().coinChange != 0 || Analytics.getInstance().elixirChange != 0 || giftCageIds != null || !soldierUpgradesToSend.equals("") || !soldierTrainDataToSend.equals("") || buildingsDestroyed || !soldierDataToSend.equals("") || !friendCageDataToSend.equals("") || !spellDataToSend.equals("") || !spellTrainDataToSend.equals("") || CampaignProgress.getInstance().getUnlockedLevel() != -1) {
            ServerApi.syncCageDataWithGifts(cageDataToSend, soldierDataToSend, soldierTrainDataToSend, spellDataToSend, spellTrainDataToSend, UserDataManager.getInstance().userData.moneyBase, Analytics.getInstance().coinChange, UserDataManager.getInstance().userData.feathers, Analytics.getInstance().elixirChange, giftCageIds, soldierUpgradesToSend, buildingsDestroyed, CampaignProgress.getInstance().getUnlockedLevel(), new ResetGameStateCallback(this));
        }
    }

    /**
     * Writes only queues holding at least one slot, each with the server time, time left, ui id, a
     * paused flag (1 when the state is 1) and the slots as index, type id and count. When every
     * queue is empty nothing is stored and the previous string stays; JSON errors are printed.
     */
    public void syncSoldierTraining() {
        try {
            if (this.player != null && UserDataManager.getInstance().getStats() != null) {
                JSONArray uisArray = new JSONArray();
                HashMap queues = UserDataManager.getInstance().getStats().soldierTrainings;
                long serverTime = UserDataManager.getInstance().userData.serverTime;
                for (String uiId : (Set<String>) queues.keySet()) {
                    TrainingQueue trainingQueue = (TrainingQueue) queues.get(uiId);
                    ArrayList slots = trainingQueue.getSlots();
                    if (slots.size() > 0) {
                        JSONObject uiData = new JSONObject();
                        uiData.put("queue_start_date", serverTime);
                        uiData.put("left_time", trainingQueue.getCurrentTrainTime());
                        uiData.put("ui_id", uiId);
                        uiData.put("is_paused", trainingQueue.getState() == 1 ? 1 : 0);
                        JSONArray soldiersArray = new JSONArray();
                        for (int j = 0; j < slots.size(); j++) {
                            JSONObject slotData = new JSONObject();
                            slotData.put("i", ((SoldierSlot) slots.get(j)).index);
                            slotData.put("type_id", ((SoldierSlot) slots.get(j)).typeId);
                            slotData.put("count", ((SoldierSlot) slots.get(j)).getCount());
                            soldiersArray.put(slotData);
                        }
                        uiData.put("soldiers", soldiersArray);
                        if (uisArray == null) {
                            uisArray = new JSONArray();
                        }
                        uisArray.put(uiData);
                    }
                }
                if (uisArray.length() != 0) {
                    JSONObject soldierData = new JSONObject();
                    soldierData.put("user_cage_id", UserDataManager.getInstance().getStats().cageId);
                    soldierData.put("soldier_train_data", uisArray);
                    GamePreferences.getInstance().setSyncSoldierTrainData(soldierData.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups the owned soldiers by camp uiId and then by type, counting each one: records (A,x),
     * (A,x), (A,y), (B,x) become A with x 2 and y 1, and B with x 1. Unlike the training sync,
     * this stores a string even when soldier_data is empty.
     */
    public void syncSoldierData() {
        try {
            if (this.player != null && UserDataManager.getInstance().getStats() != null) {
                JSONArray uisArray = new JSONArray();
                ArrayList soldiers = UserDataManager.getInstance().getStats().soldiers;
                HashMap slotsList = new HashMap();
                if (soldiers.size() > 0) {
                    ArrayList slots;
                    SoldierSlot slot;
                    Iterator it;
                    boolean found;
                    for (int i = 0; i < soldiers.size(); i++) {
                        if (slotsList.get(((garteto.model.Soldier) soldiers.get(i)).uiId) != null) {
                            slots = (ArrayList) slotsList.get(((garteto.model.Soldier) soldiers.get(i)).uiId);
                            it = slots.iterator();
                            found = false;
                            while (it.hasNext()) {
                                slot = (SoldierSlot) it.next();
                                if (slot.typeId.equals(((garteto.model.Soldier) soldiers.get(i)).maxLevel)) {
                                    slot.setCount(slot.getCount() + 1, false);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                slot = new SoldierSlot();
                                slot.typeId = ((garteto.model.Soldier) soldiers.get(i)).maxLevel;
                                slot.setCount(slot.getCount() + 1, false);
                                slots.add(slot);
                            }
                        } else {
                            slots = new ArrayList();
                            slot = new SoldierSlot();
                            slot.typeId = ((garteto.model.Soldier) soldiers.get(i)).maxLevel;
                            slot.setCount(slot.getCount() + 1, false);
                            slots.add(slot);
                            slotsList.put(((garteto.model.Soldier) soldiers.get(i)).uiId, slots);
                        }
                    }
                    for (String uiId : (Set<String>) slotsList.keySet()) {
                        JSONObject uiObj = new JSONObject();
                        JSONArray slotsArray = new JSONArray();
                        for (int j = 0; j < ((ArrayList) slotsList.get(uiId)).size(); j++) {
                            JSONObject slotObj = new JSONObject();
                            slotObj.put("type_id", ((SoldierSlot) ((ArrayList) slotsList.get(uiId)).get(j)).typeId);
                            slotObj.put("count", ((SoldierSlot) ((ArrayList) slotsList.get(uiId)).get(j)).getCount());
                            slotsArray.put(slotObj);
                        }
                        uiObj.put("ui_id", uiId);
                        uiObj.put("soldiers", slotsArray);
                        uisArray.put(uiObj);
                    }
                }
                JSONObject soldierData = new JSONObject();
                soldierData.put("user_cage_id", UserDataManager.getInstance().getStats().cageId);
                soldierData.put("soldier_data", uisArray);
                GamePreferences.getInstance().setSyncSoldierData(soldierData.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like syncSoldierTraining, but each slot holds spell_id with ready and training counts, and
     * paused means mode 1.
     */
    public void syncSpellTraining() {
        try {
            if (this.player != null && UserDataManager.getInstance().getStats() != null) {
                JSONArray uisArray = new JSONArray();
                HashMap queues = UserDataManager.getInstance().getStats().spellTrainings;
                long serverTime = UserDataManager.getInstance().userData.serverTime;
                for (String uiId : (Set<String>) queues.keySet()) {
                    SpellQueue spellQueue = (SpellQueue) queues.get(uiId);
                    ArrayList slots = spellQueue.getEntries();
                    if (slots.size() > 0) {
                        JSONObject uiData = new JSONObject();
                        uiData.put("queue_start_date", serverTime);
                        uiData.put("left_time", spellQueue.getCurrentTrainTime());
                        uiData.put("ui_id", uiId);
                        uiData.put("is_paused", spellQueue.getMode() == 1 ? 1 : 0);
                        JSONArray spellsArray = new JSONArray();
                        for (int i = 0; i < slots.size(); i++) {
                            JSONObject slotData = new JSONObject();
                            slotData.put("i", ((SpellSlot) slots.get(i)).index);
                            slotData.put("spell_id", ((SpellSlot) slots.get(i)).spellId);
                            slotData.put("count", ((SpellSlot) slots.get(i)).getReadyCount());
                            slotData.put("training", ((SpellSlot) slots.get(i)).getTrainingCount());
                            spellsArray.put(slotData);
                        }
                        uiData.put("spells", spellsArray);
                        if (uisArray == null) {
                            uisArray = new JSONArray();
                        }
                        uisArray.put(uiData);
                    }
                }
                if (uisArray.length() != 0) {
                    JSONObject spellData = new JSONObject();
                    spellData.put("user_cage_id", UserDataManager.getInstance().getStats().cageId);
                    spellData.put("spell_data", uisArray);
                    GamePreferences.getInstance().setSyncSpellData(spellData.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped in mode 2 or without a player or stats. The levels list is followed by the running
     * upgrade from EnergyManager, or "0" strings when none runs; a JSON failure is swallowed and
     * leaves the stored string unchanged.
     */
    public void syncSoldierUpgrades() {
        if (this.player != null) {
            if (GameState.defaultMode != 2) {
                if (UserDataManager.getInstance().getStats() != null) {
                    JSONObject upgradeData = new JSONObject();
                    JSONObject finalData = new JSONObject();
                    HashMap soldierLevels = UserDataManager.getInstance().getStats().soldierLevels;
                    JSONArray types = new JSONArray();
                    try {
                        for (String key : (Set<String>) soldierLevels.keySet()) {
                            JSONObject object = new JSONObject();
                            object.put("type_id", key);
                            object.put("l", soldierLevels.get(key));
                            types.put(object);
                        }
                        finalData.put("levels", types);
                        if (EnergyManager.getInstance().getTask() != null) {
                            finalData.put("current_upgrade_id", EnergyManager.getInstance().getTask().typeId);
                            finalData.put("upgrade_start_time", EnergyManager.getInstance().getStartTime());
                            finalData.put("left_time", EnergyManager.getInstance().getRemaining());
                        } else {
                            finalData.put("current_upgrade_id", "0");
                            finalData.put("upgrade_start_time", "0");
                            finalData.put("left_time", "0");
                        }
                        if (finalData.length() != 0) {
                            upgradeData.put("soldier_upgrade_data", finalData);
                            upgradeData.put("user_cage_id", this.player.cageId);
                            GamePreferences.getInstance().setSoldierUpgradeSynced(upgradeData.toString());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Mirrors syncSoldierUpgrades for spells with SpeedUpManager, without the mode 2 check.
     */
    public void syncSpellUpgrades() {
        if (this.player != null && UserDataManager.getInstance().getStats() != null) {
            JSONObject upgradeData = new JSONObject();
            JSONObject finalData = new JSONObject();
            HashMap spellLevels = UserDataManager.getInstance().getStats().spellLevels;
            JSONArray types = new JSONArray();
            try {
                for (String key : (Set<String>) spellLevels.keySet()) {
                    JSONObject object = new JSONObject();
                    object.put("spell_id", key);
                    object.put("l", spellLevels.get(key));
                    types.put(object);
                }
                finalData.put("levels", types);
                if (SpeedUpManager.getInstance().getCurrentLevel() != null) {
                    finalData.put("current_upgrade_id", SpeedUpManager.getInstance().getCurrentLevel().spellKey);
                    finalData.put("upgrade_start_time", SpeedUpManager.getInstance().getStartTime());
                    finalData.put("left_time", SpeedUpManager.getInstance().getRemainingCount());
                } else {
                    finalData.put("current_upgrade_id", "0");
                    finalData.put("upgrade_start_time", "0");
                    finalData.put("left_time", "0");
                }
                if (finalData.length() != 0) {
                    upgradeData.put("spell_upgrade_data", finalData);
                    upgradeData.put("user_cage_id", this.player.cageId);
                    GamePreferences.getInstance().setSyncSpellUpgradeData(upgradeData.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    public void clearAll() {
        this.itemIds.clear();
        // removeSoldier always takes out index 0, so the loop shrinks the list until it is empty.
        while (this.placedItems.size() != 0) {
            removeSoldier((Soldier) this.placedItems.get(0));
        }
        // Nothing in this loop removes from buildings itself; it ends only because onRemoveEnd or
        // destroyUnit takes the building out of the list.
        while (this.buildings.size() != 0) {
            Building buildingActor = (Building) this.buildings.get(0);
            if (buildingActor.getUnits() != null) {
                buildingActor.getUnits().clear();
            }
            buildingActor.onRemoveEnd();
            this.mapActor.destroyUnit(buildingActor, false);
        }
        // Map items are removed from their list explicitly after the map destroys them.
        while (this.mapItems.size() != 0) {
            this.mapActor.destroyUnit((Building) this.mapItems.get(0), false);
            this.mapItems.remove(this.mapItems.get(0));
        }
        this.mapActor.clearHighlights();
        while (this.effects.size() != 0) {
            ((SkeletonActor2) this.effects.get(0)).remove();
            this.effects.remove(this.effects.get(0));
        }
        // Each worker's timer is unregistered and the worker actor removed before the worker list
        // is emptied.
        for (int i = 0; i < WorkerQueue.getInstance().getWorkers().size(); i++) {
            if (((WorkerBuilding) WorkerQueue.getInstance().getWorkers().get(i)).getWorker() != null) {
                VikingGame.getInstance().removeUpdateable(((WorkerBuilding) WorkerQueue.getInstance().getWorkers().get(i)).getWorker().getTimer());
                ((WorkerBuilding) WorkerQueue.getInstance().getWorkers().get(i)).getWorker().remove();
            }
        }
        WorkerQueue.getInstance().getWorkers().clear();
        this.mapActor.frontLayer.clear();
        this.cameraHelper.clearBots();
        this.currentBuilding = null;
        this.selectedBuilding = null;
        if (this.overlayGroup != null) {
            this.overlayGroup.clear();
            this.overlayGroup = null;
        }
        // Manager callbacks and user data listeners are cleared last, after every actor they might
        // reach is gone; this stage's own ShopListener list is kept.
        EnergyManager.getInstance().detach();
        SpeedUpManager.getInstance().detach();
        CapacityManager.getInstance().clearCallbacks();
        UserDataManager.getInstance().clearListeners();
    }

    /**
     * Records the camp item ids of placed soldiers and copies of food items. The copies are
     * independent of later changes to the live buildings' data, and removeBuilding drops matching
     * food entries by userItemId.
     */
    public void snapshotState() {
        this.itemIds.clear();
        this.foodItems.clear();
        for (int i = 0; i < this.placedItems.size(); i++) {
            this.itemIds.add(((Soldier) this.placedItems.get(i)).getDefinition().uiId);
        }
        for (int i2 = 0; i2 < this.buildings.size(); i2++) {
            Item2 anItem = ((Building) this.buildings.get(i2)).data;
            if (anItem.type.equals("food")) {
                // A copy rather than the live data, so later edits to the building do not change
                // the snapshot.
                this.foodItems.add(anItem.copy());
            }
        }
    }

    public void setImageQuality(int quality) {
        GamePreferences.getInstance().setImageQuality(quality);
    }

    /**
     * Walks from child up to the root, adding each x and y into position, which is both changed
     * and returned. A unit at 10,20 in a layer at 0,0 inside the map at x 100 with scale 2 gives x
     * = 20 + 0 + 100 = 120.
     */
    public Vector2 getStagePosition(Actor child, Vector2 position) {
        // Offsets below the map are scaled with the map; once the map itself is reached they are not.
        boolean local = true;
        while (child != null) {
            float localX = child.getX();
            float localY = child.getY();
            if (child instanceof BattleMap) {
                local = false;
            }
            if (local) {
                localX *= this.mapActor.getScaleX();
                localY *= this.mapActor.getScaleY();
            }
            position.x = localX + position.x;
            position.y = localY + position.y;
            child = child.getParent();
        }
        return position;
    }

    /**
     * Duplicates are kept, so a listener added twice hears each event twice.
     */
    public void addShopListener(ShopListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Dispatches to listeners in the order they were added, synchronously on the calling thread.
     * postGameEvent defers the same dispatch through postToRender.
     */
    public void notifyGameEvent(int id, Object data, String shopId) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ShopListener) this.listeners.get(i)).onAction(id, data, shopId);
        }
    }

    /**
     * Same order and thread as notifyGameEvent, but calls onEvent with a string name.
     */
    public void notifyStringEvent(String event, Object data) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ShopListener) this.listeners.get(i)).onEvent(event, data);
        }
    }

    public void postGameEvent(int id, Object data, String shopId) {
        // The task is queued for the render thread, so listeners run later, not before this
        // returns.
        VikingGame.getInstance().postToRender(new ScreenActionTask(this, id, data, shopId));
    }

    public Group getHudGroupOrNull() {
        return this.hudGroup;
    }

    public void setHudGroupOrNull(Group hudGroup) {
        this.hudGroup = hudGroup;
        this.hudGroup.setTransform(false);
    }

    /**
     * The icon is loaded by file name from the ad cache on external storage, where AdManager's
     * download put it, and a new Texture is created on each call.
     */
    public void showAdBanner(AdInfo adInfo) {
        String adIconPath = "/Android/data/com.example.viking/.cache/.adcache/" + AppUtils.fileNameFromPath(adInfo.iconUrl);
        TextureRegion iconRegion = new TextureRegion(new Texture(Gdx.files.external(adIconPath)));
        this.adActor = new ClickableActor(iconRegion);
        // Right-aligned 5 inside viewportSize[1], then moved by 5 and 45 times screenScale and
        // down 40, a net rise of 5 at scale 1.
        this.adActor.setX(GameState.viewportSize[1] - this.adActor.getWidth() - 5.0f);
        this.adActor.moveBy(this.screenScale * 5.0f, 45.0f * this.screenScale);
        this.adActor.setY(this.adActor.getY() - 40.0f);
        this.adActor.tapListener = new ActorEventRunnable(this, adInfo);
        // The icon goes into the resource group, which is on the stage in every mode.
        this.hudGroup.addActor(this.adActor);
    }

    public boolean isPointerDown() {
        return this.pointerDown;
    }

    /**
     * Each tracked actor is removed and reset to opaque white, then the list is forgotten.
     */
    public void clearStageActors() {
        for (int i = 0; i < this.stageActors.size(); i++) {
            Actor actor = (Actor) this.stageActors.get(i);
            AppUtils.removeActorSafely(actor);
            actor.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        this.stageActors.clear();
    }

    public void addStageActor(Actor actor) {
        this.stageActors.add(actor);
    }

    public CountdownTimer getProgressActor() {
        return this.progressActor;
    }

    /**
     * Each WallBuilding is passed its own data through addUnit.
     */
    public void refreshWalls() {
        for (int i = 0; i < this.buildings.size(); i++) {
            if (this.buildings.get(i) instanceof WallBuilding) {
                ((WallBuilding) this.buildings.get(i)).addUnit(((Building) this.buildings.get(i)).data);
            }
        }
    }

    public void refreshState() {
    }

    public CastleBuilding getSelectedBuilding() {
        return this.selectedBuilding;
    }

    public void setSelectedBuilding(CastleBuilding building) {
        this.selectedBuilding = building;
    }

    public Label getDiamondLabel() {
        return this.diamondLabel;
    }

    public ClickableActor getGoalButton() {
        return this.goalButton;
    }

    /**
     * Everything here runs in order: the later steps read fields and the static instance set
     * earlier.
     */
    public GameStage(float viewportWidth, float viewportHeight, AchievementList level, boolean touchable, Screen screen) {
        super(viewportWidth, viewportHeight, touchable, screen);
        this.placedItems = new ArrayList(50);
        this.buildings = new ArrayList(30);
        this.mapItems = new ArrayList();
        this.effects = new ArrayList();
        this.pendingCount = 0;
        this.screenScale = 1.0f;
        this.inputMultiplexer = null;
        this.currentTimer = null;
        this.currentBuilding = null;
        this.initialScale = 1.34f;
        this.buttonsDisabled = false;
        this.score = 0;
        this.coins = 0;
        this.stageActors = new ArrayList();
        this.foodItems = new ArrayList();
        this.itemIds = new ArrayList();
        this.listener = new ScreenCallback(this);
        this.shortTimer = new ActionTimer(2.0f, true, true, new SaveCagePositionsCallback(this));
        this.longTimer = new ActionTimer(120.0f, true, true, new ToggleEffectTransitionListener(this));
        this.fontPath = "";
        this.startTime = 0;
        this.tickTimer = new ActionTimer(1.0f, true, true, new CountDecrementCallback(this));
        this.pending = false;
        this.reloadTimer = null;
        this.pointerDown = false;
        this.listeners = new ArrayList();
        this.buildingsByType = new HashMap();
        this.actTimer = 0.0f;
        this.hasPending = false;
        this.hasClanBuilding = false;
        this.maxLevel = 4;
        // The profiler object is not kept; enable() starts GL call counting for the whole app.
        new GLProfiler(Gdx.graphics).enable();
        this.fontPath = "gfx/font_480_800/";
        // Picks the base screen size row whose width equals the viewport width; with no match it
        // stays at row 0.
        int idx = 0;
        if (GameState.viewportSize[0] == baseScreenSizes[0][0]) {
            idx = 0;
        } else if (GameState.viewportSize[0] == baseScreenSizes[1][0]) {
            idx = 1;
        } else if (GameState.viewportSize[0] == baseScreenSizes[2][0]) {
            idx = 2;
        }
        this.atlas = new TextureAtlas(Gdx.files.getFileHandle(VikingGame.getInstance().resolveScreenPath("gfx/bg_$/world/skeleton.atlas"), Files.FileType.Internal));
        // The mean of the width and height ratios to row 2: the row-2 size gives (1 + 1) / 2 = 1,
        // and a row half its size on both axes gives 0.5.
        this.screenScale = (((float) baseScreenSizes[idx][0]) / ((float) baseScreenSizes[2][0])) + (((float) baseScreenSizes[idx][1]) / ((float) baseScreenSizes[2][1]));
        this.screenScale /= 2.0f;
        // Published before initCamera and initHud so that any code reaching GameStage.instance
        // while they run finds this stage.
        instance = this;
        initCamera();
        initHud();
        // Listener and timers are hooked up only after the HUD exists, because their callbacks
        // update it.
        ShopManager2.getInstance().setListener(this.listener);
        VikingGame.getInstance().addUpdateable(this.shortTimer);
        VikingGame.getInstance().addUpdateable(this.longTimer);
        VikingGame.getInstance().addUpdateable(this.tickTimer);
        this.longTimer.finish();
        this.hud.resetToDefault();
        PlayerProfile profile = UserDataManager.getInstance().userData;
        // Clamping keeps the xp non-negative and the level at least 1, so the level - 1 index
        // below stays valid.
        if (profile.experience < 0) {
            profile.experience = 0;
        }
        if (profile.level < 1) {
            profile.level = 1;
        }
        // levelingExperience[level] is the next threshold and [level - 1] the start of the current
        // level.
        setExpBar(profile.experience, profile.gameConfig.levelingExperience[profile.level], profile.gameConfig.levelingExperience[profile.level - 1], profile.level);
        this.diamondLabel.setText(AppUtils.formatNumber(profile.feathers));
        this.startTime = System.currentTimeMillis();
        this.rootGroup = new Group();
        this.rootGroup.setTransform(false);
        // The map is centred only after it has its scale and the HUD is built.
        this.mapActor.centerMap();
        this.counterBg.setTouchable(Touchable.disabled);
        if (getCoins() <= 0) {
            this.counterLabel.setVisible(false);
            this.counterBg.setVisible(false);
        }
    }

    /**
     * Each call makes and adds a new overlay group. The frame is 260 by 50, 70 below the top and
     * starting at x -50, and the title sits 10 in and 5 above the frame's bottom.
     */
    public void showTitleBar(String label) {
        this.overlayGroup = new Group();
        addActor(this.overlayGroup);
        this.titleLabel = new Label(label, VikingGame.getInstance().skin, "font-26", "white");
        this.goalFrame = new Image(VikingGame.getInstance().skin.getDrawable("bar-frame"));
        this.overlayGroup.addActor(this.goalFrame);
        this.overlayGroup.addActor(this.titleLabel);
        this.goalFrame.setY(getHeight() - 70.0f);
        this.goalFrame.setX(-50.0f);
        this.goalFrame.setSize(260.0f, 50.0f);
        this.titleLabel.setPosition(10.0f, this.goalFrame.getY() + 5.0f);
    }
}
