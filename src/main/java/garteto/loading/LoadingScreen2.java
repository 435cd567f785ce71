/*
 * Drives the loading screen as a per-frame state machine: render tests flags in a fixed priority
 * and acts on the first that matches, while the reply listeners in this package set those flags.
 * The path uploads pending profile data, asks for restore status when no user id is stored, logs
 * in, and shows the update, other-device or under-attack dialog if the login reply asks for it. It
 * then fetches map items for a restored account and calls the LoadCallback. Each step sets a guard
 * flag as it starts, so it is not repeated while its reply is pending. show must run before
 * render, as it creates the stage.
 */
package garteto.loading;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.GamePreferences;
import garteto.battle.ItemManager;
import garteto.battle.UserDataManager;
import garteto.campaign.ConfirmDialog;
import garteto.api2.ServerApi;
import garteto.util.ActorPlacer;
import garteto.util.GameState;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingScreen2 extends BaseScreen
{
    private boolean firstRender;
    public boolean loading;
    /**
     * Set by the last branch of render when no UserDataManager instance exists. While true, render
     * takes the upload, restore and login branch, and starting the login clears it.
     */
    public boolean waitingForData;
    boolean transitioning;
    private boolean started;
    boolean done;
    boolean socialFlag;
    boolean socialChecked;
    private boolean boardShown;
    boolean socialReady;
    boolean cageReady;
    private boolean syncRequested;
    boolean statusReady;
    boolean premiumFlag;
    private boolean errorShown;
    public boolean pendingLoad;
    public boolean userReady;
    /**
     * Set when the player restores an account, so that map items are fetched once before the
     * screen finishes.
     */
    public boolean needsSync;
    public boolean syncDone;
    public boolean syncStarted;
    public boolean requestSent;
    /**
     * Pending sync strings loaded from GamePreferences in the constructor; an empty string means
     * nothing is pending for that part.
     */
    public String profileFieldA;
    public String profileFieldB;
    public String profileFieldC;
    public String profileFieldD;
    public String profileFieldE;
    public String profileFieldF;
    public String profileFieldG;
    public String profileFieldH;
    public int retryCount;
    /**
     * Set when the player declines the restore, and passed to the login request.
     */
    private boolean skipRestore;
    ConfirmDialog restoreDialog;
    ConfirmDialog secondaryDialog;
    ConfirmDialog tertiaryDialog;
    private String userId;
    boolean disposed;
    Image progressBar;
    private ServerApi.ApiCallback socialCallback;
    private ServerApi.ApiCallback cageCallback;
    private ServerApi.ApiCallback statusCallback;
    public static int maxProgress;
    private LoadCallback callback;
    
    static {
        LoadingScreen2.maxProgress = 250;
    }
    
    /**
     * Defaults are set first and then replaced by stored values, so userId, retryCount and the
     * profile fields end up as GamePreferences holds them.
     */
    public LoadingScreen2() {
        this.firstRender = true;
        this.loading = true;
        this.waitingForData = false;
        this.transitioning = false;
        this.started = false;
        this.done = false;
        this.socialFlag = false;
        this.socialChecked = false;
        this.boardShown = false;
        this.socialReady = false;
        this.cageReady = false;
        this.syncRequested = false;
        this.statusReady = false;
        this.premiumFlag = false;
        this.errorShown = false;
        this.pendingLoad = true;
        this.userReady = false;
        this.needsSync = false;
        this.syncDone = false;
        this.syncStarted = false;
        this.requestSent = false;
        this.profileFieldA = "";
        this.profileFieldB = "";
        this.profileFieldC = "";
        this.profileFieldD = "";
        this.profileFieldE = "";
        this.profileFieldF = "";
        this.profileFieldG = "";
        this.profileFieldH = "";
        this.retryCount = 0;
        this.skipRestore = false;
        this.restoreDialog = null;
        this.secondaryDialog = null;
        this.tertiaryDialog = null;
        this.userId = "";
        this.disposed = false;
        this.profileFieldA = GamePreferences.getInstance().getSyncItems();
        this.profileFieldB = GamePreferences.getInstance().getSyncBirds();
        this.profileFieldC = GamePreferences.getInstance().getSyncCageData();
        this.profileFieldD = GamePreferences.getInstance().getSoldierUpgradeSynced();
        this.profileFieldE = GamePreferences.getInstance().getSyncSoldierTrainData();
        this.profileFieldF = GamePreferences.getInstance().getSyncSoldierData();
        this.profileFieldG = GamePreferences.getInstance().getSyncSpellData();
        this.profileFieldH = GamePreferences.getInstance().getSyncSpellUpgradeData();
        this.retryCount = GamePreferences.getInstance().getSingleMapIndex();
        this.userId = GamePreferences.getInstance().getBirdlandUserId();
        this.socialCallback = new LoginListener(this);
        this.cageCallback = new ReadyListener(this);
        this.statusCallback = new RestoreListener(this);
        GameScreen.loadLoadingAnimation();
        VikingGame.getInstance().loadSkeleton();
    }
    
    @Override
    public void render(final float delta) {
        this.stage.act(delta);
        this.stage.draw();
        // Each frame advances at most one step of the loading sequence
        if (this.done) {
            // setCallback must have been called before done is set, or this line throws.
            // onFinished is called again on every frame while done stays true.
            this.callback.onFinished();
        }
        else if (this.firstRender) {
            this.firstRender = false;
        }
        else if (VikingGame.getInstance().isNetworkConnected() && !this.loading && this.waitingForData && !this.transitioning) {
            // With no stored user id, the restore-status listener is registered once, and
            // pendingLoad stops a second registration. RestoreListener later sets userReady or
            // shows the restore dialog.
            if (this.userId == null && this.pendingLoad) {
                UserDataManager.addListener(this.statusCallback);
                this.pendingLoad = false;
            }
            else if (!this.isProfileEmpty() && !this.requestSent) {
                ServerApi.cageOwnerId = this.userId;
                ServerApi.userId = this.userId;
                ServerApi.syncUserCageId = null;
                // Only fields C to H and the retry count trigger an upload; fields A and B never
                // do. requestSent is set even when nothing is sent, and before the upload goes out,
                // as its error, which clears it for a retry, may arrive before the next line.
                this.requestSent = true;
                if (!this.profileFieldC.equals("") || !this.profileFieldD.equals("") || !this.profileFieldE.equals("") || !this.profileFieldF.equals("") || !this.profileFieldG.equals("") || !this.profileFieldH.equals("") || this.retryCount != 0) {
                    ServerApi.syncCageData(this.profileFieldC, this.profileFieldD, this.profileFieldE, this.profileFieldF, this.profileFieldG, this.profileFieldH, this.retryCount, new ClearProfileListener(this));
                }
            }
            else if ((this.userReady || this.userId != null) && this.isProfileEmpty()) {
                this.waitingForData = false;
                // transitioning blocks further steps until LoginListener clears it on success; it
                // is set before the login goes out, as the reply may arrive before the next line.
                this.transitioning = true;
                // skipRestore is true only after New Game or a cancelled restore dialog.
                UserDataManager.login("-1", this.skipRestore, this.socialCallback);
            }
        }
        else if (this.statusReady && this.premiumFlag && !this.errorShown) {
            this.showWaitDialog();
        }
        else if (this.cageReady && this.socialReady && !this.syncRequested) {
            this.startSync();
        }
        else if (this.socialChecked && this.socialFlag && !this.boardShown) {
            this.startSocialFlow();
        }
        else if (VikingGame.getInstance().isNetworkConnected() && !this.loading && !this.waitingForData && !this.transitioning && !this.started) {
            final UserDataManager instance = UserDataManager.getInstance();
            // Without an instance, waitingForData hands the next frames to the login branch above.
            if (instance == null) {
                this.waitingForData = true;
            }
            else if (this.needsSync && !this.syncDone && !this.syncStarted) {
                ServerApi.cageOwnerId = instance.userData.userId;
                ServerApi.userId = instance.userData.userId;
                ServerApi.syncUserCageId = null;
                ServerApi.getMapItems(0, new CageSyncListener(this));
                this.syncStarted = true;
            }
            else if (instance != null && instance.userData.userId != null && !this.needsSync && this.socialChecked && this.cageReady && !this.socialReady && this.statusReady && !this.premiumFlag) {
                // Local items are refreshed here and then given the same done mark that
                // CageSyncListener sets after a map fetch.
                if (GamePreferences.getInstance().isMapItemInit()) {
                    ItemManager.getInstance().refreshItems();
                    GamePreferences.getInstance().setMapItemInitDone();
                }
                this.started = true;
                this.done = true;
                GameState.defaultMode = 1;
            }
        }
    }
    
    private boolean isProfileEmpty() {
        // Fields C to H count here, so pending soldier or spell data is uploaded before login.
        return this.profileFieldC.equals("") && this.profileFieldD.equals("") && this.profileFieldE.equals("") && this.profileFieldF.equals("") && this.profileFieldG.equals("") && this.profileFieldH.equals("");
    }
    
    @Override
    public void resize(final int width, final int height) {
    }
    
    @Override
    public void show() {
        this.stage = new Stage(new StretchViewport(1280.0f, 752.0f));
        final TextureAtlas textureAtlas = new TextureAtlas(Gdx.files.getFileHandle("gfx/loadingPack/pack.atlas", Files.FileType.Internal));
        final Image image = new Image(textureAtlas.findRegion("progressBg"));
        ActorPlacer.placeImage(image, textureAtlas.findRegion("progressBg"));
        this.progressBar = new Image(textureAtlas.findRegion("progressBar"));
        ActorPlacer.placeImage(this.progressBar, textureAtlas.findRegion("progressBar"));
        // The bar starts at 0.3 horizontal scale and jumps to 1 when ProgressStep runs after
        // login.
        this.progressBar.setScaleX(0.3f);
        this.firstRender = true;
        // Clearing loading lets render start network steps, and resetting firstRender holds them
        // off for one more frame.
        this.loading = false;
        final Image image2 = new Image(textureAtlas.findRegion("loader"));
        this.stage.addActor(image2);
        this.stage.addActor(image);
        this.stage.addActor(this.progressBar);
        Gdx.input.setInputProcessor(this.stage);
    }
    
    @Override
    public void hide() {
    }
    
    @Override
    public void pause() {
    }
    
    @Override
    public void resume() {
    }
    
    @Override
    public void dispose() {
        this.disposed = true;
    }
    
    public void setCallback(final LoadCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Runs from the Restore Game button with the restore-status reply. It adopts the returned
     * user_id as the stored account, sets needsSync so a map fetch follows login, and unblocks
     * login through userReady. If user_id is missing, the catch skips the writes after it and
     * userId stays null, but the flags are still set and the dialog is dismissed.
     */
    void applyUserData(final JSONObject jsonObject) {
        try {
            GamePreferences.getInstance().setTutorialPassed(true);
            UserDataManager.debugLogging = false;
            final String string = jsonObject.getString("user_id");
            final String optString = jsonObject.optString("taldetor_id");
            GamePreferences.getInstance().setUserId(optString);
            GamePreferences.getInstance().setBirdlandUserId(string);
            this.userId = string;
            GamePreferences.getInstance().setHasName(true);
            GamePreferences.getInstance().setJustConnected(true);
            VikingGame.getInstance().postStateChanged(false);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        this.needsSync = true;
        this.userReady = true;
        this.restoreDialog.dismiss();
    }
    
    /**
     * Reached from New Game or from a cancelled restore dialog. Login then goes ahead with
     * skipRestore true and needsSync false, so no map fetch follows.
     */
    final void cancelRestore() {
        this.userReady = true;
        this.skipRestore = true;
        this.restoreDialog.dismiss();
    }
    
    /**
     * The guard flag is set before the UI-thread task is posted, so the next frame does not post a
     * second dialog. startSync and startSocialFlow follow the same pattern.
     */
    public void showWaitDialog() {
        this.errorShown = true;
        VikingGame.getInstance().activity.runOnUiThread(new WaitDialogShower(this));
    }
    
    private void startSync() {
        this.syncRequested = true;
        VikingGame.getInstance().runOnUiThread(new OtherDeviceDialogTask(this));
    }
    
    public boolean isBoardShown() {
        return this.boardShown;
    }
    
    private void startSocialFlow() {
        this.boardShown = true;
        VikingGame.getInstance().runOnUiThread(new BeingAttackedDialogTask(this));
    }
    
    public interface LoadCallback
    {
        void onFinished();
    }
}
