/*
 * Click handler for the training speed-up: when the queue has an active slot, it asks
 * ResourceHelper to check or pay for the speed-up and hands the outcome to a
 * TrainingResultHandler.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import garteto.battle.ResourceHelper;

class TrainingClickListener extends ClickListener {
    final TrainDialog panel;

    TrainingClickListener(final TrainDialog container) {
        super();
        this.panel = container;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        if (this.panel.trainQueue.isSlotActive()) {
            // The training time is cast to int, dropping any fraction.
            ResourceHelper.checkOrPaySpeedUp((int)this.panel.trainQueue.getTrainTime(), "Training will be complete in ", 1, this.panel.trainQueue.manaAvailable(), true, new TrainingResultHandler(this));
        }
    }
}
