/*
 * Back-button click handler that calls reset on the owning TrainDialog, which rebuilds its layout
 * and unpauses the train label.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BackListener extends ClickListener {
	 final TrainDialog dialog;

	BackListener(TrainDialog dialog) {
       this.dialog = dialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		
		dialog.reset();
		
	}

}
