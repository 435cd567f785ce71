/*
 * Abstract base that feeds pages to the ViewPager: subclasses create, identify, count and destroy
 * page objects and save or restore their state, with startUpdate and finishUpdate bracketing a
 * round of changes. notifyDataSetChanged forwards to the single observer set through the
 * package-private setObserver and does nothing until one is set.
 */
package com.calnoria.android.game.viking.view;

import android.os.Parcelable;
import android.view.View;

public abstract class ViewPagerAdapter {
	
	public abstract void destroyItem(View container, int position, Object object);
	
	public abstract boolean isViewFromObject(View view, Object object);
	
	public abstract int getCount();
	
	public abstract Object instantiateItem(View view, int index);
	
	public void notifyDataSetChanged() {
		if(observer != null)
			observer.onChanged();
	}

	public abstract Parcelable saveState();

	public abstract void startUpdate(View container);

	public abstract void restoreState(Parcelable state, ClassLoader loader);

	// -1: the item keeps its position
	public int getItemPosition(Object object) {
		return -1;
	}

	/**
	 * No-op by default; subclasses override it to react to the current page.
	 */
	public void setPrimaryItem(View container, int position, Object object) {}
	
	public abstract void finishUpdate(View container);

	private PagerObserver observer;
	/**
	 * Holds one observer only; a later call replaces the earlier one.
	 */
	void setObserver(PagerObserver observer) {
		this.observer = observer;
	}
	  
	   /**
	    * Informed by the {@link ViewPagerAdapter} when the underlying data has changed.
	    */
	interface PagerObserver {
		public void onChanged();
	}
}
