package com.calnoria.android.game.viking.activity;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;

/**
 * Dismisses dialog 21, then resumes map movement and ends the battle on the render thread.
 */
class Dialog21ConfirmListener implements View.OnClickListener
{
    final MainActivity activity;
    
    Dialog21ConfirmListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.dismissDialog(21);
        VikingGame.getInstance().postToRender(new ConfirmDialogRunnable(this));
    }
}
