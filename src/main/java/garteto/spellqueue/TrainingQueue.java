/*
 * Runs one building's training queue. Slots hold a type and a count, and the active slot with the
 * lowest index becomes currentSlot and trains first. trainTime is the whole queue's remaining time
 * and currentTrainTime the current unit's; each progressTimer finish calls advanceTimers, which
 * counts both down by one. When currentTrainTime reaches 0, the change event calls trainNext, and
 * CapacityManager.trainUnit places the soldier and calls completeSlot. startTraining sets state 2,
 * finishTraining sets state 1, and in mode 1 the isFull, isEmpty and hasCapacity flags refresh the
 * building view.
 */
package garteto.spellqueue;

import com.calnoria.android.game.viking.VikingGame;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;

import garteto.actor.BarracksBuilding;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.campaign.TrainDialog;
import garteto.model.SoldierData;
import garteto.model.SoldierSlot;
import garteto.util.ActionTimer;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.util.NotificationScheduler;

public class TrainingQueue implements PropertyChangeListener {

	/* Manages the army training queue */

	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * Slot index 0 marks an inactive slot; positive indexes give the training order.
	 */
	private ArrayList<SoldierSlot> slots = new ArrayList<SoldierSlot>();

	/**
	 * Ascending indexes of the active slots, rebuilt by sortSlots; addUnitToSlot reads its last
	 * entry as the highest index.
	 */
	public ArrayList<Integer> sortedCounts = new ArrayList<Integer>();
	
	/**
	 * Restored time for the unit in training; applyPendingTime moves it into currentTrainTime once
	 * and then zeroes it.
	 */
	private long pendingTime = 0;
	private long trainTime = 0;
	private long currentTrainTime = 0;

	private String id = "1";
	
	/**
	 * cost is never assigned in this class; remainingCost is cost minus the capacity of all queued
	 * units.
	 */
	public int cost = 0;
	public int remainingCost = 0;
	
	int state = 0;
	
	SoldierSlot currentSlot;

	BarracksBuilding view;
	TrainDialog listener;

	public ActionTimer progressTimer = new ActionTimer(1.0f, true, false, new QueueTickListener(this));

	// when false, each timer tick tries to train the next unit instead of counting down
	boolean running = true;

    // set when there is not enough camp capacity for the current unit
    boolean stalled = false;

	/**
	 * These status flags fire change events, and propertyChange refreshes the view whenever any of
	 * them changes.
	 */
	private boolean isFull = false;
	private boolean isEmpty = false;
	private boolean hasCapacity = false;

	/**
	 * True during batchTrain; it blocks startTraining and is passed inverted to setCount.
	 */
	private boolean busy = false;

    /**
     * Restores a saved queue with its state and pending time, and installs
     * CapacityProgressListener, whose code matches QueueProgressListener.
     */
    public TrainingQueue(long pendingTime, ArrayList<SoldierSlot> slots, String id, int state) {
		this.pendingTime = pendingTime;
		this.slots = slots;
		this.id = id;
		this.state = state;

		// The queue listens to its own events, so setters such as setCurrentTrainTime can trigger
		// training steps synchronously.
		changeSupport.addPropertyChangeListener(this);

		progressTimer.tickListener = new CapacityProgressListener(this);
	}
	
	public TrainingQueue(String id) {
		this.id = id;
		this.state = 2;
		
		changeSupport.addPropertyChangeListener(this);
		
		progressTimer.tickListener = new QueueProgressListener(this);
	}

    public void setRunning(boolean value)
    {
        this.running = value;
    }

	public SoldierSlot getCurrentSlot() {
		return this.currentSlot;
	}

	public void setView(BarracksBuilding view) {
		this.view = view;
	}

	public long getTrainTime() {
		return trainTime;
	}

	/**
	 * Clamps at 0; recalculateTrainTime rebuilds the total only when this value is 0.
	 */
	public void setTrainTime(long trainTime) {
		this.trainTime = trainTime;

		if (this.trainTime < 0)
			this.trainTime = 0;

	}

	public long getCurrentTrainTime() {
		return currentTrainTime;
	}

	public void setCurrentTrainTime(long trainTime) {
		long last = this.currentTrainTime;
		this.currentTrainTime = trainTime;
		// Fires only when the value changes, so setting 0 twice reaches the handler once.
		changeSupport.firePropertyChange("currentTrainTime", last, trainTime);
	}

	public int getState() {
		return state;
	}

	/**
	 * The argument becomes the queue state, and a "state" change event is fired.
	 */
	public void setState(int state) {
		// last is a long, so the event compares a Long with an Integer and fires even when the
		// state is unchanged.
		long last = this.state;
		this.state = state;
		changeSupport.firePropertyChange("state", last, state);
	}

	public ArrayList<SoldierSlot> getSlots() {
		return slots;
	}

	public void setListener(TrainDialog listener) {
		this.listener = listener;
	}
	
	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		boolean last = this.isFull;
		this.isFull = isFull;
		changeSupport.firePropertyChange("isFull", last, isFull);
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		boolean last = this.isEmpty;
		this.isEmpty = isEmpty;
		changeSupport.firePropertyChange("isEmpty", last, isEmpty);
	}

	public boolean hasCapacity() {
		return hasCapacity;
	}

	public void setHasCapacity(boolean hasCapacity) {
		boolean last = this.hasCapacity;
		this.hasCapacity = hasCapacity;
		changeSupport.firePropertyChange("hasCapacity", last, hasCapacity);
	}

	public boolean isTraining() {
		return state == 1 || stalled;
	}

	public boolean isSlotActive() {
		return state == 2 && currentSlot != null && currentSlot.getCount() > 0;
	}

	public boolean isWaiting() {
		return state == 2 &&
				(currentSlot == null ||
						(currentSlot != null && currentSlot.getCount() == 0));
	}

	/**
	 * Requires a non-null currentSlot.
	 */
	public boolean hasEnoughCapacity() {
		return CapacityManager.getInstance().getCapacity() - currentSlot.getSoldier().capacity >= 0;
	}

    public int countActiveSlots() {
		int count = 0;
		for (int i = 0; i < slots.size(); i++)
			if (slots.get(i).index > 0)
				count++;

		return count;
	}

    public int totalUnitsQueued() {
		int count = 0;
		for (int i = 0; i < slots.size(); i++)
			count += slots.get(i).getCount();

		return count;
	}

	/**
	 * Sums the train time of units in active slots while the free camp space minus the capacity
	 * already counted is not negative, then passes the sum through roundScaledValue. Example: with
	 * 5 free and three units of capacity 3 and time 10, only two units count, giving 20, because
	 * the third check sees 5 minus 6.
	 */
	public int manaAvailable() {
		long sum = 0;
		int capacity = 0;
		for (int i = 0; i < slots.size(); i++) {
			if (slots.get(i).index > 0) {
				for (int j = 0; j < slots.get(i).getCount(); j++) {
					if (CapacityManager.getInstance().getCapacity() - capacity >= 0) {
						sum += slots.get(i).getSoldier().getTrainTime();
						capacity += slots.get(i).getSoldier().capacity;
					}
				}
			}
		}
		return AppUtils.roundScaledValue(sum);
	}

    /**
     * Example: a cost of 20 with two queued units of capacity 5 leaves 10.
     */
    public void recalculateCost() {
        remainingCost = cost;
        for (int i = 0; i < slots.size(); i++)
            if (slots.get(i).getCount() > 0)
                remainingCost -= slots.get(i).getCount() * slots.get(i).getSoldier().capacity;
    }

    /**
     * When no slot is active, currentSlot keeps its previous slot, possibly one with a count of 0,
     * so callers check its count.
     */
    public void sortSlots() {
        sortedCounts.clear();

        for (int i = 0; i < slots.size(); i++)
            if (slots.get(i).index > 0)
                sortedCounts.add(slots.get(i).index);

        if (sortedCounts.size() > 0) {
            Collections.sort(sortedCounts);

            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).index == sortedCounts.get(0)) {
                    currentSlot = slots.get(i);
                    break;
                }
            }
        }

    }

    /**
     * startTraining runs first and may set the state to 2, so the second check sees the updated
     * state. A current unit with time left but no room stalls the queue; one with no time left
     * finishes it.
     */
    public void onTick() {

        refreshState();
        if (getState() == 2 || (getState() == 1 &&
                currentSlot != null && currentSlot.getCount() > 0 && CapacityManager.getInstance().getCapacity() >= currentSlot.getSoldier().capacity))
            startTraining();

		if (getState() == 1 || (getState() == 2 &&
				currentSlot != null &&
				currentSlot.getCount() > 0 && CapacityManager.getInstance().getCapacity() < currentSlot.getSoldier().capacity)) {
            if (getCurrentTrainTime() == 0)
                finishTraining();
            else
                // stalled: not enough camp capacity for the current unit
                stalled = true;
        }
    }

	public void startTraining() {
		// Does nothing while the timer is already running or a batch is in progress.
		if (!progressTimer.isRunning() && !busy) {

			setState(2);

			if (view != null) {
				// The view receives pendingTime before refreshState, whose applyPendingTime zeroes
				// it.
				view.setProgress(pendingTime);
			}

			refreshState();
			
			progressTimer.resume();

			// The flags are chosen in this priority: units to train, then no free space, then all
			// camps empty, then nothing queued.
			if (isSlotActive()) {
				setFull(false);
				setEmpty(false);
				setHasCapacity(false);

				notifySoldier();
			} else if (CapacityManager.getInstance().getCapacity() == 0) {
				setFull(true);
			} else if (CapacityManager.getInstance().getCapacity() == CapacityManager.getInstance().totalCampCapacity()) {
				setEmpty(true);
			} else if (totalUnitsQueued() == 0) {
				setHasCapacity(true);
			}

			// The key includes id, so each queue registers its own updatable timer.
			VikingGame.getInstance().putUpdateable(this.getClass().getName() + id, progressTimer);
		}
	}

	/**
	 * Pauses the timer and sets running false, so after a later resume the next advanceTimers call
	 * tries trainNext instead of counting down.
	 */
	public void finishTraining() {
		setState(1);

		refreshState();
		progressTimer.pause();

		running = false;

		if (CapacityManager.getInstance().getCapacity() == 0) {
			stopTraining();
			setFull(true);
		} else {
			stopTraining();
			setHasCapacity(true);
		}

		if (listener != null) {
			listener.refreshAll();
		}
	}

    /**
     * The order matters: sortSlots picks currentSlot, which recalculateTrainTime and
     * applyPendingTime then read.
     */
    public void refreshState() {
		sortSlots();
		recalculateTrainTime();
		applyPendingTime();
		recalculateCost();
	}

	/**
	 * Reaching 0 through setCurrentTrainTime fires the event that trains the next unit; for
	 * example, 1 becomes 0 and propertyChange calls trainNext.
	 */
	public void advanceTimers() {
		if (running)
        {
            if (getTrainTime() > 0)
                setTrainTime(getTrainTime() - 1);

            if (getCurrentTrainTime() > 0)
                setCurrentTrainTime(getCurrentTrainTime() - 1);

            if (listener != null && !isWaiting())
                listener.refreshAll();
        }
		else
		{
			// not running: try to train the next unit
			trainNext(false);
		}
	}

	/**
	 * Runs after a soldier is placed, and does nothing when the current slot has no units.
	 */
	public void completeSlot() {

		if (currentSlot == null ||
            (currentSlot != null && currentSlot.getCount() <= 0))
			return;

		currentSlot.setCount(currentSlot.getCount() - 1, !busy);

		int index = currentSlot.index;

		recalculateCost();

		// An emptied slot is deactivated and the next lowest index becomes current. The
		// setCurrentTrainTime(0) event is ignored because the emptied slot is still current at
		// that moment, and onTrainFinished receives the old index.
		if (currentSlot.getCount() == 0) {
			currentSlot.index = 0;
            setCurrentTrainTime(0);

			sortSlots();

            if (listener != null) {
                listener.onTrainFinished(index);
            }

		    recalculateTrainTime();
            applyPendingTime();

			// If no active slot remains, sortSlots left the emptied slot current, so training
			// stops and the flags show either full or free space.
			if (currentSlot.getCount() != 0) {
                notifySoldier();
			} else {
                stopTraining();

                if (CapacityManager.getInstance().getCapacity() == 0) {
                    setFull(true);
                } else {
                    setHasCapacity(true);
                }
			}
		} else {

            // Units remain, so the next unit starts from its full train time.
            setCurrentTrainTime(currentSlot.getSoldier().getTrainTime());

			if (view != null) {
				view.setProgress(0f);
			}

            if (listener != null)
                listener.onTrainFinished(index);
		}
	}

	// trains as many queued units as the capacity allows and charges mana for the skipped time
	public void batchTrain() {

		// busy keeps startTraining from restarting the timer while trainNext runs repeatedly.
		busy = true;
		progressTimer.pause();

		long trainTimeSpent = 0;

        boolean first = true;
        while(currentSlot.getCount() > 0	&&
              CapacityManager.getInstance().getCapacity() >= currentSlot.getSoldier().capacity)
        {
            if (first)
            {
                // The first unit had only its remaining currentTrainTime left. The field is zeroed
                // directly so that no change event triggers a second trainNext. Example: 4 left,
                // then two more units of 10, charges 24.
                setTrainTime(getTrainTime() - getCurrentTrainTime());
                trainTimeSpent += getCurrentTrainTime();
                currentTrainTime = 0;
                first = false;
            }
            else
            {
                setTrainTime(getTrainTime() - currentSlot.getSoldier().getTrainTime());
                trainTimeSpent += currentSlot.getSoldier().getTrainTime();
            }

            // The loop stops when no camp has room or the queue has finished or stalled. listener
            // must be set for the lines below.
            if (!trainNext(false))
                break;

            if (isTraining())
                break;
        }

		listener.setSoldierCapacity(UserDataManager.getInstance().getStats().campCapacity());
		listener.setSoldierLimit(UserDataManager.getInstance().getStats().getSoldierLimit());

		busy = false;

		progressTimer.resume();

		ResourceHelper.spendResource(1, AppUtils.roundScaledValue(trainTimeSpent), true);
	}

	/**
	 * Only in mode 1, and only for a finished view whose data state is not 100, does it show the
	 * current slot's soldier progress.
	 */
	public void notifySoldier() {
		if (GameState.defaultMode == 1)
		{
			if (view != null && view.isFinished() && view.data.state != 100)
			{		
				view.showProgress("soldier" + currentSlot.typeId);
			}
		}
	}

	/**
	 * Only in mode 1 does it hide the view's progress and cancel the scheduled train-completed
	 * notification.
	 */
	public void stopTraining() {
		if (GameState.defaultMode == 1)
		{
			if (view != null) {
				view.hideProgress();
			}

			NotificationScheduler.cancelTrainCompleted();
		}
	}

	public int getUnitCount(SoldierData unit) {
		return countOfType(unit.typeId);
	}

	/**
	 * Returns the count of the first slot of that type, or 0 when no such slot exists.
	 */
	public int countOfType(String typeName) {
		int count = 0;
		for (int i = 0; i < slots.size(); i++) {
			if (slots.get(i).typeId.equals(typeName)) {
				count = slots.get(i).getCount();
				break;
			}
		}
		return count;
	}

	/**
	 * With units queued, the queue stalls when capacity is below the current unit's, and otherwise
	 * clears stalled and restarts. With nothing queued, any free space clears stalled.
	 */
	public void handleCapacityChange(int capacity) {
		if (currentSlot != null && currentSlot.getCount() > 0) {
			if (capacity < currentSlot.getSoldier().capacity)
            {
                stalled = true;
            }
			else
            {
                stalled = false;

				startTraining();
            }
		} else if (capacity > 0) {
			stalled = false;
		}
	}

    final void recalculateTrainTime() {

		if (getTrainTime() != 0)
			return;

		// currentSlot must be non-null when pendingTime is positive and exactly one slot is
		// active.
		if (pendingTime > 0 && countActiveSlots() == 1 && currentSlot.getCount() == 1) {
			// a single queued unit takes the pending time
			setTrainTime(pendingTime);
		} else {
			// Example: slots A with 2 units of 10 and B with 1 of 20 sum to 40; state 1 leaves 30,
			// and state 2 with 6 pending gives 36.
			for (int i = 0; i < slots.size(); i++) {
				setTrainTime(getTrainTime() + slots.get(i).getCount() * slots.get(i).getSoldier().getTrainTime());
			}

            if (getState() == 1 && currentSlot != null)
                setTrainTime(getTrainTime() - currentSlot.getSoldier().getTrainTime());
            else if (getState() == 2 && currentSlot != null && pendingTime > 0)
					setTrainTime(getTrainTime() - currentSlot.getSoldier().getTrainTime() + pendingTime);
		}
	}

    /**
     * Otherwise, in state 2 with no time left and an active slot, the current unit starts from its
     * full time.
     */
    final void applyPendingTime() {
		if (pendingTime > 0) {
			setCurrentTrainTime(pendingTime);
			pendingTime = 0;
		} else if (getState() == 2 && getCurrentTrainTime() <= 0 && sortedCounts.size() > 0 && currentSlot != null)
			setCurrentTrainTime(currentSlot.getSoldier().getTrainTime());
	}

	/**
	 * A reused slot with index 0 goes after sortedCounts' last, highest entry. A new slot goes
	 * after the highest index among all slots; for example, indexes 1 and 3 give the new slot 4.
	 */
	void addUnitToSlot(SoldierData unit) {
		boolean added = false;
		SoldierSlot slot = null;

		for (int i = 0; i < slots.size(); i++) {
			if (slots.get(i).typeId.equals(unit.typeId)) {
				added = true;
				if (slots.get(i).index == 0) {
					if (sortedCounts.size() > 0)
						slots.get(i).index = sortedCounts.get(sortedCounts.size() - 1) + 1;
					else
						slots.get(i).index = 1;
				}
				slots.get(i).setCount(slots.get(i).getCount() + 1, !busy);
				slot = slots.get(i);
				break;
			}
		}

		if (!added) {
			slot = new SoldierSlot();
			slots.add(slot);
			
			slot.addChangeListener();

			slot.typeId = unit.typeId;
			// A new slot's index follows the highest index currently in use.
			int maxIndex = 0;
			for (int i = 0; i < slots.size(); i++)
				if (slots.get(i).index > maxIndex)
					maxIndex = slots.get(i).index;
			slot.index = maxIndex + 1;
			slot.setCount(slot.getCount() + 1, !busy);
		}

		if (listener != null)
			listener.setPendingOrder(slot);
	}
	
	public void queueUnit(SoldierData unitData)
	{
		int price = unitData.priceValue;
		int type = ResourceHelper.resourceType(unitData.priceCurrency);

		// The unit is added by PurchaseCallback.onEnough, not here.
		ResourceHelper.checkResource(type, price, new PurchaseCallback(this, type, price, unitData));
	}

	/**
	 * Only the first slot of the matching type changes, and at count 0 its index becomes 0.
	 */
	public void removeUnitFromSlot(SoldierData unit) {

		for (int i = 0; i < slots.size(); i++) {

			if (!slots.get(i).typeId.equals(unit.typeId))
				continue;

			slots.get(i).setCount(slots.get(i).getCount() - 1, !busy);

			if (slots.get(i).getCount() == 0)
				slots.get(i).index = 0;

			break;

		}
	}

	/**
	 * Removes a unit rather than adding one: it checks storage room for the refund, and
	 * RemoveUnitCallback does the removal.
	 */
	public void queueUnitAsync(SoldierData unit) {
		int price = unit.priceValue;
		int type = ResourceHelper.resourceType(unit.priceCurrency);

		ResourceHelper.checkStorage(type, price, new RemoveUnitCallback(this, type, price, unit));
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propName = event.getPropertyName();

		// A unit finishes when the current time drops to 0 with units left: a stalled queue
		// finishes training, and otherwise the next soldier is placed.
		if (propName.equals("currentTrainTime") &&
				(Long) event.getNewValue() <= 0 &&
				(currentSlot != null && currentSlot.getCount() > 0)) {
			if (stalled)
				finishTraining();
			else
				trainNext(false);
		}

		if ((propName.equals("isFull") || propName.equals("isEmpty") || propName.equals("hasCapacity"))
				&& GameState.defaultMode == 1 && view != null) {
			view.refreshState();
		}
	}

	public boolean trainNext(boolean isBatch) {
		// Requires a non-null currentSlot; false means no camp had room.
		return CapacityManager.getInstance().trainUnit(this, currentSlot.getSoldier(), isBatch);
	}
}
