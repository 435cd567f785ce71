/*
 * Shows the update dialog on the Android UI thread, not cancelable, with BackKeyListener handling
 * its keys. If preparing or showing it throws, the error is printed and no dialog appears, while
 * errorShown stays set.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;

import garteto.campaign.UpdateDialog;

class WaitDialogShower implements Runnable
{
    final LoadingScreen2 screen;
    
    WaitDialogShower(final LoadingScreen2 screen) {
        this.screen = screen;
    }
    
    @Override
    public void run() {
        try {
            VikingGame.getInstance().activity.prepareUpdateDialog();
            final UpdateDialog dialog = new UpdateDialog(VikingGame.getInstance().activity);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new BackKeyListener(this));
            dialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
