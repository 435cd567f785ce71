/*
 * Touch listener for training slots that stores the touched actor's name in the owner's slotIndex
 * on press and release, and on release calls tryTrainNext unless isOpen is set.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class TrainSlotListener extends ClickListener {
	final SpellFactoryDialog owner;

	TrainSlotListener(SpellFactoryDialog spellFactoryDialog) {
		this.owner = spellFactoryDialog;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		owner.slotIndex = event.getTarget().getName();
		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		owner.slotIndex = event.getTarget().getName();

		if (!owner.isOpen) {
			owner.tryTrainNext();
		}
		// selectedKey and isOpen are cleared on every release, so each gesture starts fresh.
		owner.selectedKey = "";
		owner.isOpen = false;
		super.touchUp(event, x, y, pointer, button);
	}
}
