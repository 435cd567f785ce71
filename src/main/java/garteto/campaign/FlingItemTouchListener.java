/*
 * Press feedback and buy trigger for spell training items: a touch dims and shrinks the item, and
 * the release restores it and calls tryBuy on the owning SpellFactoryDialog unless its isOpen flag
 * is set.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.calnoria.android.view.flingview.SpellTrainingItem;

class FlingItemTouchListener extends ClickListener {
	final SpellFactoryDialog owner;

	FlingItemTouchListener(SpellFactoryDialog spellFactoryDialog) {
		this.owner = spellFactoryDialog;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		if (event.getTarget().getParent() instanceof SpellTrainingItem) {
			// The pressed item is kept in owner.spellList; 50% grey at half alpha and 90% scale
			// mark it as held.
			owner.spellList = (SpellTrainingItem) event.getTarget().getParent();
			owner.spellList.setColor(0.5f, 0.5f, 0.5f, 0.5f);
			owner.spellList.setScale(0.9f, 0.9f);
		}
		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		if (event.getTarget().getParent() instanceof SpellTrainingItem) {
			owner.spellList = (SpellTrainingItem) event.getTarget().getParent();
			owner.spellList.setColor(1f, 1f, 1f, 1f);
			owner.spellList.setScale(1, 1);
			if (!owner.isOpen) {
				owner.tryBuy();
			}

		}
		// isOpen is cleared on every release, even one off an item, so a set flag suppresses
		// tryBuy for at most one release.
		owner.isOpen = false;
		super.touchUp(event, x, y, pointer, button);
	}
}
