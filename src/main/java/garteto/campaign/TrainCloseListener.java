/*
 * Close-button click handler that hides the owning TrainDialog, which clears its static instance
 * and detaches it from the training queue.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class TrainCloseListener extends ClickListener {
	 final TrainDialog dialog;

	TrainCloseListener(TrainDialog dialog) {
         this.dialog = dialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		
		dialog.hide();
		
	}

}
