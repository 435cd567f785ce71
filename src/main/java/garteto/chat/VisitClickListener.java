package garteto.chat;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.calnoria.android.game.viking.VikingGame;
import garteto.api2.ServerApi;

/**
 * Opens the sender's cage when the visit button fires.
 */
class VisitClickListener implements EventListener {
	final ChatMessageView view;

	VisitClickListener(ChatMessageView view) {
		this.view = view;
	}

	@Override
	public boolean handle(Event event) {
		// The loading indicator shows before the request, and the screen change is left to
		// VisitRequestCallback.
		VikingGame.getInstance().activity.showLoading();

		ServerApi.getCageInfo(view.chatMessage.senderUserId, null,
				new VisitRequestCallback(this));
		// Returns false, so the event is not marked handled and other listeners still see it.
		return false;
	}
}
