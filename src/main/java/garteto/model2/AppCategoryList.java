/*
 * Turns a JSON array of category objects into a list of AppCategory, one per element in array
 * order. populate appends, and getCategories returns the internal list itself.
 */
package garteto.model2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AppCategoryList {
    private ArrayList categories;

    public AppCategoryList() {
        categories = new ArrayList();
    }

    public AppCategoryList(JSONArray json) throws JSONException {
        categories = new ArrayList();
        populate(json);
    }

    public void populate(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            categories.add(new AppCategory(json.getJSONObject(i)));
        }
    }

    public List getCategories() {
        return categories;
    }
}
