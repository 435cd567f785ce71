/*
 * Fills a list view in the owning activity with one row per category, each showing the category's
 * name and an icon downloaded from a URL built from the activity's base URL. showCategories finds
 * the list view, wraps the given list in the inner adapter and sets a drawable divider 2 pixels
 * high. The adapter builds each row fresh and starts a background thread per row to fetch its
 * icon, posting the result back through the activity's UI thread. Tapping a row passes the adapter
 * and that row's category to a click listener.
 */
package com.taldetor.android.activity;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import garteto.model2.AppCategory;
import garteto.resources.NetworkUtils;
import garteto.resources2.ResourceIds;

public class CategoryListBinder {
	
	OtherGamesActivity activity = null;
	
	public CategoryListBinder(OtherGamesActivity act){
		activity = act;
	}
	
	public void reset(){
		
	}

	/**
	 * Every element must be an AppCategory, because getView casts each one and a different type
	 * throws ClassCastException when that row is drawn.
	 */
	public void showCategories(List categories){
		ListView listView = (ListView) activity.findViewById(ResourceIds.ViewIds.si_app_category_list_view);
		listView.setAdapter(new CategoryAdapter(categories));
		listView.setDivider(activity.getResources().getDrawable(ResourceIds.DrawableIds.si_common_list_button_separator));
		listView.setDividerHeight(2);
	}

    public class CategoryAdapter extends BaseAdapter{
        
        final CategoryListBinder binder = CategoryListBinder.this;
        private List categories = null;
        private LayoutInflater inflater = LayoutInflater.from(activity);
        
        
        public CategoryAdapter(List categories){
            this.categories = categories;
        }
        
        
        public int getCount() {
            return categories.size();
        }
        
        /**
         * Returns the boxed position itself, not the category, so callers get an Integer.
         */
        public Object getItem(int position) {
            return position;
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            
            AppCategory category = (AppCategory) this.categories.get(position);
            
            // convertView is ignored, so each call inflates a new row and starts a new download,
            // even when a row scrolls back into view.
            View row = inflater.inflate(ResourceIds.LayoutIds.si_common_othergames_row_layout,null);
            
            final ImageView categoryIcon = (ImageView) row.findViewById(ResourceIds.ViewIds.si_app_category_icon_id);
            // For a category value of "puzzle" this gives baseUrl + "images/puzzle.png".
            final String iconUrl = OtherGamesActivity.baseUrl + "images/" + category.getCategory() + ".png";
            
            // The icon is fetched on a thread of its own and set on the UI thread, which may not
            // wait on the network.
            new Thread() {
                @Override
                public void run() {
                    final Drawable icon = NetworkUtils.loadDrawable(iconUrl, true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rows are never reused, so the icon always lands on the row whose
                            // thread fetched it.
                            categoryIcon.setImageDrawable(icon);
                        }
                    });
                }
            }.start();
            
            TextView img_single_app_name = (TextView) row.findViewById(ResourceIds.ViewIds.si_app_category_text_id);                                                
            img_single_app_name.setText(category.getName());
            
            row.setOnClickListener(new CategoryClickListener(this, category));
            
            return row;
        }
        
    }
}
