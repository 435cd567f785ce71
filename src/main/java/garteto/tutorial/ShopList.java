/*
 * Tracks achievement progress. The constructor takes the achievement list from the local database
 * when its stored version matches the game config; otherwise it fetches the list from the server
 * with itself as the callback. Items are grouped by groupId and sorted by id, and getSortedItems
 * picks each group's current entry. onEvent counts matching game events and syncs each count to
 * the server.
 */
package garteto.tutorial;

import com.calnoria.viking.R;
import com.calnoria.android.game.viking.VikingGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garteto.battle.GamePreferences;
import garteto.battle.UserDataManager;
import garteto.campaign.AchievementDialog;
import garteto.database.DatabaseManager;
import garteto.api2.ServerApi;
import garteto.model.Achievement;
import garteto.model.Achievement2;
import garteto.model.Item2;
import garteto.util.AnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopList implements ServerApi.ApiCallback , ShopListener
{
    /**
     * True when the game config turns achievements off; the constructor then loads nothing, ready
     * stays false and saveState does nothing.
     */
    public boolean loaded;
    public boolean ready;
    public boolean shown;
    private ArrayList items;
    /**
     * Maps each groupId to the achievements in that group, with each list sorted by ascending
     * achievementId.
     */
    public Map itemsByType;
    private AchievementDialog dialog;
    private int sortedCount;
    private int sortedIndex;
    
    public ShopList() {
        super();
        this.ready = false;
        this.shown = false;
        this.items = new ArrayList();
        this.itemsByType = new HashMap();
        this.sortedCount = 0;
        this.sortedIndex = 0;
        this.loaded = !UserDataManager.getInstance().userData.gameConfig.showAchievements;
        if (this.loaded) {
            this.ready = false;
            return;
        }
        final int v = GamePreferences.getInstance().getAchievementVersion();
        final int l = UserDataManager.getInstance().userData.gameConfig.achievementListVersion;
        try {
            this.items = DatabaseManager.getInstance().getAllAchievements();
            // The cache is used only if it exists and its stored version equals the config's
            // version; otherwise the whole list is refetched.
            if (this.items != null && v == l) {
                this.ready = true;
                this.buildTypeIndex();
            }
            else {
                ServerApi.getAchievements(this);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
    
    private void storeAchievements(final JSONObject o) {
        try {
            this.items = new ArrayList();
            final JSONArray v = o.getJSONArray("values");
            // Each server entry is matched by achievementId against the stored list. A match is
            // updated through copyFrom and saved, and the stored object goes into items; an
            // unmatched entry is saved as is. Items keep the server's order.
            final ArrayList q = DatabaseManager.getInstance().getAllAchievements();
            for (int i = 0; i < v.length(); ++i) {
                final Achievement s = new Achievement(v.getJSONObject(i));
                boolean alreadyThere = false;
                if (q != null) {
                    for (int j = 0; j < q.size(); ++j) {
                        final Achievement l = (Achievement) q.get(j);
                        if (l.achievementId == s.achievementId) {
                            l.copyFrom(s);
                            DatabaseManager.getInstance().saveAchievement(l);
                            this.items.add(l);
                            alreadyThere = true;
                            break;
                        }
                    }
                }
                if (!alreadyThere) {
                    DatabaseManager.getInstance().saveAchievement(s);
                    this.items.add(s);
                }
            }
            this.buildTypeIndex();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adds each item to its group's list, creating the list on first use, then sorts every group
     * by achievementId through PriceComparator.
     */
    private void buildTypeIndex() {
        for (int i = 0; i < this.items.size(); ++i) {
            List l = (List) this.itemsByType.get(((Achievement) this.items.get(i)).groupId);
            if (l == null) {
                l = new ArrayList();
                this.itemsByType.put(((Achievement) this.items.get(i)).groupId, l);
            }
            l.add(this.items.get(i));
        }
        for (final Map.Entry entry : (Set<Map.Entry>) this.itemsByType.entrySet()) {
            Collections.sort((List) entry.getValue(), new PriceComparator());
        }
    }
    
    /**
     * In each group, the first entry with status 0 is the current one. Its maxCount becomes its
     * index and its lastValue becomes the sum of values[0] over the entries before it. Example:
     * values[0] of 5, 10 and 20 with statuses 1, 1 and 0 give the third entry maxCount 2 and
     * lastValue 15.
     */
    public ArrayList getSortedItems() {
        ArrayList sortedItems = new ArrayList();
        for (final Map.Entry entry : (Set<Map.Entry>) this.itemsByType.entrySet()) {
            int i = 0;
            boolean isLast = true;
            while (i < ((List) entry.getValue()).size()) {
                final Achievement item = (Achievement) ((List) entry.getValue()).get(i);
                if (item.status == 0) {
                    item.maxCount = i;
                    int totalCount = 0;
                    if (item.maxCount == 1) {
                        totalCount = ((Achievement) ((List) entry.getValue()).get(0)).values[0];
                    }
                    else if (item.maxCount > 1) {
                        for (int k = 0; k < item.maxCount; ++k) {
                            totalCount += ((Achievement) ((List) entry.getValue()).get(k)).values[0];
                        }
                    }
                    item.lastValue = totalCount;
                    sortedItems.add(item);
                    isLast = false;
                    break;
                }
                ++i;
            }
            // If no entry has status 0, the group's last entry is returned with maxCount set to
            // size minus 1 and its lastValue unchanged. Group order follows the HashMap and is not
            // fixed.
            if (isLast) {
                final Achievement last = (Achievement) ((List) entry.getValue()).get(((List) entry.getValue()).size() - 1);
                last.maxCount = ((List) entry.getValue()).size() - 1;
                sortedItems.add(last);
            }
        }
        return sortedItems;
    }
    
    @Override
    public void onEvent(final String name, final Object value) {
        // Every user achievement whose actions include the event name is checked against every
        // group. Within a group, only the first entry whose typeId equals that achievement's id
        // and whose status is 0 is examined, because of the break after it.
        final List items = this.getItemsWithTag(name);
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                final Achievement2 achievement = (Achievement2) items.get(i);
                for (final Map.Entry a : (Set<Map.Entry>) this.itemsByType.entrySet()) {
                    for (int j = 0; j < ((List) a.getValue()).size(); ++j) {
                        final Achievement b = (Achievement) ((List) a.getValue()).get(j);
                        if (b.typeId == achievement.id && b.status == 0) {
                            int result = 0;
                            // checkBuyItem counts only typeId 1 entries, checkTrain only typeId 2
                            // and checkTrainOther only typeId 3, so an entry's typeId decides
                            // which check can succeed.
                            if (name.equals("buy_item")) {
                                result = this.checkBuyItem(b, value);
                            }
                            else if (name.equals("train")) {
                                result = this.checkTrain(b, value);
                            }
                            // A train event that checkTrain does not count goes to checkTrainOther.
                            if (result == 0 && name.equals("train")) {
                                result = this.checkTrainOther(b, value);
                            }
                            if (result == 1) {
                                final Achievement achievement2 = b;
                                ++achievement2.currentCount;
                                // Progress is lastValue plus currentCount; once it reaches
                                // values[0], the count is clamped to values[0] and the entry
                                // completes. Example: values[0] 10, lastValue 5 and currentCount 4
                                // rising to 5 give 5 + 5 = 10, so currentCount becomes 10 and
                                // status becomes 1.
                                if (b.currentCount + b.lastValue >= b.values[0]) {
                                    b.currentCount = b.values[0];
                                    b.status = 1;
                                }
                                // Every counted event is sent to the server; the database copy is
                                // updated only after ShopItemCallback receives a success.
                                ServerApi.syncAchievement(b.achievementId, b.currentCount, b.status, new ShopItemCallback(this, b));
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void onAction(final int actionId, final Object data, final String name) {
    }
    
    private int checkBuyItem(final Achievement a, final Object value) {
        int result = 0;
        switch (a.typeId) {
            case 1: {
                final Item2 item = (Item2)value;
                for (int i = 1; i < a.values.length; ++i) {
                    // values[0] serves as the threshold in onEvent, so the item ids to match start
                    // at index 1. The item's itemId must parse as an integer, or parseInt throws.
                    if (a.values[i] == Integer.parseInt(item.itemId)) {
                        result = 1;
                    }
                }
                break;
            }
        }
        return result;
    }
    
    private int checkTrain(final Achievement a, final Object value) {
        int result = 0;
        switch (a.typeId) {
            case 2: {
                result = 1;
                break;
            }
        }
        return result;
    }
    
    public void saveState() {
        // Recreates the goals table and stores version -1, so the next constructor's version check
        // fails and refetches, unless the config version is also -1.
        if (!this.loaded && this.ready) {
            DatabaseManager.getInstance().recreateGoalsTable();
            GamePreferences.getInstance().setAchievementVersion(-1);
        }
    }
    
    private int checkTrainOther(final Achievement a, final Object value) {
        int result = 0;
        switch (a.typeId) {
            case 3: {
                result = 1;
                break;
            }
        }
        return result;
    }
    
    public void showDialog() {
        // Only the first call shows the dialog, since nothing in this class resets shown; the
        // dialog is created once and its list is refreshed before each show.
        if (!this.shown) {
            this.shown = true;
            if (this.dialog == null) {
                this.dialog = new AchievementDialog(VikingGame.getInstance().activity, R.style.Theme_Transparent);
            }
            this.dialog.refreshList();
            this.dialog.show();
            AnalyticsTracker.trackAchievementView();
        }
    }
    
    /**
     * Returns the user's achievements whose actions array contains the name; each is added at most
     * once, and the list is empty when none match.
     */
    public List getItemsWithTag(final String name) {
        final List items = new ArrayList();
        for (int i = 0; i < UserDataManager.getInstance().userData.achievements.size(); ++i) {
            final Achievement2 list = (Achievement2) UserDataManager.getInstance().userData.achievements.get(i);
            for (int j = 0; j < list.actions.length; ++j) {
                if (list.actions[j].equals(name)) {
                    items.add(list);
                    break;
                }
            }
        }
        return items;
    }
    
    @Override
    public void onSuccess(final JSONObject result) {
        this.storeAchievements(result);
        for (int i = 0; i < this.items.size(); ++i) {}
        // The stored version is updated so the next start can use the cache; ready becomes true
        // even if storeAchievements hit a parse error.
        GamePreferences.getInstance().setAchievementVersion(UserDataManager.getInstance().userData.gameConfig.achievementListVersion);
        this.ready = true;
    }
    
    @Override
    public void onError(final String code, final Exception error) {
    }
    
    /**
     * Despite its name, it orders achievements by ascending achievementId.
     */
    private class PriceComparator implements Comparator
    {
        @Override
        public int compare(final Object lhs, final Object rhs) {
            return this.compareAchievements((Achievement)lhs, (Achievement)rhs);
        }
        
        public int compareAchievements(final Achievement a, final Achievement b) {
            return a.achievementId - b.achievementId;
        }
    }
}
