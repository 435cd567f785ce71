/*
 * Touch handler for the dialog's four slot images. A press records the touched slot's name and
 * arms the hold repeat that TrainDialog.act drives. On release, a press that never became a hold
 * acts once through processPendingSelection, and the hold flags are cleared so the next press
 * starts fresh.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SlotTouchListener extends ClickListener {
	 final TrainDialog dialog;

	SlotTouchListener(TrainDialog dialog) {
       this.dialog = dialog;
	}

	@Override
	 public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { 
		
		dialog.pendingTarget = event.getTarget().getName();
		
		dialog.holdTime =0f;
		
		dialog.autoCancel = true;
		
		
		return super.touchDown(event, x, y, pointer, button); 
	 }

	
	 @Override
	 public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		 dialog.pendingTarget = event.getTarget().getName();
		 if(!((TrainDialog)dialog).holdTriggered) {
		 
			 dialog.processPendingSelection();
		 }
		 dialog.pendingKey ="";
		
		 ((TrainDialog)dialog).autoCancel = false;
		 ((TrainDialog)dialog).holdTriggered = false;
		 dialog.tickCount = 0;
		 
		 super.touchUp(event, x, y, pointer, button);
	 }
	 
	

}
