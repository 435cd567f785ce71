/*
 * Touch handler that posts SellConfirmTask to the UI thread, so selling happens only after
 * confirmation. Returning true keeps the touch with this listener.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

class SellListener extends InputListener {
    final ActionMenu owner;
    
    SellListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        VikingGame.getInstance().runOnUiThread(new SellConfirmTask(this));
        return true;
    }
}
