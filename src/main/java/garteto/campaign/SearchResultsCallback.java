/*
 * Receives clan search results for the panel reached through the SearchClickListener that created
 * it, and replaces allClans with the results, each cast to Clan.
 */
package garteto.campaign;

import com.calnoria.viking.R;

import java.util.ArrayList;

class SearchResultsCallback implements ClanPanel.ClanSearchCallback {
    final SearchClickListener searchClick;
    SearchResultsCallback(SearchClickListener clickListener) {
        this.searchClick = clickListener;
    }

    public void onResults(ArrayList results) {
        // allClans is cleared first so that repeated searches don't pile up.
        this.searchClick.screen.allClans.clear();
        for (int i = 0; i < results.size(); ++i) {
            this.searchClick.screen.allClans.add((garteto.model.Clan) results.get(i));
        }

        // With hits the result rows are built; with none, the hint shows no_result formatted with
        // the query, and the results table is emptied.
        if (this.searchClick.screen.allClans.size() != 0) {
            this.searchClick.screen.populateSearchResults();
        } else {
            this.searchClick.screen.hintLabel.setText(String.format(this.searchClick.screen.getLocalizedString(R.string.no_result), this.searchClick.screen.searchQuery));
            this.searchClick.screen.resultsTable.clear();
        }

    }
}
