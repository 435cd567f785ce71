/*
 * Click handler for one SpellFactoryDialog. It reads the accumulated time and total value from the
 * dialog's model and passes them to ResourceHelper.checkOrPaySpeedUp with a fresh
 * TrainingCompleteCallback.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import garteto.battle.ResourceHelper;

/**
 * Pays for or checks the speed-up of the current training, using the model's cost and remaining
 * time.
 */
class TrainingSpeedupListener extends ClickListener {

	final SpellFactoryDialog owner;

	TrainingSpeedupListener(SpellFactoryDialog spellFactoryDialog) {
		this.owner = spellFactoryDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {

		// A new callback per click, so each speed-up attempt reports to its own handler.
		ResourceHelper.ResultCallback callback = new TrainingCompleteCallback(this);

		// The values are read on each click, so the price follows the current training state.
		ResourceHelper.checkOrPaySpeedUp(owner.model.getAccumulatedTime(), "Training will be complete in ", 1,
				owner.model.calculateTotalValue(), true, callback);
	}

}
