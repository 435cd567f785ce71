/*
 * Runs a building's spell production queue. Each SpellSlot holds a spell id, copies in training,
 * ready copies and an index. Slots with an index above zero are queued, and the lowest index is
 * the active entry. The timer calls tick once per cycle, which counts down the total and the
 * active train time. The queue listens to its own property events: a train time reaching zero
 * finishes a spell, and capacity changes reset the full, empty and capacity flags. Buying and
 * removing go through ResourceHelper callbacks, while startTraining and stopTraining set mode to 2
 * or 1.
 */
package garteto.spellqueue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;

import com.calnoria.android.game.viking.VikingGame;
import garteto.actor.SpellFactoryBuilding;
import garteto.battle.ResourceHelper;
import garteto.battle.UserDataManager;
import garteto.campaign.SpellFactoryDialog;
import garteto.model.Item2;
import garteto.model.SpellData;
import garteto.model.SpellRef;
import garteto.model.SpellSlot;
import garteto.util.ActionTimer;
import garteto.util.AppUtils;
import garteto.util.GameState;

public class SpellQueue implements PropertyChangeListener
{
    /**
     * Source of the property events that this same queue handles in propertyChange.
     */
    private PropertyChangeSupport changeSupport;
    /**
     * Per-spell slots. The first constructor stores the caller's list itself, so changes are
     * shared with the caller.
     */
    private ArrayList<SpellSlot> entries;
    /**
     * Sorted indexes of the queued slots, rebuilt by selectActiveEntry. Its first value is the
     * active slot; its last is the highest, which addEntry reads.
     */
    public ArrayList<Integer> levels;
    /**
     * Saved remaining time of the spell in training. applyPendingTime uses it once as the current
     * train time and then clears it.
     */
    private int pendingTime;
    /**
     * Remaining time for all queued spells; the setter keeps it at zero or more.
     */
    private int accumulatedTime;
    /**
     * Remaining time of the active spell; reaching zero through the setter finishes that spell.
     */
    private int currentTrainTime;
    private String buildingId;
    SpellSlot activeEntry;
    /**
     * Capacity for spells in training; recalculateFreeCapacity sets freeCapacity to this minus the
     * queued copies.
     */
    public int maxCapacity;
    public int freeCapacity;
    /**
     * Building capacity minus the room taken by ready spells; the setter keeps it at zero or more.
     */
    private int currentCapacity;
    /**
     * 2 while training runs (set by startTraining) and 1 when stopped (set by stopTraining).
     */
    int mode;
    /**
     * When false, tick finishes the active spell instead of counting down.
     */
    boolean trainingAllowed;
    boolean waiting;
    /**
     * Set during cashOutAll so that startTraining does nothing while the batch runs.
     */
    private boolean batchRunning;
    private boolean full;
    private boolean empty;
    private boolean capacityAvailable;
    SpellFactoryBuilding screen;
    public ActionTimer timer;
    SpellFactoryDialog listener;
    private Item2 buildingDefinition;
    
    /**
     * Restores a queue from saved slots and a saved pending time for the active spell; the pending
     * time is used on the next refreshState. Defaults are set first and then overwritten by the
     * arguments.
     */
    public SpellQueue(final int pending, final ArrayList entries, final String buildingId, final int mode) {
        this.changeSupport = new PropertyChangeSupport(this);
        this.entries = new ArrayList();
        this.levels = new ArrayList();
        this.pendingTime = 0;
        this.accumulatedTime = 0;
        this.currentTrainTime = 0;
        this.buildingId = "1";
        this.maxCapacity = 0;
        this.freeCapacity = 0;
        this.currentCapacity = 0;
        this.mode = 0;
        this.trainingAllowed = true;
        this.waiting = false;
        this.batchRunning = false;
        this.full = false;
        this.empty = false;
        this.capacityAvailable = false;
        this.timer = new ActionTimer(1.0f, true, false, new SpellTimerCallback(this));
        this.pendingTime = pending;
        this.entries = entries;
        this.buildingId = buildingId;
        this.mode = mode;
        // The queue listens to itself, so its own setters drive propertyChange.
        this.changeSupport.addPropertyChangeListener(this);
        this.timer.tickListener = new SpellTimeRelay(this);
    }
    
    /**
     * Creates a queue for the given building with no slots, already in mode 2.
     */
    public SpellQueue(final String s) {
        this.changeSupport = new PropertyChangeSupport(this);
        this.entries = new ArrayList();
        this.levels = new ArrayList();
        this.pendingTime = 0;
        this.accumulatedTime = 0;
        this.currentTrainTime = 0;
        this.buildingId = "1";
        this.maxCapacity = 0;
        this.freeCapacity = 0;
        this.currentCapacity = 0;
        this.mode = 0;
        this.trainingAllowed = true;
        this.waiting = false;
        this.batchRunning = false;
        this.full = false;
        this.empty = false;
        this.capacityAvailable = false;
        this.timer = new ActionTimer(1.0f, true, false, new SpellTimerCallback(this));
        this.buildingId = s;
        this.mode = 2;
        this.changeSupport.addPropertyChangeListener(this);
        this.timer.tickListener = new SpellProgressRelay(this);
    }
    
    public void setListener(final SpellFactoryDialog screen) {
        this.listener = screen;
    }
    
    public ArrayList getEntries() {
        return this.entries;
    }
    
    public SpellSlot getActiveEntry() {
        return this.activeEntry;
    }
    
    public void setScreen(final SpellFactoryBuilding screen) {
        this.screen = screen;
    }
    
    public int getAccumulatedTime() {
        return this.accumulatedTime;
    }
    
    /**
     * Clamped at zero. For example, a total of 5 less a train time of 8 gives 0, so removals and
     * skips never leave a negative total.
     */
    public void setAccumulatedTime(final int accumulatedTime) {
        this.accumulatedTime = accumulatedTime;
        if (this.accumulatedTime < 0) {
            this.accumulatedTime = 0;
        }
    }
    
    public int getCurrentTrainTime() {
        return this.currentTrainTime;
    }
    
    /**
     * Clamped at zero before currentTrainTime fires. PropertyChangeSupport skips events whose old
     * and new values are equal, so setting 0 twice finishes a spell only once.
     */
    public void setCurrentTrainTime(final int currentTrainTime) {
        final int currentTrainTime2 = this.currentTrainTime;
        this.currentTrainTime = currentTrainTime;
        if (this.currentTrainTime < 0) {
            this.currentTrainTime = 0;
        }
        this.changeSupport.firePropertyChange("currentTrainTime", currentTrainTime2, this.currentTrainTime);
    }
    
    public int getMode() {
        return this.mode;
    }
    
    public void setMode(final int mode) {
        this.mode = mode;
    }
    
    public boolean isFull() {
        return this.full;
    }
    
    /**
     * The three flag setters fire isFull, isEmpty and hasCapacity; only a real change reaches
     * propertyChange and the screen.
     */
    public void setFull(final boolean b) {
        final boolean full = this.full;
        this.full = b;
        this.changeSupport.firePropertyChange("isFull", full, b);
    }
    
    public boolean isEmpty() {
        return this.empty;
    }
    
    public void setEmpty(final boolean b) {
        final boolean empty = this.empty;
        this.empty = b;
        this.changeSupport.firePropertyChange("isEmpty", empty, b);
    }
    
    public boolean isCapacityAvailable() {
        return this.capacityAvailable;
    }
    
    public void setCapacityAvailable(final boolean b) {
        final boolean capacityAvailable = this.capacityAvailable;
        this.capacityAvailable = b;
        this.changeSupport.firePropertyChange("hasCapacity", capacityAvailable, b);
    }
    
    /**
     * A stopped queue counts as waiting whatever the flag holds.
     */
    public boolean isWaiting() {
        return this.mode == 1 || this.waiting;
    }
    
    /**
     * True only while running with a spell in training; isAwaitingEntry covers running with
     * nothing in training.
     */
    public boolean isCasting() {
        return this.mode == 2 && this.activeEntry != null && this.activeEntry.getTrainingCount() > 0;
    }
    
    public boolean isAwaitingEntry() {
        return this.mode == 2 && (this.activeEntry == null || (this.activeEntry != null && this.activeEntry.getTrainingCount() == 0));
    }
    
    /**
     * Looks up the building's stats by id on first use and caches the result.
     */
    public Item2 getBuildingDefinition() {
        if (this.buildingDefinition == null) {
            this.buildingDefinition = UserDataManager.getInstance().getStats().findItemById(this.buildingId);
        }
        return this.buildingDefinition;
    }
    
    public int getCurrentCapacity() {
        return this.currentCapacity;
    }
    
    /**
     * Fires spellBuildingCurrentCapacity, which makes propertyChange recheck waiting and the full,
     * empty and capacity flags.
     */
    public void setCurrentCapacity(final int currentCapacity) {
        final int currentCapacity2 = this.currentCapacity;
        this.currentCapacity = currentCapacity;
        if (this.currentCapacity < 0) {
            this.currentCapacity = 0;
        }
        this.changeSupport.firePropertyChange("spellBuildingCurrentCapacity", currentCapacity2, this.currentCapacity);
    }
    
    /**
     * Example: a building capacity of 10 and one slot with 2 ready spells of capacity 3 give 10 -
     * 6 = 4.
     */
    public void recomputeCapacity() {
        int capacity = this.getBuildingDefinition().capacity;
        for (int i = 0; i < this.entries.size(); ++i) {
            capacity -= this.entries.get(i).getReadyCount() * this.entries.get(i).getSpell().capacity;
        }
        this.setCurrentCapacity(capacity);
    }
    
    /**
     * Counts slots that hold a queue position; index 0 marks a slot outside the queue.
     */
    public int countLeveledEntries() {
        int n = 0;
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).index > 0) {
                ++n;
            }
        }
        return n;
    }
    
    /**
     * Sums the copies in training across all slots, whether or not they hold a position.
     */
    public int totalEntryCount() {
        int n = 0;
        for (int i = 0; i < this.entries.size(); ++i) {
            n += this.entries.get(i).getTrainingCount();
        }
        return n;
    }
    
    /**
     * The capacity check runs before each add. With a capacity of 4 and copies of capacity 3, the
     * first two are counted (4 - 0 and 4 - 3 are not negative) and the third is not (4 - 6).
     */
    public int calculateTotalValue() {
        int n = 0;
        int n2 = 0;
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).index > 0) {
                for (int j = 0; j < this.entries.get(i).getTrainingCount(); ++j) {
                    if (this.getCurrentCapacity() - n >= 0) {
                        n2 += this.entries.get(i).getSpell().getTrainTime();
                        n += this.entries.get(i).getSpell().capacity;
                    }
                }
            }
        }
        // The summed time goes through AppUtils.roundScaledValue, the same conversion cashOutAll
        // uses for its charge.
        return AppUtils.roundScaledValue((float)n2);
    }
    
    final void updateAccumulatedTime() {
        // The total is rebuilt only from zero, so a running total is kept until it is used up or
        // cleared.
        if (this.accumulatedTime != 0) {
            return;
        }
        // A single remaining entry continues from the saved pending time
        if (this.pendingTime > 0 && this.activeEntry != null && this.activeEntry.getTrainingCount() == 1) {
            this.setAccumulatedTime(this.pendingTime);
            return;
        }
        // Example: slot A with a train time of 10 and 2 copies, plus slot B with 5 and 1 copy,
        // gives 25.
        for (int i = 0; i < this.entries.size(); ++i) {
            this.setAccumulatedTime(this.getAccumulatedTime() + this.entries.get(i).getSpell().getTrainTime() * this.entries.get(i).getTrainingCount());
        }
        // When stopped, the active copy is not counted. When running with a pending time, one full
        // active train time is swapped for the pending time: 25 - 10 + 4 gives 19.
        if (this.mode == 1 && this.activeEntry != null) {
            this.setAccumulatedTime(this.getAccumulatedTime() - this.activeEntry.getSpell().getTrainTime());
        }
        else if (this.mode == 2 && this.activeEntry != null && this.pendingTime > 0) {
            this.setAccumulatedTime(this.getAccumulatedTime() - this.activeEntry.getSpell().getTrainTime() + this.pendingTime);
        }
    }
    
    final void applyPendingTime() {
        // A pending time takes priority once and is then cleared so it is not applied again.
        if (this.pendingTime > 0) {
            this.setCurrentTrainTime(this.pendingTime);
            this.pendingTime = 0;
        }
        else if (this.mode == 2 && this.getCurrentTrainTime() <= 0 && this.levels.size() > 0 && this.activeEntry != null) {
            // Otherwise, a running queue whose active spell has run out of time starts the next
            // copy with a full train time; an empty levels list means no slot is queued.
            this.setCurrentTrainTime(this.activeEntry.getSpell().getTrainTime());
        }
    }
    
    /**
     * Not clamped, so it can drop below zero. Example: a maxCapacity of 10 with 2 copies of
     * capacity 3 in training gives 4.
     */
    public void recalculateFreeCapacity() {
        this.freeCapacity = this.maxCapacity;
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).getTrainingCount() > 0) {
                this.freeCapacity -= this.entries.get(i).getTrainingCount() * this.entries.get(i).getSpell().capacity;
            }
        }
    }
    
    /**
     * When no slot holds a position, activeEntry keeps its previous value.
     */
    public void selectActiveEntry() {
        this.levels.clear();
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).index > 0) {
                this.levels.add(Integer.valueOf(this.entries.get(i).index));
            }
        }
        if (this.levels.size() > 0) {
            Collections.sort(this.levels);
            for (int j = 0; j < this.entries.size(); ++j) {
                if (this.entries.get(j).index == this.levels.get(0)) {
                    this.activeEntry = this.entries.get(j);
                    break;
                }
            }
        }
    }
    
    /**
     * Starts when running, or when stopped with a spell in training that now fits. Then stops when
     * stopped, or when running with a spell that no longer fits. The second check sees any mode
     * the first one just set.
     */
    public void checkAutoTransition() {
        if (this.getMode() == 2 || (this.getMode() == 1 && this.activeEntry != null && this.activeEntry.getTrainingCount() > 0 && this.getCurrentCapacity() >= this.activeEntry.getSpell().capacity)) {
            this.startTraining();
        }
        if (this.getMode() == 1 || (this.getMode() == 2 && this.activeEntry != null && this.activeEntry.getTrainingCount() > 0 && this.getCurrentCapacity() < this.activeEntry.getSpell().capacity)) {
            this.stopTraining();
        }
    }
    
    public void startTraining() {
        // Repeated calls do nothing while the timer runs, and startTraining stays off during a
        // cashOutAll batch.
        if (this.timer.isRunning() || this.batchRunning) {
            return;
        }
        this.setMode(2);
        // The mode must be 2 before refreshState, since applyPendingTime loads a fresh train time
        // only in mode 2.
        this.refreshState();
        this.timer.resume();
        // With a spell in training, all flags clear and the progress bar shows. Otherwise the
        // flags come from capacity: none left means full, all left means empty, and room is shown
        // when nothing is queued.
        if (this.isCasting()) {
            this.setFull(false);
            this.setEmpty(false);
            this.setCapacityAvailable(false);
            this.playSpellSound();
        }
        else if (this.getCurrentCapacity() == 0) {
            this.setFull(true);
        }
        else if (this.getCurrentCapacity() == this.getBuildingDefinition().capacity) {
            this.setEmpty(true);
        }
        else if (this.totalEntryCount() == 0) {
            this.setCapacityAvailable(true);
        }
        // Registers the timer with the game under a key made of the class name and the building
        // id.
        VikingGame.getInstance().putUpdateable(this.getClass().getName() + this.buildingId, this.timer);
    }
    
    /**
     * Pauses the timer and turns off counting. The flags end as full when no capacity remains,
     * otherwise as capacity available.
     */
    public void stopTraining() {
        this.setMode(1);
        this.refreshState();
        this.timer.pause();
        this.trainingAllowed = false;
        if (this.getCurrentCapacity() == 0) {
            this.refreshScreen();
            this.setFull(true);
        }
        else {
            this.refreshScreen();
            this.setCapacityAvailable(true);
        }
        if (this.listener != null) {
            this.listener.refreshState();
        }
    }
    
    /**
     * The active slot must be chosen first, since both time steps read it.
     */
    public void refreshState() {
        this.selectActiveEntry();
        this.updateAccumulatedTime();
        this.applyPendingTime();
        this.recalculateFreeCapacity();
    }
    
    /**
     * Called with the current capacity after each capacity change. Example: an active spell of
     * capacity 3 waits when 2 is left; with 3 or more, waiting clears and training starts.
     */
    public void updateWaiting(final int n) {
        if (this.activeEntry != null && this.activeEntry.getTrainingCount() > 0) {
            if (n < this.activeEntry.getSpell().capacity) {
                this.waiting = true;
            }
            else {
                this.waiting = false;
                this.startTraining();
            }
        }
        else if (n > 0) {
            // With nothing in training, any room clears waiting.
            this.waiting = false;
        }
    }
    
    /**
     * Run once per timer cycle by SpellTimerCallback. Counting the train time down to zero fires
     * the event that finishes the active spell.
     */
    public void tick() {
        if (this.trainingAllowed) {
            if (this.getAccumulatedTime() > 0) {
                this.setAccumulatedTime(this.getAccumulatedTime() - 1);
            }
            if (this.getCurrentTrainTime() > 0) {
                this.setCurrentTrainTime(this.getCurrentTrainTime() - 1);
            }
            if (this.listener != null) {
                this.listener.refreshState();
                this.listener.updateQueueLabels(false);
            }
        }
        else {
            // With counting off, the active spell is finished at once; activeEntry must not be
            // null here.
            this.queueTraining(false);
        }
    }
    
    /**
     * Returns the copies in training for the first slot with this spell, or 0 when no slot
     * matches.
     */
    public int getEntryCount(final SpellData spellData) {
        int n = 0;
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).spellId.equals(spellData.spellKey)) {
                n = this.entries.get(i).getTrainingCount();
                break;
            }
        }
        return n;
    }
    
    /**
     * A slot that returns to the queue is placed after the highest current level. A new slot follows
     * the highest index in use.
     */
    final void addEntry(final SpellData spellData) {
        boolean b = false;
        SpellSlot order = null;
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).spellId.equals(spellData.spellKey)) {
                order = this.entries.get(i);
                // Index 0 means the slot had left the queue. It rejoins after the last entry of
                // levels as last built by selectActiveEntry, or at 1 when levels is empty.
                if (order.index == 0) {
                    if (this.levels.size() > 0) {
                        order.index = this.levels.get(this.levels.size() - 1) + 1;
                    }
                    else {
                        order.index = 1;
                    }
                }
                order.setTrainingCount(order.getTrainingCount() + 1);
                b = true;
                break;
            }
        }
        if (!b) {
            order = new SpellSlot();
            this.entries.add(order);
            order.addChangeListener();
            // The scan covers every slot, the new one included, so the new index is one above any
            // index in use.
            int maxIndex = 0;
            for (int i = 0; i < this.entries.size(); ++i) {
                if (this.entries.get(i).index > maxIndex) {
                    maxIndex = this.entries.get(i).index;
                }
            }
            order.index = maxIndex + 1;
            order.spellId = spellData.spellKey;
            order.setTrainingCount(order.getTrainingCount() + 1);
        }
        // The listener gets the slot that was changed or created.
        if (this.listener != null) {
            this.listener.setOrder(order);
        }
    }
    
    /**
     * Only checks funds here; BuyCallback.onEnough spends the price and adds the spell.
     */
    public void buyItem(final SpellData spellData) {
        final int priceValue = spellData.priceValue;
        final int resourceType = ResourceHelper.resourceType(spellData.priceCurrency);
        ResourceHelper.checkResource(resourceType, priceValue, new BuyCallback(this, resourceType, priceValue, spellData));
    }
    
    /**
     * Takes one copy off the first matching slot; at zero copies the index resets to 0, so the
     * slot drops out of the order. A spell with no slot is ignored.
     */
    public void removeEntry(final SpellData spellData) {
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).spellId.equals(spellData.spellKey)) {
                this.entries.get(i).setTrainingCount(this.entries.get(i).getTrainingCount() - 1);
                if (this.entries.get(i).getTrainingCount() == 0) {
                    this.entries.get(i).index = 0;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Checks that storage can take the price back; SellCallback.onEnough adds it and removes the
     * copy.
     */
    public void sellItem(final SpellData spellData) {
        final int priceValue = spellData.priceValue;
        final int resourceType = ResourceHelper.resourceType(spellData.priceCurrency);
        ResourceHelper.checkStorage(resourceType, priceValue, new SellCallback(this, resourceType, priceValue, spellData));
    }
    
    /**
     * Moves one copy of the active spell from training to ready.
     */
    public void completeActiveEntry() {
        if (this.activeEntry != null && this.activeEntry.getTrainingCount() > 0) {
            this.activeEntry.setReadyCount(this.activeEntry.getReadyCount() + 1);
            this.activeEntry.setTrainingCount(this.activeEntry.getTrainingCount() - 1);
            // The index is saved because it is reset to 0 below, before the listener is told.
            final int index = this.activeEntry.index;
            this.recalculateFreeCapacity();
            if (this.activeEntry.getTrainingCount() == 0) {
                this.activeEntry.index = 0;
                // If no other slot holds a position, activeEntry stays on this emptied slot, so
                // the check below finds nothing in training.
                this.selectActiveEntry();
                if (this.listener != null) {
                    this.listener.removeFinished(index);
                }
                this.updateAccumulatedTime();
                this.applyPendingTime();
                if (this.activeEntry.getTrainingCount() == 0) {
                    // Nothing is left in training: the progress bar hides and the flags show full
                    // or room left.
                    this.refreshScreen();
                    if (this.getCurrentCapacity() == 0) {
                        this.setFull(true);
                    }
                    else {
                        this.setCapacityAvailable(true);
                    }
                }
                else {
                    this.playSpellSound();
                }
            }
            else {
                // Another copy of the same spell follows, so a full train time starts and the
                // progress resets.
                this.setCurrentTrainTime(this.activeEntry.getSpell().getTrainTime());
                if (this.screen != null) {
                    this.screen.setProgress(0.0f);
                }
                if (this.listener != null) {
                    this.listener.removeFinished(index);
                }
            }
        }
    }
    
    /**
     * Shows the screen's progress bar labelled "spell" plus the active spell id. This happens only
     * when GameState.defaultMode is 1, a screen is set, it is finished and its state is not 100.
     */
    public void playSpellSound() {
        if (GameState.defaultMode == 1) {
            if (this.screen != null && this.screen.isFinished() && this.screen.data.state != 100) {
                this.screen.showProgressBar("spell" + this.activeEntry.spellId);
            }
        }
    }
    
    /**
     * Hides the screen's progress bar under the same GameState.defaultMode check.
     */
    public void refreshScreen() {
        if (GameState.defaultMode == 1) {
            if (this.screen != null) {
                this.screen.hideProgressBar2();
            }
        }
    }
    
    /**
     * Finishes the active spell. With b false, the current capacity first drops by one spell's
     * capacity, and that change runs updateWaiting before the spell completes. In mode 2 the spell
     * is added to the user's spells as a SpellRef and training stays allowed; otherwise training
     * is turned off.
     */
    public void queueTraining(final boolean b) {
        final SpellRef spellRef = new SpellRef(this.activeEntry.spellId, this.buildingId);
        if (GameState.defaultMode == 1) {
            if (!b) {
                this.setCurrentCapacity(this.getCurrentCapacity() - this.activeEntry.getSpell().capacity);
            }
            if (this.mode == 2) {
                UserDataManager.getInstance().getStats().spells.add(spellRef);
                this.completeActiveEntry();
                this.trainingAllowed = true;
            }
            else {
                this.trainingAllowed = false;
            }
        }
        else {
            if (!b) {
                this.setCurrentCapacity(this.getCurrentCapacity() - this.activeEntry.getSpell().capacity);
            }
            if (this.mode == 2) {
                UserDataManager.getInstance().getStats().spells.add(spellRef);
                this.completeActiveEntry();
                this.trainingAllowed = true;
            }
            else {
                this.trainingAllowed = false;
            }
        }
    }
    
    // Finishes queued spells while capacity allows and charges for the skipped time
    public void cashOutAll() {
        // batchRunning stops updateWaiting from restarting the timer through startTraining while
        // this loop finishes spells.
        this.batchRunning = true;
        this.timer.pause();
        int n = 0;
        boolean b = true;
        while (this.activeEntry.getTrainingCount() > 0 && this.getCurrentCapacity() >= this.activeEntry.getSpell().capacity) {
            // The first spell is charged only its remaining train time; later ones are charged a
            // full train time. Example: 4 remaining and a train time of 10 for two spells gives n
            // = 14.
            if (b) {
                this.setAccumulatedTime(this.getAccumulatedTime() - this.getCurrentTrainTime());
                n += this.getCurrentTrainTime();
                // Written directly, not through the setter, so no currentTrainTime event fires and
                // queueTraining does not run twice for one spell.
                this.currentTrainTime = 0;
                b = false;
            }
            else {
                this.setAccumulatedTime(this.getAccumulatedTime() - this.activeEntry.getSpell().getTrainTime());
                n += this.activeEntry.getSpell().getTrainTime();
                this.currentTrainTime = 0;
            }
            this.queueTraining(false);
            // Ends the batch once the queue is stopped or waiting for room.
            if (this.isWaiting()) {
                break;
            }
        }
        this.batchRunning = false;
        this.timer.resume();
        // The skipped time, converted by AppUtils.roundScaledValue, is spent from resource type 1.
        ResourceHelper.spendResource(1, AppUtils.roundScaledValue((float)n), true);
    }
    
    /**
     * Takes one ready copy off the first matching slot and gives its capacity back to the
     * building.
     */
    public void refundEntry(final SpellData spellData) {
        for (int i = 0; i < this.entries.size(); ++i) {
            if (this.entries.get(i).spellId.equals(spellData.spellKey)) {
                this.entries.get(i).setReadyCount(this.entries.get(i).getReadyCount() - 1);
                this.setCurrentCapacity(this.getCurrentCapacity() + spellData.capacity);
                break;
            }
        }
    }
    
    @Override
    public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
        final String propertyName = propertyChangeEvent.getPropertyName();
        // The active spell's time has run out: a waiting queue stops; otherwise the spell is
        // finished.
        if (propertyName.equals("currentTrainTime") && (int)propertyChangeEvent.getNewValue() <= 0 && this.activeEntry != null && this.activeEntry.getTrainingCount() > 0) {
            if (this.waiting) {
                this.stopTraining();
            }
            else {
                this.queueTraining(false);
            }
        }
        // When GameState.defaultMode is 1 and a screen is set, any change of the three flags calls
        // the screen's onRepairDone.
        if ((propertyName.equals("isFull") || propertyName.equals("isEmpty") || propertyName.equals("hasCapacity")) && GameState.defaultMode == 1 && this.screen != null) {
            this.screen.onRepairDone();
        }
        if (propertyName.equals("spellBuildingCurrentCapacity")) {
            // Waiting is rechecked first, which may start training.
            this.updateWaiting(this.getCurrentCapacity());
            // With no spell in training, exactly one flag is set from capacity: none left, all
            // left, or some room.
            if (!this.isCasting()) {
                if (this.getCurrentCapacity() <= 0) {
                    this.setFull(true);
                    this.setEmpty(false);
                    this.setCapacityAvailable(false);
                }
                else if (this.getCurrentCapacity() == this.getBuildingDefinition().capacity) {
                    this.setFull(false);
                    this.setEmpty(true);
                    this.setCapacityAvailable(false);
                }
                else {
                    this.setFull(false);
                    this.setEmpty(false);
                    this.setCapacityAvailable(true);
                }
            }
            else {
                this.playSpellSound();
            }
        }
    }
}
