/*
 * Resyncs spell training on the shared GameStage when the training or ready count changes; any
 * other property is ignored.
 */
package garteto.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import garteto.game.GameStage;

public class TrainingListener implements PropertyChangeListener {
   @Override
   public void propertyChange(PropertyChangeEvent event) {
      String propertyName = event.getPropertyName();
      if (propertyName.equals("trainingCount") || propertyName.equals("readyCount")) {
         GameStage.instance.syncSpellTraining();
      }

   }
}
