/*
 * Raw Comparator for clan members: compare casts both arguments to ClanMember2, so any other
 * element type throws ClassCastException, then delegates to compareCounts.
 */
package garteto.clan;

import java.util.Comparator;

import garteto.model.ClanMember2;

// sorts members by rating, highest first
class CountComparator implements Comparator
{
  final ClanInfoPanel panel;

  CountComparator(final ClanInfoPanel panel) {
    this.panel = panel;
  }

  @Override
  public int compare(final Object first, final Object second) {
    return this.compareCounts((ClanMember2)first, (ClanMember2)second);
  }
  
  public int compareCounts(final ClanMember2 first, final ClanMember2 second) {
    int retVal = 0;
    // A first rating of 5 against 9 returns 1, which places the 9 earlier; equal ratings return 0.
    if (first.rating < second.rating) {
      retVal = 1;
    }
    else if (first.rating == second.rating) {
      retVal = 0;
    }
    else {
      retVal = -1;
    }
    return retVal;
  }
}
