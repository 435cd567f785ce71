/*
 * When the cage-info request succeeds, starts a one-second ActionTimer in the game's update loop.
 * When that timer finishes, VisitScreenCallback receives the response. The timer is stored on the
 * view so that it can be unregistered later. Errors fall through to DefaultApiCallback.
 */
package garteto.chat;

import com.calnoria.android.game.viking.VikingGame;
import garteto.api2.ServerApi;
import garteto.util.ActionTimer;

import org.json.JSONObject;

class VisitRequestCallback extends ServerApi.DefaultApiCallback {

	final VisitClickListener parent;

	VisitRequestCallback(VisitClickListener parent) {
		super();
		this.parent = parent;

	}

	@Override
	public void onSuccess(JSONObject response) {
		parent.view.transition = new ActionTimer(1f, false, true,
				new VisitScreenCallback(this, response));
		VikingGame.getInstance().addUpdateable(parent.view.transition);
	}
}
