/*
 * Downloads one icon on its own thread and passes the drawable, paired with the row holder it
 * belongs to, to the callback. The thread starts from its constructor once all fields are set. The
 * callback therefore runs on this background thread, not on the UI thread.
 */
package com.taldetor.android.activity;

import android.graphics.drawable.Drawable;

import garteto.resources.NetworkUtils;

public class IconDownloadThread extends Thread
{  
    private ItemViewHolder holder;
    private IconCallback listener;
    private String url = null;
    private String cacheKey = null;
        
    public IconDownloadThread(String url, IconCallback listener, ItemViewHolder holder, String ck) {
        this.url = url;
        this.listener = listener;
        this.holder = holder;
        this.cacheKey = ck;
        start();
    }

    @Override
    public void run() {            
    	Drawable d = NetworkUtils.loadDrawable(url, true, "ExampleApp/.cache", cacheKey); 
        this.listener.onIconLoaded(new IconResult(this.holder, d));
      
    }  
}
