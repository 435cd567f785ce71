/*
 * Pushes a capacity change to every soldier training queue in the user's stats and refreshes
 * buildings to match. A queue without an active slot gets its empty, full and has-capacity flags
 * recomputed; a queue with one notifies its soldier instead and keeps its flags.
 */
package garteto.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;

import garteto.battle.UserDataManager;
import garteto.spellqueue.CapacityManager;
import garteto.spellqueue.TrainingQueue;

public class CapacityListener implements PropertyChangeListener {
   @Override
   public void propertyChange(PropertyChangeEvent event) {
      String propertyName = event.getPropertyName();
      // The new value is unboxed before the name is checked, so any event with a null or
      // non-Integer value throws even when the name does not match.
      int capacity = (Integer)event.getNewValue();
      if (propertyName.equals("currentCapacity")) {
         HashMap queues = UserDataManager.getInstance().getStats().soldierTrainings;
         Iterator iterator = queues.keySet().iterator();

         while(iterator.hasNext()) {
            String key = (String)iterator.next();
            TrainingQueue queue = (TrainingQueue)queues.get(key);
            queue.handleCapacityChange(capacity);
            // With no active slot, the queue's empty, full and has-capacity flags are set from the
            // capacity; exactly one of the three ends up true.
            if (!queue.isSlotActive()) {
               // Example with a total camp capacity of 200: 0 or below marks the queue empty,
               // exactly 200 marks it full, and 150 marks it as having capacity.
               if (capacity <= 0) {
                  queue.setEmpty(true);
                  queue.setFull(false);
                  queue.setHasCapacity(false);
                  // Buildings are refreshed once per queue, so several queues trigger several
                  // refreshes for one event.
                  CapacityManager.getInstance().refreshBuildingsIfEmpty();
               } else if (capacity == CapacityManager.getInstance().totalCampCapacity()) {
                  queue.setEmpty(false);
                  queue.setFull(true);
                  queue.setHasCapacity(false);
                  CapacityManager.getInstance().refreshAllBuildings();
               } else {
                  queue.setEmpty(false);
                  queue.setFull(false);
                  queue.setHasCapacity(true);
                  CapacityManager.getInstance().refreshAllBuildings();
               }
            } else {
               // Only the choice of building refresh still depends on the capacity here.
               queue.notifySoldier();
               if (capacity <= 0) {
                  CapacityManager.getInstance().refreshBuildingsIfEmpty();
               } else {
                  CapacityManager.getInstance().refreshAllBuildings();
               }
            }
         }
      }

   }
}
