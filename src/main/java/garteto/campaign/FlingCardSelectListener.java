/*
 * Click handler shared by all cards: it takes the SoldierCard from the clicked actor's parent,
 * queues that card's stats in the dialog's train queue, then redraws the cards.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.view.flingview.SoldierCard;

class FlingCardSelectListener extends ClickListener {
    final TrainDialog panel;

    FlingCardSelectListener(final TrainDialog container) {
        super();
        this.panel = container;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        if (event.getTarget().getParent() instanceof SoldierCard) {
            final SoldierCard card = (SoldierCard) event.getTarget().getParent();
            this.panel.trainQueue.queueUnit(card.getStats());
            // Refreshing after queueing lets the cards reflect the new queue.
            this.panel.refreshCards();
        }
    }
}
