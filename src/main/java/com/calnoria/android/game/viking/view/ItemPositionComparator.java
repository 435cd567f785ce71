/*
 * Orders ViewPager items by ascending position using subtraction; positions 2 and 5 give -3, so 2
 * sorts first.
 */
package com.calnoria.android.game.viking.view;

import java.util.Comparator;

class ItemPositionComparator implements Comparator<ViewPager.ItemInfo> {
	@Override
	public int compare(ViewPager.ItemInfo object1, ViewPager.ItemInfo object2) {
		return compareIndex(object1, object2);
	}

	public int compareIndex(ViewPager.ItemInfo object1, ViewPager.ItemInfo object2) {
		return object1.position - object2.position;
	}

}
