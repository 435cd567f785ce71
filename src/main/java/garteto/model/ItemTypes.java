/*
 * Raw map from item type codes 1 to 4 to their names, holding a reference to the owning
 * achievement.
 */
package garteto.model;

import java.util.HashMap;

class ItemTypes extends HashMap {
    final Achievement3 owner;
    
    ItemTypes(Achievement3 achievement) {
        owner = achievement;
        
        put(1, "food");
        put(2, "decorative");
        put(3, "temple");
        put(4, "habitat");
    }
}
