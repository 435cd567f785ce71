/*
 * Touch handler that calls BattleQueue.advancePlayer(true). It returns true, so this listener
 * keeps getting touchUp and drag events for the pointer.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import garteto.battle.BattleQueue;

class EnableModeListener extends InputListener {
    final ActionMenu owner;
    
    EnableModeListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        BattleQueue.getInstance().advancePlayer(true);
        return true;
    }
}
