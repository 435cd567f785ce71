/*
 * Runnable that dismisses the dialog with the stored id on the given activity.
 */
package com.calnoria.android.game.viking.activity;

class DismissDialogRunnable implements Runnable
{
    final MainActivity activity;
    private final int dialogId;
    
    DismissDialogRunnable(final MainActivity activity, final int dialogId) {
        super();
        this.activity = activity;
        this.dialogId = dialogId;
    }
    
    @Override
    public void run() {
        try {
            this.activity.dismissDialog(this.dialogId);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
