/*
 * scene2d listener for the sound-effects toggle in SettingsDialog. touchDown records the checked
 * state and returns true so touchUp is delivered. touchUp calls GamePreferences.toggleSound only
 * if the state changed during the press.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import garteto.battle.GamePreferences;

class SoundToggleListener extends InputListener {
	final SettingsDialog dialog;
	private boolean checkedAtTouchDown;

	SoundToggleListener(final SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
		checkedAtTouchDown = dialog.soundToggle.isChecked();
		return true;
	}

	@Override
	public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
		if (dialog.soundToggle.isChecked() != checkedAtTouchDown) {
			GamePreferences.getInstance().toggleSound();
		}
		// The label follows the checked-means-off rule used in buildLayout: checked shows "Off",
		// unchecked shows "On".
		if (dialog.soundToggle.isChecked()) {
			dialog.soundToggle.setText("Off");
		} else {
			dialog.soundToggle.setText("On");
		}

		super.touchUp(event, x, y, pointer, button);
	}
}
