package garteto.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.ChangeNameDialog;
import garteto.campaign.FriendsDialog;

/**
 * Touch handler that opens the friends or rename dialog on the UI thread. It uses one reused
 * ShowDialogTask and ignores repeat taps while a request is queued.
 */
class DialogTouchListener extends InputListener {
    /**
     * Set on a touch and cleared by ShowDialogTask.run once a dialog is shown. While it is true,
     * touches return false and post nothing.
     */
    boolean pending;
    Runnable action;
    /**
     * ShowDialogTask creates both dialogs lazily and caches them here. DialogCallback sets
     * confirmDialog to null after a successful rename.
     */
    ChangeNameDialog confirmDialog;
    FriendsDialog dialog;
    final ActionMenu owner;
    
    DialogTouchListener(ActionMenu owner) {
        super();
        this.pending = false;
        this.dialog = null;
        this.confirmDialog = null;
        this.action = new ShowDialogTask(this);
        this.owner = owner;
    }
    
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        boolean result = true;
        if (this.pending) {
            result = false;
        } else {
            this.pending = true;
            VikingGame.getInstance().runOnUiThread(this.action);
        }
        return result;
    }
}
