package garteto.actor;

import com.calnoria.android.game.viking.VikingGame;
import garteto.model.BuildingStats;
import garteto.api2.ServerApi;
import org.json.JSONObject;

/**
 * On success, the world changes run on the render thread and the loading dialog is hidden on the
 * UI thread. An error hides the dialog and shows the error dialog; the building is left as it was.
 */
class ReceiveCallback implements ServerApi.ApiCallback
{
    final Building owner;
    private final int row;
    private final int column;
    private final BuildingStats reward;
    
    ReceiveCallback(final Building owner, final int row, final int column, final BuildingStats reward) {
        super();
        this.owner = owner;
        this.row = row;
        this.column = column;
        this.reward = reward;
    }
    
    @Override
    public void onError(final String s, final Exception ex) {
        VikingGame.getInstance().runOnUiThread(new ResumeTask(this));
        VikingGame.getInstance().showErrorDialogAsync(3, s, true);
    }
    
    /**
     * The two posts are queued separately, so they can finish in either order.
     */
    @Override
    public void onSuccess(final JSONObject jsonObject) {
        VikingGame.getInstance().postToRender(new CompleteBuildingTask(this, this.row, this.column, this.reward));
        VikingGame.getInstance().runOnUiThread(new ResumeTask(this));
    }
}
