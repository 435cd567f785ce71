package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.toppanel.TopPanel;

/**
 * Hides the top panel. TopPanel.instance must already exist.
 */
class HideTopPanelRunnable implements Runnable
{
    final MainActivity activity;
    
    HideTopPanelRunnable(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        TopPanel.instance.setVisible(false);
    }
}
