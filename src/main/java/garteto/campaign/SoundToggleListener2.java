/*
 * Updates the settings dialog's notifications toggle text on release and stores the notifications
 * setting taken from that text.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import garteto.battle.GamePreferences;

class SoundToggleListener2 extends InputListener {
    final SettingsDialog screen;

    SoundToggleListener2(SettingsDialog settingsDialog) {
        super();
        this.screen = settingsDialog;
    }

    @Override
    public boolean touchDown(InputEvent inputEvent, float f, float f2, int i, int i2) {
        // Returning true makes scene2d deliver the matching touchUp to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent inputEvent, float f, float f2, int i, int i2) {
        // Checked shows Off and unchecked shows On, and the saved value is read back from the
        // text, so the preference is true exactly when the label reads On.
        if (this.screen.notificationsToggle.isChecked()) {
            this.screen.notificationsToggle.setText("Off");
        } else {
            this.screen.notificationsToggle.setText("On");
        }
        GamePreferences.getInstance().setNotificationsOn(this.screen.notificationsToggle.getText().toString().equalsIgnoreCase("On"));
        super.touchUp(inputEvent, f, f2, i, i2);
    }
}
