/*
 * Runnable that shows the short cant_leave_message toast through the application context;
 * LeaveClickListener posts it when an owner still has other members.
 */
package garteto.clan;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class CantLeaveMessageTask implements Runnable {

    final LeaveClickListener listener;

    CantLeaveMessageTask(LeaveClickListener lc) {
        this.listener = lc;
    }

    @Override
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity.getApplicationContext(), R.string.cant_leave_message,
                Toast.LENGTH_SHORT);
    }
}
