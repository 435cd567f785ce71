/*
 * On a successful cage request, stores a new ActionTimer wrapping ShowResultCallback and the
 * response in panel.timer, where that callback later finds and clears it, and adds the timer to
 * the game's updateables.
 */
package garteto.clan;

import org.json.JSONObject;

import com.calnoria.android.game.viking.VikingGame;

import garteto.api2.ServerApi;
import garteto.util.ActionTimer;

class VisitCallback extends ServerApi.DefaultApiCallback
    {
        final VisitListener visitListener;

        VisitCallback(final VisitListener visitListener) {
            this.visitListener = visitListener;
        }

        @Override
        public void onSuccess(final JSONObject response) {
            this.visitListener.clickListener.panel.timer = new ActionTimer(1.0f, false, true, new ShowResultCallback(this, response));
            VikingGame.getInstance().addUpdateable(this.visitListener.clickListener.panel.timer);
        }
    }
