/*
 * Payment result handler for a bought item, created by PlaceItemTask on the render thread. If
 * resources suffice, it spends them, adds experience and stats, and swaps the server item into the
 * target building. It then fixes the building on the map and either places a wall at its tile or
 * resets the buttons and assigns a worker. Last, it commits the move and schedules a highlight
 * fade and an upgrade notification. If resources fall short, it posts a storage warning to the UI
 * thread.
 */
package garteto.menu;

import com.badlogic.gdx.math.Vector2;
import com.calnoria.android.game.viking.VikingGame;

import garteto.actor.WallBuilding;
import aurelienribon.tweenengine.Tween;
import garteto.battle.Analytics;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.battle.WorkerQueue;
import garteto.model.Item2;
import garteto.game.GameStage;
import garteto.util.NotificationScheduler;

class PlaceItemCallback implements ResourceHelper.ResultCallback {
    private final Item2 item;
    final PlaceItemTask owner;
    private final int resourceType;
    private final int price;
    
    PlaceItemCallback(PlaceItemTask owner, int resourceType, int price, Item2 item) {
        super();
        this.owner = owner;
        this.resourceType = resourceType;
        this.price = price;
        this.item = item;
    }
    
    @Override
    public void onCancel() {
    }
    
    @Override
    public void onEnough() {
        // The resource display is refreshed right after spending, for the same resource type.
        ResourceHelper.spendResource(this.resourceType, this.price, true);
        Analytics.getInstance().addExperience(this.item.buyExp);
        this.owner.owner.owner.owner.parentView.refreshResource(this.resourceType);
        UserDataManager.getInstance().getStats().addItem(this.item);
        this.owner.owner.owner.owner.parentView.buildings.add(this.owner.owner.owner.owner.target);
        // copyFrom takes values from the target's current data before setData swaps in the server
        // item, so the item keeps them.
        this.item.copyFrom(this.owner.owner.owner.owner.target.data);
        this.owner.owner.owner.owner.target.setData(this.item);
        // occupyFootprint comes before setMoving(false) and finishUnitMove comes after it;
        // MarkDoneListener uses the same order.
        this.owner.owner.owner.owner.parentView.mapActor.occupyFootprint(this.owner.owner.owner.owner.target);
        this.owner.owner.owner.owner.target.setMoving(false);
        this.owner.owner.owner.owner.parentView.mapActor.finishUnitMove(this.owner.owner.owner.owner.target);
        this.owner.owner.owner.owner.target.updateEntrance();
        // Event 8 is sent after the entrance update and before updateData.
        GameStage.instance.notifyGameEvent(8, this.owner.owner.owner.owner.target.data, null);
        this.owner.owner.owner.owner.target.updateData();
        Vector2 point = this.item.point1;
        // The walk points come from the server item, and walkPoint1 is stored as savedPosition.
        this.owner.owner.owner.owner.target.savedPosition = this.item.walkPoint1;
        this.owner.owner.owner.owner.target.walkPoint2 = this.item.walkPoint2;
        this.owner.owner.owner.owner.target.walkPoint3 = this.item.walkPoint3;
        this.owner.owner.owner.owner.target.walkPoint4 = this.item.walkPoint4;
        // Walls are placed at their tile with no menu reset and no worker. Every other building
        // resets the buttons and menu and gets a worker through assignWorker.
        if (this.owner.owner.owner.owner.target instanceof WallBuilding) {
            GameStage.instance.mapActor.placeUnitAtTile(this.owner.owner.owner.owner.target);
        } else {
            GameStage.instance.resetButtons();
            this.owner.owner.owner.owner.resetToDefault();
            WorkerQueue.getInstance().assignWorker(this.owner.owner.owner.owner.target, true);
        }
        this.owner.owner.owner.owner.parentView.mapActor.commitMove();
        this.owner.owner.owner.owner.parentView.mapActor.rebuildBorders();
        ((Tween) Tween.call(new PlacementFinishedListener(this)).delay(2.0F)).start(VikingGame.getInstance().tweenManager);
        // Coins are refreshed after the highlight tween is started.
        this.owner.owner.owner.owner.parentView.refreshCoins();
        // The notification takes the data's stateChangeTime, name and userItemId as they stand
        // after setData and updateData.
        NotificationScheduler.scheduleUpgrade(VikingGame.getInstance().activity, this.owner.owner.owner.owner.target.data.stateChangeTime, this.owner.owner.owner.owner.target.data.name, this.owner.owner.owner.owner.target.data.userItemId);
    }
    
    @Override
    public void onNotEnough() {
        // This task is posted through the activity's runOnUiThread, not through VikingGame's.
        VikingGame.getInstance().activity.runOnUiThread(new DelayedRefreshTask(this, this.price, this.resourceType));
    }
}
