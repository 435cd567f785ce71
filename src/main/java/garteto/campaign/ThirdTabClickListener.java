/*
 * Switches ClanPanel to its search tab on click. It hides the back button, sets menuState to 3,
 * checks only searchClanButton, shows the search view and fades the content in, with no building
 * check, unlike the second tab.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ThirdTabClickListener extends ClickListener {
    final ClanPanel screen;
    ThirdTabClickListener(ClanPanel panel) {
        this.screen = panel;
    }
    public void clicked(InputEvent event, float x, float y) {
        this.screen.hideBackButton();
        this.screen.menuState = 3;
        this.screen.createClanButton.setChecked(false);
        this.screen.searchClanButton.setChecked(true);
        this.screen.joinClanButton.setChecked(false);
        this.screen.myClanButton.setChecked(false);
        this.screen.showSearchView();
        this.screen.fadeInContent();
    }
}
