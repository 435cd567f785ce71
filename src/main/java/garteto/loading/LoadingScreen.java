/*
 * Creates a new HomeScreen stage each time it is shown, after cancelling any toast still visible,
 * and acts and draws that stage every frame. getCageView returns the stage cast back to
 * HomeScreen.
 */
package garteto.loading;

import garteto.game.HomeScreen;
import garteto.util.AppUtils;
import garteto.util.GameState;

public class LoadingScreen extends BaseScreen {
   public HomeScreen getCageView() {
      return (HomeScreen)this.stage;
   }

   @Override
   public void render(float delta) {
      this.stage.act(delta);
      this.stage.draw();
   }

   @Override
   public void show() {
      if(AppUtils.getToast() != null) {
         AppUtils.getToast().cancel();
      }

      this.stage = new HomeScreen(GameState.viewportSize[1], GameState.viewportSize[0], false, this);
   }
}
