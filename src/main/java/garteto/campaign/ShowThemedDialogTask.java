/*
 * Runnable that opens a FeathersDialog on the game's Android activity with a transparent theme;
 * TrainingResultHandler posts it with runOnUiThread.
 */
package garteto.campaign;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

class ShowThemedDialogTask implements Runnable {
    final TrainingResultHandler trainingCallback;

    ShowThemedDialogTask(final TrainingResultHandler trainingCallback) {
        this.trainingCallback = trainingCallback;
    }

    @Override
    public void run() {
        new FeathersDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent).show();
    }
}
