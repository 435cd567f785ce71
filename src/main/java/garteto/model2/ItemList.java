/*
 * Keeps awards in insertion order and finds one by a linear scan that compares the given text with
 * each award's id written out by String.valueOf.
 */
package garteto.model2;

import java.util.ArrayList;

/**
 * The session's awards, looked up by id.
 */
public class ItemList {
    private final ArrayList items = new ArrayList();

    public void add(UserPoints item) {
        items.add(item);
    }

    /**
     * The award whose id is written as id (e.g. "7"); null when none has it.
     */
    public UserPoints getItem(String id) {
        for (int i = 0; i < items.size(); i++) {
            UserPoints item = (UserPoints) items.get(i);
            // Only the exact text matches, so "07" or " 7" never finds id 7. When ids repeat, the
            // award added first wins.
            if (String.valueOf(item.getId()).equals(id)) {
                return item;
            }
        }
        return null;
    }
}
