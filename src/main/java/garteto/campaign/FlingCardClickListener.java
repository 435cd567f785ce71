/*
 * Click handler bound to one SoldierCard: when the clicked actor's parent is a SoldierCard, it
 * tells the owning TrainDialog to start training the card it was built with.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.view.flingview.SoldierCard;

class FlingCardClickListener extends ClickListener {
    final TrainDialog panel;
    private final SoldierCard flingCard;

    FlingCardClickListener(final TrainDialog container, final SoldierCard card) {
        super();
        this.panel = container;
        this.flingCard = card;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        if (event.getTarget().getParent() instanceof SoldierCard) {
            // The stored card is trained, not the parent that passed the check.
            this.panel.startTraining(this.flingCard);
        }
    }
}
