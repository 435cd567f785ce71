/*
 * Supplies the Parcelable creator callbacks for ViewPager.SavedState: createFromParcel rebuilds a
 * saved state from a parcel with the given class loader, and newArray allocates an array of the
 * requested size, each delegating to a public helper.
 */
package com.calnoria.android.game.viking.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class SavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPager.SavedState> {
	@Override
	public ViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
		return createSavedState(in, loader);
	}

	@Override
	public ViewPager.SavedState[] newArray(int size) {
		return newSavedStateArray(size);
	}

	public ViewPager.SavedState createSavedState(Parcel in, ClassLoader loader) {
		return new ViewPager.SavedState(in, loader);
	}

	public ViewPager.SavedState[] newSavedStateArray(int size) {
		// Elements start as null; the caller fills them in.
		return new ViewPager.SavedState[size];
	}
}
