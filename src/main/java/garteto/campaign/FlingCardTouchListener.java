/*
 * Press-and-release handler for soldier cards that works through fields of TrainDialog: touchDown
 * zeroes holdTime, sets autoTrain, and dims and shrinks the pressed card; touchUp restores the
 * card, trains once if no hold fired, and clears the flags.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.view.flingview.SoldierCard;

class FlingCardTouchListener extends ClickListener {
    final TrainDialog panel;

    FlingCardTouchListener(final TrainDialog container) {
        super();
        this.panel = container;
    }

    @Override
    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        // These are set before the card check, so any press, on a card or not, resets holdTime and
        // turns autoTrain on.
        this.panel.holdTime = 0.0f;
        this.panel.autoTrain = true;
        if (event.getTarget().getParent() instanceof SoldierCard) {
            this.panel.activeCard = (SoldierCard) event.getTarget().getParent();
            this.panel.activeCard.setColor(0.5f, 0.5f, 0.5f, 0.5f);
            this.panel.activeCard.setScale(0.9f, 0.9f);
        }
        // Returning the superclass result keeps ClickListener tracking the press, which it needs
        // in order to deliver touchUp.
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        if (event.getTarget().getParent() instanceof SoldierCard) {
            this.panel.activeCard = (SoldierCard) event.getTarget().getParent();
            this.panel.activeCard.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            this.panel.activeCard.setScale(1.0f, 1.0f);
            // a short tap trains once; a hold has already been handled
            if (!this.panel.holdTriggered) {
                this.panel.tickTraining();
            }
        }
        // Cleared on every release, card or not, so the next press starts with no hold flag or
        // tick count carried over.
        this.panel.autoTrain = false;
        this.panel.holdTriggered = false;
        this.panel.tickCount = 0;
        super.touchUp(event, x, y, pointer, button);
    }
}
