/*
 * Tracks free army camp space as one shared count and assigns newly trained soldiers to camps.
 * initialize sets the count to the summed capacity of items typed "camp" minus the capacity of
 * every stored soldier, then registers a CapacityListener. TrainingQueue calls trainUnit, which
 * picks a camp with room, lowers the count through setCapacity, stores the soldier and completes
 * the queue's current slot. The other methods show or hide camp labels and detach queue views.
 */
package garteto.spellqueue;

import com.badlogic.gdx.math.MathUtils;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;

import garteto.actor.ArmyCampBuilding;
import garteto.actor.SpellFactoryBuilding;
import garteto.battle.GoalManager;
import garteto.battle.UserDataManager;
import garteto.listener.CapacityListener;
import garteto.model.Item2;
import garteto.model.Soldier;
import garteto.model.SoldierData;
import garteto.game.GameStage;
import garteto.util.GameState;

public class CapacityManager {

    private int capacity;
    /**
     * Fires "currentCapacity" events; as with any PropertyChangeSupport int change, nothing fires
     * when the old and new values are equal.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(CapacityManager.this);
    private static CapacityManager _this;
    private boolean filled = false;

    private CapacityManager() {

    }

    /**
     * Creates the single shared instance on first call and returns it on every later call.
     */
    public static CapacityManager getInstance() {
        if (_this == null)
            _this = new CapacityManager();

        return _this;
    }

    public boolean isFilled() {
        return filled;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Negative values clamp to 0, and the event reports the clamped value; for example 3 minus 5
     * fires a change from 3 to 0.
     */
    public void setCapacity(int value) {
        int last = capacity;
        this.capacity = value;

        if (this.capacity < 0)
            this.capacity = 0;

        changeSupport.firePropertyChange("currentCapacity", last, this.capacity);
    }

    /**
     * Each call registers another CapacityListener, so calling initialize twice makes every change
     * reach two listeners.
     */
    public void addCapacityListener() {
        changeSupport.addPropertyChangeListener(new CapacityListener());
    }

    public void initialize() {
        // Example: camps of 20 and 25 with soldiers using 30 leave 15 free.
        setCapacity(totalCampCapacity() - totalUnitCapacity());
        filled = true;

        addCapacityListener();
    }

    private int totalUnitCapacity() {
        ArrayList<Soldier> soldiers = UserDataManager.getInstance().getStats().soldiers;
        int sum = 0;
        for (int i = 0; i < soldiers.size(); i++)
            sum += soldiers.get(i).getData().capacity;

        return sum;
    }

    /**
     * Returns the room left in one camp: its capacity minus the capacity of soldiers whose uiId
     * equals its userItemId. The result is 0 when that is not positive or the shared count is 0.
     * Example: capacity 20 with soldiers of 5 and 5 gives 10.
     */
    public int freeCapacityFor(Item2 product) {
        ArrayList<Soldier> soldiers = UserDataManager.getInstance().getStats().soldiers;
        int sum = 0;
        for (int i = 0; i < soldiers.size(); i++)
            if (soldiers.get(i).uiId.equals(product.userItemId))
                sum += soldiers.get(i).getData().capacity;

        int result = product.capacity - sum;
        return result > 0
                && getCapacity() > 0
                ? result : 0;
    }

    public ArrayList<Item2> getCampBuildings() {
        ArrayList<Item2> data = UserDataManager.getInstance().getStats().items;

        ArrayList<Item2> camps = new ArrayList<Item2>();
        for (int i = 0; i < data.size(); i++)
            if (data.get(i).type.equals("camp"))
                camps.add(data.get(i));

        return camps;
    }

    public int totalCampCapacity() {
        ArrayList<Item2> buildings = getCampBuildings();
        int total = 0;
        for (int i = 0; i < buildings.size(); i++) {
            Item2 building = buildings.get(i);
            total += building.capacity;
        }
        return total;
    }

    /**
     * Builds the remaining room per camp id, subtracting each soldier from the first camp whose id
     * matches its uiId, then picks uniformly among camps with room left; MathUtils.random includes
     * both bounds. Example: camp A of 10 holding 10 is skipped, while camp B of 10 holding 4 can
     * be picked. Returns null when no camp has room.
     */
    public Item2 pickRandomCamp() {
        ArrayList<Item2> items = getCampBuildings();

        HashMap<String, Integer> capacityCounter = new HashMap<String, Integer>();
        ArrayList<Soldier> soldiers = UserDataManager.getInstance().getStats().soldiers;

        for (int i = 0; i < items.size(); i++)
            capacityCounter.put(items.get(i).userItemId, items.get(i).capacity);


        for (int i = 0; i < soldiers.size(); i++) {
            for (int j = 0; j < items.size(); j++) {
                if (soldiers.get(i).uiId.equals(items.get(j).userItemId)) {
                    capacityCounter.put(items.get(j).userItemId, capacityCounter.get(items.get(j).userItemId) - soldiers.get(i).getData().capacity);
                    break;
                }
            }
        }

        ArrayList<String> unfilled = new ArrayList<String>();
        for (String key : capacityCounter.keySet())
            if (capacityCounter.get(key) > 0)
                unfilled.add(key);

        if (unfilled.size() > 0) {

            String ui = unfilled.get(MathUtils.random(0, unfilled.size() - 1));

            for (int i = 0; i < items.size(); i++)
                if (items.get(i).userItemId.equals(ui))
                    return items.get(i);
        }
        return null;

    }

    /**
     * Only when no free capacity is left does every camp building on the stage show its max label.
     */
    public void refreshBuildingsIfEmpty() {

        if (capacity > 0)
            return;

        ArrayList<ArmyCampBuilding> items = GameStage.instance.getCampBuildings();
        for (int i = 0; i < items.size(); i++)
            items.get(i).showMaxLabel();

    }

    /**
     * Clears the view of every stored soldier and spell queue, so their progress ticks no longer
     * reach any building.
     */
    public void clearCallbacks() {

        HashMap<String, TrainingQueue> trainingQueues = UserDataManager.getInstance().getStats().soldierTrainings;
        for (String key : trainingQueues.keySet())
            trainingQueues.get(key).setView(null);


        HashMap<String, SpellQueue> spellQueues = UserDataManager.getInstance().getStats().spellTrainings;
        for (String key : spellQueues.keySet())
            spellQueues.get(key).setScreen((SpellFactoryBuilding) null);
    }

    public void refreshAllBuildings() {
        ArrayList<ArmyCampBuilding> items = GameStage.instance.getCampBuildings();
        for (int i = 0; i < items.size(); i++)
            items.get(i).hideMaxLabel();
    }

	/**
	 * Returns false only when pickRandomCamp finds no camp with room. Otherwise it returns true,
	 * even when the queue is not in state 2 and nothing is added. Batch callers pass isBatch true
	 * to skip the capacity decrement here.
	 */
	public boolean trainUnit(TrainingQueue queue, SoldierData unitData, boolean isBatch) {
		boolean result = true;
		Item2 camp = pickRandomCamp();
		if (camp != null) {

			Soldier soldier = new Soldier(unitData.typeId);
			soldier.uiId = camp.userItemId;

			if (GameState.defaultMode == 1)
            {
                // Lowering the count fires "currentCapacity" before the slot is completed.
                if (!isBatch)
                    setCapacity(this.getCapacity() - unitData.capacity);

                // Only in state 2 does the soldier join the stats. completeSlot then decrements
                // the current slot and may reset or stop the queue, and running is set true so the
                // timer counts down again.
                if (queue.getState() == 2) {
                    UserDataManager.getInstance().getStats().soldiers.add(soldier);

                    // The cast requires that the building found by this id is an ArmyCampBuilding.
                    ArmyCampBuilding building = (ArmyCampBuilding) GameStage.instance.findBuildingById(camp.userItemId);
                    building.onNotify(soldier);

                    queue.completeSlot();
                    queue.setRunning(true);
                } else {
                    queue.setRunning(false);
                }
            }
            else
            {
                // These are the same steps as above, except that no camp building is notified.
                if (!isBatch)
                    setCapacity(this.getCapacity() - unitData.capacity);

                if (queue.getState() == 2) {
                    UserDataManager.getInstance().getStats().soldiers.add(soldier);

                    queue.completeSlot();
                    queue.setRunning(true);
                } else {
                    queue.setRunning(false);
                }
            }

			// Goal events are posted only while no dialog is active.
			if (GameStage.instance.currentDialog == null ||
                    !GameStage.instance.currentDialog.isActive())
			{
                GoalManager.getInstance().postUpdateEvent(21, 1, Integer.valueOf(unitData.typeId), 0, null);
                GoalManager.getInstance().postEvent(24, 0, Integer.valueOf(unitData.typeId));
			}
		} else {
			result = false;
		}
		return result;
	}
}
