/*
 * Show listener that ShowMainDialogListener attaches to the shop dialog, so the loading dialog is
 * hidden only once the shop dialog is on screen.
 */
package com.calnoria.android.game.viking.activity;

import android.content.DialogInterface;

import com.calnoria.android.game.viking.VikingGame;

class ShowDialogCallback implements DialogInterface.OnShowListener
{
    final ShowMainDialogListener parent;
    
    ShowDialogCallback(final ShowMainDialogListener parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public void onShow(final DialogInterface dialogInterface) {
        VikingGame.getInstance().hideLoadingDialog();
    }
}
