/*
 * Acts as the libGDX game root and process-wide singleton: it owns the screens, caches atlases and
 * skeleton data, and moves work between the Android UI thread and the render thread. Each frame
 * drains a locked queue of posted runnables, clears, renders the current screen, then advances the
 * registered Updatables and the tween manager. Screen changes go through a black overlay faded in
 * on the outgoing stage; a tween callback then switches screens, fades the overlay out on the
 * incoming stage and disposes the main loading screen. Network, server-error, loading and exit
 * dialogs are built lazily and reused.
 */
package com.calnoria.android.game.viking;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.calnoria.android.game.viking.actor.ActorAccessor;
import com.calnoria.android.game.viking.activity.MainActivity;
import com.calnoria.android.game.viking.billing.BillingBase;
import com.calnoria.android.game.viking.toppanel.LanguageDialog;
import com.calnoria.android.game.viking.view.OverlayView;
import com.calnoria.android.game.viking.view.OverlayViewAccessor;
import com.taldetor.android.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import garteto.actor2.BoneValueAccessor;
import garteto.actor2.WorldBackground;
import garteto.battle.CampaignProgress;
import garteto.battle.GamePreferences;
import garteto.campaign.ConfirmDialog;
import garteto.campaign.LoadingDialog;
import garteto.campaign.ServerErrorDialog;
import garteto.download.ImageDownloader;
import garteto.loading.BaseScreen;
import garteto.loading.GameScreen;
import garteto.loading.LoadingScreen;
import garteto.loading.LoadingScreen2;
import garteto.model.AchievementList;
import garteto.model.IntQuad;
import garteto.model.Opponent;
import garteto.resources.NetworkUtils;
import garteto.api2.ServerApi;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import garteto.game.GameStage;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import garteto.util.AppUtils;
import garteto.util.FpsLogger;
import garteto.util.GameState;
import garteto.util.ScreenConstants;
import garteto.util.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

public class VikingGame extends Game
{

	/**
	 * Set by the constructor; getInstance returns null until a VikingGame has been built.
	 */
	private static VikingGame instance;
	public MainActivity activity;
	public Activity activityContext;

	public TextureAtlas mainAtlas;
	public TextureAtlas gameAtlas;
	public TextureAtlas uiAtlas;
	public WorldBackground skeleton;

	/**
	 * The art folder for the screen, "<height>_<width>" of GameState.viewportSize, e.g. "480_800".
	 */
	public String screenSize;

	/**
	 * Package-private so the listener classes can read and replace these screens; menuScreen is
	 * cleared after each fade transition, while worldScreen and loadingScreen are created on first
	 * use.
	 */
	LoadingScreen2 menuScreen;
	GameScreen worldScreen;
	LoadingScreen loadingScreen;

	private BaseScreen activeScreen;

	/**
	 * Keyed by the unresolved path that still contains "$", so there is one entry per path
	 * whatever the screen-size folder.
	 */
	public HashMap atlasCache = new HashMap();

	public LanguageDialog topPanel;
	
	public BillingBase billing;

	/**
	 * Work queued for the render thread; every access locks on the list itself because
	 * postToRender may be called from other threads.
	 */
	private ArrayList pendingRunnables = new ArrayList();

	private ArrayList updateables = new ArrayList();

	/**
	 * Maps a key to the last Updatable registered under it by putUpdateable, so each key adds at
	 * most one entry to updateables.
	 */
	private Map namedUpdateables = new HashMap();

	public AchievementList viewConfig;

	public boolean paused = false;

	public TweenManager tweenManager;

	/**
	 * Shared by the connectivity dialog and showErrorDialog, so only one of them is shown at a
	 * time.
	 */
	private ConfirmDialog networkDialog = null;

	private RelativeLayout overlayLayout;

	/**
	 * Current fade overlay; package-private so FadeOutCompleteListener can remove and clear it.
	 */
	Image blackOverlay;

	private final FpsLogger fpsCounter = new FpsLogger(1, "birdland fps");

	/**
	 * Caches SkeletonData by file path for loadAsset.
	 */
	public HashMap assetCache = new HashMap();

	private ServerErrorDialog serverErrorDialog = null;

	Dialog exitDialog = null;

	public Skin skin;

	public LoadingDialog loadingDialog = null;
	
	public Bitmap splashBitmap;

	/**
	 * Every exception is swallowed, including the one from calling dismiss before any dialog was
	 * built, so this can be called at any time.
	 */
	public void dismissNetworkDialog()
	{
		try
		{
			networkDialog.dismiss();
		}
		catch (Exception ignored)
		{
		}
	}

	public void setMainScreen(LoadingScreen2 screen)
	{
		menuScreen = screen;
	}

	public LoadingScreen2 getMainScreen()
	{
		return menuScreen;
	}

	/**
	 * When connected, dismisses the network dialog, first showing the server-error dialog with
	 * status -1 if showServerError is set. When offline, builds and shows a new dialog of type 4
	 * unless one is already showing; if showing fails, the process exits.
	 */
	public void handleNetworkChange(boolean showServerError)
	{
		if (NetworkUtils.isConnected(getInstance().activityContext))
		{
			Logger.logTagged("NetworkConnectivityListener", new Object[] { "state connected" });
			if (showServerError)
			{
				showServerErrorDialog(-1);
				dismissNetworkDialog();
			}
			else
			{
				dismissNetworkDialog();
			}
		}
		else
			try
			{
				if ((networkDialog == null) || (!networkDialog.isShowing()))
				{
					networkDialog = AppUtils.buildErrorDialog(activityContext, 4);
					networkDialog.show();
				}
			}
			catch (Exception e)
			{
				System.exit(0);
			}
	}

	public void showServerErrorDialog(int statusCode)
	{
		Logger.log("showServerErrorDialog , statusCode: " + statusCode);
		// The dialog is built once for the activity and reused, and show is skipped while it is
		// already visible.
		if (serverErrorDialog == null)
			serverErrorDialog = new ServerErrorDialog(activity);
		try
		{
			if (!serverErrorDialog.isShowing())
				serverErrorDialog.show();
		}
		catch (Exception e)
		{
			System.exit(0);
		}
	}

	/**
	 * Does nothing while the shared network dialog is showing. Otherwise a new dialog replaces the
	 * field, and a non-null, non-empty message is sent with ServerApi.reportError after the dialog
	 * is shown.
	 */
	public void showErrorDialog(int dialogType, String message)
	{
		if ((networkDialog == null) || (!networkDialog.isShowing()))
			try
			{
				networkDialog = AppUtils.buildErrorDialog(activityContext, dialogType);
				networkDialog.show();
				if ((message != null) && (!message.equals("")))
					ServerApi.reportError(message, getInstance().activityContext);
			}
			catch (Exception e)
			{
				System.exit(0);
			}
	}

	/**
	 * With onUiThread true the call is posted to the activity's UI thread through
	 * ShowErrorDialogTask and returns at once; otherwise the dialog is shown on the calling
	 * thread.
	 */
	public void showErrorDialogAsync(int dialogType, String message, boolean onUiThread)
	{
		if (onUiThread)
		{
			runOnUiThread(new ShowErrorDialogTask(this, dialogType, message));
			return;
		}
		showErrorDialog(dialogType, message);
	}

	public boolean isNetworkConnected()
	{
		// Reports false when no instance has been built yet, instead of reading a context from
		// null.
		return getInstance() == null ? false : NetworkUtils.isConnected(getInstance().activityContext);
	}

	public static VikingGame getInstance()
	{
		return instance;
	}

	/**
	 * Must run before any tween on an Actor, OverlayView or Bone, because it registers their
	 * accessors with the static Tween registry; it also publishes this object as the singleton.
	 */
	public VikingGame(MainActivity mainActivity)
	{
		activity = mainActivity;
		activityContext = mainActivity;
		instance = this;
		Tween.setCombinedAttributesLimit(5);
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		Tween.registerAccessor(OverlayView.class, new OverlayViewAccessor());
		Tween.registerAccessor(Bone.class, new BoneValueAccessor());
		tweenManager = new TweenManager();
	}

	public void create()
	{
		// menuScreen must exist before showScreen, which sets its callback and makes it current.
		menuScreen = new LoadingScreen2();
		showScreen(2);
	}

	/**
	 * Only id 2 attaches a BillingInitListener; any other id sets a null callback on the menu
	 * screen before showing it.
	 */
	public void showScreen(int screenId)
	{
		BillingInitListener callback = null;
		switch (screenId)
		{
		case 2:
			callback = new BillingInitListener(this);
			break;
		default:
			break;
		}
		menuScreen.setCallback(callback);
		setScreen(menuScreen);
	}

	public void resume()
	{
		super.resume();
	}

	public void render()
	{
		// While paused, nothing runs for the frame: queued runnables, screen rendering, Updatables
		// and tweens all wait.
		if ((paused) || (instance == null))
			return;

		// Runnables run in the order they were posted. The loop rechecks the size, so a runnable
		// that posts another on this thread has it run in the same frame, while other threads
		// block in postToRender until the queue is empty.
		synchronized (pendingRunnables)
		{
			Runnable runnable;
			while (pendingRunnables.size() != 0)
			{
				runnable = (Runnable)pendingRunnables.remove(0);
				if (runnable != null)
					runnable.run();
			}
		}

		Gdx.graphics.getGL20().glClear(16384);
		float delta = Gdx.graphics.getDeltaTime();

		fpsCounter.update(delta);
		getScreen().render(delta);

		for (int i = 0; i < updateables.size(); i++)
		{
			((Updatable)updateables.get(i)).update(delta);
		}
		// Tweens advance after the screen has rendered, so a tween callback that calls setScreen
		// takes effect in the next frame's render.
		tweenManager.update(delta);
	}

	public void resize(int width, int height)
	{
		Logger.log("birdgame resize");
		super.resize(width, height);
	}

	public void dispose()
	{
		if (activeScreen != null)
			activeScreen.hide();
		activeScreen = null;
	}

	/**
	 * Id 1 fades to the menu screen and id 2 to the world screen, which is built on first use;
	 * each is skipped when a screen of that type is already current. Id 3 is posted with
	 * Gdx.app.postRunnable, and any other id does nothing.
	 */
	public void navigateTo(int screenId)
	{
		if (screenId == 1)
		{
			if (!(getScreen() instanceof LoadingScreen2))
				transitionScreen((BaseScreen)getScreen(), menuScreen);
		}
		else if (screenId == 2)
		{
			if (!(getScreen() instanceof GameScreen))
			{
				if (worldScreen == null)
					worldScreen = new GameScreen();

				transitionScreen((BaseScreen)getScreen(), worldScreen);
			}
		}
		else if (screenId == 3)
			Gdx.app.postRunnable(new OpenWorldScreenTask(this));
	}

	/**
	 * First half of a fade: a new overlay starts fully transparent on the outgoing stage and is
	 * tweened to 1 over 0.2 s; FadeInCompleteListener then switches to baseScreen2 and calls
	 * fadeInScreen.
	 */
	void transitionScreen(BaseScreen baseScreen1, BaseScreen baseScreen2)
	{
		createBlackOverlay();
		blackOverlay.setColor(0.0F, 0.0F, 0.0F, 0.0F);
		baseScreen1.getStage().addActor(blackOverlay);
		((Tween)Tween.to(blackOverlay, 4, 0.2F).target(1.0F).setCallback(new FadeInCompleteListener(this, baseScreen2))).start(getInstance().tweenManager);
	}

	/**
	 * Second half: the overlay starts opaque on the incoming stage and is tweened to 0 over 0.2 s,
	 * after which FadeOutCompleteListener removes it.
	 */
	void fadeInScreen(BaseScreen baseScreen)
	{
		createBlackOverlay();
		blackOverlay.setColor(0.0F, 0.0F, 0.0F, 1.0F);
		baseScreen.getStage().addActor(blackOverlay);
		((Tween)Tween.to(blackOverlay, 4, 0.2F).target(0.0F).setCallback(new FadeOutCompleteListener(this))).start(getInstance().tweenManager);
	}

	/**
	 * Builds a fresh overlay from the mainAtlas black-pixel region, so mainAtlas must already be
	 * loaded, and drops any previous overlay still attached to a stage. It is twice the viewport
	 * in each direction and shifted back by a quarter of its size: for viewportSize {480, 800} it
	 * is 1600 by 960 and moves by (-400, -240), covering the view with margin on every side. Touch
	 * is disabled, so touches pass through it.
	 */
	private void createBlackOverlay()
	{
		if ((blackOverlay != null) && (blackOverlay.getParent() != null))
		{
			blackOverlay.remove();
			blackOverlay = null;
		}
		blackOverlay = new Image(getInstance().mainAtlas.findRegion("mainview/blackPixel"));
		blackOverlay.setWidth(GameState.viewportSize[1] * 2);
		blackOverlay.setHeight(GameState.viewportSize[0] * 2);
		blackOverlay.setTouchable(Touchable.disabled);
		blackOverlay.moveBy(-blackOverlay.getWidth() / 2.0F + blackOverlay.getWidth() / 4.0F, -blackOverlay.getHeight() / 2.0F + blackOverlay.getHeight() / 4.0F);
	}

	public GameScreen getWorldScreen()
	{
		return worldScreen;
	}

	public void pause()
	{
		super.pause();
	}

	/**
	 * Callable from any thread; the runnable runs on the render thread at the start of the next
	 * unpaused frame.
	 */
	public void postToRender(Runnable runnable)
	{
		synchronized (pendingRunnables)
		{
			pendingRunnables.add(runnable);
		}
	}

	public void runOnUiThread(Runnable runnable)
	{
		activity.runOnUiThread(runnable);
	}

	/**
	 * A duplicate is only logged and is then added again, so that Updatable is updated twice per
	 * frame.
	 */
	public void addUpdateable(Updatable updatable)
	{
		if (updateables.contains(updatable))
			Logger.warn("updateable contains " + updatable + " updateble");
		updateables.add(updatable);
	}

	/**
	 * Replaces the Updatable registered earlier under key, removing it from the per-frame list
	 * before the new one is added.
	 */
	public void putUpdateable(String key, Updatable updatable)
	{
		Updatable previous = (Updatable)namedUpdateables.get(key);
		if (previous != null)
			removeUpdateable(previous);
		addUpdateable(updatable);
		namedUpdateables.put(key, updatable);
	}

	/**
	 * Removes the first matching entry and reports whether one was found.
	 */
	public boolean removeUpdateable(Updatable updatable)
	{
		return updateables.remove(updatable);
	}

	/**
	 * Empty here; postStateChanged routes calls to it through the render queue.
	 */
	public void onStateChanged(boolean enabled)
	{
	}

	public void postStateChanged(boolean enabled)
	{
		postToRender(new StateChangeTask(this, enabled));
	}

	/**
	 * The alarm fires 2500 ms after now. saveUserState has to run before killProcess, because
	 * nothing after the kill runs.
	 */
	public final void restartApp()
	{
		// schedule a relaunch of the current intent, then kill this process
		PendingIntent pendingIntent = PendingIntent.getActivity(activity.getBaseContext(), 0, new Intent(activity.getIntent()), activity.getIntent().getFlags());
		((AlarmManager)activity.getSystemService("alarm")).set(1, System.currentTimeMillis() + 2500L, pendingIntent);

		GamePreferences.getInstance().saveUserState(true, true, true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * One RelativeLayout is reused for every overlay, and its background comes from the first
	 * call's backgroundResId. Each call adds it to parent, so removeOverlayView must detach it
	 * before it is added again; every returned OverlayView wraps this same layout.
	 */
	public OverlayView createOverlayView(ViewGroup parent, int backgroundResId)
	{
		if (overlayLayout == null)
		{
			overlayLayout = new RelativeLayout(activity);
			overlayLayout.setBackgroundDrawable(activity.getResources().getDrawable(backgroundResId));
		}
		parent.addView(overlayLayout);
		OverlayView overlayView = new OverlayView();
		overlayView.layout = overlayLayout;
		return overlayView;
	}

	/**
	 * Stops any running animation on the shared layout before detaching it, and does nothing if no
	 * overlay was ever created.
	 */
	public void removeOverlayView(ViewGroup parent)
	{
		if (overlayLayout != null)
		{
			overlayLayout.clearAnimation();
			parent.removeView(overlayLayout);
		}
	}

	/**
	 * The transparent dialog is created on first use, and the same dialog is shown again on later
	 * calls.
	 */
	final void showExitDialog()
	{
		if (exitDialog == null)
			exitDialog = AppUtils.createTransparentDialog(activity);
		exitDialog.show();
	}

	/**
	 * Disables the HUD buttons before showing. The dialog is built once and cannot be cancelled; the
	 * back key opens the exit dialog.
	 */
	public void showLoadingDialog(DialogInterface.OnShowListener onShowListener)
	{
		GameStage.instance.disableAllButtons(true);
		try
		{
			if (loadingDialog == null)
			{
				loadingDialog = new LoadingDialog(activity);
				loadingDialog.setCancelable(false);
				Log.d("asata", "loading dialog is NULL");
			}
			// The show and key listeners are replaced on every call, so only the latest
			// onShowListener runs.
			loadingDialog.setOnShowListener(onShowListener);
			loadingDialog.setOnKeyListener(new BackKeyListener(this));
			loadingDialog.show();
			Log.d("asata", "loading Show");
		}
		catch (Exception e)
		{
			// If showing fails, hiding the dialog also resets the buttons disabled above.
			hideLoadingDialog();
			Log.d("asata", "loading CATCH");
		}
	}

	/**
	 * Replaces each "$" in path with the folder that matches the viewport height, compared against
	 * the first column of ScreenConstants.baseScreenSizes. For example,
	 * "gfx/bg_$/world/skeleton.atlas" becomes "gfx/bg_480_800/world/skeleton.atlas" when the
	 * height equals baseScreenSizes[1][0]. A height that matches none of the three rows returns an
	 * empty string.
	 */
	public String resolveScreenPath(String path)
	{
		String str = "";
		if (GameState.viewportSize[0] == ScreenConstants.baseScreenSizes[0][0])
			str = path.replace("$", "320_480");
		else if (GameState.viewportSize[0] == ScreenConstants.baseScreenSizes[1][0])
			str = path.replace("$", "480_800");
		else if (GameState.viewportSize[0] == ScreenConstants.baseScreenSizes[2][0])
			str = path.replace("$", "752_1280");
		return str;
	}

	/**
	 * Uses the same height-to-folder rule as resolveScreenPath for internal files and caches by
	 * the raw path. If the height matches no row, the atlas stays null, and null is stored and
	 * returned.
	 */
	public TextureAtlas loadAtlas(String path)
	{
		TextureAtlas textureAtlas = (TextureAtlas)atlasCache.get(path);
		if (textureAtlas == null)
		{
			if (GameState.viewportSize[0] == ScreenConstants.baseScreenSizes[0][0])
				textureAtlas = new TextureAtlas(Gdx.files.getFileHandle(path.replace("$", "320_480"), Files.FileType.Internal));
			else if (GameState.viewportSize[0] == ScreenConstants.baseScreenSizes[1][0])
				textureAtlas = new TextureAtlas(Gdx.files.getFileHandle(path.replace("$", "480_800"), Files.FileType.Internal));
			else if (GameState.viewportSize[0] == ScreenConstants.baseScreenSizes[2][0])
				textureAtlas = new TextureAtlas(Gdx.files.getFileHandle(path.replace("$", "752_1280"), Files.FileType.Internal));
			atlasCache.put(path, textureAtlas);
		}
		return textureAtlas;
	}

	/**
	 * Resets the HUD buttons first, then dismisses; an exception from dismiss, as when no loading
	 * dialog was ever built, is logged and swallowed.
	 */
	public void hideLoadingDialog()
	{
		GameStage.instance.resetButtons();
		try
		{
			loadingDialog.dismiss();
			Log.d("asata", "HIde Loading");
		}
		catch (Exception e)
		{
			Log.d("asata", "HIde Loading CATCH");
		}
	}

	/**
	 * Returns the cached SkeletonData for path, or reads it with loader from internal or external
	 * storage and caches it on success. On failure it returns null and caches nothing.
	 */
	public SkeletonData loadAsset(String path, boolean internal, SkeletonJson loader)
	{
		SkeletonData collection = (SkeletonData)assetCache.get(path);
		if (collection == null)
		{
			try
			{
				if (internal)
					collection = loader.readSkeletonData(Gdx.files.internal(path));
				else
					collection = loader.readSkeletonData(Gdx.files.external(path));
				assetCache.put(path, collection);
				return collection;
			}
			catch (Exception e)
			{
				// The folder is the storage root plus path up to and including its last slash: for
				// "/skins/hero/hero.json" it is <root>/skins/hero/.
				e.printStackTrace();
				// remove the external folder holding the file that failed to load
				if (!internal)
					ImageDownloader.deleteRecursively(new File(Environment.getExternalStorageDirectory().getPath() + path.substring(0, path.lastIndexOf("/") + 1)));
			}
		}
		return collection;
	}

	/**
	 * Builds a new skeleton atlas on every call, without atlasCache, from the screen-size folder
	 * given by resolveScreenPath, and stores the world background in skeleton.
	 */
	public void loadSkeleton()
	{
		TextureAtlas textureAtlas = new TextureAtlas(Gdx.files.getFileHandle(instance.resolveScreenPath("gfx/bg_$/world/skeleton.atlas"), Files.FileType.Internal));
		skeleton = new WorldBackground(textureAtlas, 1.0F);
	}

	/**
	 * A missing name leaves firstName empty. The saved campaign result is applied only when the
	 * tutorial is not active. The cage loads 0.6 s after the game is paused.
	 */
	public void loadLevel(JSONObject levelJson)
	{
		// Both modes are set to 2 before the opponent is built.
		GameState.defaultMode = 2;
		GameState.alternateMode = 2;

		Opponent loadedOppponent = new Opponent();
		loadedOppponent.firstName = "";

		// A JSONException while reading the name is printed and leaves firstName empty.
		try
		{
			if (levelJson.has("name"))
				loadedOppponent.firstName = levelJson.getString("name");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		loadedOppponent.userId2 = "";
		// userId2 is cleared before loadFromJson fills the opponent from the same JSON.
		loadedOppponent.loadFromJson(levelJson);

		if (!GameStage.instance.currentDialog.isActive())
		{
			IntQuad s = CampaignProgress.getInstance().getCurrentResult();
			if (s != null)
				loadedOppponent.profile.applyResult(s);
		}

		// The game is paused before the cage load is scheduled; the delayed call runs from
		// tweenManager.update in render.
		getInstance().activity.pauseGame();

		((Tween)Tween.call(new LevelLoadCompleteListener(this, loadedOppponent)).delay(0.6F)).start(tweenManager);
	}
}
