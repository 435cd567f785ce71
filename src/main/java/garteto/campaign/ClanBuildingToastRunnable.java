/*
 * Shows a short toast with the not_have_clan_building string on the game activity;
 * SecondTabClickListener posts it to the UI thread when the clan-building check fails.
 */
package garteto.campaign;

import android.widget.Toast;

import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import garteto.util.AppUtils;

class ClanBuildingToastRunnable implements Runnable {
    final SecondTabClickListener listener;
    ClanBuildingToastRunnable(SecondTabClickListener clickListener) {
        this.listener = clickListener;
    }
    public void run() {
        AppUtils.showToastResource(VikingGame.getInstance().activity, R.string.not_have_clan_building, Toast.LENGTH_SHORT);
    }
}
