/*
 * Stage that plays the world screen's loading skeleton in a loop behind an optional home button.
 * setup installs the stage as the input processor; HomeButtonListener later gives input back to
 * GameStage and calls enableInput to make the map and HUD touchable again. draw clears the screen,
 * renders the skeleton tinted with the stage root colour, and then draws the stage actors on top.
 */
package garteto.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import com.calnoria.android.game.viking.VikingGame;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import aurelienribon.tweenengine.Tween;
import garteto.util.ActionTimer;
import garteto.util.GameState;

public class HomeScreen extends ScreenStage {
   /**
    * Static, so its value carries across instances. When true, setup adds the home button even
    * outside mode 1; HomeButtonListener sets it false.
    */
   public static boolean homeVisible = false;
   private SkeletonRenderer backdrop;
   Button homeButton = null;
   private Skeleton hero = null;
   private AnimationState animator = null;
   private SpriteBatch batch = null;
   /**
    * setup unregisters whatever timer this holds and then nulls it.
    */
   private ActionTimer transition = null;

   public HomeScreen(float width, float height, boolean keepAspectRatio, Screen screen) {
      super(width, height, keepAspectRatio, screen);
      this.setup();
   }

   /**
    * Undoes the touch lock on the map, HUD and HUD groups and turns scrolling and zoom back on.
    * getHudGroupOrNull must return non-null here, or the call throws.
    */
   public void enableInput() {
      GameStage.instance.mapActor.setTouchable(Touchable.enabled);
      GameStage.instance.mapActor.setScrollEnabled(true);
      GameStage.instance.hud.setTouchable(Touchable.enabled);
      GameStage.instance.getHudGroupOrNull().setTouchable(Touchable.enabled);
      GameStage.zoomEnabled = true;
      GameStage.instance.getHudGroup().setTouchable(Touchable.enabled);
   }

   public void setup() {
      // The stage takes all input until HomeButtonListener switches it back.
      Gdx.input.setInputProcessor(this);
      this.homeButton = new Button(VikingGame.getInstance().skin, "uiHome");
      this.homeButton.setY(20.0F);
      this.homeButton.setX(20.0F);
      this.homeButton.addListener(new HomeButtonListener(this));
      this.batch = new SpriteBatch();
      this.backdrop = new SkeletonRenderer();
      this.hero = VikingGame.getInstance().getWorldScreen().getLoadingSkeleton();
      // Integer division centres the skeleton; for example, a 1280×720 screen puts it at 640, 360.
      this.hero.setX(Gdx.graphics.getWidth() / 2);
      this.hero.setY(Gdx.graphics.getHeight() / 2);
      this.animator = VikingGame.getInstance().getWorldScreen().getLoadingRenderer();
      this.animator.setAnimation(0, "animation", true);
      // The button appears only in mode 1 or when homeVisible is still true.
      if (1 == GameState.defaultMode || homeVisible) {
         this.addActor(this.homeButton);
      }

      VikingGame.getInstance().removeUpdateable(this.transition);
      this.transition = null;
   }

   public void animateHomeButtonOut() {
      this.homeButton.setTouchable(Touchable.disabled);
      // Touch goes off at once, while the tween runs toward 0 over 0.3 seconds on the game's tween
      // manager.
      Tween.to(this.homeButton, 4, 0.3F).target(0.0F).start(VikingGame.getInstance().tweenManager);
   }

   public Button getHomeButton() {
      return this.homeButton;
   }

   @Override
   public void draw() {
      // With no skeleton, the screen is not cleared here and only the stage draws.
      if (this.hero != null) {
         this.animator.update(Gdx.graphics.getDeltaTime());
         // Clearing before the skeleton is drawn means the actors drawn later by super.draw appear
         // on top of it.
         Gdx.gl.glClear(16384);
         this.animator.apply(this.hero);
         // Fade the figure together with the stage root
         this.hero.getColor().a = this.getRoot().getColor().a;
         this.hero.getColor().r = this.getRoot().getColor().r;
         this.hero.getColor().g = this.getRoot().getColor().g;
         this.hero.getColor().b = this.getRoot().getColor().b;
         // The world transform is recomputed after the pose and colour are set, before rendering.
         this.hero.updateWorldTransform();
         this.batch.begin();
         this.backdrop.draw(this.batch, this.hero);
         this.batch.end();
      }

      super.draw();
   }
}
