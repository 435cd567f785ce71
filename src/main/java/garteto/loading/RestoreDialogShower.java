/*
 * Builds and shows the restore choice on the Android UI thread when RestoreListener gets a status
 * other than "0". It keeps the dialog on the screen so applyUserData and cancelRestore can dismiss
 * it. Restore Game sits on the green skip button and New Game on the red buy button.
 */
package garteto.loading;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.campaign.ConfirmDialog;

import org.json.JSONObject;

class RestoreDialogShower implements Runnable
{
    final RestoreListener parent;
    private final JSONObject json;
    
    RestoreDialogShower(final RestoreListener parent, final JSONObject json) {
        this.parent = parent;
        this.json = json;
    }
    
    @Override
    public void run() {
        (this.parent.screen.restoreDialog = new ConfirmDialog(VikingGame.getInstance().activity)).setItemName("");
        this.parent.screen.restoreDialog.getSkipButton().setBackgroundResource(R.drawable.xml_green_button_select);
        this.parent.screen.restoreDialog.getSkipButton().setPadding(18, 5, 18, 5);
        this.parent.screen.restoreDialog.getBuyButton().setBackgroundResource(R.drawable.xml_red_button_select);
        this.parent.screen.restoreDialog.getBuyButton().setPadding(18, 5, 18, 5);
        this.parent.screen.restoreDialog.setSkipButton("Restore Game", new RestoreClickListener(this, this.json)).setBuyButton("New Game", new NewGameClickListener(this)).setExplainText(VikingGame.getInstance().activity.getResources().getString(R.string.restore_game)).show();
        this.parent.screen.restoreDialog.setOnCancelListener(new RestoreCancelListener(this));
    }
}
