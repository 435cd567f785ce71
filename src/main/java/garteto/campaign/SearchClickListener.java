/*
 * On click, starts a clan search with the panel's current searchQuery and passes a
 * SearchResultsCallback tied to this listener, so the results return to the same panel.
 */
package garteto.campaign;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SearchClickListener extends ClickListener {
    final ClanPanel screen;
    SearchClickListener(ClanPanel panel) {
        this.screen = panel;
    }
    public void clicked(InputEvent event, float x, float y) {
        // A null or empty query sends no request.
        if (this.screen.searchQuery != null && !this.screen.searchQuery.equals("")) {
            garteto.battle.ClanManager.getInstance().searchClan(this.screen.searchQuery, new SearchResultsCallback(this));
        }
    }
}
