/*
 * Hosts the game stage and drives the chain that loads a cage (the player's own, a friend's or an
 * opponent's) into it. loadCage picks the cage and, when its data is missing, asks the server
 * through one of the cage callbacks. Another player's cage then goes through CageLoadTask,
 * FriendCageCallback and FriendCageLoadTask, which calls applyCageData, and SetupHandler.onReady
 * ends the start-up. The player's own cage goes through FriendCageTask. applyCageData builds
 * buildings and soldiers, moves stored coins and elixir into the totals and restarts running
 * upgrades. The screen also draws particle effects over the stage each frame.
 */
package garteto.loading;

import android.os.Environment;
import android.util.SparseArray;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.taldetor.android.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import garteto.api2.ServerApi;
import garteto.spellqueue.CapacityManager;
import garteto.battle.BattleQueue;
import garteto.battle.EnergyManager;
import garteto.battle.GamePreferences;
import garteto.battle.ItemManager;
import garteto.battle.ResourceHelper;
import garteto.battle.ShopManager;
import garteto.battle.SoundManager;
import garteto.battle.SpawnScheduler;
import garteto.battle.SpeedUpManager;
import garteto.battle.UserDataManager;
import garteto.battle.WorkerQueue;
import garteto.actor.ArmyCampBuilding;
import garteto.actor.Building;
import garteto.actor.ResourceBuilding;
import garteto.actor.SmithyBuilding;
import garteto.download.ImageDownloader;
import garteto.game.GameStage;
import garteto.menu.ActionMenu;
import garteto.model.AchievementList;
import garteto.model.Cage;
import garteto.model.Item2;
import garteto.model.Opponent;
import garteto.model.SoldierData;
import garteto.model.SpellData;
import garteto.misc.ReservedPlaceholder;
import garteto.unit.Soldier;
import garteto.unit.UnitFactory;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.util.ScreenConstants;

public class GameScreen extends BaseScreen implements ScreenConstants {
   /**
    * Set by the constructor to the most recently built screen.
    */
   public static GameScreen instance = null;
   /**
    * These three statics are shared by every screen and stay null until loadLoadingAnimation runs.
    */
   private static TextureAtlas loadingAtlas = null;
   private static Skeleton loadingSkeleton = null;
   private static AnimationState loadingRenderer = null;
   private AchievementList achievements;
   /**
    * Each call of applyCageData appends the regions mainview/nota1, nota2 and nota3.
    */
   public ArrayList noteRegions = new ArrayList();
   /**
    * applyCageData looks items up here both by itemId and by packId; a key that is absent yields a
    * null atlas.
    */
   public HashMap atlases = new HashMap();
   public HashMap registry = new HashMap();
   public HashMap cache = new HashMap();
   public HashMap lookup = new HashMap();
   public HashMap mapping = new HashMap();
   private ReservedPlaceholder placeholder = new ReservedPlaceholder();
   /**
    * Drawn and pruned in render; addParticleEffect keeps it free of duplicates.
    */
   private ArrayList particleEffects = new ArrayList();
   public Music music;
   private HashMap store = new HashMap();
   /**
    * Runnables that SetupHandler.onReady runs front first, removing each one before running it.
    */
   private ArrayList pendingTasks = new ArrayList();
   /**
    * Holds a start timestamp in milliseconds, set by FriendCageLoadTask, until onReady replaces it
    * with the elapsed whole seconds.
    */
   long startTime;
   /**
    * The three task objects live as long as the screen and are reused for every load; each new
    * load overwrites their cage field.
    */
   SetupHandler setupHandler = this.new SetupHandler();
   FriendCageTask friendCageTask = this.new FriendCageTask();
   CageLoadTask cageTask = this.new CageLoadTask();
   /**
    * The stage cast to GameStage; the methods here go through this field rather than through
    * stage.
    */
   GameStage gameScreen;

   /**
    * Creates the shared skin and atlases only when they are still null, so later screens reuse
    * them. It then builds the stage and starts loading the player's current cage.
    */
   public GameScreen() {
      instance = this;
      // mainAtlas is taken from the skin, so the main atlas and the skin's atlas are the same
      // object.
      if(VikingGame.getInstance().skin == null) {
         VikingGame.getInstance().skin = new Skin(Gdx.files.internal(VikingGame.getInstance().resolveScreenPath("data/skin/frismoSkin_$/frismoSkin.json")), VikingGame.getInstance().loadAtlas("data/skin/frismoSkin_$/frismoSkin.atlas"));
         VikingGame.getInstance().mainAtlas = VikingGame.getInstance().skin.getAtlas();
      }

      if(VikingGame.getInstance().gameAtlas == null) {
         VikingGame.getInstance().gameAtlas = new TextureAtlas(Gdx.files.getFileHandle("gfx/soldier-building/pack.atlas", Files.FileType.Internal));
      }

      if(VikingGame.getInstance().uiAtlas == null) {
         VikingGame.getInstance().uiAtlas = new TextureAtlas(Gdx.files.getFileHandle("gfx/dialog/pack.atlas", Files.FileType.Internal));
      }

      this.stage = new GameStage(GameState.viewportSize[1], GameState.viewportSize[0], this.achievements, false, this);
      this.gameScreen = (GameStage)this.stage;
      this.gameScreen.imageFolder = VikingGame.getInstance().screenSize;
      // Must follow the assignment of gameScreen, because the load it starts ends in
      // applyCageData, which works on that field.
      this.initCage();
      GamePreferences.getInstance().setImageQuality(UserDataManager.getInstance().userData.gameConfig.imageQuality);
      SoundManager.getInstance().preloadSounds();
   }

   @Override
   public void hide() {
      Logger.debug("gamescreen hide ");
   }

   @Override
   public void pause() {
      Logger.debug("gamescreen pause");
   }

   /**
    * The stage is acted and drawn first, so particle effects appear on top of it; each effect gets
    * its own begin and end on the stage's batch.
    */
   @Override
   public void render(float delta) {
      this.gameScreen.act(delta);
      this.gameScreen.draw();
      int index = 0;

      // Draws the running particle effects and drops the finished ones
      while(index < this.particleEffects.size()) {
         ParticleEffect effect = (ParticleEffect)this.particleEffects.get(index);
         if(effect != null) {
            this.gameScreen.getBatch().begin();
            effect.draw(this.gameScreen.getBatch(), delta);
            this.gameScreen.getBatch().end();
         }

         // After a removal the index is stepped back, so the element that moved into this slot is
         // not skipped.
         if(effect.isComplete()) {
            this.particleEffects.remove(index);
            --index;
         }

         ++index;
      }

   }

   @Override
   public void resize(int width, int height) {
   }

   @Override
   public void resume() {
   }

   /**
    * Builds a stage only if none exists; otherwise it routes input back to the existing stage's
    * multiplexer.
    */
   @Override
   public void show() {
      if(this.gameScreen == null) {
         this.gameScreen = new GameStage(GameState.viewportSize[1], GameState.viewportSize[0], this.achievements, false, this);
         this.gameScreen.imageFolder = VikingGame.getInstance().screenSize;
         GamePreferences.getInstance().setImageQuality(UserDataManager.getInstance().userData.gameConfig.imageQuality);
      } else {
         Gdx.input.setInputProcessor(this.gameScreen.inputMultiplexer);
      }

   }

   /**
    * Any exception from disposing GameStage.instance is printed and not rethrown.
    */
   @Override
   public void dispose() {
      Logger.debug("GameScreen dispose");

      try {
         GameStage.instance.dispose();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Loads the loading animation's atlas, skeleton and animation state into the static fields; it
    * must run before getLoadingSkeleton or getLoadingRenderer return anything but null.
    */
   public static void loadLoadingAnimation() {
      loadingAtlas = new TextureAtlas(Gdx.files.internal("gfx/spine/loading_anim/skeleton.atlas"));
      SkeletonData skeletonData = new SkeletonJson(loadingAtlas).readSkeletonData(Gdx.files.internal("gfx/spine/loading_anim/skeleton.json"));
      loadingSkeleton = new Skeleton(skeletonData);
      AnimationStateData stateData = new AnimationStateData(skeletonData);
      loadingRenderer = new AnimationState(stateData);
   }

   public Skeleton getLoadingSkeleton() {
      return loadingSkeleton;
   }

   public AnimationState getLoadingRenderer() {
      return loadingRenderer;
   }

   /**
    * Both arguments are ignored; every call returns the shared game atlas.
    */
   public TextureAtlas getAtlas(String name, String pack) {
      return VikingGame.getInstance().gameAtlas;
   }

   /**
    * A null opponent and a null cageId take the branch of loadCageWith that posts friendCageTask
    * with the stats cage, so this loads the player's current cage.
    */
   public void initCage() {
      this.loadCage((Opponent)null, (String)null);
      UserDataManager.getInstance().getHolder();
   }

   /**
    * The opponent is stored in the setup handler before loading starts, and the handler is passed
    * on as the listener.
    */
   public void loadCage(Opponent opponent, String cageId) {
      this.setupHandler.setOpponent(opponent);
      this.loadCageWith(opponent, cageId, this.setupHandler);
   }

   /**
    * Adding an effect that is already listed does nothing, so each effect is drawn once per frame.
    */
   public void addParticleEffect(ParticleEffect effect) {
      if(!this.particleEffects.contains(effect)) {
         this.particleEffects.add(effect);
      }
   }

   public void removeParticleEffect(ParticleEffect effect) {
      if(effect != null && this.particleEffects.contains(effect)) {
         this.particleEffects.remove(effect);
      }

   }

   /**
    * Builds the given cage on the stage and settles its stored resources. FriendCageLoadTask calls
    * it from a task on the render thread, after the cage's items have been loaded into the item
    * manager.
    */
   public void applyCageData(Cage cage) {
      // The village shown before (own, a friend's, an opponent's) is torn down first.
      this.gameScreen.clearAll();
      this.gameScreen.resetButtons();
      // The current cage id is read before anything changes and is used near the end to drop that
      // id from the item manager's stored ids.
      String currentCageId = UserDataManager.getInstance().getStats().cageId;
      int coins = 0;
      int elixir = 0;

      // Each item gets its atlas by itemId and a region path. Enabled items use the game's image
      // folder under items/<itemId>/. Other items use a cache path built from the cage's itemPaths
      // entry for that item.
      for(Item2 item : (ArrayList<Item2>)cage.items) {
         try {
            item.atlas = (TextureAtlas)this.atlases.get(item.itemId);
            if(item.enabled) {
               item.regionName = new StringBuilder(String.valueOf(GameState.imageFolder)).append("items/").append(item.itemId).append("/").toString();
            } else {
               item.regionName = "/Android/data/com.calnoria.viking/.cache/" + ((Cage.Option)cage.itemPaths.get(item.itemId)).folder + "/";
            }

            // Collected amounts are added up and zeroed, with castles counting toward coins. The
            // int cast truncates the running sum, so 10 plus 5.7 gives 15.
            if(item.type.equals("elixir_storage")) {
               elixir = (int)(elixir + item.collectedAmount);
               item.collectedAmount = 0.0F;
            } else if(item.type.equals("coin_storage") || item.type.equals("castle")) {
               coins = (int)(coins + item.collectedAmount);
               item.collectedAmount = 0.0F;
            }

            this.gameScreen.createBuilding(item, (TextureAtlas)this.atlases.get(item.packId));
         } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            VikingGame.getInstance().showErrorDialogAsync(3, AppUtils.stackTraceToString(e), true);
            ImageDownloader.deleteRecursively(new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/Android/data/com.calnoria.viking/.cache/").append("items").toString()));
            Logger.error("item id: " + item.itemId + " packId: " + item.packId);
         }
      }

      // Unless defaultMode is 2, every unfinished building that is neither a wall nor a resource
      // building gets a worker, and the builder text then shows busy and total workers.
      if(GameState.defaultMode != 2) {
         for(int index = 0; index < this.gameScreen.buildings.size(); ++index) {
            if(!((Building)this.gameScreen.buildings.get(index)).isFinished() && !((Building)this.gameScreen.buildings.get(index)).data.type.equals("wall") && !(this.gameScreen.buildings.get(index) instanceof ResourceBuilding)) {
               WorkerQueue.getInstance().assignWorker((Building)this.gameScreen.buildings.get(index), false);
            }
         }

         this.gameScreen.setBuilderText(WorkerQueue.getInstance().countBusyWorkers(), WorkerQueue.getInstance().workerCount());
      }

      this.gameScreen.refreshWalls();
      // In mode 1 every soldier of the cage is created first. Only after the last one does the
      // loop rebuild the type index, put each placed soldier at the entrance of its army camp and
      // refresh capacities.
      if(GameState.defaultMode == 1) {
         Iterator soldierIterator = cage.soldiers.iterator();

         while(true) {
            if(!soldierIterator.hasNext()) {
               this.gameScreen.rebuildTypeIndex();

               for(int index = 0; index < this.gameScreen.getPlacedItems().size(); ++index) {
                  // The soldier definition's uiId names the army camp building the soldier belongs
                  // to.
                  ArmyCampBuilding camp = (ArmyCampBuilding)this.gameScreen.findBuildingById(((Soldier)this.gameScreen.getPlacedItems().get(index)).getDefinition().uiId);
                  this.gameScreen.placeSoldierAtEntrance((Soldier)this.gameScreen.getPlacedItems().get(index), camp);
               }

               // The capacity manager is initialized only while isFilled is false, but
               // refreshAllBuildings runs on every load.
               if(!CapacityManager.getInstance().isFilled()) {
                  CapacityManager.getInstance().initialize();
               }

               CapacityManager.getInstance().refreshAllBuildings();
               this.gameScreen.refreshState();
               break;
            }

            // Stops applying the cage when a soldier could not be created
            if(this.createSoldier((garteto.model.Soldier)soldierIterator.next(), (Building)null, true) == null) {
               return;
            }
         }
      }

      this.gameScreen.setCage(cage);
      SoundManager.getInstance().playMusic("snd/normalsoundtrack.ogg");

      for(int index = 1; index <= 3; ++index) {
         this.noteRegions.add(VikingGame.getInstance().mainAtlas.findRegion("mainview/nota" + index));
      }

      // Example: a saved looted coin amount of 120.5 and 300 coins from storages give (int)120.5 +
      // 300 = 420. That is added to the coin resource and shown on the coin bar, and the saved
      // amount is then set to 0 so it is counted once. Elixir follows the same steps.
      if(GameState.defaultMode == 1) {
         int coinType = ResourceHelper.resourceType("coin");
         int coinTotal = (int)GamePreferences.getInstance().getLootedCoinAmount() + coins;
         ResourceHelper.addResource(coinType, coinTotal, true);
         GameStage.instance.updateCoinBar(coinTotal, 0, false, true);
         GamePreferences.getInstance().setLootedCoinAmount(0.0F);
         int elixirType = ResourceHelper.resourceType("elixir");
         int elixirTotal = (int)GamePreferences.getInstance().getLootedElixirAmount() + elixir;
         ResourceHelper.addResource(elixirType, elixirTotal, true);
         GameStage.instance.updateManaBar(elixirTotal, 0, false, true);
         GamePreferences.getInstance().setLootedElixirAmount(0.0F);
         VikingGame.getInstance().runOnUiThread(new CageApplyTask(this, cage));
      } else {
         ResourceHelper.addResource(2, coins, false);
         ResourceHelper.addResource(3, elixir, false);
      }

      ActionMenu.mode = 0;
      // A cage whose name equals the player's id counts as the player's own: it loads the map
      // items and shows the HUD. Any other cage adds the item manager's loaded items and hides the
      // HUD.
      if(UserDataManager.getInstance().userData.userId.equals(cage.name)) {
         this.gameScreen.loadMapItems();
         this.gameScreen.hud.setVisible(true);
         // a tutorial started before the village came points at its buildings now
         this.gameScreen.notifyGameEvent(10, null, null);
      } else {
         this.gameScreen.addMapItems(ItemManager.getInstance().loadedItems);
         this.gameScreen.hud.setVisible(false);
      }

      // Drops the id read at the start from the item manager's stored ids, if it is listed there.
      if(ItemManager.getInstance().getStoredIds().indexOf(currentCageId) != -1 && UserDataManager.getInstance().getStats() != null) {
         ItemManager.getInstance().removeItem(currentCageId);
      }

      // In mode 1, an active energy or speed-up task first gets its view set to the stage's
      // upgrade building. A soldier upgrade with time left in the stats is then restarted, or
      // failing that a spell upgrade, and its time and id are cleared so it starts once.
      if(GameState.defaultMode == 1) {
         if(EnergyManager.getInstance().active) {
            EnergyManager.getInstance().setView((SmithyBuilding)this.gameScreen.findSoldierUpgradeBuilding());
            EnergyManager.getInstance().refresh();
         } else if(SpeedUpManager.getInstance().active) {
            SpeedUpManager.getInstance().setBattleView((SmithyBuilding)this.gameScreen.findSoldierUpgradeBuilding());
            SpeedUpManager.getInstance().refreshView();
         }

         if(UserDataManager.getInstance().getStats().soldierUpgradeLeftTime > 0) {
            // The level stored for the upgrade id selects the entry in that type's SparseArray of
            // per-level data.
            int level = (Integer)UserDataManager.getInstance().getStats().soldierLevels.get(UserDataManager.getInstance().getStats().soldierUpgradeId);
            EnergyManager.getInstance().setTask((SoldierData)((SparseArray)UserDataManager.getInstance().userData.soldierTypes.get(UserDataManager.getInstance().getStats().soldierUpgradeId)).get(level));
            EnergyManager.getInstance().setView((SmithyBuilding)this.gameScreen.findSoldierUpgradeBuilding());
            EnergyManager.getInstance().start();
            UserDataManager.getInstance().getStats().soldierUpgradeLeftTime = 0;
            UserDataManager.getInstance().getStats().soldierUpgradeId = "";
         } else if(UserDataManager.getInstance().getStats().spellUpgradeLeftTime > 0) {
            int level = (Integer)UserDataManager.getInstance().getStats().spellLevels.get(UserDataManager.getInstance().getStats().spellUpgradeId);
            SpeedUpManager.getInstance().setCurrentLevel((SpellData)((SparseArray)UserDataManager.getInstance().userData.spellTypes.get(UserDataManager.getInstance().getStats().spellUpgradeId)).get(level));
            SpeedUpManager.getInstance().setBattleView((SmithyBuilding)this.gameScreen.findSoldierUpgradeBuilding());
            SpeedUpManager.getInstance().start();
            UserDataManager.getInstance().getStats().spellUpgradeLeftTime = 0;
            UserDataManager.getInstance().getStats().spellUpgradeId = "";
         }
      }

      if(MainActivity.storeVariant.equals("5")) {
         ShopManager.getInstance().initStore();
      }

      if(!GamePreferences.getInstance().isShowGooglePlusRestoreDialog()) {
         VikingGame.getInstance().activity.uploadPlusProfile();
      }

      // ConnectionDialogTask sets the preference flag tested first here, and the other conditions
      // require level 5 or more and an enabled client that is not connected.
      if(!GamePreferences.getInstance().isShowGooglePlusConnectDialog() && UserDataManager.getInstance().userData.level >= 5 && VikingGame.getInstance().activity.plusEnabled && !VikingGame.getInstance().activity.plusClient.isConnected()) {
         VikingGame.getInstance().runOnUiThread(new ConnectionDialogTask(this));
      }

      this.gameScreen.mapActor.rebuildBorders();
      // In mode 2 the map actor starts loading and region assignment runs on a separate thread
      // through CageStarter. finishLoading below is called in every mode straight after.
      if(2 == GameState.defaultMode) {
         this.gameScreen.mapActor.startLoading();
         new Thread(new CageStarter(this)).start();
      }

      this.gameScreen.mapActor.finishLoading();
      Logger.debug("textures", new Object[]{"Actual setCage End--------------------------"});
   }

   /**
    * Chooses how the requested cage reaches the screen. Another player's cage ends in cageTask,
    * which fetches its map items, and the player's own cage ends in friendCageTask. Data already
    * loaded is posted straight to the render thread; otherwise a server request is made whose
    * callback posts the task.
    */
   public void loadCageWith(Opponent opponent, String cageId, Listener listener) {
      // An opponent whose userId2 equals the player's id is treated like no opponent, so it loads
      // the player's own cage.
      if(opponent != null && !opponent.userId2.equals(UserDataManager.getInstance().userData.userId)) {
         UserDataManager.getInstance().userData.selectedFriend = opponent;
         // Without a profile the opponent's cages are not known yet, so CageInfoFetchCallback
         // picks the cage after the profile has been loaded.
         if(opponent.profile == null) {
            ServerApi.getCageInfo(opponent.userId2, cageId, new CageInfoFetchCallback(this, opponent, cageId));
         } else {
            this.cageTask.cage = opponent.getCage(cageId);
            if(this.cageTask.cage.isLoaded) {
               VikingGame.getInstance().postToRender(this.cageTask);
            } else {
               ServerApi.getCageInfo(opponent.userId2, cageId, new CageDataCallback(this));
            }
         }
      } else {
         UserDataManager.getInstance().userData.selectedFriend = null;
         this.cageTask.cage = null;
         // Only a cageId naming a cage other than the current one shows loading and may fetch. A
         // null id, as from initCage, or the current id uses the stats cage directly.
         if(cageId != null && !cageId.equals(UserDataManager.getInstance().getStats().cageId)) {
            Cage cage = UserDataManager.getInstance().userData.getCageById(cageId);
            VikingGame.getInstance().activity.showLoadingMaybeUi("", true);
            if(cage.isLoaded) {
               this.friendCageTask.cage = cage;
               VikingGame.getInstance().postToRender(this.friendCageTask);
            } else {
               ServerApi.getCageInfo(UserDataManager.getInstance().userData.userId, cageId, new CageInfoCallback(this, cageId));
            }
         } else {
            this.friendCageTask.cage = UserDataManager.getInstance().getStats();
            VikingGame.getInstance().postToRender(this.friendCageTask);
         }
      }

   }

   /**
    * Creates a unit from the soldier data and registers it with the stage. On any exception it
    * deletes the cached folder for the user id and data.maxLevel, shows the stack trace in an
    * error dialog and returns null, which makes applyCageData stop.
    */
   public Soldier createSoldier(garteto.model.Soldier data, Building building, boolean flag) {
      Soldier soldier;
      try {
         soldier = UnitFactory.createUnit(data);
         this.gameScreen.registerSoldier(soldier);
      } catch (Exception e) {
         ImageDownloader.deleteRecursively(new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/Android/data/com.calnoria.viking/.cache/").append(GameState.userId).append("/").append(data.maxLevel).toString()));
         VikingGame.getInstance().showErrorDialogAsync(3, AppUtils.stackTraceToString(e), true);
         e.printStackTrace();
         soldier = null;
      }

      return soldier;
   }

   /**
    * Marker type without methods; SetupHandler is the implementation loadCage passes on.
    */
   public interface Listener {
   }

   /**
    * Its cage must be set before it is posted, because run reads cage.cageId and
    * FriendCageLoadTask later applies this same cage.
    */
   class CageLoadTask implements Runnable {
      Cage cage;

      private CageLoadTask() {
      }

      @Override
      public void run() {
         Logger.debug("loading friend cage");
         // Points the API at the opponent's cage before its items are fetched; the calls still go
         // as the player (ServerApi.userId), who attacks or visits.
         ServerApi.cageOwnerId = this.cage.cageId;
         ServerApi.getMapItems(0, new FriendCageCallback(this));
      }

      // The screen this task belongs to, for the callbacks it starts
      GameScreen getScreen() {
         return GameScreen.this;
      }
   }

   /**
    * Ends the start-up once a cage has been applied: it sets the stage's image quality, runs
    * pending tasks, turns startTime into seconds and resumes the game.
    */
   class SetupHandler implements Listener {
      private Opponent opponent;

      private SetupHandler() {
      }

      public void onReady() {
         GameStage.instance.setImageQuality(GamePreferences.getInstance().getImageQuality(1));
         // Taking from the front one at a time runs the tasks in the order they were queued and
         // leaves the list empty.
         if(GameScreen.this.pendingTasks.size() > 0) {
            while(GameScreen.this.pendingTasks.size() > 0) {
               ((Runnable)GameScreen.this.pendingTasks.remove(0)).run();
            }
         }

         // Loading time in seconds
         GameScreen.this.startTime = System.currentTimeMillis() - GameScreen.this.startTime;
         GameScreen screen = GameScreen.this;
         // Example: a start at 10000 ms and an end at 13500 ms leave 3500, which integer division
         // turns into 3 seconds.
         screen.startTime = screen.startTime / 1000L;
         if(GameState.defaultMode != 1 && GameState.alternateMode == 4) {
            BattleQueue.getInstance().getActionPanel().reset();
            SpawnScheduler.getInstance().startTimer();
         }

         VikingGame.getInstance().activity.resumeGame();
      }

      public void setOpponent(Opponent opponent) {
         this.opponent = opponent;
      }
   }

   /**
    * Shows one of the player's own cages: run sets defaultMode to 1 before it posts a
    * LocalCageLoadTask, so code that runs afterwards sees mode 1.
    */
   class FriendCageTask implements Runnable {
      Cage cage;

      private FriendCageTask() {
      }

      @Override
      public void run() {
         GameState.defaultMode = 1;
         VikingGame.getInstance().postToRender(new LocalCageLoadTask(this));
      }

      // The screen this task belongs to, for the task it starts
      GameScreen getScreen() {
         return GameScreen.this;
      }
   }
}
