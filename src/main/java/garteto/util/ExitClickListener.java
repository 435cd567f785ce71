/*
 * Quit handler: saves user state through GamePreferences, passing true for all three flags, and
 * then kills this app's own process.
 */
package garteto.util;

import android.os.Process;
import android.view.View;

import garteto.battle.GamePreferences;

class ExitClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        GamePreferences.getInstance().saveUserState(true, true, true);
        Process.killProcess(Process.myPid());
    }
}
