/*
 * After each key typed, copies the text field's whole contents into ClanPanel.searchQuery, which
 * SearchClickListener reads when a search starts.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

class NameFieldListener implements TextField.TextFieldListener {
    final ClanPanel screen;
    NameFieldListener(ClanPanel panel) {
        this.screen = panel;
    }
    public void keyTyped(TextField field, char key) {
        this.screen.searchQuery = field.getText();
    }

}
