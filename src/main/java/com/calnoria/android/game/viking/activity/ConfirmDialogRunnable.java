/*
 * Runs on the render thread after dialog 21 is confirmed. It turns map scrolling back on and then
 * ends the battle through the stage's resources.
 */
package com.calnoria.android.game.viking.activity;

import garteto.game.GameStage;

class ConfirmDialogRunnable implements Runnable
{
    final Dialog21ConfirmListener parent;
    
    ConfirmDialogRunnable(final Dialog21ConfirmListener parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public void run() {
        GameStage.instance.mapActor.setScrollEnabled(true);
        GameStage.instance.resources.endBattle();
    }
}
