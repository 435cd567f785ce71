/*
 * Opens the game list for one category when its row is tapped, passing the category code as the
 * catalog extra and its display name as catalogName.
 */
package com.taldetor.android.activity;

import android.content.Intent;
import android.view.View;

import garteto.model2.AppCategory;

class CategoryClickListener implements View.OnClickListener {
    final CategoryListBinder.CategoryAdapter adapter;
    private final AppCategory category;

    CategoryClickListener(CategoryListBinder.CategoryAdapter adapter, AppCategory category) {
        this.adapter = adapter;
        this.category = category;
    }

    public void onClick(View arg0) {

        System.out.println("ONCLICKcatalog:" + category.getCategory());

        // The activity is reached through the adapter's binder, so a row can only be clicked once
        // the binder holds an activity.
        Intent intent = new Intent(adapter.binder.activity, OtherGamesListActivity.class);

        intent.putExtra("catalog", category.getCategory());
        intent.putExtra("catalogName", category.getName());

        adapter.binder.activity.startActivity(intent);
    }
}
