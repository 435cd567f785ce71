/*
 * Runnable posted to the Android UI thread that creates and shows a FeathersDialog over the game
 * activity with the transparent theme.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

class ShowDialogTask2 implements Runnable {
	final TrainingCompleteCallback owner;

	ShowDialogTask2(TrainingCompleteCallback trainingCompleteCallback) {
		this.owner = trainingCompleteCallback;
	}

	@Override
	public void run() {
		FeathersDialog buyDiamondsDialog = new FeathersDialog(
				VikingGame.getInstance().activity, R.style.Theme_Transparent);
		buyDiamondsDialog.show();
	}
}
