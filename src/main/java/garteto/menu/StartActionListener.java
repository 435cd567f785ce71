/*
 * Touch handler that loads the player's cage by the stats cageId, sets GameState.defaultMode to 1,
 * and runs one BattleQueue update with the current frame's delta time.
 */
package garteto.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import garteto.battle.BattleQueue;
import garteto.battle.UserDataManager;
import garteto.model.Opponent;
import garteto.loading.GameScreen;
import garteto.util.GameState;

class StartActionListener extends InputListener {
    final ActionMenu owner;
    
    StartActionListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // No opponent is passed, so the cage is loaded only from its id.
        GameScreen.instance.loadCage((Opponent) null, UserDataManager.getInstance().getStats().cageId);
        GameState.defaultMode = 1;
        // This runs after the mode change, so the first update already sees defaultMode 1.
        BattleQueue.getInstance().updateBattle(Gdx.graphics.getDeltaTime());
        return true;
    }
}
