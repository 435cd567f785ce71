/*
 * Click listener bound to one spell training item that asks the owning SpellFactoryDialog to show
 * a preview of that item.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.view.flingview.SpellTrainingItem;

class FlingItemClickListener extends ClickListener {
	final SpellFactoryDialog owner;
	private final SpellTrainingItem flingItem;

	FlingItemClickListener(SpellFactoryDialog spellFactoryDialog,
			SpellTrainingItem flingItem) {
		this.owner = spellFactoryDialog;
		this.flingItem = flingItem;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// Only clicks on a child of a SpellTrainingItem count, and the preview uses the item given
		// at construction, not the hit parent.
		if (event.getTarget().getParent() instanceof SpellTrainingItem) {
			owner.showPreview(flingItem);
		}
	}
}
