/*
 * Flags the user's stats for a refresh whenever a "count" property changes; other property names
 * are ignored.
 */
package garteto.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import garteto.battle.UserDataManager;

public class CountListener implements PropertyChangeListener {
   @Override
   public void propertyChange(PropertyChangeEvent event) {
      if (event.getPropertyName().equals("count")) {
         UserDataManager.getInstance().getStats().needsRefresh = true;
      }

   }
}
