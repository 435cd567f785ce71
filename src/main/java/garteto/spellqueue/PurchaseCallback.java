/*
 * Finishes queuing one unit after ResourceHelper.checkResource confirms that the price can be
 * paid. It spends the price, adds the unit to its slot and updates the queue's times, cost and
 * flags. A shortfall shows a toast on the UI thread, and a cancel does nothing.
 */
package garteto.spellqueue;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.ResourceHelper;
import garteto.model.SoldierData;
import garteto.game.GameStage;

class PurchaseCallback implements ResourceHelper.ResultCallback {
    final TrainingQueue summer;

    private final int type;
    private final int price;
    private final SoldierData unitData;

    PurchaseCallback(TrainingQueue action, int type, int price, SoldierData unitData) {
        summer = action;
        this.type = type;
        this.price = price;
        this.unitData = unitData;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNotEnough() {
		VikingGame.getInstance().runOnUiThread(new NotEnoughMannaToast(this));
    }

    @Override
    public void onEnough() {

        ResourceHelper.spendResource(type, price, true);

        GameStage.instance.refreshResource(type);

		// With slots already active, only the added unit's time extends the total. Otherwise the
		// totals are rebuilt and any pending time becomes the current unit's time.
		if (summer.countActiveSlots() > 0) {
	        summer.addUnitToSlot(unitData);
	        summer.sortSlots();

	        summer.setTrainTime(summer.getTrainTime() + unitData.getTrainTime());
		} else {
			summer.addUnitToSlot(unitData);
			summer.sortSlots();
			summer.recalculateTrainTime();
	        summer.applyPendingTime();
		}

        summer.recalculateCost();

		// Stalls the queue when the new unit matches the training slot and free camp space is
		// below its capacity.
		if (unitData.typeId.equals(summer.currentSlot.typeId) &&
				CapacityManager.getInstance().getCapacity() < unitData.capacity ) {
			summer.stalled = true;
		}

        if (summer.listener != null)
			summer.listener.refreshAll();

        if (summer.state != 1) {
			summer.setFull(false);
			summer.setEmpty(false);
			summer.setHasCapacity(false);
			summer.notifySoldier();
		}
    }
}
