/*
 * Handles a click on ClanPanel's create-clan tab: it sets menuState to 2, checks createClanButton
 * and unchecks the other three tab buttons, then builds the create view and fades it in.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.game.viking.VikingGame;

public class SecondTabClickListener extends ClickListener {
    final ClanPanel screen;

    public SecondTabClickListener(ClanPanel panel) {
        this.screen = panel;
    }

    public void clicked(InputEvent event, float x, float y) {
        // The create-clan view opens only when hasClanBuilding is set;
        // otherwise a toast is shown.
        if (garteto.game.GameStage.instance.hasClanBuilding) {
            this.screen.hideBackButton();
            // menuState 2 marks this tab; ThirdTabClickListener sets 3.
            this.screen.menuState = 2;
            this.screen.createClanButton.setChecked(true);
            this.screen.searchClanButton.setChecked(false);
            this.screen.joinClanButton.setChecked(false);
            this.screen.myClanButton.setChecked(false);
            this.screen.buildCreateClanView();
            this.screen.fadeInContent();
        } else {
            // clicked runs in libGDX input handling, so the Android toast is handed to the
            // activity's UI thread.
            VikingGame.getInstance().runOnUiThread(new ClanBuildingToastRunnable(this));
        }
    }
}
