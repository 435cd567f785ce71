/*
 * Server callback for the buy request sent by MoveConfirmListener. On success it parses the
 * returned item, reports it, and hands it to the render thread for payment and placement, while
 * the loading dialog is hidden on the UI thread. On an error or a parse failure it shows an error
 * dialog. All three paths set ActionMenu.enabled back to true.
 */
package garteto.menu;

import com.calnoria.android.game.viking.VikingGame;
import com.taldetor.android.Logger;

import garteto.battle.GoalManager;
import garteto.model.Item2;
import garteto.api2.ServerApi;
import garteto.game.GameStage;

import org.json.JSONException;
import org.json.JSONObject;

class ItemBuyResponse implements ServerApi.ApiCallback {
    final MoveConfirmListener owner;
    
    ItemBuyResponse(MoveConfirmListener owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onError(String content, Exception e) {
        // ActionMenu.enabled is set back to true on this path too.
        ActionMenu.enabled = true;
        Logger.error("error in response get item e:" + e + " response: " + content);
        VikingGame.getInstance().runOnUiThread(new ShowErrorToastTask(this));
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        try {
            GameStage.instance.resetSelections();
            // If the response has no item object this throws JSONException, and control moves to
            // the catch block.
            Item2 item = new Item2(response.getJSONObject("item"));
            GameStage.instance.notifyStringEvent("buy_item", item);
            GoalManager.getInstance().postEvent(4, item.getPrice(), Integer.parseInt(item.itemId));
            // PlaceItemTask runs on the render thread and ReloadTask on the UI thread, so the two
            // may finish in either order.
            VikingGame.getInstance().postToRender(new PlaceItemTask(this, item));
            VikingGame.getInstance().runOnUiThread(new ReloadTask(this));
            // Lets the action menu take confirms again.
            ActionMenu.enabled = true;
        } catch (JSONException e) {
            e.printStackTrace();
            ActionMenu.enabled = true;
            VikingGame.getInstance().runOnUiThread(new ShowBuyFailedToastTask(this));
        }
    }
}
