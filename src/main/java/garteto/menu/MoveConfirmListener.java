/*
 * Touch handler that confirms placement of a new item. It shows a loading dialog, removes the menu
 * arrow, and sends a buy request with the target's grid position; ItemBuyResponse handles the
 * reply.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.GamePreferences;
import garteto.api2.ServerApi;
import garteto.util.GameState;

class MoveConfirmListener extends InputListener {
    final ActionMenu owner;
    
    MoveConfirmListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Only the first pointer counts. ActionMenu.enabled stays false until ItemBuyResponse sets
        // it again, so repeated taps send no second request.
        if (pointer <= 0 && ActionMenu.enabled) {
            ActionMenu.enabled = false;
            VikingGame.getInstance().runOnUiThread(new ResetDialogTask(this));
            this.owner.active = false;
            if (this.owner.arrowAnimation != null) {
                this.owner.arrowAnimation.remove();
                this.owner.arrowAnimation = null;
            }
            // Example of the position string: gridX 5 and gridY 7 give dir:1,x:5,y:7.
            ServerApi.buyItem(this.owner.target.data.itemId, "dir:1,x:" + this.owner.target.data.gridX + ",y:" + this.owner.target.data.gridY, false, GameState.userId, GamePreferences.getInstance().getSyncCageData(), new ItemBuyResponse(this));
            // For the type wall, ActionMenu.mode is left as it is.
            if (!this.owner.target.data.type.equals("wall")) {
                ActionMenu.mode = 0;
            }
        }
        return false;
    }
}
