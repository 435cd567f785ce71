/*
 * scene2d input listener for the music toggle in SettingsDialog. touchDown stores the button's
 * checked state and returns true so that touchUp is delivered. touchUp compares the current state
 * with the stored one and flips the music preference only if the press actually changed the
 * toggle.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import garteto.battle.GamePreferences;
import garteto.battle.SoundManager;

class MusicToggleListener extends InputListener {
	final SettingsDialog dialog;
	private boolean checkedAtTouchDown;

	MusicToggleListener(final SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
		checkedAtTouchDown = dialog.musicToggle.isChecked();
		return true;
	}

	@Override
	public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
		// A press that ends without a state change, for example one dragged off the button, leaves
		// the preference alone.
		if (dialog.musicToggle.isChecked() != checkedAtTouchDown) {
			GamePreferences.getInstance().toggleMusic(SoundManager.getInstance().music);
		}
		
		// Checked means music off, so the label reads "Off" when checked and "On" otherwise,
		// matching buildLayout.
		if (dialog.musicToggle.isChecked()) {
			dialog.musicToggle.setText("Off");
		} else {
			dialog.musicToggle.setText("On");
		}

		super.touchUp(event, x, y, pointer, button);
	}
}
