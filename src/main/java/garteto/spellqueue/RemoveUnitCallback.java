/*
 * Removes one queued unit after ResourceHelper.checkStorage confirms that its price can be
 * refunded into storage. It then corrects the queue's time totals, restarts or stops training and
 * tells the dialog. When storage cannot take the refund, a toast is posted on the UI thread.
 */
package garteto.spellqueue;

import com.calnoria.android.game.viking.VikingGame;

import garteto.battle.ResourceHelper;
import garteto.model.SoldierData;
import garteto.game.GameStage;

class RemoveUnitCallback implements ResourceHelper.ResultCallback {
    final TrainingQueue summer;

    private final int type;
    private final int price;
    private final SoldierData unitData;

    RemoveUnitCallback(TrainingQueue action, int type, int price, SoldierData unitData) {
        summer = action;
        this.type = type;
        this.price = price;
        this.unitData = unitData;
    }

    @Override
    public void onEnough() {

        ResourceHelper.addResource(type, price, true);
        GameStage.instance.refreshResource(type);
        summer.removeUnitFromSlot(unitData);
        summer.recalculateCost();

        // currentSlot must be non-null here. If the removed unit belonged to the training slot and
        // that slot is now empty, the slot's remaining current time is dropped from the total and
        // the next slot, if any, starts fresh.
        if (unitData.typeId.equals(summer.currentSlot.typeId)) {

            if (summer.currentSlot.getCount() > 0) {
                summer.setTrainTime(summer.getTrainTime() - unitData.getTrainTime());
            }
            else {
                // setCurrentTrainTime(0) fires a change, but the handler ignores it because the
                // current slot's count is now 0.
                summer.setTrainTime(summer.getTrainTime() - summer.getCurrentTrainTime());

                summer.setCurrentTrainTime(0);
                summer.sortSlots();
                summer.recalculateTrainTime();
                summer.applyPendingTime();
                if (summer.currentSlot.getCount() > 0) {
                    summer.notifySoldier();

                    if (summer.getState() == 1) {
                        summer.running = true;
                        summer.startTraining();

                        // Clears stalled only when the new current unit fits in the free space.
                        if (summer.currentSlot.getSoldier().capacity <= CapacityManager.getInstance().getCapacity())
                            summer.stalled = false;
                    }
                } else {
                    summer.stopTraining();

                    if (CapacityManager.getInstance().getCapacity() == 0) {
                        if (summer.totalUnitsQueued() > 0)
                            summer.setFull(true);
                        else
                            summer.setFull(false);


                    } else {
                        summer.setHasCapacity(true);
                    }
                }
            }
        } else {
            summer.setTrainTime(summer.getTrainTime() - unitData.getTrainTime());
        }

        // In state 1, training restarts when nothing is queued or the current unit fits in the
        // free camp space.
        if (summer.getState() == 1) {

            if (summer.totalUnitsQueued() == 0 ||
                    (summer.currentSlot != null && summer.currentSlot.getSoldier().capacity <= CapacityManager.getInstance().getCapacity())) {

                summer.running = true;
                summer.stalled = false;

                summer.startTraining();

            }

        }

        // The dialog receives the removed unit's id.
        if (summer.listener != null)
            summer.listener.onTrainFinished(unitData.id);
    }

    @Override
    public void onCancel() {

    }

	@Override
	public void onNotEnough() {
		VikingGame.getInstance().runOnUiThread(new FullStorageToast(this));
	}
}
