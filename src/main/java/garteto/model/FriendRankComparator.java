/*
 * Orders Opponent entries by level, highest first, for PlayerProfile.sortFriends. The stored
 * profile is never read.
 */
package garteto.model;

import java.util.Comparator;

class FriendRankComparator implements Comparator
{
    final PlayerProfile profile;
    
    FriendRankComparator(final PlayerProfile profile) {
        this.profile = profile;
    }
    
    @Override
    public int compare(final Object o, final Object o2) {
        return this.compareByLevel((Opponent)o, (Opponent)o2);
    }
    
    /**
     * Returns 1 when the second opponent has the higher level, so for levels 3 and 7 the level-7
     * opponent sorts first. Equal levels give 0.
     */
    public int compareByLevel(final Opponent opponent, final Opponent opponent2) {
        if (opponent.level == opponent2.level) {
            return 0;
        }
        if (opponent2.level - opponent.level > 0) {
            return 1;
        }
        return -1;
    }
}
