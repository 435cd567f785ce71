/*
 * Click listener for the tutorial Next button that raises game event 47 on the stage instance with
 * no arguments, then runs ClickListener's own click handling.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import garteto.game.GameStage;

class TutorialNextListener extends ClickListener {
	final TutorialHintView owner;

	TutorialNextListener(TutorialHintView tutorialHintView) {
		this.owner = tutorialHintView;

	}

	@Override
	public void clicked(InputEvent event, float x, float y) {

		GameStage.instance.notifyGameEvent(47, null,
				null);

		super.clicked(event, x, y);
	}
}
