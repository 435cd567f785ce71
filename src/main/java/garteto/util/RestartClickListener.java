/*
 * Click handler that passes the restart to the running VikingGame instance's restartApp.
 */
package garteto.util;

import android.view.View;

import com.calnoria.android.game.viking.VikingGame;

class RestartClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        VikingGame.getInstance().restartApp();
    }
}
