/*
 * Input listener whose touch turns off map scrolling and gives a prepared Runnable to the UI
 * thread. By default that Runnable is a ShowNotLoadedToastTask.
 */
package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.game.GameStage;

class BuilderTouchListener extends InputListener {
    /**
     * Built once in the constructor and reused for every touch. It is not final, so it can be
     * replaced.
     */
    Runnable action;
    final ActionMenu owner;
    
    BuilderTouchListener(ActionMenu owner) {
        super();
        this.action = new ShowNotLoadedToastTask(this);
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        GameStage.instance.mapActor.setScrollEnabled(false);
        VikingGame.getInstance().runOnUiThread(this.action);
        // setBubbles(false) keeps parent actors from also handling this touch. Returning false
        // means this listener gets no touchUp or drag events for the pointer.
        event.setBubbles(false);
        return false;
    }
}
