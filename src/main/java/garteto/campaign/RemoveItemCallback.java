/*
 * Receives the server's answer to a sell request started by ItemDialog. It keeps the dialog so
 * that the removal can read its item id.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import com.taldetor.android.Logger;

import garteto.api2.ServerApi;
import garteto.actor.Building;

import org.json.JSONObject;

class RemoveItemCallback implements ServerApi.ApiCallback {
    private final Building item;
    final ItemDialog dialog;

    RemoveItemCallback(ItemDialog dialog, Building item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        // The stage and stats changes and the hiding of the progress dialog are not done here;
        // they are posted through postToRender as a RemoveItemRunnable.
        VikingGame.getInstance().postToRender(
                new RemoveItemRunnable(this, item));
    }

    @Override
    public void onError(String message, Exception exception) {
        // The item stays; the progress dialog shown before the request is hidden and the error
        // dialog shown.
        Logger.log((new StringBuilder())
                .append("remove item error response: ")
                .append(message)
                .append(" e: ").append(exception).toString());
        VikingGame.getInstance().activity.hideProgressDialog();
        VikingGame.getInstance().showErrorDialogAsync(3, message, true);
    }
}
