/*
 * Click handler that saves user state through GamePreferences with all three flags true, then
 * kills the current process.
 */
package garteto.util;

import android.os.Process;
import android.view.View;

import garteto.battle.GamePreferences;

class KillProcessClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        GamePreferences.getInstance().saveUserState(true, true, true);
        Process.killProcess(Process.myPid());
    }
}
