package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.ItemManager;
import garteto.battle.WorkerQueue;

/**
 * Starts placement only when hasFreeWorker is true; otherwise it shows a builder-busy toast.
 */
class BuildListener extends InputListener {
    final ActionMenu owner;
    
    BuildListener(ActionMenu owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The check uses hasFreeWorker exactly as the name is written.
        if (WorkerQueue.getInstance().hasFreeWorker()) {
            ItemManager.getInstance().beginPlacement(this.owner.target);
        } else {
            VikingGame.getInstance().runOnUiThread(new BuilderBusyToastTask(this));
        }
        return true;
    }
}
