package garteto.chat;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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
		// Only the press visits (the row's menu closes on it); the button's other events pass by.
		if (!(event instanceof InputEvent) || ((InputEvent) event).getType() != InputEvent.Type.touchDown)
			return false;
		// The loading indicator and the transition screen show before the request;
		// VisitRequestCallback loads the cage once that screen is up.
		VikingGame.getInstance().activity.showLoading();
		VikingGame.getInstance().navigateTo(3);

		ServerApi.getCageInfo(view.chatMessage.senderUserId, null,
				new VisitRequestCallback(this));
		// Returns false, so the event is not marked handled and other listeners still see it.
		return false;
	}
}
