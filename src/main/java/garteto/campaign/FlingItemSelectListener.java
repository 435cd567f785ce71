package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.view.flingview.SpellTrainingItem;

/**
 * Queues the clicked item's spell, then updates the order and the item states.
 */
class FlingItemSelectListener extends ClickListener {
	final SpellFactoryDialog owner;

	FlingItemSelectListener(SpellFactoryDialog spellFactoryDialog) {
		this.owner = spellFactoryDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (event.getTarget().getParent() instanceof SpellTrainingItem) {
			// This repeats the outer check, so it is always true when reached.
			if (event.getTarget().getParent() instanceof SpellTrainingItem) {
				SpellTrainingItem flinTrainItem = (SpellTrainingItem) event.getTarget().getParent();
				owner.model.enqueue(flinTrainItem.getSpellData());
				// Runs after enqueue so the order and item states include the new entry.
				owner.setOrder(flinTrainItem.getSpellData().order);
				owner.refreshItemStates();

			}
		}
	}
}
