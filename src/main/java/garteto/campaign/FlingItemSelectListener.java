/*
 * Click listener that buys the spell held by the tapped SpellTrainingItem through the owning
 * dialog's model, then refreshes the dialog's item states.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.view.flingview.SpellTrainingItem;

class FlingItemSelectListener extends ClickListener {
	final SpellFactoryDialog owner;

	FlingItemSelectListener(SpellFactoryDialog spellFactoryDialog) {
		this.owner = spellFactoryDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (event.getTarget().getParent() instanceof SpellTrainingItem) {
			if (event.getTarget().getParent() instanceof SpellTrainingItem) {
				// The item is found as the parent of the hit actor, so one listener serves any
				// number of items without holding one itself.
				SpellTrainingItem flinTrainItem = (SpellTrainingItem) event.getTarget().getParent();
				owner.model.buyItem(flinTrainItem.getSpellData());
				// The queue sets the dialog's order when it adds the entry; item states are refreshed after.
				owner.refreshItemStates();

			}
		}
	}
}
