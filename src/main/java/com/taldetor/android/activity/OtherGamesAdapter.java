/*
 * Adapter for the list of other games, where each entry is a JSONObject with app_name and
 * app_package. The first getView for a position inflates a row and sets the title. It also starts
 * an IconDownloadThread, which later hands the icon and the row's holder to the IconCallback. The
 * row is then kept in itemViews and returned for that position from then on, and convertView is
 * ignored.
 */
package com.taldetor.android.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.android.AppContext;

import java.util.ArrayList;

import garteto.resources.SharedStore;
import garteto.resources2.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherGamesAdapter extends ArrayAdapter {
      private String baseUrl = "http://apps.example/android/market/";
      private ArrayList games;
      /**
       * Cached row views, one slot per position, each built once on its first getView.
       */
      private View[] itemViews;
      private IconCallback listener;
      public Object getItem(int position)  {
          return getGame(position);
      }
      
      
      public OtherGamesAdapter(Context context, int textViewResourceId, ArrayList games, IconCallback listener) {
              super(context, textViewResourceId, games);
              this.games = games;
              this.listener = listener;
              this.itemViews = new View[games.size()];
      }
      
      
      @Override
      public void notifyDataSetChanged() {
    	  super.notifyDataSetChanged();
    	  // When the list has grown, the array is replaced with an empty one of the new size.
    	  // Every cached row is then rebuilt on its next getView.
    	  if(itemViews.length < games.size()) {
    		  this.itemViews = new View[this.games.size()]; 
    	  }
      }
          
      public int getCount() {
              return games.size();
      }
      
      public JSONObject getGame (int position){
          return (JSONObject)games.get(position);
      }
      
      public long getItemId(int position) {
              return position;
      }
      /**
       * A position is built only once. A null game entry yields a row with no title and no icon
       * download.
       */
      public View getView(final int position, View convertView, ViewGroup parent) {   
    	  if(itemViews[position] == null) {
                  /* create a new view of my layout and inflate it in the row */
    		  ItemViewHolder view;
    		  view = new ItemViewHolder();
    		  
          LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              final View tempView = li.inflate(ResourceIds.LayoutIds.si_common_othergames_list_item, null); 
              view.icon=(ImageView) tempView.findViewById(ResourceIds.ViewIds.list_item_image);
              view.title=(TextView) tempView.findViewById(ResourceIds.ViewIds.list_item_text);
              JSONObject game = (JSONObject)games.get(position);
          if (game!=null){
              try {
                  view.title.setText((String)game.getString("app_name"));
                  
                  // The icon URL is built from the package name, and the shared store supplies a
                  // cache key for it.
                  String smallIcon = baseUrl+ game.getString("app_package") + "/icon.png";
                  SharedStore store = AppContext.getInstance().getSharedStore();
                  // The thread starts itself in its constructor, so no reference needs to be kept.
                  IconDownloadThread t = new IconDownloadThread(smallIcon, listener, view, store.getCacheKey(smallIcon));
                  
              } catch (JSONException e) {
                  // If either JSON field is missing, the title gets fallback text; when
                  // app_package is the missing one, no download starts.
                  view.title.setText("Failed Reading Name");
              }          
          }       
          itemViews[position] = tempView;
      }
      
      return itemViews[position]; // return the view
 }
      
 }
