/*
 * Runs when the visit timer ends. If the current screen is a LoadingScreen, it switches to mode 3,
 * builds an Opponent from the message sender's name, the sender's id and the cage-info response,
 * unregisters and clears the timer, and loads the opponent's cage. On any other screen it does
 * nothing, and the timer stays set on the view.
 */
package garteto.chat;

import com.calnoria.android.game.viking.VikingGame;
import garteto.loading.GameScreen;
import garteto.loading.LoadingScreen;
import garteto.model.Opponent;
import garteto.util.ActionTimer;
import garteto.util.GameState;

import org.json.JSONObject;

class VisitScreenCallback implements ActionTimer.FinishListener {
	final VisitRequestCallback parent;
	private final JSONObject data;

	VisitScreenCallback(VisitRequestCallback parent, JSONObject data) {
		this.parent = parent;
		this.data = data;
	}

	@Override
	public void onFinished(ActionTimer timer) {
		if (VikingGame.getInstance().getScreen() instanceof LoadingScreen) {
			// Mode 3 is the value that makes PullSender skip its pulls.
			GameState.defaultMode = 3;
			Opponent op2 = new Opponent();
			op2.firstName = parent.parent.view.chatMessage.senderName;
			op2.userId2 = parent.parent.view.chatMessage.senderUserId;
			op2.loadFromJson(this.data);

			// The timer is unregistered and the view's reference cleared before the cage load
			// begins.
			VikingGame.getInstance().removeUpdateable(
					parent.parent.view.transition);
			parent.parent.view.transition = null;

			GameScreen.instance.loadCage(op2, op2.profile.cageId);
		}

	}
}
