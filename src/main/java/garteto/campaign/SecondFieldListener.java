/*
 * After each key typed, copies the text field's whole contents into ClanPanel.clanName.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

class SecondFieldListener implements TextField.TextFieldListener {
    final ClanPanel screen;
    SecondFieldListener(ClanPanel panel) {
        this.screen = panel;
    }
    public void keyTyped(TextField field, char key) {
        this.screen.clanName = field.getText();
    }
}
