/*
 * Runnable posted to the UI thread when a revenge tap finds no placed items; it makes the log
 * item's revenge button clickable again and shows the short no-soldiers toast.
 */
package garteto.campaign;

import android.widget.Button;
import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.android.view.flingview.FightLogItemAndroid;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class NoSoldiersNotice implements Runnable {
    final RevengeClickListener clicker;
    private final FightLogItemAndroid view;

    NoSoldiersNotice(RevengeClickListener clicker, FightLogItemAndroid view) {
        this.clicker = clicker;
        this.view = view;
    }

    @Override
    public void run() {
        ((Button) view.findViewById(R.id.revengeBtn)).setClickable(true);
        AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.no_soldiers, Toast.LENGTH_SHORT);
    }

}
