package com.calnoria.android.view.flingview;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calnoria.android.game.viking.view.ViewPager;
import com.calnoria.android.game.viking.view.ViewPagerAdapter;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;

import java.util.ArrayList;

import garteto.game.GameStage;
import garteto.model.Item;
import garteto.util.AppUtils;
import garteto.util.GameState;
import garteto.util.ScreenConstants;

/**
 * Flinger view class - it is a fling view containg items that can be listened
 * for click events. Acutally it is a view pager and it reuses pages that are
 * not visible - (they are stored in a list indexed by position in the
 * pager)
 */
public class Flinger implements View.OnClickListener, ViewPager.OnPageChangeListener, ScreenConstants {

    /**
     * The current position of the pager
     */
    private int current = 0;
    /**
     * adapter for the pager
     */
    FlingerPagerAdapter adapter;
    /**
     * data containing the loaded objects
     */
    private ArrayList data = new ArrayList();
    /**
     * Listener for item click events
     */
    private ItemClickListener listener;
    /**
     * Number of rows (items placed on one page)
     */
    private int rows;
    /**
     * Number of columns
     */
    private int columns;
    /**
     * The current selected item
     */
    private FlingerItem selectedItem;
    /**
     * A list containing all the items that have been created
     */
    private ArrayList items = new ArrayList();
    /**
     * An activity referenced during construction
     */
    Activity activity;
    /**
     * Pager containing the items
     */
    ViewPager pager;
    /**
     * Container in which to display the pager
     */
    private ViewGroup container;
    /**
     * Handler for loading the items in a separate thread; its looper is quit when the activity
     * that keeps the shop is destroyed
     */
    public Handler handler;


    /**
     * @param activity  which will display the items
     * @param data which will contain the data
     * @param columns number of columns
     * @param rows    number of rows
     * @param pager	container for the pager
     */
    public Flinger(Activity activity, ArrayList data, int columns, int rows, ViewGroup pager) {
        this.activity = activity;
        this.data = data;
        this.columns = columns;
        this.rows = rows;
        container = pager;
        // Images are decoded on this background thread so the UI thread is not held up.
        HandlerThread thread = new HandlerThread("imgLoadThread", 9);
		thread.start();
		handler = new ImageLoadHandler(Flinger.this, thread.getLooper());
		
		// Rows and columns are kept at least 1 so the page count never divides by zero.
		if (this.rows <= 0) {
			this.rows = 1;
		}
		
		if (this.columns <= 0) {
			this.columns = 1;
		}
		
		this.pager = (ViewPager) container.findViewById(R.id.pager);
		adapter = new FlingerPagerAdapter();
		
        this.pager.setAdapter(adapter);
		
		
		this.pager.setOnPageChangeListener(this);
    }

    /**
     * Updates the data of the flinger and rebuilds the pages
     * @param data
     */
    public void setData(ArrayList data) {
	// Cached pages and items are thrown away so the pages are rebuilt from the new list.
	int oldCount = getPageCount();
	int diff = data.size() - this.data.size();
	this.data = data;
	int newCount = getPageCount();
	diff = Math.abs(newCount - oldCount);
	
	// The page listener is detached while the adapter refreshes, so the refresh sends no
	// page-selected event.
	pager.setOnPageChangeListener(null);
	items.clear();
	adapter.pageViews.clear();
	adapter.notifyDataSetChanged();
	pager.setOnPageChangeListener(this);
    }

    /**
     * Returns the number of pages
     */
    public int getPageCount() {
	// Rounds up: 10 items with 2 rows and 3 columns give 10 / 6 = 1 plus one partial page, which
	// makes 2.
	int pages = data.size() / (rows * columns);
	if (data.size() % (rows * columns) != 0) pages++;
	return pages;
    }


    /**
     * Navigates to a specified page
     * @param page
     * @param anim
     */
    public void goToPage(int page, boolean anim) {
	// Pages past the adapter's count are ignored.
	if (this.adapter != null && page < adapter.getCount()) pager.setCurrentItem(page, anim);
    }


    /**
     * @param listener
     * listener for item click events
     */
    public void setOnItemClickListener(ItemClickListener listener) {
	this.listener = listener;
    }

    /**
     * onClick event is triggered when a {@link FlingerItem} is pressed
     */
    @Override
    public void onClick(View v) {
	if (v != null)
	if (v instanceof FlingerItem) {
	    FlingerItem v2 = (FlingerItem) v;
	    selectedItem = v2;
	    if (listener != null && v2 != null) listener.onItemClick(v2);
	}
    }

    /**
     * Returns last selected item
     */
    public FlingerItem getSelectedItem() {
	return selectedItem;
    }

    /**
     * Returns the current page index
     */
    public int getCurrent() {
	return current;
    }

    /**
     * item click listener for flinger
     */
    public interface ItemClickListener {
	public abstract void onItemClick(FlingerItem fi);
    }

    /**
     * Recycles all of the items inside this flinger view
     */
    public void recycleItems() {
        // A failure on one item is swallowed so the rest still get their bitmaps cleared.
        for (int i = 0; i < items.size(); i++) {
            try {
        	FlingerItem fi = (FlingerItem) items.get(i);
        	fi.clearBitmap();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates a page containing items; returns null when no item is placed on it
     * @param parent
     * @param position
     */
    public View createPage(ViewGroup parent, int position) {
	AppUtils.findClosestScreenSizeAdjusted(VikingGame.getInstance().activityContext);
	LinearLayout ly = new LinearLayout(activity);
	ly.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	ly.setGravity(Gravity.CENTER);

	GridLayout g = (GridLayout) LayoutInflater.from(activity).inflate(R.layout.shop_grid_layout,null);
	g.setRowCount(4);
	g.setColumnCount(4);
	
	ViewGroup page = null;
	// Page p begins at item rows * p and holds at most rows items, whatever the column count.
	int offset = rows * position;
	for (int i = 0; i < rows; i++) {
	    if (offset >= data.size()) break;
	    FlingerItem fi = (FlingerItem) LayoutInflater.from(activity).inflate(R.layout.flinger_item_view, null);
	    fi.setOnClickListener(this);
	    fi.setData((FlingerData) data.get(offset++));
	    items.add(fi);
	    // The scale decides whether the items go in a linear row or in the 4 by 4 grid.
	    if (GameState.scale < 8.9f) {
		ly.addView(fi);
		page = ly;
	    } else {
		g.addView(fi);
		page = g;
	    }
	}
	return page;
    }
    
    public FlingerItem findItemById(int id){
    	
    	FlingerItem item = null;
    	for (int i = 0; i < items.size(); i++) {
    		if(((FlingerItem)items.get(i)).getFlingerItemData() instanceof Item && Integer.valueOf(((Item)((FlingerItem)items.get(i)).getFlingerItemData()).getItemId()).intValue() == id){
    			// An item counts only if it is on the page shown now; the first item whose id
    			// matches ends the search either way.
    			int cur = pager.getCurrentItem();
    			if(cur < adapter.pageViews.size() && adapter.pageViews.get(cur) == ((FlingerItem)items.get(i)).getParent()){
    				item = (FlingerItem)items.get(i);
    				return item;
    			}
    			// only the first matching item is considered
    			break;
    		}
		}
    	
    	return null;
    }

    /**
     * flinger pager adapter class that builds and caches the pages
     */
    @SuppressWarnings("unchecked")
	private class FlingerPagerAdapter extends ViewPagerAdapter {
	
		ArrayList pageViews = new ArrayList();
	
		@Override
		public int getCount() {
			return getPageCount();
		}
	
		@Override
		public void startUpdate(View arg0) {}
	
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			View v = null;
			// Pages are cached by position, with null padding for gaps; a null slot is built when
			// it is first needed.
			if (pageViews.size() <= arg1) {
			    while (pageViews.size() < arg1) pageViews.add(null);
			    v = createPage((ViewGroup) arg0, arg1);
			    pageViews.add(v);
			} else {
			    v = (View) pageViews.get(arg1);
			    if (v == null) {
			    	v = createPage((ViewGroup) arg0, arg1);
			    	pageViews.set(arg1, v);
			    }
			}
			
			((ViewPager) arg0).addView(v);
			ViewGroup  view = (ViewGroup) v;
			for (int i = 0; i < view.getChildCount(); i++) {
				FlingerItem content = (FlingerItem) view.getChildAt(i);
				// Items with no cached bitmap are queued for loading on the background thread.
				if (!content.restoreBitmap()) {
				    Message m = handler.obtainMessage();
				    m.obj = content;
				    m.what = 1;
				    handler.sendMessage(m);
				}
			}
			return v;
		}
	
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
			ViewGroup  vg = (ViewGroup) arg2;
			if (vg != null) 
			    for (int i = 0; i < vg.getChildCount(); i++) {
					FlingerItem fi = (FlingerItem) vg.getChildAt(i);
					fi.clearBitmap();
					// Pending loads for the removed items are dropped so they are not decoded
					// after the page is gone.
					handler.removeMessages(1, fi);
			    }

		}
	
		@Override
		public int getItemPosition(Object object) {
			// Cached pages report that their position is unchanged; any other page reports that it
			// has been removed.
			return pageViews.contains(object) ? -1 : -2;
		}
	
		@Override
		public void finishUpdate(View arg0) {}
	
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}
	
		@Override
		public Parcelable saveState() {
			return null;
		}
    }

	
	
	
	@Override
	public void onPageScrolled(int index, float offset, int pos) {
		
		
	}
	@Override
	public void onPageSelected(int index) {
		current = index;
		// Every page change sends event 10 to the game stage.
		GameStage.instance.notifyGameEvent(10, null, null);
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}
}
