/*
 * Runnable that hides the panel by calling setVisible(false) on the static
 * LanguageDialog.instance, with no null check of its own.
 */
package com.calnoria.android.game.viking.activity;

import com.calnoria.android.game.viking.toppanel.LanguageDialog;

/**
 * Hides the top panel. LanguageDialog.instance must already exist.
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
        LanguageDialog.instance.setVisible(false);
    }
}
