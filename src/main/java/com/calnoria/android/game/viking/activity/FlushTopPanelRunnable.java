/*
 * Runnable that refreshes the HUD through GameStage.instance.resources, so the stage must already
 * exist when it runs.
 */
package com.calnoria.android.game.viking.activity;

import garteto.game.GameStage;

class FlushTopPanelRunnable implements Runnable
{
    final MainActivity activity;
    
    FlushTopPanelRunnable(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        GameStage.instance.resources.refreshHud();
    }
}
